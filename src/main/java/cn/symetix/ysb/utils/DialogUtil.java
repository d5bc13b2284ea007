/*
 * Builds the share and login dialogs and turns the user's pick into a call on the given listener.
 */
package cn.symetix.ysb.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {
    /**
     * Share targets and their platform codes: WeChat friends and WeChat moments.
     */
    private static final String[] SHARE_TARGETS = {"微信好友", "微信朋友圈"};
    /**
     * Index-aligned with SHARE_TARGETS: the item index the dialog reports picks the code, so row 0
     * sends 201 and row 1 sends 202.
     */
    private static final int[] SHARE_PLATFORMS = {201, 202};

    public static void showShareDialog(Activity activity, final OnShareListener listener) {
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(SHARE_TARGETS, (dialog, which) -> listener.shareTo(SHARE_PLATFORMS[which])).show();
    }

    /**
     * Has a single positive button; closing the dialog any other way calls nothing.
     */
    public static void showLoginDialog(Activity activity, final OnLoginListener listener) {
        new AlertDialog.Builder(activity).setTitle("登录")
                .setPositiveButton("微信登录", (dialog, which) -> listener.onLoginWX()).show();
    }

    public interface OnShareListener {
        void shareTo(int platform);
    }

    public interface OnLoginListener {
        void onLoginWX();
    }
}
