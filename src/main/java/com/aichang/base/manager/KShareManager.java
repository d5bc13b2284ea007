/*
 * One shared instance passes login and share requests to SocialSdk, showing a loading dialog while
 * a share is under way.
 */
package com.aichang.base.manager;

import android.app.Activity;

import com.aichang.base.bean.KTopic;
import com.aichang.base.utils.DialogUtils;
import com.box.social_lib.SocialSdk;
import com.box.social_lib.core.listener.OnLoginStateListener;

/**
 * Login and sharing through the social SDK; platform 201 is WeChat.
 */
public class KShareManager {
    private static final KShareManager instance = new KShareManager();

    public static KShareManager get() {
        return instance;
    }

    public void loginTo(Activity activity, int platform, OnLoginStateListener listener) {
        SocialSdk.login(activity, platform, listener);
    }

    public void shareTopic(Activity activity, KTopic topic, int platform, OnShareFinishListener listener) {
        // The dialog closes by itself after 5000 ms unless hidden earlier; onFinish here only
        // calls the listener and does not hide it.
        DialogUtils.showLoadingDialog(activity, 5000);
        // The method reference binds listener now, so a null listener throws before
        // SocialSdk.share is called. The topic's title and play URL are what get shared.
        SocialSdk.share(activity, platform, topic.getReal(), topic.getPlayurl(), listener::onFinish);
    }

    public interface OnShareFinishListener {
        void onFinish();
    }
}
