package com.lordefen.hongmu.common;

/**
 * Closes the current user's database, so the next DbOpenHelper.getInstance opens the file of the
 * user logged in then.
 */
public class DBManager {
    private static DBManager dbMgr = new DBManager();

    public static synchronized DBManager getInstance() {
        return dbMgr;
    }

    public synchronized void closeDB() {
        DbOpenHelper.getInstance(MyApplication.getContext()).closeDB();
    }
}
