/*
 * Checks for a connected active network and, when asked, shows a toast saying the network is
 * unavailable.
 */
package com.aichang.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {
    public static boolean isNetworkReachable(Context context, boolean toast) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // unreachable.
        boolean reachable = info != null && info.isConnected();
        if (!reachable && toast) {
            ToastUtil.toast(context, "网络不可用");
        }
        return reachable;
    }
}
