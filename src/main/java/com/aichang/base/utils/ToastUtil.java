package com.aichang.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works from any thread: the toast is shown on the main thread.
     */
    public static void toastD(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> toast(context, text));
    }
}
