/*
 * Maps ChatEntity objects to rows of the CHAT_ENTITY table for the greenDAO AbstractDao base
 * class, which calls these hooks to write and read rows. Writes go through bindValues, which puts
 * each field into the statement parameter one above its Properties ordinal. Reads go through
 * readKey and the two readEntity methods, which take the same fields from cursor columns counted
 * from a given offset. The _id column is the key: an insert with a null id lets SQLite choose the
 * row id, and updateKeyAfterInsert then stores it back into the entity.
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

import com.fenrorex.asmack.entity.ChatEntity;

/** 
 * DAO for table "CHAT_ENTITY".
*/
public class ChatEntityDao extends AbstractDao<ChatEntity, Long> {

    public static final String TABLENAME = "CHAT_ENTITY";

    /**
     * Properties of entity ChatEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each ordinal equals the column's position in
         * createTable and its cursor index relative to offset; the bind index is one more.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Query = new Property(1, String.class, "query", false, "QUERY");
        public final static Property FromAccount = new Property(2, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property MessageId = new Property(3, Long.class, "messageId", false, "MESSAGE_ID");
        /**
         * Declared as primitive int, so it has no null state: the column is NOT NULL, it is bound
         * on every write, and it is read with getInt without an isNull check.
         */
        public final static Property MessageState = new Property(4, int.class, "messageState", false, "MESSAGE_STATE");
        public final static Property MessageTime = new Property(5, Long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property SessionId = new Property(6, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
    }


    public ChatEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ChatEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is without error; with false,
        // creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUERY\" TEXT ," + // 1: query
                "\"FROM_ACCOUNT\" TEXT ," + // 2: fromAccount
                "\"MESSAGE_ID\" INTEGER ," + // 3: messageId
                "\"MESSAGE_STATE\" INTEGER NOT NULL ," + // 4: messageState
                "\"MESSAGE_TIME\" INTEGER ," + // 5: messageTime
                "\"SESSION_ID\" TEXT ," + // 6: sessionId
                "\"CONTENT\" TEXT);"); // 7: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatEntity entity) {
        // Clearing first makes every field skipped below for being null bind as SQL NULL, instead
        // of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column takes a new row id
            // larger than any used before in the table.
            stmt.bindLong(1, id);
        }
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(2, query);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(3, fromAccount);
        }
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(4, messageId);
        }
        // Example: an entity with state 2 and a null messageTime binds 2 at index 5 and leaves
        // index 6 NULL.
        stmt.bindLong(5, entity.getMessageState());
 
        Long messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindLong(6, messageTime);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        // Wraps the Android statement so both overloads share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 3, for example,
        // content is read from column 10, and a NULL column gives null rather than 0.
        ChatEntity entity = new ChatEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // query
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromAccount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // messageId
            cursor.getInt(offset + 4), // messageState
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // messageTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessionId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null rules as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMessageState(cursor.getInt(offset + 4));
        entity.setMessageTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSessionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatEntity entity, long rowId) {
        // rowId is the value SQLite assigned to _id; storing it lets later updates and deletes
        // find this row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatEntity entity) {
        // Null-safe, unlike hasKey, which dereferences entity and so needs a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
