package net.pl.zp_cloud.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LiveImageTextBean objects to rows of LIVE_IMAGE_TEXT_BEAN, keyed by the String id.
 */
public class LiveImageTextBeanDao extends AbstractDao<LiveImageTextBean, String> {

    public static final String TABLENAME = "LIVE_IMAGE_TEXT_BEAN";

    /**
     * Properties of entity LiveImageTextBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property LiveId = new Property(1, String.class, "liveId", false, "LIVE_ID");
        public final static Property ContentId = new Property(2, String.class, "contentId", false, "CONTENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(7, String.class, "createDate", false, "CREATE_DATE");
        public final static Property CreateDateTime = new Property(8, long.class, "createDateTime", false, "CREATE_DATE_TIME");
        public final static Property ModifyDate = new Property(9, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property ModifyDateTime = new Property(10, long.class, "modifyDateTime", false, "MODIFY_DATE_TIME");
        public final static Property ToAliVideoInfo = new Property(11, String.class, "toAliVideoInfo", false, "TO_ALI_VIDEO_INFO");
        public final static Property IsLoadFail = new Property(12, boolean.class, "isLoadFail", false, "IS_LOAD_FAIL");
    }

    public LiveImageTextBeanDao(DaoConfig config) {
        super(config);
    }

    public LiveImageTextBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_IMAGE_TEXT_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + //
                "\"LIVE_ID\" TEXT," + //
                "\"CONTENT_ID\" TEXT," + //
                "\"USER_ID\" TEXT," + //
                "\"NICKNAME\" TEXT," + //
                "\"AVATAR_URL\" TEXT," + //
                "\"CONTENT\" TEXT," + //
                "\"CREATE_DATE\" TEXT," + //
                "\"CREATE_DATE_TIME\" INTEGER NOT NULL," + //
                "\"MODIFY_DATE\" TEXT," + //
                "\"MODIFY_DATE_TIME\" INTEGER NOT NULL," + //
                "\"TO_ALI_VIDEO_INFO\" TEXT," + //
                "\"IS_LOAD_FAIL\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveImageTextBean entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(2, liveId);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(3, contentId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        stmt.bindLong(9, entity.getCreateDateTime());
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(10, modifyDate);
        }
        stmt.bindLong(11, entity.getModifyDateTime());
        String toAliVideoInfo = entity.getToAliVideoInfo();
        if (toAliVideoInfo != null) {
            stmt.bindString(12, toAliVideoInfo);
        }
        stmt.bindLong(13, entity.getIsLoadFail() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveImageTextBean entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String liveId = entity.getLiveId();
        if (liveId != null) {
            stmt.bindString(2, liveId);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(3, contentId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        stmt.bindLong(9, entity.getCreateDateTime());
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(10, modifyDate);
        }
        stmt.bindLong(11, entity.getModifyDateTime());
        String toAliVideoInfo = entity.getToAliVideoInfo();
        if (toAliVideoInfo != null) {
            stmt.bindString(12, toAliVideoInfo);
        }
        stmt.bindLong(13, entity.getIsLoadFail() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LiveImageTextBean readEntity(Cursor cursor, int offset) {
        return new LiveImageTextBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.getLong(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.getLong(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.getShort(offset + 12) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, LiveImageTextBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLiveId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateDateTime(cursor.getLong(offset + 8));
        entity.setModifyDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModifyDateTime(cursor.getLong(offset + 10));
        entity.setToAliVideoInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsLoadFail(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(LiveImageTextBean entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(LiveImageTextBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LiveImageTextBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
