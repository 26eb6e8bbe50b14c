/*
 * Immutable event pairing an id with a status, for which ADD is 1 and DELETE is 0.
 */
package net.dravator.handshoot.mvp.model.event;

public class HandShootSupportChangedEvent {
    public static final int ADD = 1;
    public static final int DELETE = 0;

    private final String id;
    private final int status;

    public HandShootSupportChangedEvent(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
