/*
 * Plain holder for one member of one room: the member's monoid and profile strings plus the roomid
 * of the room, with no behavior beyond getters and setters. Every field is a boxed Long or a
 * String, so the no-argument constructor leaves all nine null.
 */
package com.fenrorex.asmack.entity;

public class GroupMemberEntity {

    private Long id;
    private Long monoid;
    /**
     * Ties the member to a room; GroupEntity.getGroupMembers passes its own roomid to the member
     * DAO to load members.
     */
    private Long roomid;
    private String username;
    /**
     * Kept as a field separate from nickname; the class never derives one from the other.
     */
    private String roomnickname;
    private String nickname;
    private String avatar;
    private String intro;
    private String sex;

    /**
     * Parameters follow field order, id through sex, and several share a type, so swapped
     * positional arguments compile without complaint.
     */
    public GroupMemberEntity(Long id, Long monoid, Long roomid, String username, String roomnickname, String nickname, String avatar, String intro, String sex) {
        this.id = id;
        this.monoid = monoid;
        this.roomid = roomid;
        this.username = username;
        this.roomnickname = roomnickname;
        this.nickname = nickname;
        this.avatar = avatar;
        this.intro = intro;
        this.sex = sex;
    }

    public GroupMemberEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMonoid() {
        return this.monoid;
    }

    public void setMonoid(Long monoid) {
        this.monoid = monoid;
    }

    public Long getRoomid() {
        return this.roomid;
    }

    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRoomnickname() {
        return this.roomnickname;
    }

    public void setRoomnickname(String roomnickname) {
        this.roomnickname = roomnickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
