/*
 * One area entry from the locate response; only its code is exposed.
 */
package net.dravator.handshoot.mvp.model.entity;

public class HandShootAreaLocateData {
    private long code;
    private String name;

    public long getCode() {
        return code;
    }
}
