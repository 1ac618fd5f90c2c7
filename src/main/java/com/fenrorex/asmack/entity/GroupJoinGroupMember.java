/*
 * Plain holder pairing a room id with a member monoid under its own id; the no-argument
 * constructor leaves all three Long fields null, and nothing here checks or links the values.
 */
package com.fenrorex.asmack.entity;

public class GroupJoinGroupMember {

    private Long id;
    private Long roomid;
    private Long monoid;

    public GroupJoinGroupMember(Long id, Long roomid, Long monoid) {
        this.id = id;
        this.roomid = roomid;
        this.monoid = monoid;
    }

    public GroupJoinGroupMember() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoomid() {
        return this.roomid;
    }

    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    public Long getMonoid() {
        return this.monoid;
    }

    public void setMonoid(Long monoid) {
        this.monoid = monoid;
    }

}
