/*
 * Stores the user as Gson JSON under key user in the session preferences. isLogin counts a user
 * only if a non-empty sig was saved with it.
 */
package com.aichang.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aichang.base.bean.KUser;
import com.google.gson.Gson;

/**
 * The logged-in user, kept with its session key in the app's preferences.
 */
public class SessionUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void save(Context context, KUser user, int isNew, String sig) {
        user.setSig(sig);
        // apply writes to disk in the background, but getSession in this process sees the new
        // value at once.
        preferences(context).edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static KUser getSession(Context context) {
        // Gson returns null for the absent, null string, so when no user was saved the result is
        // null.
        return new Gson().fromJson(preferences(context).getString("user", null), KUser.class);
    }

    public static boolean isLogin(Context context, boolean toast) {
        KUser user = getSession(context);
        boolean login = user != null && !TextUtils.isEmpty(user.getSig());
        if (!login && toast) {
            ToastUtil.toast(context, "请先登录");
        }
        return login;
    }
}
