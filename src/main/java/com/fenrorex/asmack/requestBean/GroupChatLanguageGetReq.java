/*
 * Request payload that asks for the chat language tied to one user id inside one room. It only
 * stores the two strings passed to the constructor and exposes them through accessors.
 */
package com.fenrorex.asmack.requestBean;

public class GroupChatLanguageGetReq {
   private String memonoid;
   private String roomid;

    public GroupChatLanguageGetReq(String memonoid, String roomid) {
        this.memonoid = memonoid;
        this.roomid = roomid;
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
}
