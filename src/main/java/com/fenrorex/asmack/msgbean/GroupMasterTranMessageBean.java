/*
 * Payload of an ownership transfer; monoid names the member who receives ownership.
 */
package com.fenrorex.asmack.msgbean;

public class GroupMasterTranMessageBean {
    private String monoid;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }
}
