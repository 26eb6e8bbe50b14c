/*
 * Result of the init call: license, lesseeId and showName, readable only.
 */
package net.dravator.handshoot.mvp.model.entity;

public class HandShootInitData {
    private String license;
    private String lesseeId;
    private String showName;

    public String getLicense() {
        return license;
    }

    public String getLesseeId() {
        return lesseeId;
    }

    public String getShowName() {
        return showName;
    }
}
