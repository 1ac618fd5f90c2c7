package com.fenrorex.asmack.model;

/**
 * Reply of AsmackApi.getSingleGroupInfo: one room as content.
 */
public class SingleGroupInfoBean {

    private GroupBean content;

    public GroupBean getContent() {
        return content;
    }

    public void setContent(GroupBean content) {
        this.content = content;
    }
}
