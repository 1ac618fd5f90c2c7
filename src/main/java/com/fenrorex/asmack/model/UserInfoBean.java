/*
 * Wraps the list of users carried under the reply's content key.
 */
package com.fenrorex.asmack.model;

import java.util.List;

/**
 * Reply of AsmackApi.searchUser: the users found.
 */
public class UserInfoBean {

    /**
     * This stays null when the reply has no content field, so check it before iterating.
     */
    private List<UserBean> content;

    public List<UserBean> getContent() {
        return content;
    }

    public void setContent(List<UserBean> content) {
        this.content = content;
    }
}
