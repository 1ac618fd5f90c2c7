/*
 * Request body that pairs a room id with one text value, both set in the constructor.
 */
package com.fenrorex.asmack.requestBean;

/**
 * setsubject / setdescription: the room and its new notice or description.
 */
public class ReleaseGroupNotiReq {
    private String roomid;
    /**
     * This one field carries whatever text the calling action sets, and nothing here limits its
     * length or rejects null.
     */
    private String subject;

    public ReleaseGroupNotiReq(String roomid, String subject) {
        this.roomid = roomid;
        this.subject = subject;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
