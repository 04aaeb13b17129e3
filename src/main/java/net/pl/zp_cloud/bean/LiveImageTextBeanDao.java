/*
 * Stores LiveImageTextBean objects in the LIVE_IMAGE_TEXT_BEAN table for greenDAO, keyed by the
 * bean's Long idx. Properties fixes each field's ordinal and column name; createTable builds the
 * columns in that same order, bindValues writes a bean into an insert or update statement at
 * ordinal plus one, and both readEntity forms read a cursor row back at offset plus ordinal.
 * Adding or moving a field means changing all of these, and the bean's all-argument constructor,
 * together. updateKeyAfterInsert copies the row id SQLite assigns back onto the bean.
 */
package net.pl.zp_cloud.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LiveImageTextBean objects to rows of LIVE_IMAGE_TEXT_BEAN, keyed by the Long idx.
 */
public class LiveImageTextBeanDao extends AbstractDao<LiveImageTextBean, Long> {

    /**
     * Must match the table name written out separately in createTable's SQL.
     */
    public static final String TABLENAME = "LIVE_IMAGE_TEXT_BEAN";

    /**
     * Properties of entity LiveImageTextBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal used both as the cursor offset in readEntity and, plus
         * one, as the bind index; true marks idx as the primary key, stored in column _id.
         */
        public final static Property Idx = new Property(0, Long.class, "idx", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property LiveId = new Property(2, String.class, "liveId", false, "LIVE_ID");
        public final static Property ContentId = new Property(3, String.class, "contentId", false, "CONTENT_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(8, String.class, "createDate", false, "CREATE_DATE");
        /**
         * Declared as primitive long.class, unlike the String columns, to match the NOT NULL
         * INTEGER columns in createTable.
         */
        public final static Property CreateDateTime = new Property(9, long.class, "createDateTime", false, "CREATE_DATE_TIME");
        public final static Property ModifyDate = new Property(10, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property ModifyDateTime = new Property(11, long.class, "modifyDateTime", false, "MODIFY_DATE_TIME");
        public final static Property ToAliVideoInfo = new Property(12, String.class, "toAliVideoInfo", false, "TO_ALI_VIDEO_INFO");
        /**
         * A Java boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsLoadFail = new Property(13, boolean.class, "isLoadFail", false, "IS_LOAD_FAIL");
    }

    /**
     * Session-less form; the second constructor also hands the DaoSession to the base class.
     */
    public LiveImageTextBeanDao(DaoConfig config) {
        super(config);
    }

    public LiveImageTextBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false the
        // statement fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_IMAGE_TEXT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: idx
                "\"ID\" TEXT," + // 1: id
                "\"LIVE_ID\" TEXT," + // 2: liveId
                "\"CONTENT_ID\" TEXT," + // 3: contentId
                "\"USER_ID\" TEXT," + // 4: userId
                "\"NICKNAME\" TEXT," + // 5: nickname
                "\"AVATAR_URL\" TEXT," + // 6: avatarUrl
                "\"CONTENT\" TEXT," + // 7: content
                "\"CREATE_DATE\" TEXT," + // 8: createDate
                "\"CREATE_DATE_TIME\" INTEGER NOT NULL," + // 9: createDateTime
                "\"MODIFY_DATE\" TEXT," + // 10: modifyDate
                "\"MODIFY_DATE_TIME\" INTEGER NOT NULL," + // 11: modifyDateTime
                "\"TO_ALI_VIDEO_INFO\" TEXT," + // 12: toAliVideoInfo
                "\"IS_LOAD_FAIL\" INTEGER NOT NULL);"); // 13: isLoadFail
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveImageTextBean entity) {
        // Statements are reused across entities, so clearing first stops a null field from keeping
        // the previous entity's value; a skipped binding then writes NULL.
        stmt.clearBindings();
 
        Long idx = entity.getIdx();
        // A null idx stays unbound, so the INTEGER PRIMARY KEY AUTOINCREMENT column receives a
        // fresh row id from SQLite.
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(3, liveId);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }
 
        String content = entity.getContent();
        if (content != null) {
            // SQLite bind indexes start at 1, so each value goes to its ordinal plus one: content,
            // ordinal 7, binds at index 8.
            stmt.bindString(8, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(9, createDate);
        }
        // Primitive fields are bound with no null check, which fits their NOT NULL columns.
        stmt.bindLong(10, entity.getCreateDateTime());
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
        stmt.bindLong(12, entity.getModifyDateTime());
 
        String toAliVideoInfo = entity.getToAliVideoInfo();
        if (toAliVideoInfo != null) {
            stmt.bindString(13, toAliVideoInfo);
        }
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(14, entity.getIsLoadFail() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveImageTextBean entity) {
        stmt.clearBindings();
 
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(3, liveId);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(9, createDate);
        }
        stmt.bindLong(10, entity.getCreateDateTime());
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
        stmt.bindLong(12, entity.getModifyDateTime());
 
        String toAliVideoInfo = entity.getToAliVideoInfo();
        if (toAliVideoInfo != null) {
            stmt.bindString(13, toAliVideoInfo);
        }
        stmt.bindLong(14, entity.getIsLoadFail() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0; a NULL column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LiveImageTextBean readEntity(Cursor cursor, int offset) {
        // Values reach the constructor by position in ordinal order; nullable columns are checked
        // with isNull first, while the NOT NULL long columns are read directly.
        LiveImageTextBean entity = new LiveImageTextBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idx
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // liveId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createDate
            cursor.getLong(offset + 9), // createDateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modifyDate
            cursor.getLong(offset + 11), // modifyDateTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // toAliVideoInfo
            cursor.getShort(offset + 13) != 0 // isLoadFail
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveImageTextBean entity, int offset) {
        entity.setIdx(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateDateTime(cursor.getLong(offset + 9));
        entity.setModifyDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setModifyDateTime(cursor.getLong(offset + 11));
        entity.setToAliVideoInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // getShort(...) != 0 maps a stored 1 to true and 0 to false, so a row with IS_LOAD_FAIL =
        // 1 yields true.
        entity.setIsLoadFail(cursor.getShort(offset + 13) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(LiveImageTextBean entity, long rowId) {
        // Writing the assigned row id into the bean makes hasKey true afterwards, so later updates
        // and deletes address this row.
        entity.setIdx(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveImageTextBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getIdx();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LiveImageTextBean entity) {
        // entity is dereferenced directly here, so callers must pass a non-null bean.
        return entity.getIdx() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true marks these entities as updatable, so greenDAO accepts update calls for them as
        // well as inserts and deletes.
        return true;
    }

}
