/*
 * Payload of a member's nickname change in a group; groupMemoname is written into that member's
 * room nickname.
 */
package com.fenrorex.asmack.msgbean;

public class GroupMenonameChangeMessageBean {
    private String groupMemoname;

    public String getGroupMemoname() {
        return groupMemoname;
    }

    public void setGroupMemoname(String groupMemoname) {
        this.groupMemoname = groupMemoname;
    }
}
