/*
 * Sets up process-wide services once when the application process starts, and hands out one shared
 * greenDAO session for the "jupai-db" database. onCreate runs before any activity, so the
 * exception handler and the logger adapter are in place for all later code. getDaoSession opens
 * the database lazily on its first call and keeps the session in a static field for every later
 * caller.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Context;

import com.gp.jupai.common.center.ActivityManager;
import com.gp.jupai.db.DaoMaster;
import com.gp.jupai.db.DaoSession;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class App extends Application {

    /**
     * 数据库文件名
     */
    private static final String DB_NAME = "jupai-db";

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager.init();//初始化activity管理器
        // init captures the current default handler before ExceptionCenter replaces it.
        ExceptionCenter.init(this);
        Thread.setDefaultUncaughtExceptionHandler(ExceptionCenter.getAppExceptionHandler());
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * 取得DaoSession，第一次调用时打开数据库，整个进程共用一个
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // The application context is used so the static session does not hold an activity
            // alive. DevOpenHelper drops every table when the schema version rises, so stored rows
            // do not survive an upgrade.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
