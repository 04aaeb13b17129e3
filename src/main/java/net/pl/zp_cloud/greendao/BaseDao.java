/*
 * Shares one greenDAO DaoSession among all subclasses through static fields. Each constructor asks
 * getSession for the session tied to the application context, and the insert, update and delete
 * helpers hand the entity to that session, which picks the DAO by the entity's class.
 */
package net.pl.zp_cloud.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import net.pl.zp_cloud.bean.DaoMaster;
import net.pl.zp_cloud.bean.DaoSession;

/**
 * Base of the managers: one session on the app's database, shared while the application lives.
 */
public class BaseDao<T> {
    /**
     * The SQLite file opened by DaoMaster.OpenHelper.
     */
    private static final String DB_NAME = "zp_cloud.db";
    private static Context sessionContext;
    private static Database database;
    private static DaoSession session;

    /**
     * Per-instance reference to the shared static session, captured at construction.
     */
    protected DaoSession daoSession;

    public BaseDao(Context context) {
        // Always passes the application context, so later calls normally find the same context and
        // reuse the session.
        daoSession = getSession(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads constructing DAOs cannot each open the database.
     */
    private static synchronized DaoSession getSession(Context context) {
        // A session is reopened only when none exists or the context differs from the one it was
        // opened with.
        if (session == null || sessionContext != context) {
            if (database != null) {
                // Closes the previous database before a new one is opened.
                database.close();
            }
            database = new DaoMaster.OpenHelper(context, DB_NAME).getWritableDb();
            session = new DaoMaster(database).newSession();
            sessionContext = context;
        }
        return session;
    }

    public void insertObject(T object) {
        daoSession.insert(object);
    }

    public void updateObject(T object) {
        daoSession.update(object);
    }

    /**
     * Takes any Object; the session decides from its class which DAO deletes it.
     */
    public void deleteObject(Object object) {
        daoSession.delete(object);
    }
}
