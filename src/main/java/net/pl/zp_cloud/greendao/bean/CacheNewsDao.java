/*
 * Maps CacheNews objects for greenDAO's AbstractDao. createTable defines seven columns, and the
 * Properties ordinals, the bind positions and the cursor offsets all follow that same column
 * order. On insert, a null id is left unbound so SQLite assigns one, and updateKeyAfterInsert
 * copies the new row id back into the entity. Adding a column means changing createTable, both
 * bindValues methods, both readEntity methods and the full CacheNews constructor in step.
 */
package net.pl.zp_cloud.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.pl.zp_cloud.bean.DaoSession;

/**
 * Maps CacheNews objects to rows of CACHE_NEWS, keyed by the Long id.
 */
public class CacheNewsDao extends AbstractDao<CacheNews, Long> {

    /**
     * Same name as the table created by createTable.
     */
    public static final String TABLENAME = "CACHE_NEWS";

    /**
     * Properties of entity CacheNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: the cursor offset in readEntity and, plus one,
         * the bind index in bindValues. Only Id is marked as the primary key, stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property MediaType = new Property(3, String.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property ImgArray = new Property(5, String.class, "imgArray", false, "IMG_ARRAY");
        public final static Property VideoUrl = new Property(6, String.class, "videoUrl", false, "VIDEO_URL");
    }

    public CacheNewsDao(DaoConfig config) {
        super(config);
    }

    public CacheNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign the _id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"MEDIA_TYPE\" TEXT," + // 3: mediaType
                "\"USER_ID\" TEXT," + // 4: userId
                "\"IMG_ARRAY\" TEXT," + // 5: imgArray
                "\"VIDEO_URL\" TEXT);"); // 6: videoUrl
    }

    /**
     * clearBindings first, because a reused statement would otherwise keep the previous entity's
     * value wherever this one has a null field. Bind indexes are 1-based, so the column with
     * ordinal 0 binds at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheNews entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite gets NULL and assigns a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Null fields skip binding and end up NULL after clearBindings.
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(4, mediaType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String imgArray = entity.getImgArray();
        if (imgArray != null) {
            stmt.bindString(6, imgArray);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(7, videoUrl);
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement; keep it identical to the DatabaseStatement
     * version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheNews entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // As above, a null id is left for SQLite to assign.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(4, mediaType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String imgArray = entity.getImgArray();
        if (imgArray != null) {
            stmt.bindString(6, imgArray);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            // The last column, VIDEO_URL, at bind index 7.
            stmt.bindString(7, videoUrl);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row; with offset 3, the key is
     * read from column 3.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL column rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CacheNews readEntity(Cursor cursor, int offset) {
        // Builds a new entity with every column read null-safely, in the constructor's argument
        // order.
        CacheNews entity = new CacheNews( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mediaType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgArray
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // videoUrl
        );
        return entity;
    }

    /**
     * Refills an existing object in place instead of creating one, with the same null handling per
     * column.
     */
    @Override
    public void readEntity(Cursor cursor, CacheNews entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgArray(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /**
     * Puts the SQLite row id into the entity, so the same object can be updated or deleted later.
     */
    @Override
    protected final Long updateKeyAfterInsert(CacheNews entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(CacheNews entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so it must not be null here; a null id means the row was never
     * inserted.
     */
    @Override
    public boolean hasKey(CacheNews entity) {
        return entity.getId() != null;
    }

    /**
     * true tells AbstractDao that CacheNews objects can be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
