/*
 * Maps UmrecordIno objects to rows of the UMRECORD_INO SQLite table for greenDAO. DaoMaster calls
 * the static createTable and dropTable during schema setup and upgrade. The AbstractDao base class
 * drives the instance methods: bindValues fills insert and update statements, readEntity and
 * readKey turn cursor rows back into objects, and updateKeyAfterInsert writes the generated row id
 * into the entity. Every one of them depends on a single fixed column order, the Property ordinals
 * 0 to 10, and the CREATE TABLE statement repeats that order.
 */
package com.solnevo.utils.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key is the Long _id, and a null key means the entity has not been inserted yet.
 */
public class UmrecordInoDao extends AbstractDao<UmrecordIno, Long> {

    public static final String TABLENAME = "UMRECORD_INO";

    /**
     * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the cursor offset that readEntity uses and is one less than the bind index. Only
     * Id is the primary key, and it comes last at ordinal 10.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property ExtraStr = new Property(3, String.class, "extraStr", false, "EXTRA_STR");
        public final static Property BusiCode = new Property(4, String.class, "busiCode", false, "BUSI_CODE");
        /**
         * The primitive long and int properties map to NOT NULL columns, so SendTime, Status and
         * Type always hold a value.
         */
        public final static Property SendTime = new Property(5, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property ByhEnumCode = new Property(7, String.class, "byhEnumCode", false, "BYH_ENUM_CODE");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Userid = new Property(9, String.class, "userid", false, "USERID");
        /**
         * Its column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it in when an insert
         * leaves it unbound.
         */
        public final static Property Id = new Property(10, Long.class, "_id", true, "_id");
    }


    public UmrecordInoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone. DaoMaster.OpenHelper passes
        // false, so creating over an existing table fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must equal the Property ordinals because readEntity reads columns
        // by position. Adding a column in the middle would shift every later offset.
        db.execSQL("CREATE TABLE " + constraint + "\"UMRECORD_INO\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"CONTENT\" TEXT," + // 1: content
                "\"MSG_ID\" TEXT," + // 2: msgId
                "\"EXTRA_STR\" TEXT," + // 3: extraStr
                "\"BUSI_CODE\" TEXT," + // 4: busiCode
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 5: sendTime
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"BYH_ENUM_CODE\" TEXT," + // 7: byhEnumCode
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"USERID\" TEXT," + // 9: userid
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 10: _id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored, so DevOpenHelper's upgrade also works
        // when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UMRECORD_INO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UmrecordIno entity) {
        // The statement is reused across entities. Clearing it first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            // SQLite bind indexes start at 1, so each field binds at ordinal + 1. For example,
            // title with ordinal 0 goes to index 1 and msgId with ordinal 2 goes to index 3.
            stmt.bindString(1, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(4, extraStr);
        }
 
        String busiCode = entity.getBusiCode();
        if (busiCode != null) {
            stmt.bindString(5, busiCode);
        }
        // Primitive getters cannot return null, so these values are bound without a check.
        stmt.bindLong(6, entity.getSendTime());
        stmt.bindLong(7, entity.getStatus());
 
        String byhEnumCode = entity.getByhEnumCode();
        if (byhEnumCode != null) {
            stmt.bindString(8, byhEnumCode);
        }
        stmt.bindLong(9, entity.getType());
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(10, userid);
        }
 
        // A null _id stays unbound, which leaves it NULL after clearBindings and lets
        // AUTOINCREMENT assign the next id on insert. An id that is already set is written as
        // given.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(11, id);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement version, but for the raw Android statement
     * type. The two methods must change together or the two paths will write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UmrecordIno entity) {
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(4, extraStr);
        }
 
        String busiCode = entity.getBusiCode();
        if (busiCode != null) {
            stmt.bindString(5, busiCode);
        }
        stmt.bindLong(6, entity.getSendTime());
        stmt.bindLong(7, entity.getStatus());
 
        String byhEnumCode = entity.getByhEnumCode();
        if (byhEnumCode != null) {
            stmt.bindString(8, byhEnumCode);
        }
        stmt.bindLong(9, entity.getType());
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(10, userid);
        }
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(11, id);
        }
    }

    /**
     * The key sits at column offset + 10, which is the _id ordinal. The offset lets the base class
     * read an entity out of a wider joined row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }    

    /** @inheritdoc */
    @Override
    public UmrecordIno readEntity(Cursor cursor, int offset) {
        // Builds a new object in constructor order. Each nullable text column becomes null when
        // isNull reports it, while the NOT NULL primitive columns are read directly.
        UmrecordIno entity = new UmrecordIno( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extraStr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // busiCode
            cursor.getLong(offset + 5), // sendTime
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // byhEnumCode
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userid
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // _id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UmrecordIno entity, int offset) {
        // Overwrites every field of an existing object in place, reading the same column positions
        // as the constructor form.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtraStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBusiCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendTime(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setByhEnumCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setUserid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UmrecordIno entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which makes it an alias for SQLite's rowid, so the
        // insert's row id is the key. Storing it lets a later update or delete on this object find
        // its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UmrecordIno entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UmrecordIno entity) {
        // Dereferences entity, so callers must pass a non-null object. Returns true once insert or
        // the caller has set an id.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, marking UmrecordIno objects as changeable, which matches the setters that
        // the in-place readEntity and updateKeyAfterInsert call.
        return true;
    }
    
}
