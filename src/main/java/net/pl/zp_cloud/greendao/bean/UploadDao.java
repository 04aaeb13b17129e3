/*
 * Supplies the table-specific parts that greenDAO's AbstractDao needs over nine columns:
 * createTable builds UPLOAD, bindValues fills statement parameters 1-9, and readKey and readEntity
 * read the same columns back from a cursor at a given offset. The Properties ordinals, the CREATE
 * TABLE order, the bind positions and the cursor offsets all line up, with ordinal n being
 * parameter n+1 and cursor column offset+n, so adding or moving a field means changing each of
 * them. UploadManager builds its queries from the Properties constants, so a renamed column must
 * keep those constants in step.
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
 * Maps Upload objects to rows of UPLOAD, keyed by the Long id.
 */
public class UploadDao extends AbstractDao<Upload, Long> {

    public static final String TABLENAME = "UPLOAD";

    /**
     * Properties of entity Upload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key; every column except _id, NEWS and USER_ID maps a Java
         * primitive and is declared NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UploadState = new Property(1, int.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property News = new Property(2, String.class, "news", false, "NEWS");
        public final static Property TotalSize = new Property(3, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurrentSize = new Property(4, long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property FinishedSize = new Property(5, long.class, "finishedSize", false, "FINISHED_SIZE");
        /**
         * A Java boolean kept in an INTEGER column, since SQLite has no boolean type.
         */
        public final static Property IsOverUploadFiles = new Property(6, boolean.class, "isOverUploadFiles", false, "IS_OVER_UPLOAD_FILES");
        public final static Property UploadEditSourceType = new Property(7, int.class, "uploadEditSourceType", false, "UPLOAD_EDIT_SOURCE_TYPE");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
    }

    public UploadDao(DaoConfig config) {
        super(config);
    }

    public UploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"UPLOAD_STATE\" INTEGER NOT NULL," + // 1: uploadState
                "\"NEWS\" TEXT," + // 2: news
                "\"TOTAL_SIZE\" INTEGER NOT NULL," + // 3: totalSize
                "\"CURRENT_SIZE\" INTEGER NOT NULL," + // 4: currentSize
                "\"FINISHED_SIZE\" INTEGER NOT NULL," + // 5: finishedSize
                "\"IS_OVER_UPLOAD_FILES\" INTEGER NOT NULL," + // 6: isOverUploadFiles
                "\"UPLOAD_EDIT_SOURCE_TYPE\" INTEGER NOT NULL," + // 7: uploadEditSourceType
                "\"USER_ID\" TEXT);"); // 8: userId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Upload entity) {
        // The statement is reused and null fields skip their bind, so clearing keeps a previous
        // entity's id, news or userId from leaking into this row; unbound slots go in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite's AUTOINCREMENT assigns the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUploadState());
 
        String news = entity.getNews();
        if (news != null) {
            stmt.bindString(3, news);
        }
        // The sizes are primitive longs, so they are always bound, even when 0.
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getCurrentSize());
        stmt.bindLong(6, entity.getFinishedSize());
        // true is stored as 1 and false as 0, which readEntity turns back with a non-zero test.
        stmt.bindLong(7, entity.getIsOverUploadFiles() ? 1L: 0L);
        stmt.bindLong(8, entity.getUploadEditSourceType());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Upload entity) {
        // Must bind parameter for parameter exactly as the DatabaseStatement overload does.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUploadState());
 
        String news = entity.getNews();
        if (news != null) {
            stmt.bindString(3, news);
        }
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getCurrentSize());
        stmt.bindLong(6, entity.getFinishedSize());
        stmt.bindLong(7, entity.getIsOverUploadFiles() ? 1L: 0L);
        stmt.bindLong(8, entity.getUploadEditSourceType());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so the key is column
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Upload readEntity(Cursor cursor, int offset) {
        // Only _id and the TEXT columns are checked for NULL; the NOT NULL numeric columns are
        // read straight off the cursor, and isOverUploadFiles is read with getShort, so any
        // non-zero value such as 1 gives true and 0 gives false.
        Upload entity = new Upload( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uploadState
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // news
            cursor.getLong(offset + 3), // totalSize
            cursor.getLong(offset + 4), // currentSize
            cursor.getLong(offset + 5), // finishedSize
            cursor.getShort(offset + 6) != 0, // isOverUploadFiles
            cursor.getInt(offset + 7), // uploadEditSourceType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Upload entity, int offset) {
        // Overwrites every field of an object the caller already holds, with the same offsets as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUploadState(cursor.getInt(offset + 1));
        entity.setNews(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalSize(cursor.getLong(offset + 3));
        entity.setCurrentSize(cursor.getLong(offset + 4));
        entity.setFinishedSize(cursor.getLong(offset + 5));
        entity.setIsOverUploadFiles(cursor.getShort(offset + 6) != 0);
        entity.setUploadEditSourceType(cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(Upload entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id is the key: an insert returning rowId 12
        // leaves getId() at 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Upload entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Upload entity) {
        // An Upload that was never inserted has a null id, so this returns false for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates on this entity type.
        return true;
    }

}
