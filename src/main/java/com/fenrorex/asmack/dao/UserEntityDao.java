/*
 * Maps UserEntity objects to rows of the USER_ENTITY table for greenDAO, keyed by the
 * auto-incremented _id column as a Long. Writes go through bindValues, which copies twelve fields
 * into statement parameters, and reads go through readKey and the two readEntity overloads, which
 * copy cursor columns back; createTable and dropTable manage the schema. The Properties ordinals,
 * the column list, bind indices 1 to 12 and cursor offsets 0 to 11 share one order, id through
 * memoname, and that order must also match the parameter order of the UserEntity constructor.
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

import com.fenrorex.asmack.entity.UserEntity;

/** 
 * DAO for table "USER_ENTITY".
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, primary key, stored in the column named _id: the value readKey reads and
         * updateKeyAfterInsert fills in.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Monoid is a separate Long, not the key; the table declares MONOID UNIQUE, so a second
         * row with the same non-null monoid breaks the constraint and that insert fails, while any
         * number of rows may hold a null monoid.
         */
        public final static Property Monoid = new Property(1, Long.class, "monoid", false, "MONOID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Birthdate = new Property(5, String.class, "birthdate", false, "BIRTHDATE");
        public final static Property Adr = new Property(6, String.class, "adr", false, "ADR");
        public final static Property Intro = new Property(7, String.class, "intro", false, "INTRO");
        public final static Property Relationship = new Property(8, String.class, "relationship", false, "RELATIONSHIP");
        /**
         * CreationDate, like Birthdate, is stored as TEXT, so sorting or comparing by it in SQL
         * follows string order, not numeric time order.
         */
        public final static Property CreationDate = new Property(9, String.class, "creationDate", false, "CREATION_DATE");
        public final static Property Sex = new Property(10, String.class, "sex", false, "SEX");
        public final static Property Memoname = new Property(11, String.class, "memoname", false, "MEMONAME");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "USER_ENTITY", so a
        // repeated call on an existing table is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out a fresh _id for each insert with a null id and never
        // reuse one, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MONOID\" INTEGER UNIQUE ," + // 1: monoid
                "\"USERNAME\" TEXT ," + // 2: username
                "\"NICKNAME\" TEXT ," + // 3: nickname
                "\"AVATAR\" TEXT ," + // 4: avatar
                "\"BIRTHDATE\" TEXT ," + // 5: birthdate
                "\"ADR\" TEXT ," + // 6: adr
                "\"INTRO\" TEXT ," + // 7: intro
                "\"RELATIONSHIP\" TEXT ," + // 8: relationship
                "\"CREATION_DATE\" TEXT ," + // 9: creationDate
                "\"SEX\" TEXT ," + // 10: sex
                "\"MEMONAME\" TEXT);"); // 11: memoname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table is not an error; false makes
        // it one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Null fields below are skipped, so clearing first leaves each of them bound as SQL NULL
        // instead of holding a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter i + 1 carries property ordinal i: id to 1, monoid to 2, and so on up to
            // memoname at 12.
            stmt.bindLong(1, id);
        }
 
        Long monoid = entity.getMonoid();
        if (monoid != null) {
            stmt.bindLong(2, monoid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String birthdate = entity.getBirthdate();
        if (birthdate != null) {
            stmt.bindString(6, birthdate);
        }
 
        String adr = entity.getAdr();
        if (adr != null) {
            stmt.bindString(7, adr);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(8, intro);
        }
 
        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(9, relationship);
        }
 
        String creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindString(10, creationDate);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(11, sex);
        }
 
        String memoname = entity.getMemoname();
        if (memoname != null) {
            stmt.bindString(12, memoname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Adapts the Android statement so both overloads bind through the same code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each argument is guarded by isNull; argument k reads
        // column offset + k, so with offset 3 the nickname comes from column 6.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // monoid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthdate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // intro
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // relationship
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // creationDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sex
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // memoname
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Same mapping as the constructor-based overload, but written into an existing instance
        // through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonoid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthdate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntro(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRelationship(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreationDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSex(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMemoname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Copies the rowid SQLite reports for the insert into id, which for this table is the new
        // _id, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserEntity entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Needs a non-null entity; reports false until an id has been set or assigned by an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
