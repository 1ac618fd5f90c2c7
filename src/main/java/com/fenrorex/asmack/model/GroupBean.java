/*
 * Serializable holder for one group room, with its members in the nested MemberfriendsBean list;
 * each field is a plain property with a getter and setter. EntityManager.insertGroupList reads it,
 * parses roomid and each member's monoid as long values, and copies most room and member fields
 * into database entities.
 */
package com.fenrorex.asmack.model;

import java.io.Serializable;
import java.util.List;

public class GroupBean implements Serializable {

    private String roommaster;
    private String roomdescription;
    private String roomimage;
    private String roomname;
    /**
     * Primitive ints, so validityday and roomclassify are 0 when never set.
     */
    private int validityday;
    private int roomclassify;
    /**
     * remainingtime, canverif and cannearby are not read by insertGroupList, so they stay in this
     * bean only.
     */
    private String remainingtime;
    /**
     * Held as text but must be a decimal long, because insertGroupList parses it for both the
     * group row and each member row.
     */
    private String roomid;
    private String subject;
    private String type;
    /**
     * Kept as text and passed to the group entity unchanged.
     */
    private String membercount;
    private String canverif;
    private String cannearby;
    /**
     * Stays null when never set, and insertGroupList iterates it without a null check.
     */
    private List<MemberfriendsBean> memberfriends;

    public String getRemainingtime() {
        return remainingtime;
    }

    public void setRemainingtime(String remainingtime) {
        this.remainingtime = remainingtime;
    }

    public String getRoommaster() {
        return roommaster;
    }

    public void setRoommaster(String roommaster) {
        this.roommaster = roommaster;
    }

    public String getRoomdescription() {
        return roomdescription;
    }

    public void setRoomdescription(String roomdescription) {
        this.roomdescription = roomdescription;
    }

    public String getCannearby() {
        return cannearby;
    }

    public void setCannearby(String cannearby) {
        this.cannearby = cannearby;
    }

    public int getRoomclassify() {
        return roomclassify;
    }

    public void setRoomclassify(int roomclassify) {
        this.roomclassify = roomclassify;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getValidityday() {
        return validityday;
    }

    public void setValidityday(int validityday) {
        this.validityday = validityday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getMembercount() {
        return membercount;
    }

    public void setMembercount(String membercount) {
        this.membercount = membercount;
    }

    public String getCanverif() {
        return canverif;
    }

    public void setCanverif(String canverif) {
        this.canverif = canverif;
    }

    public String getRoomimage() {
        return roomimage;
    }

    public void setRoomimage(String roomimage) {
        this.roomimage = roomimage;
    }

    public List<MemberfriendsBean> getMemberfriends() {
        return memberfriends;
    }

    public void setMemberfriends(List<MemberfriendsBean> memberfriends) {
        this.memberfriends = memberfriends;
    }

    /**
     * The nested class is Serializable too, because serialising the bean writes each list element,
     * and an element that cannot be serialised would make that fail.
     */
    public static class MemberfriendsBean implements Serializable {

        private String nickname;
        private String avatar;
        private String intro;
        private String username;
        /**
         * Must parse as a long for insertGroupList, which uses it both in the member entity and in
         * the duplicate lookup.
         */
        private String monoid;
        /**
         * Not copied into GroupMemberEntity by insertGroupList.
         */
        private String sex;
        /**
         * Stored beside nickname as its own value, so a member keeps both a room name and a
         * general name.
         */
        private String roomnickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getMonoid() {
            return monoid;
        }

        public void setMonoid(String monoid) {
            this.monoid = monoid;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRoomnickname() {
            return roomnickname;
        }

        public void setRoomnickname(String roomnickname) {
            this.roomnickname = roomnickname;
        }
    }
}
