/*
 * Init request body of accessId, duid and signature strings, set through setters and never read
 * back here.
 */
package net.dravator.handshoot.mvp.model.entity.param;

public class HandShootInitParam {
    private String accessId;
    private String duid;
    private String signature;

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
