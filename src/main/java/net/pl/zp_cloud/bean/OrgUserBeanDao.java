/*
 * Maps OrgUserBean objects to rows of the ORG_USER_BEAN SQLite table through greenDAO's
 * AbstractDao, which runs the generic insert, update, load and query work and calls back here for
 * the table-specific steps. Properties, createTable, both bindValues methods and both readEntity
 * methods share one positional layout: ordinal n is column n of the table, statement parameter n +
 * 1 and cursor column offset + n. The Long idx field is the key, and a row inserted with a null
 * idx gets its SQLite row id written back by updateKeyAfterInsert. Changing any column means
 * changing all of these places together.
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
 * The Long key type matches the idx field, which is the value AbstractDao receives from getKey and
 * readKey and uses for key-based loads, updates and deletes.
 */
public class OrgUserBeanDao extends AbstractDao<OrgUserBean, Long> {

    /**
     * This is the same name that createTable and dropTable spell out in their own SQL strings, so
     * renaming the table means editing those strings as well as this constant.
     */
    public static final String TABLENAME = "ORG_USER_BEAN";

    /**
     * Properties of entity OrgUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Idx is the only one flagged as key and maps to the column _id. Its ordinal
         * 0 is why readKey reads cursor column offset + 0 and why bindValues binds it to parameter
         * 1.
         */
        public final static Property Idx = new Property(0, Long.class, "idx", true, "_id");
        public final static Property LastAccessIP = new Property(1, String.class, "lastAccessIP", false, "LAST_ACCESS_IP");
        public final static Property PenName = new Property(2, String.class, "penName", false, "PEN_NAME");
        public final static Property Education = new Property(3, String.class, "education", false, "EDUCATION");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property SyncId = new Property(7, String.class, "syncId", false, "SYNC_ID");
        public final static Property GraduationTime = new Property(8, String.class, "graduationTime", false, "GRADUATION_TIME");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property CreateDate = new Property(10, String.class, "createDate", false, "CREATE_DATE");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
        public final static Property LastAccessTime = new Property(12, String.class, "lastAccessTime", false, "LAST_ACCESS_TIME");
        public final static Property ModifyDate = new Property(13, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property AvatarUrl = new Property(14, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property NickName = new Property(15, String.class, "nickName", false, "NICK_NAME");
        public final static Property Sort = new Property(16, String.class, "sort", false, "SORT");
        /**
         * Id is an ordinary String column named ID at ordinal 17, separate from the Idx primary
         * key. It is bound at parameter 18 and read at offset + 17, and nothing in this table
         * definition makes it unique.
         */
        public final static Property Id = new Property(17, String.class, "id", false, "ID");
        public final static Property EnglishName = new Property(18, String.class, "englishName", false, "ENGLISH_NAME");
        public final static Property PinyinShortName = new Property(19, String.class, "pinyinShortName", false, "PINYIN_SHORT_NAME");
        public final static Property Level = new Property(20, String.class, "level", false, "LEVEL");
        public final static Property GraduationSchool = new Property(21, String.class, "graduationSchool", false, "GRADUATION_SCHOOL");
        public final static Property Sex = new Property(22, String.class, "sex", false, "SEX");
        public final static Property Mobile = new Property(23, String.class, "mobile", false, "MOBILE");
        public final static Property Wechat = new Property(24, String.class, "wechat", false, "WECHAT");
        public final static Property Telephone = new Property(25, String.class, "telephone", false, "TELEPHONE");
        public final static Property IdentityCard = new Property(26, String.class, "identityCard", false, "IDENTITY_CARD");
        public final static Property UserName = new Property(27, String.class, "userName", false, "USER_NAME");
        public final static Property BirthDate = new Property(28, String.class, "birthDate", false, "BIRTH_DATE");
        public final static Property Version = new Property(29, String.class, "version", false, "VERSION");
        public final static Property PinyinName = new Property(30, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property Name = new Property(31, String.class, "name", false, "NAME");
        public final static Property MainPosition = new Property(32, String.class, "mainPosition", false, "MAIN_POSITION");
        public final static Property Position = new Property(33, String.class, "position", false, "POSITION");
        public final static Property UserOrgName = new Property(34, String.class, "userOrgName", false, "USER_ORG_NAME");
        /**
         * FrequentUser is the single primitive field. It is declared int.class and created as
         * INTEGER NOT NULL, so bindValues binds it unconditionally and readEntity reads it without
         * an isNull check.
         */
        public final static Property FrequentUser = new Property(35, int.class, "frequentUser", false, "FREQUENT_USER");
        /**
         * CurrentUserId has the last ordinal, 36, so each row spans 37 cursor columns starting at
         * offset and each insert statement takes 37 parameters.
         */
        public final static Property CurrentUserId = new Property(36, String.class, "currentUserId", false, "CURRENT_USER_ID");
    }


    /**
     * Builds a DAO without a session. The DaoConfig carries the database handle and the column
     * metadata that AbstractDao relies on.
     */
    public OrgUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant is used when a DaoSession owns the DAO; it passes that session on to
     * AbstractDao alongside the config.
     */
    public OrgUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Property ordinals, because readEntity reads by
        // position. For example, FREQUENT_USER is the 36th column and has ordinal 35.
        // AUTOINCREMENT on _id makes SQLite choose ids above any it has used before, rather than
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idx
                "\"LAST_ACCESS_IP\" TEXT," + // 1: lastAccessIP
                "\"PEN_NAME\" TEXT," + // 2: penName
                "\"EDUCATION\" TEXT," + // 3: education
                "\"CITY\" TEXT," + // 4: city
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"TITLE\" TEXT," + // 6: title
                "\"SYNC_ID\" TEXT," + // 7: syncId
                "\"GRADUATION_TIME\" TEXT," + // 8: graduationTime
                "\"EMAIL\" TEXT," + // 9: email
                "\"CREATE_DATE\" TEXT," + // 10: createDate
                "\"ADDRESS\" TEXT," + // 11: address
                "\"LAST_ACCESS_TIME\" TEXT," + // 12: lastAccessTime
                "\"MODIFY_DATE\" TEXT," + // 13: modifyDate
                "\"AVATAR_URL\" TEXT," + // 14: avatarUrl
                "\"NICK_NAME\" TEXT," + // 15: nickName
                "\"SORT\" TEXT," + // 16: sort
                "\"ID\" TEXT," + // 17: id
                "\"ENGLISH_NAME\" TEXT," + // 18: englishName
                "\"PINYIN_SHORT_NAME\" TEXT," + // 19: pinyinShortName
                "\"LEVEL\" TEXT," + // 20: level
                "\"GRADUATION_SCHOOL\" TEXT," + // 21: graduationSchool
                "\"SEX\" TEXT," + // 22: sex
                "\"MOBILE\" TEXT," + // 23: mobile
                "\"WECHAT\" TEXT," + // 24: wechat
                "\"TELEPHONE\" TEXT," + // 25: telephone
                "\"IDENTITY_CARD\" TEXT," + // 26: identityCard
                "\"USER_NAME\" TEXT," + // 27: userName
                "\"BIRTH_DATE\" TEXT," + // 28: birthDate
                "\"VERSION\" TEXT," + // 29: version
                "\"PINYIN_NAME\" TEXT," + // 30: pinyinName
                "\"NAME\" TEXT," + // 31: name
                "\"MAIN_POSITION\" TEXT," + // 32: mainPosition
                "\"POSITION\" TEXT," + // 33: position
                "\"USER_ORG_NAME\" TEXT," + // 34: userOrgName
                "\"FREQUENT_USER\" INTEGER NOT NULL ," + // 35: frequentUser
                "\"CURRENT_USER_ID\" TEXT);"); // 36: currentUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error; with true, the call
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_USER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, using greenDAO's Database statement
     * wrapper. The SQLiteStatement overload below must bind exactly the same values at the same
     * indices. Parameter indices are 1-based, so each field goes to its ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgUserBean entity) {
        // Statements are reused from one entity to the next, and null fields are skipped rather
        // than bound. Without this clear, a null field would silently keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null idx leaves parameter 1 unbound, so it is NULL and SQLite assigns a new _id on
        // insert. An idx that is already set, say 42, is written as key 42.
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        // Each String field follows the same pattern: it is bound at ordinal + 1 when non-null and
        // left NULL otherwise. For example, LastAccessIP has ordinal 1 and goes to parameter 2.
        String LastAccessIP = entity.getLastAccessIP();
        if (LastAccessIP != null) {
            stmt.bindString(2, LastAccessIP);
        }
 
        String PenName = entity.getPenName();
        if (PenName != null) {
            stmt.bindString(3, PenName);
        }
 
        String Education = entity.getEducation();
        if (Education != null) {
            stmt.bindString(4, Education);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(5, City);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(6, Description);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(7, Title);
        }
 
        String SyncId = entity.getSyncId();
        if (SyncId != null) {
            stmt.bindString(8, SyncId);
        }
 
        String GraduationTime = entity.getGraduationTime();
        if (GraduationTime != null) {
            stmt.bindString(9, GraduationTime);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(10, Email);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(11, CreateDate);
        }
 
        String Address = entity.getAddress();
        if (Address != null) {
            stmt.bindString(12, Address);
        }
 
        String LastAccessTime = entity.getLastAccessTime();
        if (LastAccessTime != null) {
            stmt.bindString(13, LastAccessTime);
        }
 
        String ModifyDate = entity.getModifyDate();
        if (ModifyDate != null) {
            stmt.bindString(14, ModifyDate);
        }
 
        String AvatarUrl = entity.getAvatarUrl();
        if (AvatarUrl != null) {
            stmt.bindString(15, AvatarUrl);
        }
 
        String NickName = entity.getNickName();
        if (NickName != null) {
            stmt.bindString(16, NickName);
        }
 
        String Sort = entity.getSort();
        if (Sort != null) {
            stmt.bindString(17, Sort);
        }
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(18, Id);
        }
 
