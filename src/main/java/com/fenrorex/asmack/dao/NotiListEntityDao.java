/*
 * Maps NotiListEntity objects to rows of the NOTI_LIST_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by the MESSAGE_ID column as a Long. createTable and dropTable manage the
 * schema. bindValues turns an entity into statement parameters for writes, and readKey and both
 * readEntity overloads turn cursor columns back into a key and fields. Properties, the CREATE
 * TABLE column order, the bind indices and the cursor offsets all follow one order, messageId
 * through content, so a column that is added or moved must change in all of them together.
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

import com.fenrorex.asmack.entity.NotiListEntity;

/** 
 * DAO for table "NOTI_LIST_ENTITY".
*/
public class NotiListEntityDao extends AbstractDao<NotiListEntity, Long> {

    /**
     * Must match the table name quoted in the SQL of createTable and dropTable below.
     */
    public static final String TABLENAME = "NOTI_LIST_ENTITY";

    /**
     * Properties of entity NotiListEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: this is the column readKey reads and getKey and
         * hasKey use; its bind index is its ordinal plus one.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "MESSAGE_ID");
        public final static Property FromAccount = new Property(1, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property Query = new Property(2, String.class, "query", false, "QUERY");
        /**
         * The only primitive property: it is NOT NULL in the table, always bound, and read with
         * getInt without a null check.
         */
        public final static Property NotiState = new Property(3, int.class, "notiState", false, "NOTI_STATE");
        public final static Property MessageTime = new Property(4, Long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }


    public NotiListEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NotiListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "NOTI_LIST_ENTITY", so calling it on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so an insert with
        // a null messageId gets an id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTI_LIST_ENTITY\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY ," + // 0: messageId
                "\"FROM_ACCOUNT\" TEXT ," + // 1: fromAccount
                "\"QUERY\" TEXT ," + // 2: query
                "\"NOTI_STATE\" INTEGER NOT NULL ," + // 3: notiState
                "\"MESSAGE_TIME\" INTEGER ," + // 4: messageTime
                "\"CONTENT\" TEXT);"); // 5: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "NOTI_LIST_ENTITY", which fails if the table
        // is missing; true inserts IF EXISTS before the name.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTI_LIST_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotiListEntity entity) {
        // Clearing comes first because a null field below is skipped rather than bound; a cleared
        // parameter is NULL, so a reused statement cannot carry the previous entity's value into
        // this row.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // Parameters are 1-based: the property ordinal plus one, so messageId (ordinal 0) goes
            // to parameter 1 and content (ordinal 5) to parameter 6.
            stmt.bindLong(1, messageId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(2, fromAccount);
        }
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(3, query);
        }
        // Bound without a null check because an int cannot be null, which matches the NOT NULL
        // column.
        stmt.bindLong(4, entity.getNotiState());
 
        Long messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindLong(5, messageTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotiListEntity entity) {
        // Wraps the Android statement and delegates, so both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotiListEntity readEntity(Cursor cursor, int offset) {
        // Argument i reads column offset + i; nullable columns are tested with isNull first so a
        // NULL becomes null instead of a default number or string.
        NotiListEntity entity = new NotiListEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // query
            cursor.getInt(offset + 3), // notiState
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // messageTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NotiListEntity entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructor-based overload.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuery(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotiState(cursor.getInt(offset + 3));
        entity.setMessageTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NotiListEntity entity, long rowId) {
        // Writes the rowid from the insert into messageId, so an entity inserted with a null key
        // comes back holding the MESSAGE_ID SQLite assigned; the same value is returned as the
        // key.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NotiListEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotiListEntity entity) {
        // Unlike getKey this dereferences the entity, so it needs a non-null argument; an entity
        // whose messageId was never set reports false.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
