/*
 * Pairs a room id with the notice text for that room, as a plain bean that fastjson can bind by
 * property name.
 */
package com.fenrorex.asmack.msgbean;

/**
 * des:群通知内容
 */
public class GroupNotiMessageBean {
    private String roomid;
    private String noticeStr;

    public String getNoticeStr() {
        return noticeStr;
    }

    public void setNoticeStr(String noticeStr) {
        this.noticeStr = noticeStr;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
