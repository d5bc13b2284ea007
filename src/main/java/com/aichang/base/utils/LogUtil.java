/*
 * Logs a throwable with its stack trace at error level under the tag ysb.
 */
package com.aichang.base.utils;

import android.util.Log;

public class LogUtil {
    public static void exception(Throwable e) {
        Log.e("ysb", "exception", e);
    }
}
