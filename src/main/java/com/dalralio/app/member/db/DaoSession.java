/*
 * Database session that builds one DAO for each of two entity types, HistoryName and User, from a
 * shared map of DAO configs. Each config is cloned so this session gets its own identity scope,
 * then each DAO is registered under its entity class so the base session's generic operations can
 * find it. clear empties both identity caches.
 */
package com.dalralio.app.member.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyNameDaoConfig;
    private final DaoConfig userDaoConfig;

    private final HistoryNameDao historyNameDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold both DAO classes; a missing entry makes get return null and clone
        // throw NullPointerException.
        historyNameDaoConfig = daoConfigMap.get(HistoryNameDao.class).clone();
        historyNameDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        historyNameDao = new HistoryNameDao(historyNameDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        registerDao(HistoryName.class, historyNameDao);
        registerDao(User.class, userDao);
    }
    
    public void clear() {
        historyNameDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public HistoryNameDao getHistoryNameDao() {
        return historyNameDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
