/*
 * Maps MessageListEntiry objects to rows of MESSAGE_LIST_ENTIRY for the greenDAO AbstractDao base
 * class, using messageId rather than an _id column as the key. bindValues writes fields at their
 * ordinal plus one, and readKey and readEntity read columns at offset plus the ordinal.
 * updateKeyAfterInsert writes the row id SQLite chose back into messageId. The SESSION_ID column
 * is UNIQUE, so the table holds at most one row per non-null session id.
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

import com.fenrorex.asmack.entity.MessageListEntiry;

/** 
 * DAO for table "MESSAGE_LIST_ENTIRY".
*/
public class MessageListEntiryDao extends AbstractDao<MessageListEntiry, Long> {

    public static final String TABLENAME = "MESSAGE_LIST_ENTIRY";

    /**
     * Properties of entity MessageListEntiry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is ordinal 0, so readKey and getKey use messageId. MESSAGE_ID is INTEGER PRIMARY
         * KEY without AUTOINCREMENT, which makes it the SQLite row id, and a value freed by a
         * delete may be given out again.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "MESSAGE_ID");
        public final static Property Query = new Property(1, String.class, "query", false, "QUERY");
        /**
         * Declared UNIQUE in createTable: inserting a second row with an existing session id fails
         * with a constraint error.
         */
        public final static Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
        public final static Property FromUser = new Property(3, String.class, "fromUser", false, "FROM_USER");
        public final static Property NewestMsg = new Property(4, String.class, "newestMsg", false, "NEWEST_MSG");
        public final static Property MessageTime = new Property(5, Long.class, "messageTime", false, "MESSAGE_TIME");
        /**
         * Held as a String in a TEXT column, not as a number.
         */
        public final static Property UnReadMsgCount = new Property(6, String.class, "unReadMsgCount", false, "UN_READ_MSG_COUNT");
    }


    public MessageListEntiryDao(DaoConfig config) {
        super(config);
    }
    
    public MessageListEntiryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_LIST_ENTIRY\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY ," + // 0: messageId
                "\"QUERY\" TEXT ," + // 1: query
                "\"SESSION_ID\" TEXT UNIQUE ," + // 2: sessionId
                "\"FROM_USER\" TEXT ," + // 3: fromUser
                "\"NEWEST_MSG\" TEXT ," + // 4: newestMsg
                "\"MESSAGE_TIME\" INTEGER ," + // 5: messageTime
                "\"UN_READ_MSG_COUNT\" TEXT);"); // 6: unReadMsgCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_LIST_ENTIRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageListEntiry entity) {
        // Clearing first makes a skipped null field bind as SQL NULL, instead of a value left from
        // an earlier binding.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // When messageId is set, the row is stored under that exact key; when it is null,
            // SQLite picks one, which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, messageId);
        }
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(2, query);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
 
        String fromUser = entity.getFromUser();
        if (fromUser != null) {
            stmt.bindString(4, fromUser);
        }
 
        String newestMsg = entity.getNewestMsg();
        if (newestMsg != null) {
            stmt.bindString(5, newestMsg);
        }
 
        Long messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindLong(6, messageTime);
        }
 
        String unReadMsgCount = entity.getUnReadMsgCount();
        if (unReadMsgCount != null) {
            stmt.bindString(7, unReadMsgCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageListEntiry entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads MESSAGE_ID, the key column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageListEntiry readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 2, for example,
        // unReadMsgCount comes from column 8. NULL columns give null rather than 0.
        MessageListEntiry entity = new MessageListEntiry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // query
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sessionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // newestMsg
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // messageTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // unReadMsgCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageListEntiry entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null rules as the
        // constructor path above.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewestMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUnReadMsgCount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageListEntiry entity, long rowId) {
        // rowId equals the stored MESSAGE_ID, since an INTEGER PRIMARY KEY column is the row id.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageListEntiry entity) {
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageListEntiry entity) {
        // Dereferences entity directly, so callers must pass a non-null entity, unlike getKey
        // above.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
