package com.fenrorex.asmack.requestBean;

/**
 * getroommemberslbs: the room whose members' locations are asked for.
 */
public class GetRoomMemberLocationReq {
    private String roomid;

    public GetRoomMemberLocationReq(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