        String EnglishName = entity.getEnglishName();
        if (EnglishName != null) {
            stmt.bindString(19, EnglishName);
        }
 
        String PinyinShortName = entity.getPinyinShortName();
        if (PinyinShortName != null) {
            stmt.bindString(20, PinyinShortName);
        }
 
        // The local variable names switch case from here on (level, sex, mobile), but only the
        // bind index matters. It must still be ordinal + 1, which gives 21 for level at ordinal
        // 20.
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(21, level);
        }
 
        String GraduationSchool = entity.getGraduationSchool();
        if (GraduationSchool != null) {
            stmt.bindString(22, GraduationSchool);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(23, sex);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(24, mobile);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(25, wechat);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(26, telephone);
        }
 
        String IdentityCard = entity.getIdentityCard();
        if (IdentityCard != null) {
            stmt.bindString(27, IdentityCard);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(28, userName);
        }
 
        String BirthDate = entity.getBirthDate();
        if (BirthDate != null) {
            stmt.bindString(29, BirthDate);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(30, version);
        }
 
        String PinyinName = entity.getPinyinName();
        if (PinyinName != null) {
            stmt.bindString(31, PinyinName);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(32, Name);
        }
 
        String MainPosition = entity.getMainPosition();
        if (MainPosition != null) {
            stmt.bindString(33, MainPosition);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(34, position);
        }
 
        String UserOrgName = entity.getUserOrgName();
        if (UserOrgName != null) {
            stmt.bindString(35, UserOrgName);
        }
        // The value is bound without a null check, matching the NOT NULL column; parameter 36 is
        // ordinal 35 plus one.
        stmt.bindLong(36, entity.getFrequentUser());
 
        // CurrentUserId takes the last parameter, 37, which matches its ordinal 36.
        String CurrentUserId = entity.getCurrentUserId();
        if (CurrentUserId != null) {
            stmt.bindString(37, CurrentUserId);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for a raw
     * android.database.sqlite.SQLiteStatement. Which of the two runs depends on the statement type
     * AbstractDao holds. A change made to only one of them would make the stored row depend on
     * that path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgUserBean entity) {
        // The bindings are cleared for the same reason as in the other overload: skipped null
        // fields must not inherit values bound for the previous entity.
        stmt.clearBindings();
 
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String LastAccessIP = entity.getLastAccessIP();
        if (LastAccessIP != null) {
            stmt.bindString(2, LastAccessIP);
        }
 
        String PenName = entity.getPenName();
        if (PenName != null) {
            stmt.bindString(3, PenName);
        }
 
        String Education = entity.getEducation();
        if (Education != null) {
            stmt.bindString(4, Education);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(5, City);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(6, Description);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(7, Title);
        }
 
        String SyncId = entity.getSyncId();
        if (SyncId != null) {
            stmt.bindString(8, SyncId);
        }
 
        String GraduationTime = entity.getGraduationTime();
        if (GraduationTime != null) {
            stmt.bindString(9, GraduationTime);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(10, Email);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(11, CreateDate);
        }
 
        String Address = entity.getAddress();
        if (Address != null) {
            stmt.bindString(12, Address);
        }
 
        String LastAccessTime = entity.getLastAccessTime();
        if (LastAccessTime != null) {
            stmt.bindString(13, LastAccessTime);
        }
 
        String ModifyDate = entity.getModifyDate();
        if (ModifyDate != null) {
            stmt.bindString(14, ModifyDate);
        }
 
        String AvatarUrl = entity.getAvatarUrl();
        if (AvatarUrl != null) {
            stmt.bindString(15, AvatarUrl);
        }
 
        String NickName = entity.getNickName();
        if (NickName != null) {
            stmt.bindString(16, NickName);
        }
 
        String Sort = entity.getSort();
        if (Sort != null) {
            stmt.bindString(17, Sort);
        }
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(18, Id);
        }
 
        String EnglishName = entity.getEnglishName();
        if (EnglishName != null) {
            stmt.bindString(19, EnglishName);
        }
 
        String PinyinShortName = entity.getPinyinShortName();
        if (PinyinShortName != null) {
            stmt.bindString(20, PinyinShortName);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(21, level);
        }
 
        String GraduationSchool = entity.getGraduationSchool();
        if (GraduationSchool != null) {
            stmt.bindString(22, GraduationSchool);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(23, sex);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(24, mobile);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(25, wechat);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(26, telephone);
        }
 
        String IdentityCard = entity.getIdentityCard();
        if (IdentityCard != null) {
            stmt.bindString(27, IdentityCard);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(28, userName);
        }
 
        String BirthDate = entity.getBirthDate();
        if (BirthDate != null) {
            stmt.bindString(29, BirthDate);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(30, version);
        }
 
        String PinyinName = entity.getPinyinName();
        if (PinyinName != null) {
            stmt.bindString(31, PinyinName);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(32, Name);
        }
 
        String MainPosition = entity.getMainPosition();
        if (MainPosition != null) {
            stmt.bindString(33, MainPosition);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(34, position);
        }
 
        String UserOrgName = entity.getUserOrgName();
        if (UserOrgName != null) {
            stmt.bindString(35, UserOrgName);
        }
        stmt.bindLong(36, entity.getFrequentUser());
 
        String CurrentUserId = entity.getCurrentUserId();
        if (CurrentUserId != null) {
            stmt.bindString(37, CurrentUserId);
        }
    }

    /**
     * Reads only the key column, so AbstractDao can obtain an entity's key without reading the
     * other 36 columns. It returns null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. It is 0 for a plain query on
        // this table, and larger when these columns follow another table's columns in one result
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgUserBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the 37-argument constructor, whose parameter order must
        // match the ordinals. The isNull check comes before getLong so that a NULL _id becomes a
        // null Long rather than whatever number getLong returns for NULL. The String columns are
        // guarded the same way.
        OrgUserBean entity = new OrgUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idx
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // LastAccessIP
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PenName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Education
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // City
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // SyncId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // GraduationTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Email
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CreateDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Address
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // LastAccessTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ModifyDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // AvatarUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // NickName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Sort
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // EnglishName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // PinyinShortName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // level
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // GraduationSchool
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sex
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // mobile
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // wechat
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // telephone
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // IdentityCard
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // BirthDate
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // version
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // PinyinName
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // Name
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // MainPosition
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // position
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // UserOrgName
            cursor.getInt(offset + 35), // FrequentUser
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // CurrentUserId
        );
        // The entity is returned exactly as read, with no validation. Any column holding NULL
        // leaves the matching String field null, and idx stays null only if the row itself had a
        // NULL key.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgUserBean entity, int offset) {
        // Refreshes an existing instance in place instead of allocating a new one. It goes column
        // by column in the same order as the constructor call above, so the caller keeps the same
        // object reference while its fields take the row's current values.
        entity.setIdx(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastAccessIP(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPenName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEducation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSyncId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGraduationTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastAccessTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModifyDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatarUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNickName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSort(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEnglishName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPinyinShortName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLevel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setGraduationSchool(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSex(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMobile(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWechat(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTelephone(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIdentityCard(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setBirthDate(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVersion(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPinyinName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setName(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMainPosition(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPosition(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setUserOrgName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // This read has no isNull guard and relies on the NOT NULL constraint that createTable
        // puts on FREQUENT_USER.
        entity.setFrequentUser(cursor.getInt(offset + 35));
        entity.setCurrentUserId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrgUserBean entity, long rowId) {
        // Called after an insert with SQLite's new row id. Because _id is an INTEGER PRIMARY KEY,
        // it equals that row id, so storing it in idx keeps the object tied to its row. For
        // example, the first insert into a never-used table sets idx to 1.
        entity.setIdx(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrgUserBean entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getIdx();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrgUserBean entity) {
        // Unlike getKey, this calls getIdx directly, so callers must pass a non-null entity. A new
        // entity whose idx is still null reports false, while one that has been inserted or loaded
        // reports true.
        return entity.getIdx() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on this table. Those updates
        // locate the row through the idx key, so an entity with a null idx has no row to update.
        return true;
    }
    
}
