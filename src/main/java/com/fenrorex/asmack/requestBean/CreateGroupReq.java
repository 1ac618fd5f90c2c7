/*
 * Request body for creating a room: a nickname, two integer codes and a group id, all set by one
 * constructor and exposed through getters and setters for serialisation.
 */
package com.fenrorex.asmack.requestBean;

/**
 * setcreateroom as AsmackApi.createGroup sends it (IMServer uses CreatGroupReq).
 */
public class CreateGroupReq {
    private String roomnickname;
    private int chattype;
    private int speciesid;
    private String groupid;

    /**
     * The arguments run nickname, chattype, speciesid, groupid. chattype and speciesid are both
     * int, so swapping them still compiles and goes unnoticed.
     */
    public CreateGroupReq(String roomnickname, int chattype, int speciesid, String groupid) {
        this.roomnickname = roomnickname;
        this.chattype = chattype;
        this.speciesid = speciesid;
        this.groupid = groupid;
    }

    public String getRoomnickname() {
        return roomnickname;
    }

    public void setRoomnickname(String roomnickname) {
        this.roomnickname = roomnickname;
    }

    public int getChattype() {
        return chattype;
    }

    public void setChattype(int chattype) {
        this.chattype = chattype;
    }

    public int getSpeciesid() {
        return speciesid;
    }

    public void setSpeciesid(int speciesid) {
        this.speciesid = speciesid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
