/*
 * Wraps WXInfoDao behind a single shared helper, with calls for loading, querying, saving,
 * updating and deleting WXInfo rows. getInstance creates the helper on first use and takes the DAO
 * from the session that App provides.
 */
package com.gp.jupai.db;

import android.content.Context;

import com.gp.jupai.App;
import com.orhanobut.logger.Logger;

import java.util.List;

public class DbServiceHelper {

    private static DbServiceHelper instance = null;

    private static Context mContext;

    private DaoSession mDaoSession;
    private WXInfoDao mWXInfoDao;

    /**
     * The context is only used on the first call. Later calls return the same instance and ignore
     * their argument.
     */
    public static DbServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbServiceHelper();
            if (mContext == null) {
                mContext = context;
            }
            instance.mDaoSession = App.getDaoSession(context);
            instance.mWXInfoDao = instance.mDaoSession.getWXInfoDao();
        }
        return instance;
    }

    public WXInfo loadWXInfo(long key) {
        return mWXInfoDao.load(key);
    }

    public List<WXInfo> loadAllWXInfo() {
        return mWXInfoDao.loadAll();
    }

    /**
     * greenDAO appends this text after its own SELECT over the table, so it must begin with a
     * clause such as WHERE. Each ? is bound to params in order.
     */
    public List<WXInfo> queryWXInfo(String where, String... params) {
        return mWXInfoDao.queryRaw(where, params);
    }

    /**
     * Returns the row id. A row that has the same key is replaced.
     */
    public long saveWXInfo(WXInfo wxInfo) {
        return mWXInfoDao.insertOrReplace(wxInfo);
    }
    public void saveWXInfoLists(final List<WXInfo> list) {
            if (null == list || list.isEmpty()) {
                return;
            }
            // All inserts run in one transaction. If one of them throws, the whole batch is rolled
            // back and nothing is saved.
            mWXInfoDao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        WXInfo wxInfo = list.get(i);
                        mWXInfoDao.insertOrReplace(wxInfo);
                    }
                }
            });
    }

    public void updateWXInfo(WXInfo wxInfo) {
        // Matches the row by the entity's key.
        mWXInfoDao.update(wxInfo);
    }

    public void deleteAllWXInfo() {
         mWXInfoDao.deleteAll();
    }

    public void deleteWXInfo(long key) {
        // A key that matches no row deletes nothing.
        mWXInfoDao.deleteByKey(key);
        Logger.d("delete");
    }

    public void deleteWXInfo(WXInfo wxInfo){
        mWXInfoDao.delete(wxInfo);
    }




}
