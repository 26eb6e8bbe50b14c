/*
 * Request body for creating an event, filled through setters only. It carries the text, contact
 * phone, location and address strings, area code, category group id, coordinates, topics and
 * attachments; strings and lists stay null unless set.
 */
package net.dravator.handshoot.mvp.model.entity.param;

import java.util.List;

public class HandShootEventCreateParam {
    private String content;
    private String contactPhone;
    private String location;
    private String address;
    private String areaCode;
    private String categoryGroupId;
    /**
     * Primitive doubles, so an unset coordinate is 0, never null.
     */
    private double longitude;
    private double latitude;
    private List<String> topicList;
    private List<HandShootAttachmentParam> attachmentList;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCategoryGroupId(String categoryGroupId) {
        this.categoryGroupId = categoryGroupId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * The list reference is stored as given, not copied.
     */
    public void setTopicList(List<String> topicList) {
        this.topicList = topicList;
    }

    public void setAttachmentList(List<HandShootAttachmentParam> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
