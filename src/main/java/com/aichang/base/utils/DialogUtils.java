/*
 * The spinner dialog can't be cancelled by the user and closes only through hideLoadingDialog or
 * its own timeout.
 */
package com.aichang.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * The modal loading dialog; one at a time.
 */
public class DialogUtils {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity, long timeoutMs) {
        // Any open dialog is closed first, so the static field holds only the newest one.
        hideLoadingDialog();
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The timeout closes only its own dialog. For example, with A shown at 0 ms and B at
            // 3000 ms, each with 5000 ms, A's timer at 5000 ms finds B and leaves it, and B closes
            // at 8000 ms.
            if (loadingDialog == dialog) {
                hideLoadingDialog();
            }
        }, timeoutMs);
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
