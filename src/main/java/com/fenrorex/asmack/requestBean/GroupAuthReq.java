package com.fenrorex.asmack.requestBean;

/**
 * setcanverif / setcannearby: the room and the flag's new value; the action names the flag.
 */
public class GroupAuthReq {
    private String roomid;
    private String value;

    public GroupAuthReq(String roomid, String value) {
        this.roomid = roomid;
        this.value = value;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
