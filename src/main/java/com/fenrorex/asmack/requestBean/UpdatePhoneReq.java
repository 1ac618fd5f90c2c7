/*
 * Request payload pairing a user id with a new phone number. Here the id is a primitive int, so it
 * can never be null, unlike the string ids in the other payloads.
 */
package com.fenrorex.asmack.requestBean;

public class UpdatePhoneReq {
    private int monoid;
    private String  phone;

    public UpdatePhoneReq(int monoid, String phone) {
        this.monoid = monoid;
        this.phone = phone;
    }

    public int getMonoid() {
        return monoid;
    }

    public void setMonoid(int monoid) {
        this.monoid = monoid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
