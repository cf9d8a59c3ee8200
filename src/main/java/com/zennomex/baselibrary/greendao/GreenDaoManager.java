package com.zennomex.baselibrary.greendao;

import android.content.Context;

import com.zennomex.baselibrary.greendao.gen.DaoMaster;
import com.zennomex.baselibrary.greendao.gen.DaoSession;

/**
 * Holds the app's one greenDAO session. The Application calls init once at start; every caller
 * then reaches the DAOs through getDaoSession().
 */
public class GreenDaoManager {

    private static final String DB_NAME = "hippius.db";

    private static final GreenDaoManager INSTANCE = new GreenDaoManager();

    private DaoSession mDaoSession;

    private GreenDaoManager() {
    }

    public static GreenDaoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
