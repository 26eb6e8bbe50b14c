/*
 * Serializable address passed to and from the picker screen: the area text and the member's detail
 * text are edited there, while areaCode passes through unchanged.
 */
package net.dravator.handshoot.mvp.model.entity;

import java.io.Serializable;

public class HandShootAddressDetailData implements Serializable {
    private String addressDescribe;
    private String customDetailDescribe;
    private String areaCode;

    public String getAddressDescribe() {
        return addressDescribe;
    }

    public void setAddressDescribe(String addressDescribe) {
        this.addressDescribe = addressDescribe;
    }

    public String getCustomDetailDescribe() {
        return customDetailDescribe;
    }

    public void setCustomDetailDescribe(String customDetailDescribe) {
        this.customDetailDescribe = customDetailDescribe;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
