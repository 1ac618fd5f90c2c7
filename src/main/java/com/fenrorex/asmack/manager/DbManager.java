/*
 * Lazily builds one greenDAO session over a single database and hands the same DaoSession to every
 * caller. getInstance must run once with a Context before any code can reach getDaoSession.
 */
package com.fenrorex.asmack.manager;

import android.content.Context;

import com.fenrorex.asmack.dao.DaoMaster;
import com.fenrorex.asmack.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库管理类: one DaoSession over one SQLite database for the whole process.
 */
public class DbManager {
    private static final String DB_NAME = "asmack.db";

    /**
     * It is volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DbManager mInstance;
    private final DaoSession mDaoSession;

    private DbManager(Context context) {
        // The application context is kept instead of the caller's, so the process-wide instance
        // does not pin a short-lived Context.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    /**
     * 单例模式
     */
    public static DbManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbManager.class) {
                // This second check runs inside the lock, so two threads that both saw null still
                // build only one instance; on later calls the context argument is ignored.
                if (mInstance == null) {
                    mInstance = new DbManager(context);
                }
            }
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
