/*
 * Maps GroupEntity objects to rows of GROUP_ENTITY for the greenDAO AbstractDao base class, which
 * writes through bindValues and reads through readKey and readEntity. Each field's bind index is
 * its Properties ordinal plus one, and its cursor column is offset plus the ordinal. The DAO also
 * keeps the DaoSession it was built with and hands it to each entity the base class attaches, so a
 * GroupEntity can reach other DAOs through it.
 */
package com.fenrorex.asmack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.fenrorex.asmack.entity.GroupEntity;

/** 
 * DAO for table "GROUP_ENTITY".
*/
public class GroupEntityDao extends AbstractDao<GroupEntity, Long> {

    public static final String TABLENAME = "GROUP_ENTITY";

    /**
     * Properties of entity GroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * roomid is separate from the _id key. Its column is UNIQUE, so two groups with the same
         * non-null roomid cannot both be stored; inserting the second fails with a constraint
         * error.
         */
        public final static Property Roomid = new Property(1, Long.class, "roomid", false, "ROOMID");
        public final static Property RoomType = new Property(2, String.class, "roomType", false, "ROOM_TYPE");
        public final static Property Roommaster = new Property(3, String.class, "roommaster", false, "ROOMMASTER");
        public final static Property Roomimage = new Property(4, String.class, "roomimage", false, "ROOMIMAGE");
        public final static Property RoomName = new Property(5, String.class, "roomName", false, "ROOM_NAME");
        public final static Property Roomdescription = new Property(6, String.class, "roomdescription", false, "ROOMDESCRIPTION");
        /**
         * validityday and roomClassify are primitive ints: they are always bound, NOT NULL in the
         * table, and read with getInt without a null check.
         */
        public final static Property Validityday = new Property(7, int.class, "validityday", false, "VALIDITYDAY");
        public final static Property RoomClassify = new Property(8, int.class, "roomClassify", false, "ROOM_CLASSIFY");
        /**
         * The member count is kept as a String in a TEXT column, not as a number.
         */
        public final static Property Membercount = new Property(9, String.class, "membercount", false, "MEMBERCOUNT");
        public final static Property Subject = new Property(10, String.class, "subject", false, "SUBJECT");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to entities.
     */
    private DaoSession daoSession;


    public GroupEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROOMID\" INTEGER UNIQUE ," + // 1: roomid
                "\"ROOM_TYPE\" TEXT ," + // 2: roomType
                "\"ROOMMASTER\" TEXT ," + // 3: roommaster
                "\"ROOMIMAGE\" TEXT ," + // 4: roomimage
                "\"ROOM_NAME\" TEXT ," + // 5: roomName
                "\"ROOMDESCRIPTION\" TEXT ," + // 6: roomdescription
                "\"VALIDITYDAY\" INTEGER NOT NULL ," + // 7: validityday
                "\"ROOM_CLASSIFY\" INTEGER NOT NULL ," + // 8: roomClassify
                "\"MEMBERCOUNT\" TEXT ," + // 9: membercount
                "\"SUBJECT\" TEXT);"); // 10: subject
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupEntity entity) {
        // Clearing first makes every field skipped below for being null bind as SQL NULL, instead
        // of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long roomid = entity.getRoomid();
        if (roomid != null) {
            // A null roomid binds as NULL, which the UNIQUE constraint does not compare with other
            // rows, so any number of groups may lack one.
            stmt.bindLong(2, roomid);
        }
 
        String roomType = entity.getRoomType();
        if (roomType != null) {
            stmt.bindString(3, roomType);
        }
 
        String roommaster = entity.getRoommaster();
        if (roommaster != null) {
            stmt.bindString(4, roommaster);
        }
 
        String roomimage = entity.getRoomimage();
        if (roomimage != null) {
            stmt.bindString(5, roomimage);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(6, roomName);
        }
 
        String roomdescription = entity.getRoomdescription();
        if (roomdescription != null) {
            stmt.bindString(7, roomdescription);
        }
        // Example: validityday 30 and roomClassify 1 bind 30 at index 8 and 1 at index 9, matching
        // ordinals 7 and 8.
        stmt.bindLong(8, entity.getValidityday());
        stmt.bindLong(9, entity.getRoomClassify());
 
        String membercount = entity.getMembercount();
        if (membercount != null) {
            stmt.bindString(10, membercount);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(11, subject);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        // Wraps the Android statement so both overloads share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(GroupEntity entity) {
        // super.attachEntity runs first so the base class's handling is kept; then the entity
        // receives the session, which it needs to resolve its relationships.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column: with offset 0, subject is
        // column 10; with offset 5 it would be column 15. NULL columns give null rather than 0 or
        // an empty value.
        GroupEntity entity = new GroupEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // roomid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roommaster
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // roomimage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // roomName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // roomdescription
            cursor.getInt(offset + 7), // validityday
            cursor.getInt(offset + 8), // roomClassify
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // membercount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // subject
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null rules as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoomType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoommaster(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomimage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoomName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoomdescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValidityday(cursor.getInt(offset + 7));
        entity.setRoomClassify(cursor.getInt(offset + 8));
        entity.setMembercount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubject(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupEntity entity, long rowId) {
        // rowId is the _id SQLite assigned on insert; storing it lets later updates and deletes
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupEntity entity) {
        // Dereferences entity directly, so callers must pass a non-null entity, unlike getKey
        // above.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
