/*
 * Maps GroupMemberEntity objects to rows of GROUP_MEMBER_ENTITY for the greenDAO AbstractDao base
 * class. bindValues writes each field at its ordinal plus one, readKey and readEntity read from
 * cursor columns at offset plus the ordinal, and updateKeyAfterInsert stores the assigned row id.
 * The DAO also serves the groupMembers to-many relationship of GroupEntity through
 * _queryGroupEntity_GroupMembers, which picks members whose ROOMID equals a given value. That
 * query is built once, kept in a field shared by all threads, and given to each calling thread as
 * its own copy before its parameter is set.
 */
package com.fenrorex.asmack.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import com.fenrorex.asmack.entity.GroupMemberEntity;

/** 
 * DAO for table "GROUP_MEMBER_ENTITY".
*/
public class GroupMemberEntityDao extends AbstractDao<GroupMemberEntity, Long> {

    public static final String TABLENAME = "GROUP_MEMBER_ENTITY";

    /**
     * Properties of entity GroupMemberEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * monoid and roomid are plain nullable columns with no UNIQUE constraint, so the same
         * monoid may appear in several rows with different roomid values.
         */
        public final static Property Monoid = new Property(1, Long.class, "monoid", false, "MONOID");
        public final static Property Roomid = new Property(2, Long.class, "roomid", false, "ROOMID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Roomnickname = new Property(4, String.class, "roomnickname", false, "ROOMNICKNAME");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Intro = new Property(7, String.class, "intro", false, "INTRO");
        public final static Property Sex = new Property(8, String.class, "sex", false, "SEX");
    }

    /**
     * Built on the first relationship lookup and reused afterwards; the build is guarded by
     * synchronized(this).
     */
    private Query<GroupMemberEntity> groupEntity_GroupMembersQuery;


    public GroupMemberEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MONOID\" INTEGER ," + // 1: monoid
                "\"ROOMID\" INTEGER ," + // 2: roomid
                "\"USERNAME\" TEXT ," + // 3: username
                "\"ROOMNICKNAME\" TEXT ," + // 4: roomnickname
                "\"NICKNAME\" TEXT ," + // 5: nickname
                "\"AVATAR\" TEXT ," + // 6: avatar
                "\"INTRO\" TEXT ," + // 7: intro
                "\"SEX\" TEXT);"); // 8: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMemberEntity entity) {
        // Clearing first makes a skipped null field bind as SQL NULL, instead of a value left from
        // an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Long monoid = entity.getMonoid();
        if (monoid != null) {
            stmt.bindLong(2, monoid);
        }
 
        Long roomid = entity.getRoomid();
        if (roomid != null) {
            stmt.bindLong(3, roomid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String roomnickname = entity.getRoomnickname();
        if (roomnickname != null) {
            stmt.bindString(5, roomnickname);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(8, intro);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(9, sex);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMemberEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMemberEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 4, for example,
        // sex is read from column 12. The isNull checks turn NULL columns into null rather than 0.
        GroupMemberEntity entity = new GroupMemberEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // monoid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // roomid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // roomnickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // intro
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // sex
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMemberEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null rules as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonoid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoomid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomnickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntro(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupMemberEntity entity, long rowId) {
        // Copies the assigned row id into the entity so later updates and deletes can find the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupMemberEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMemberEntity entity) {
        // Dereferences entity directly, so callers must pass a non-null entity, unlike getKey
        // above.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "groupMembers" to-many relationship of GroupEntity. */
    public List<GroupMemberEntity> _queryGroupEntity_GroupMembers(Long roomid) {
        // Locking on the DAO lets only one thread build the query; without the lock, two threads
        // could each build one and race on the field.
        synchronized (this) {
            if (groupEntity_GroupMembersQuery == null) {
                QueryBuilder<GroupMemberEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 of the WHERE clause; the actual roomid is
                // filled in on each call below.
                queryBuilder.where(Properties.Roomid.eq(null));
                groupEntity_GroupMembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setParameter here does not
        // change the parameter another thread is using.
        Query<GroupMemberEntity> query = groupEntity_GroupMembersQuery.forCurrentThread();
        // Example: roomid 42 selects every member row whose ROOMID is 42, matching on that column
        // and not on _id.
        query.setParameter(0, roomid);
        // Runs the query against the database on each call and returns the matching rows as new or
        // cached entities.
        return query.list();
    }

}
