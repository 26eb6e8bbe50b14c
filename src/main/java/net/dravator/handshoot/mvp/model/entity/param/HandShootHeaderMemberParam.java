/*
 * Member profile body for the update call: an int anonymity value plus id, nickname, avatar and
 * phone, set through setters only; unset strings stay null.
 */
package net.dravator.handshoot.mvp.model.entity.param;

public class HandShootHeaderMemberParam {
    private int isAnonymous;
    private String memberId;
    private String memberNickname;
    private String memberAvatar;
    private String memberPhone;

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }
}
