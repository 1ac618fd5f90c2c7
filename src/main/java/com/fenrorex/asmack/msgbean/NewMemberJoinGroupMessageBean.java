/*
 * Content sent into a room when a member joins, naming who invited them.
 */
package com.fenrorex.asmack.msgbean;

public class NewMemberJoinGroupMessageBean {
    private String inviter;

    /**
     * Declared explicitly because the one-argument constructor removes Java's implicit default,
     * and no-argument creation is still needed for JSON binding.
     */
    public NewMemberJoinGroupMessageBean() {

    }

    public NewMemberJoinGroupMessageBean(String inviter){
        this.inviter = inviter;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }
}
