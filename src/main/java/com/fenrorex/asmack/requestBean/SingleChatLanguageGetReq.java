/*
 * Request payload asking for the chat language used between a user's id and one friend's id. It is
 * the one-to-one counterpart of the room language query and holds just the two ids.
 */
package com.fenrorex.asmack.requestBean;

public class SingleChatLanguageGetReq {
    private String memonoid;
    private String friendmonoid;

    public SingleChatLanguageGetReq(String memonoid, String friendmonoid) {
        this.memonoid = memonoid;
        this.friendmonoid = friendmonoid;
    }

    public String getMemonoid() {
        return memonoid;
    }

    public void setMemonoid(String memonoid) {
        this.memonoid = memonoid;
    }

    public String getFriendmonoid() {
        return friendmonoid;
    }

    public void setFriendmonoid(String friendmonoid) {
        this.friendmonoid = friendmonoid;
    }
}
