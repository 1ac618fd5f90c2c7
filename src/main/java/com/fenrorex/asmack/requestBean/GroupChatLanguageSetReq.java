/*
 * Request payload that sets the chat language for one user id in one room. It has the same two ids
 * as the room language query payload plus a language string. All three values come from the
 * constructor and can be replaced later through setters.
 */
package com.fenrorex.asmack.requestBean;

public class GroupChatLanguageSetReq {
    private String memonoid;

    private String roomid;
    private String lang;

    public GroupChatLanguageSetReq(String memonoid, String roomid, String lang) {
        this.memonoid = memonoid;
        this.roomid = roomid;
        this.lang = lang;
    }

    public String getMemonoid() {
        return memonoid;
    }

    public void setMemonoid(String memonoid) {
        this.memonoid = memonoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
