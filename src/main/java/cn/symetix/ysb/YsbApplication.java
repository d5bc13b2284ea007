/*
 * Opens the database and loads the URL table at process start, before any activity can ask for
 * them.
 */
package cn.symetix.ysb;

import android.app.Application;

import com.aichang.base.net.UrlManager;
import com.aichang.base.storage.db.DBManager;

public class YsbApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DBManager.init(this);
        UrlManager.get().init(this);
    }
}
