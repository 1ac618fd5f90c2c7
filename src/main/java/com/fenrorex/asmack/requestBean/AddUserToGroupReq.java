/*
 * Request payload naming one group room and the list of member ids to add to it. The constructor
 * and setter store the caller's list reference, so later changes to that list show through here.
 */
package com.fenrorex.asmack.requestBean;

import java.util.List;

public class AddUserToGroupReq {
    private String roomid;
    private List<String> monoid;

    public AddUserToGroupReq(String roomid, List<String> monoid) {
        this.roomid = roomid;
        this.monoid = monoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public List<String> getMonoid() {
        return monoid;
    }

    public void setMonoid(List<String> monoid) {
        this.monoid = monoid;
    }
}
