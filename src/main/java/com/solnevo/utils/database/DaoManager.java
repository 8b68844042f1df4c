/*
 * Holds one process-wide DaoSession. getInstance creates the manager on first call, initDatabase
 * opens or creates hxgy.db through DevOpenHelper and builds a session, and getDaoSession returns
 * null until initDatabase has run.
 */
package com.solnevo.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoManager {

    private static DaoManager instance;
    private DaoSession daoSession;

    public void initDatabase(Context app) {
        //通过 DaoMaster.DevOpenHelper 创建 SQLite 数据库
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(app, "hxgy.db");
        // Opening for writing runs onCreate or onUpgrade when the file needs it.
        SQLiteDatabase database = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }
}
