package com.fenrorex.asmack.requestBean;

/**
 * setautobackmuc / setdestroyroom: the room to leave or dissolve.
 */
public class UserOutGroupReq {
    private String roomid;

    public UserOutGroupReq(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
