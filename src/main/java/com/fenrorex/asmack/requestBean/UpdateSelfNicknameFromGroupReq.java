/*
 * Request payload carrying a room id and the nickname to show in that room. Both strings come from
 * the constructor and can be changed through the setters.
 */
package com.fenrorex.asmack.requestBean;

public class UpdateSelfNicknameFromGroupReq {
    private String roomid ;
    private String roomnickname;

    public UpdateSelfNicknameFromGroupReq(String roomid, String roomnickname) {
        this.roomid = roomid;
        this.roomnickname = roomnickname;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomnickname() {
        return roomnickname;
    }

    public void setRoomnickname(String roomnickname) {
        this.roomnickname = roomnickname;
    }
}
