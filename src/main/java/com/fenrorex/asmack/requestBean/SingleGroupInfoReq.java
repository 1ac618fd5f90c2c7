/*
 * Request body holding one room id, set by the constructor and serialised through its getter.
 */
package com.fenrorex.asmack.requestBean;

/**
 * getmucinfo: the room to fetch.
 */
public class SingleGroupInfoReq {
    private String roomid;

    public SingleGroupInfoReq(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
