/*
 * One event as parsed from the server: id, text, location, address, creation time and attachments.
 * Being Serializable, it can travel in an Intent or Bundle, and its id is what the follow stats
 * request collects.
 */
package net.dravator.handshoot.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

import net.dravator.handshoot.mvp.model.entity.param.HandShootAttachmentParam;

public class HandShootEventListData implements Serializable {
    private String id;
    private String content;
    private String location;
    private String address;
    private String createTime;
    private List<HandShootAttachmentParam> attachmentList;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<HandShootAttachmentParam> getAttachmentList() {
        return attachmentList;
    }
}
