package com.dalralio.app.member.db;

import android.content.Context;

import java.util.List;

/**
 * Single owner of the greenDAO database "member.db": pushed messages (User) and address search
 * history (HistoryName). Lists come newest first.
 */
public class DBManager {

    private static final String DB_NAME = "member.db";

    private static volatile DBManager sInstance;

    private final Context mAppContext;
    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        mAppContext = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The manager is bound to the application context; a different Application object (as a
     * test run creates for each test) gets a fresh manager.
     */
    public static DBManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DBManager instance = sInstance;
        if (instance == null || instance.mAppContext != appContext) {
            synchronized (DBManager.class) {
                instance = sInstance;
                if (instance == null || instance.mAppContext != appContext) {
                    instance = new DBManager(appContext);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    // ---------- messages ----------

    public void insertUser(User user) {
        mDaoSession.getUserDao().insert(user);
    }

    /**
     * One page of messages, newest first.
     */
    public List<User> queryAll(int offset, int limit) {
        return mDaoSession.getUserDao().queryBuilder()
                .orderDesc(UserDao.Properties.Id)
                .offset(offset)
                .limit(limit)
                .list();
    }

    public void deleteUser(User user) {
        mDaoSession.getUserDao().delete(user);
    }

    public void deleteAllUser() {
        mDaoSession.getUserDao().deleteAll();
    }

    // ---------- search history ----------

    /**
     * All history rows, the most recently saved first.
     */
    public List<HistoryName> queryAllHistoryName() {
        return mDaoSession.getHistoryNameDao().queryBuilder()
                .orderDesc(HistoryNameDao.Properties.Id)
                .list();
    }

    public List<HistoryName> queryName(String name) {
        return mDaoSession.getHistoryNameDao().queryBuilder()
                .where(HistoryNameDao.Properties.Name.eq(name))
                .list();
    }

    /**
     * Stores a name once: rows with the same name are removed first, so the saved one becomes
     * the newest entry.
     */
    public void saveData(HistoryName historyName) {
        if (historyName.getName() != null) {
            mDaoSession.getHistoryNameDao().deleteInTx(queryName(historyName.getName()));
        }
        mDaoSession.getHistoryNameDao().insert(historyName);
    }

    /**
     * Deletes the row by id; an entity without id deletes the rows with its name.
     */
    public void deleteHistoryName(HistoryName historyName) {
        if (historyName.getId() != null) {
            mDaoSession.getHistoryNameDao().delete(historyName);
        } else if (historyName.getName() != null) {
            mDaoSession.getHistoryNameDao().deleteInTx(queryName(historyName.getName()));
        }
    }

    /**
     * Deletes the whole search history.
     */
    public void deleteHistoryName() {
        mDaoSession.getHistoryNameDao().deleteAll();
    }
}
