/*
 * Carries the single roomname value; fastjson maps the JSON key roomname onto it through the
 * setter.
 */
package com.fenrorex.asmack.msgbean;

/**
 * des:修改名称后返回
 */
public class UpdateRoomNameBean {
    private String roomname;

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }
}
