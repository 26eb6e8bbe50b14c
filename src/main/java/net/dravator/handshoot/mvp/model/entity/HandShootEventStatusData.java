/*
 * Follow count for one event, keyed by eventId, as returned by the stats call.
 */
package net.dravator.handshoot.mvp.model.entity;

public class HandShootEventStatusData {
    private String eventId;
    private long followQty;

    public String getEventId() {
        return eventId;
    }

    public long getFollowQty() {
        return followQty;
    }
}
