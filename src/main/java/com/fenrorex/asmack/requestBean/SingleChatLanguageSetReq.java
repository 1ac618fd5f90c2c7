/*
 * Request payload that sets the chat language for the conversation between a user id and a friend
 * id. It adds a language string to the one-to-one query fields. All three are given to the
 * constructor and may be replaced through setters before sending.
 */
package com.fenrorex.asmack.requestBean;

public class SingleChatLanguageSetReq {
    private String memonoid;
    private String friendmonoid;
    private String lang;

    public SingleChatLanguageSetReq(String memonoid, String friendmonoid, String lang) {
        this.memonoid = memonoid;
        this.friendmonoid = friendmonoid;
        this.lang = lang;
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
