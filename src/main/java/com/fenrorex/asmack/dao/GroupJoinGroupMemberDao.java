/*
 * Maps GroupJoinGroupMember objects, each holding just a roomid and a monoid next to its _id key,
 * to rows of GROUP_JOIN_GROUP_MEMBER for the greenDAO AbstractDao base class. bindValues writes
 * the three fields to statement parameters 1 to 3, and readEntity reads them back from cursor
 * columns offset to offset plus 2. updateKeyAfterInsert copies the row id SQLite assigns into the
 * entity.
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

import com.fenrorex.asmack.entity.GroupJoinGroupMember;

/** 
 * DAO for table "GROUP_JOIN_GROUP_MEMBER".
*/
public class GroupJoinGroupMemberDao extends AbstractDao<GroupJoinGroupMember, Long> {

    public static final String TABLENAME = "GROUP_JOIN_GROUP_MEMBER";

    /**
     * Properties of entity GroupJoinGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Neither ROOMID nor MONOID has a UNIQUE or NOT NULL constraint, so the same pair may be
         * stored more than once and either value may be null.
         */
        public final static Property Roomid = new Property(1, Long.class, "roomid", false, "ROOMID");
        public final static Property Monoid = new Property(2, Long.class, "monoid", false, "MONOID");
    }


    public GroupJoinGroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupJoinGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_JOIN_GROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROOMID\" INTEGER ," + // 1: roomid
                "\"MONOID\" INTEGER);"); // 2: monoid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_JOIN_GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupJoinGroupMember entity) {
        // Clearing first makes a skipped null field bind as SQL NULL, instead of a value left from
        // an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next row
            // id.
            stmt.bindLong(1, id);
        }
 
        Long roomid = entity.getRoomid();
        if (roomid != null) {
            stmt.bindLong(2, roomid);
        }
 
        Long monoid = entity.getMonoid();
        if (monoid != null) {
            stmt.bindLong(3, monoid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupJoinGroupMember entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupJoinGroupMember readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, id, roomid and monoid come from columns 2, 3 and 4. The isNull
        // checks make a NULL column give a null Long rather than the 0 that getLong would return.
        GroupJoinGroupMember entity = new GroupJoinGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // roomid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // monoid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupJoinGroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMonoid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupJoinGroupMember entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes can find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupJoinGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupJoinGroupMember entity) {
        // Dereferences entity directly, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
