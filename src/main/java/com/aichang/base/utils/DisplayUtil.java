/*
 * Returns the current display height in pixels from the context's resources.
 */
package com.aichang.base.utils;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
