package com.fenrorex.asmack.model;

import java.util.List;

/**
 * Reply of AsmackApi.getContactsGroupList: the rooms the requester belongs to.
 */
public class ContactsGroupListBean {

    private List<GroupBean> content;

    public List<GroupBean> getContent() {
        return content;
    }

    public void setContent(List<GroupBean> content) {
        this.content = content;
    }
}
