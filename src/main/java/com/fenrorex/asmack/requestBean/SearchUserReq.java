package com.fenrorex.asmack.requestBean;

import java.util.List;

/**
 * getsearchpeople: key "3" looks each entry of users up by monoid, username or phone.
 */
public class SearchUserReq {
    private String key;
    private List<String> users;

    public SearchUserReq(String key, List<String> users) {
        this.key = key;
        this.users = users;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
