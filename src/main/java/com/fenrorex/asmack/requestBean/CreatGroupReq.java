/*
 * Public-field payload for creating a room. The command string is fixed when the object is built,
 * while the name, image, classify code and validity days come from the caller.
 */
package com.fenrorex.asmack.requestBean;

public class CreatGroupReq {

    public int validityday;
    public String cmd = "setcreateroom";
    public String roomname;
    public String roomimage;
    public int roomclassify;

    public CreatGroupReq(String roomname, String roomimage, int roomclassify, int validityday) {
        this.roomname = roomname;
        this.roomimage = roomimage;
        this.roomclassify = roomclassify;
        this.validityday = validityday;
    }
}
