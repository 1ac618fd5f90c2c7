package com.fenrorex.asmack.model;

/**
 * Reply of AsmackApi.searchUserInfo: a single user as content.
 */
public class UserInfoResp {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /** The user found: the fields of UserBean. */
    public static class ContentBean extends UserBean {
    }
}
