/*
 * One attachment, a uri string and an int type, used both in event create bodies and in listed
 * events.
 */
package net.dravator.handshoot.mvp.model.entity.param;

import java.io.Serializable;

public class HandShootAttachmentParam implements Serializable {
    private String uri;
    private int type;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
