// Stand-in for the social SDK (WeChat login and share), a sign-in service that is not served here.
// Login succeeds at once (state 2) with a made-up WeChat account; a share hands the title and link
// to the system's share sheet and answers that it is done.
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
