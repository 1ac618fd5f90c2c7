/*
 * Wraps the list of rooms carried under the reply's content key.
 */
package com.fenrorex.asmack.model;

import java.util.List;

/**
 * Reply of AsmackApi.searchMulGroup: the rooms found.
 */
public class GroupInfoBean {

    /**
     * This stays null when the reply has no content field, so check it before iterating.
     */
    private List<GroupBean> content;

    public List<GroupBean> getContent() {
        return content;
    }

    public void setContent(List<GroupBean> content) {
        this.content = content;
    }
}
