/*
 * Maps keys to server addresses read from assets/urls.properties, loaded once by the Application.
 */
package com.aichang.base.net;

import android.content.Context;

import com.aichang.base.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlManager {
    private static final UrlManager instance = new UrlManager();
    private final Properties urls = new Properties();

    public static UrlManager get() {
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("urls.properties")) {
            urls.load(in);
        } catch (IOException e) {
            LogUtil.exception(e);
        }
    }

    public String getUrlByKey(String key) {
        // A missing key, a failed load or a lookup before init all yield the default, never null.
        return urls.getProperty(key, "");
    }
}
