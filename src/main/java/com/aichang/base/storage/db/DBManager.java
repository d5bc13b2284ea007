/*
 * Opens ysb.db in private mode, makes sure the history table exists and wraps the table in a DAO.
 * init must run before get(), which returns null until then.
 */
package com.aichang.base.storage.db;

import android.content.Context;

import com.aichang.base.storage.db.greendao.TopicHistorySheetDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's one database, opened by the Application class.
 */
public class DBManager {
    private static DBManager instance;
    private final TopicHistorySheetDao topicHistorySheetDao;

    private DBManager(Context context) {
        Database db = new StandardDatabase(context.openOrCreateDatabase("ysb.db", Context.MODE_PRIVATE, null));
        // Runs on every init but keeps rows from earlier runs, since the statement uses IF NOT
        // EXISTS.
        TopicHistorySheetDao.createTable(db);
        topicHistorySheetDao = new TopicHistorySheetDao(new DaoConfig(db, TopicHistorySheetDao.class));
    }

    public static void init(Context context) {
        // Each call opens a new database handle and replaces the previous instance.
        instance = new DBManager(context);
    }

    public static DBManager get() {
        return instance;
    }

    public TopicHistorySheetDao getTopicHistorySheetDao() {
        return topicHistorySheetDao;
    }
}
