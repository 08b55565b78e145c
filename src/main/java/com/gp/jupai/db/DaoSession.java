/*
 * Holds the database session for the WXInfo table. The constructor takes that table's DAO config
 * from the map, gives it its own identity scope, builds WXInfoDao on it and registers the DAO so
 * that session-level calls on WXInfo go to it.
 */
package com.gp.jupai.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wXInfoDaoConfig;

    private final WXInfoDao wXInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone.
        wXInfoDaoConfig = daoConfigMap.get(WXInfoDao.class).clone();
        wXInfoDaoConfig.initIdentityScope(type);

        wXInfoDao = new WXInfoDao(wXInfoDaoConfig, this);

        registerDao(WXInfo.class, wXInfoDao);
    }

    /**
     * Empties the in-memory entity cache only, so later loads read from the database again. No
     * rows are changed.
     */
    public void clear() {
        wXInfoDaoConfig.getIdentityScope().clear();
    }

    public WXInfoDao getWXInfoDao() {
        return wXInfoDao;
    }
}
