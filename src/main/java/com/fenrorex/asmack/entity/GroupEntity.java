/*
 * Holds one group room's fields and lazily loads its member list through greenDAO's session. The
 * plain fields are set through the constructor or setters. getGroupMembers needs a DaoSession
 * injected earlier by __setDaoSession, then asks the GroupMemberEntityDao for the members
 * belonging to this entity's roomid and caches the list on the instance. Because of that cache,
 * member rows changed after the first call are not seen through this instance.
 */
package com.fenrorex.asmack.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import com.fenrorex.asmack.dao.DaoSession;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;

public class GroupEntity {

    /**
     * id is this entity's own key, while roomid is the value used to fetch members in
     * getGroupMembers.
     */
    private Long id;
    private Long roomid;
    private String roomType;
    private String roommaster;
    private String roomimage;
    private String roomName;
    private String roomdescription;
    /**
     * validityday and roomClassify are primitives, so the no-argument constructor leaves them 0
     * rather than null.
     */
    private int validityday;
    private int roomClassify;
    private String membercount;
    private String subject;
    /**
     * Null until getGroupMembers first loads it; after that the same list object is returned on
     * every call.
     */
    private List<GroupMemberEntity> groupMembers;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public GroupEntity(Long id, Long roomid, String roomType, String roommaster, String roomimage, String roomName, String roomdescription, int validityday, int roomClassify, String membercount, String subject) {
        this.id = id;
        this.roomid = roomid;
        this.roomType = roomType;
        this.roommaster = roommaster;
        this.roomimage = roomimage;
        this.roomName = roomName;
        this.roomdescription = roomdescription;
        this.validityday = validityday;
        this.roomClassify = roomClassify;
        this.membercount = membercount;
        this.subject = subject;
    }

    public GroupEntity() {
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

    public String getRoomType() {
        return this.roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoommaster() {
        return this.roommaster;
    }

    public void setRoommaster(String roommaster) {
        this.roommaster = roommaster;
    }

    public String getRoomimage() {
        return this.roomimage;
    }

    public void setRoomimage(String roomimage) {
        this.roomimage = roomimage;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomdescription() {
        return this.roomdescription;
    }

    public void setRoomdescription(String roomdescription) {
        this.roomdescription = roomdescription;
    }

    public int getValidityday() {
        return this.validityday;
    }

    public void setValidityday(int validityday) {
        this.validityday = validityday;
    }

    public int getRoomClassify() {
        return this.roomClassify;
    }

    public void setRoomClassify(int roomClassify) {
        this.roomClassify = roomClassify;
    }

    public String getMembercount() {
        return this.membercount;
    }

    public void setMembercount(String membercount) {
        this.membercount = membercount;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GroupMemberEntity> getGroupMembers() {
        // Unlocked first check keeps calls cheap once the list is cached.
        if (groupMembers == null) {
            // Copied into a local so the null check and the lookup use the same session even if
            // __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // An instance made with new and never given a session cannot load members, so its
                // first access throws DaoException.
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupMemberEntityDao targetDao = daoSession.getGroupMemberEntityDao();
            // The query runs outside the lock, so two threads may both run it; only the first
            // result stored below is kept.
            List<GroupMemberEntity> groupMembersNew = targetDao._queryGroupEntity_GroupMembers(roomid);
            synchronized (this) {
                // Checked again under the lock so a list already stored by another thread is not
                // replaced.
                if (groupMembers == null) {
                    groupMembers = groupMembersNew;
                }
            }
        }
        return groupMembers;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Must be called before the first getGroupMembers load; a later call changes only which
        // session a not-yet-made load would use.
        this.daoSession = daoSession;
    }

}
