// Stand-in for the social SDK (WeChat login and share), a sign-in service: login gives a made-up
// account; a share goes to the system's share sheet.
package com.box.social_lib;

import android.app.Activity;
import android.content.Intent;

import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.model.LoginResult;

public class SocialSdk {
    public static void login(Activity activity, int target, OnLoginStateListener listener) {
        listener.onState(activity, new LoginResult(2, "stand-in-openid", "stand-in-unionid", "stand-in-token", 7200,
                "微信用户", 1, "http://localhost:8080/avatar.png"));
    }

    public static void share(Activity activity, int target, String title, String url, Runnable onDone) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title + " " + url);
        activity.startActivity(Intent.createChooser(send, title));
        onDone.run();
    }
}
