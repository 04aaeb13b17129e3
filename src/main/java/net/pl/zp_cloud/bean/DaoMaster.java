/*
 * Ties five greenDAO tables to schema version 1. createAllTables builds them in one pass, and the
 * constructor registers each DAO class so that sessions can get a config for each table.
 * OpenHelper runs the table creation when the database file is first made. A new entity has to be
 * added to both lists here and to DaoSession.
 */
package net.pl.zp_cloud.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import net.pl.zp_cloud.greendao.bean.CacheNewsDao;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBeanDao;
import net.pl.zp_cloud.greendao.bean.UploadDao;

/**
 * Master of the app's database schema: creates the tables and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes the open helper treat existing database files as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement uses IF NOT EXISTS, so existing tables are left
        // alone; OpenHelper passes false because the file is new.
        OrgUserBeanDao.createTable(db, ifNotExists);
        CacheNewsDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
        UploadDao.createTable(db, ifNotExists);
        LiveImageTextBeanDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // These classes are the keys that DaoSession reads from daoConfigMap, so each entity must
        // be registered here too.
        registerDaoClass(OrgUserBeanDao.class);
        registerDaoClass(CacheNewsDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
        registerDaoClass(UploadDao.class);
        registerDaoClass(LiveImageTextBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session scope means an entity loaded twice by key in one session comes back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates all tables the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is first created.
            createAllTables(db, false);
        }
    }
}
