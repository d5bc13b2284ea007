/*
 * Runs a full-screen landscape player for one topic, which arrives either as a parcelled object or
 * as an id that is first resolved through the "topic_show" request. Each start goes through
 * playTopic: it cancels the countdown, asynchronously checks favorite state and loads
 * recommendations, configures and starts the player, and records the topic in a history table
 * trimmed to 100 rows. When a video completes, the recommendation overlay and an 8-second ring
 * countdown appear. Unless the countdown is cancelled, it then plays the first recommendation. The
 * shared state is the topic field, the recommendation list, the service-connected flag and the
 * cancel flag. Favoriting requires a session, obtained through social login followed by a server
 * registration request.
 */
package cn.symetix.ysb.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.RecommentVideoRecyclerAdapter;
import cn.symetix.ysb.ui.fragment.LoadingFragment;
import cn.symetix.ysb.ui.view.RingProgressBar;
import cn.symetix.ysb.utils.DialogUtil;
import cn.symetix.ysb.vendor.media.IjkVideoView;
import cn.symetix.ysb.vendor.media.LttPlayer;
import cn.symetix.ysb.vendor.media.MediaType;

import com.aichang.base.bean.KTopic;
import com.aichang.base.bean.KUser;
import com.aichang.base.manager.KShareManager;
import com.aichang.base.net.NetClient;
import com.aichang.base.net.UrlManager;
import com.aichang.base.net.resp.BaseResp;
import com.aichang.base.net.resp.Resp;
import com.aichang.base.net.resp.RespBody;
import com.aichang.base.storage.db.DBManager;
import com.aichang.base.storage.db.greendao.TopicHistorySheetDao;
import com.aichang.base.storage.db.sheets.TopicHistorySheet;
import com.aichang.base.utils.DialogUtils;
import com.aichang.base.utils.DisplayUtil;
import com.aichang.base.utils.ImageUtils;
import com.aichang.base.utils.LogUtil;
import com.aichang.base.utils.SessionUtil;
import com.aichang.base.utils.SystemUtil;
import com.aichang.base.utils.ToastUtil;
import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.model.LoginResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频主页
 */

public class VideoShowActivity extends BaseActivity implements LttPlayer.PlayerStateListener {

    /**
     * Intent extra keys. Each open overload writes one of them and onCreate reads both, so at
     * least one must be present or the screen closes immediately.
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    /**
     * Player view, looked up only when onCreate finds a topic or id. It stays null otherwise,
     * which is why playTopic and onDestroy test it.
     */
    private LttPlayer player;

    @BindView(R.id.video_title)
    TextView videoTitleTv;
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.rec_parent_ll)
    RelativeLayout recParentLL;
    @BindView(R.id.rec_rv)
    RecyclerView recRv;
    @BindView(R.id.top_rl)
    LinearLayout topRl;
    @BindView(R.id.replay_iv)
    ImageView replayIv;
    @BindView(R.id.faverite_iv)
    ImageView faveriteIv;
    @BindView(R.id.ring_bar)
    RingProgressBar ringBar;

    private LoadingFragment loadingFragment;
    /**
     * Recommendations shared by reference with the adapter. loadRecomments clears and refills it
     * in place, and the countdown's natural end plays its entry at index 0.
     */
    private List<KTopic> topicList = new ArrayList<>();
    private RecommentVideoRecyclerAdapter adapter;
    /**
     * The topic currently shown. It is replaced by recommendation clicks, by the countdown's
     * auto-advance and by the topic_show result, and the favorite and share actions read it.
     */
    private KTopic topic;
    /**
     * Set by the player's service-connected callback. playTopic uses it to choose between playing
     * at once and deferring play until the service connects.
     */
    private boolean isPlayerServiceConnected;
    /**
     * Created on the first completion and reused afterwards. isAnimCancel separates a cancel from
     * a natural finish, because ValueAnimator also calls onAnimationEnd after onAnimationCancel.
     */
    private ValueAnimator barAnim;
    private boolean isAnimCancel = false;

    @Override
    public int getContentView() {
        return R.layout.activity_video_show;
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces immersive full screen and user landscape before anything is shown. The later
        // configuration change then resizes the player container.
        switchFullScreen(true);
        // Both values are read through BaseActivity helpers with savedInstanceState passed in.
        // open() supplies only one of them, so the other is normally null or empty.
        topic = (KTopic) getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        String topicId = getIntentBundleString(savedInstanceState, PARAM_TOPIC_ID);
        // With neither a topic nor an id there is nothing to play. The activity quits with player
        // still null, so playTopic and onDestroy skip the player.
        if (topic == null && TextUtils.isEmpty(topicId)) {
            ToastUtil.toast(this, "视频内容错误");
            quit();
        } else {
            player = findViewById(R.id.ltt_video);
            // Only records the connection here. If play starts before connection, playTopic swaps
            // in a listener that also starts playback.
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    isPlayerServiceConnected = true;
                }
            });
            // The adapter and this activity share the same list instance, so notifyDataSetChanged
            // after refilling topicList is enough to refresh the row.
            adapter = new RecommentVideoRecyclerAdapter(topicList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recRv.setLayoutManager(linearLayoutManager);
            recRv.setAdapter(adapter);
            // Tapping the overlay background only hides it. The countdown keeps running, because
            // nothing here cancels barAnim.
            recParentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recParentLL.getVisibility() == View.VISIBLE) {
                        recParentLL.setVisibility(View.GONE);
                    }
                }
            });
            adapter.setOnClickListener(new RecommentVideoRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KTopic recommended) {
                    // Offline, the current topic is kept and playTopic returns at its own network
                    // check, so the click has no visible effect.
                    if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                        topic = recommended;
                    }
                    playTopic();
                }
            });
            // A parcelled topic plays immediately. An id alone needs a network round trip, and
            // queryTopicDetail calls playTopic when the reply arrives.
            if (topic != null) {
                playTopic();
            } else {
                queryTopicDetail(topicId);
            }
        }
    }

    /**
     * Starts or restarts playback of the topic field. It returns without changes when offline or
     * when the player or topic is null. The favorite and recommendation requests are fired first
     * and finish asynchronously, so the icon and the list may update after playback has begun.
     */
    public void playTopic() {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        if (player == null || topic == null) {
            return;
        }
        // Cancelling before the overlay is hidden sets isAnimCancel through onAnimationCancel. A
        // countdown already running then cannot trigger a second playTopic when it ends.
        cancelAnimation();
        checkFavorite(topic);
        loadRecomments(topic);
        videoTitleTv.setText(topic.getReal());
        cancelAnimation();
        if (recParentLL.getVisibility() == View.VISIBLE) {
            recParentLL.setVisibility(View.GONE);
        }
        if (replayIv.getVisibility() == View.VISIBLE) {
            replayIv.setVisibility(View.GONE);
        }

        player.setPlayerStateListener(this);
        player.setUrl(topic.getPlayurl());
        // Only the exact media value "v" selects video. Null, empty or any other value, such as
        // "a", falls back to audio.
        player.setMediaType(!TextUtils.isEmpty(topic.getMedia()) && topic.getMedia().equals("v") ? MediaType.Video :
                MediaType.Audio);
        // Looping must stay off, or the completion listener below, and with it the countdown,
        // would never fire.
        player.setLooping(false);
        // On completion the player is paused with its controls visible, and the recommendation row
        // is scrolled back to its start so index 0, the auto-advance target, is on screen. The
        // replay button is then shown and the 8-second countdown begins.
        player.setOnCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                player.pause();
                player.updatePausePlay();
                player.showBottomControl(true);
                topRl.setVisibility(View.VISIBLE);
                recRv.scrollToPosition(0);
                recParentLL.setVisibility(View.VISIBLE);
                if (replayIv.getVisibility() != View.VISIBLE) {
                    replayIv.setVisibility(View.VISIBLE);
                }
                startAnimation();
            }
        });
        // The full-screen button only acts in portrait, where it re-applies the immersive
        // landscape mode. In landscape, switchFullScreenUI hides the button anyway.
        player.setOnFullScreenListener(new LttPlayer.OnFullScreenListener() {
            @Override
            public void onFull() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    switchFullScreen(true);
                }
            }
        });
        // This listener replaces the one from onCreate, so it must set the flag itself as well as
        // start playback once the service binds.
        if (isPlayerServiceConnected) {
            player.play();
        } else {
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    player.play();
                    isPlayerServiceConnected = true;
                }
            });
        }
        // History write and trim. The topic is upserted, then rows sorted newest first by
        // Localtime are skipped for the first 100 and the rest are deleted, which keeps the newest
        // 100. For example, with 103 rows the query returns the 3 oldest and deletes them.
        // Database errors are only logged, so playback is unaffected.
        try {
            DBManager.get().getTopicHistorySheetDao().insertOrReplace(topic.toTopicHistorySheet());
            List<TopicHistorySheet> topicHistorySheets = DBManager.get().getTopicHistorySheetDao().queryBuilder().orderDesc(TopicHistorySheetDao
                    .Properties.Localtime)
                    .offset(100).limit(Integer.MAX_VALUE).build().list();
            if (topicHistorySheets != null && topicHistorySheets.size() > 0) {
                DBManager.get().getTopicHistorySheetDao().deleteInTx(topicHistorySheets);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Builds the animator on first use. A later call cancels the existing one (flag set, end
     * ignored) and restarts it. onAnimationStart clears isAnimCancel, so only the newest run can
     * auto-advance.
     */
    private void startAnimation() {
        if (barAnim != null) {
            barAnim.cancel();
        } else {
            // The ring goes from 0 to 100 over the 8000 ms set below, about 12.5 units per second,
            // for example 50 after 4 seconds.
            barAnim = ValueAnimator.ofInt(0, 100);
            barAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ringBar.setProgress(value);
                }
            });
            barAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimCancel = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A natural finish with recommendations and network plays the first
                    // recommendation. Otherwise the current topic replays, and offline playTopic
                    // returns at once, leaving the overlay as it is.
                    if (!isAnimCancel) {
                        if (topicList != null && topicList.size() > 0 && SystemUtil.isNetworkReachable(getActivity(), false)) {
                            topic = topicList.get(0);
                            playTopic();
                        } else {
                            playTopic();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimCancel = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        barAnim.setDuration(8000);
        barAnim.start();
    }

    /**
     * Only a running animator is cancelled. Its onAnimationCancel then sets the flag that stops
     * the pending auto-advance. An idle animator is left untouched.
     */
    private void cancelAnimation() {
        if (barAnim != null && barAnim.isRunning()) {
            barAnim.cancel();
        }
    }

    /**
     * Only the true case does anything. There is no code that leaves full screen or restores
     * portrait.
     */
    private void switchFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adjusts the player container before the framework handles the new configuration.
        switchFullScreenUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In landscape the container is stretched to the full screen height and the player's
     * full-screen button is hidden. Portrait leaves the layout unchanged.
     */
    private void switchFullScreenUI() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = recordPlayerRL.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenHeight(this);
            recordPlayerRL.setLayoutParams(layoutParams);
            if (player != null) {
                player.setFullBtnVisibility(false);
            }
        }
    }

    /**
     * Requests recommendations for the topic's tid, sent as a string. A successful reply replaces
     * the whole list. Failures show a toast and leave the previous list in place.
     */
    private void loadRecomments(KTopic topic) {
        String url = UrlManager.get().getUrlByKey("topic_recomments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Work runs on a new thread and results are delivered on the main thread, so the adapter
        // may be touched in onNext. The subscription is kept in mSubscriptions with the other
        // requests.
        Subscription subscribe = NetClient.getApi().recommentVideo(url, topic.getTid() + "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.RecommentVideo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.RecommentVideo res) {
                        // Replies arriving when getActivity() returns null are dropped. The same
                        // guard appears in every request callback below.
                        if (getActivity() == null) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), res)) {
                            topicList.clear();
                            topicList.addAll(res.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Handles the four bound buttons. Replay restarts the current topic through playTopic, which
     * also hides the overlay and cancels the countdown.
     */
    @OnClick({R.id.back_iv, R.id.replay_iv, R.id.faverite_iv, R.id.iv_share})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                // Sharing goes through the chosen platform, and the share finish callback hides
                // the loading dialog. The share log is sent right after the share starts, without
                // waiting for it to finish.
                DialogUtil.showShareDialog(this, new DialogUtil.OnShareListener() {
                    @Override
                    public void shareTo(int platform) {
                        KShareManager.get().shareTopic(VideoShowActivity.this, topic, platform, new KShareManager.OnShareFinishListener() {
                            @Override
                            public void onFinish() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                        sendShareLog(topic);
                    }
                });
                break;
            case R.id.back_iv:
                quit();
                break;
            case R.id.replay_iv:
                playTopic();
                break;
            case R.id.faverite_iv:
                // Without a session, a login dialog is offered instead of toggling, and the icon
                // is not changed.
                if (!SessionUtil.isLogin(this, false)) {
                    DialogUtil.showLoginDialog(this, new DialogUtil.OnLoginListener() {
                        @Override
                        public void onLoginWX() {
                            doLogin();
                        }
                    });
                } else {
                    // The icon's selected state is the current favorite flag. It is flipped
                    // immediately, and the request callbacks later set it explicitly on success.
                    boolean isHeart = view.isSelected();
                    if (isHeart) {
                        unFavorite(topic);
                    } else {
                        addFavorite(topic);
                    }
                    view.setSelected(!isHeart);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled first so its end callback cannot start playback during
        // teardown. Player listeners are then cleared so no player callback reaches this activity
        // after stop and onDestroy.
        cancelAnimation();
        sendBroadcast(new Intent("ijk_videoview_close"));
        if (player != null) {
            player.setOnCompleteListener(null);
            player.stop();
            player.setOnServiceConnectedListener(null);
            player.setPlayerStateListener(null);
            player.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Starts third-party login with code 201 and shows the loading dialog with 5000 passed in.
     * Success continues into loginToServer. Failure and cancel show a toast and hide the dialog.
     * Offline, nothing happens.
     */
    public void doLogin() {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        DialogUtils.showLoadingDialog(this, 5000);
        KShareManager.get().loginTo(this, 201, new OnLoginStateListener() {
            @Override
            public void onState(Activity activity, LoginResult result) {
                switch (result.state) {
                    // login succeeded
                    case 2:
                        final String openId = result.accessToken.getOpenid();
                        final String unionId = result.accessToken.getUnionid();
                        final String nickname = result.socialUser.getUserNickName();
                        // A gender value of 1 maps to "1" and every other value, including
                        // unknown, maps to "2".
                        final String gender = result.socialUser.getUserGender() == 1 ? "1" : "2";
                        final String headerImageUrl = result.socialUser.getUserHeadUrl();
                        final String accessToken = result.accessToken.getAccess_token();
                        final long expireIn = result.accessToken.getExpires_in();
                        // Builds the token as JSON text, with expire_in as an unquoted number. For
                        // example, ids a and b, token c and 7200 give
                        // {"openId":"a","unionid":"b","token":"c","expire_in":7200}.
                        final String token = String.format(Locale.CHINA, "{\"openId\":\"%s\",\"unionid\":\"%s\"," +
                                "\"token\":\"%s\",\"expire_in\":%d}", openId, unionId, accessToken, expireIn);
                        // The avatar is fetched as a bitmap and compressed to PNG bytes before the
                        // server login. If loading fails, the login still proceeds with no image.
                        Glide.with(VideoShowActivity.this).asBitmap().load(headerImageUrl).into(new SimpleTarget<Bitmap>
                                () {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap>
                                    transition) {
                                byte[] bytes = ImageUtils.compressBitmapToPngByte(bitmap, false);
                                loginToServer(nickname, token, openId, gender, bytes);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                loginToServer(nickname, token, openId, gender, null);
                            }
                        });
                        break;
                    // login failed
                    case 3:
                        ToastUtil.toastD(VideoShowActivity.this, "登录失败");
                        // Hiding the loading dialog is posted to the UI thread rather than done
                        // directly from the login callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                        CrashReport.postCatchedException(result.error);
                        break;
                    // login cancelled
                    case 4:
                        ToastUtil.toastD(VideoShowActivity.this, "登录取消");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Registers or logs in the user on the server, using the data gathered from the social login.
     * A successful reply with a non-null result is saved as the session, which later favorite
     * requests read for their sig.
     */
    public void loginToServer(String nickname, String token, String uid, String gender, byte[] image) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_register");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        MultipartBody.Part part = null;
        // The avatar is sent as the "img_path" part, named with the current millisecond time plus
        // ".png". A null image sends no part.
        if (image != null) {
            RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), image);
            part = MultipartBody.Part.createFormData("img_path", System.currentTimeMillis() + ".png", requestBody);
        }
        // The token JSON travels as a plain-text body next to the nickname, the literal platform
        // name, the uid and the gender.
        RequestBody tokenRequest = RequestBody.create(okhttp3.MediaType.parse("text/plain"), token);
        Subscription subscribe = NetClient.getApi().login(url, nickname, "weixin", tokenRequest, uid, gender, part).observeOn(AndroidSchedulers
                .mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.Login>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "登录失败");
                    LogUtil.exception(e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                    }
                });
            }

            @Override
            public void onNext(RespBody.Login result) {
                // Hidden directly here because onNext runs on the main thread. onError posts the
                // same call through runOnUiThread.
                DialogUtils.hideLoadingDialog();
                if (Resp.isSuccess(VideoShowActivity.this, result) && result != null && result.getResult() != null) {
                    ToastUtil.toast(getActivity(), "登录成功");
                    SessionUtil.save(VideoShowActivity.this, result.getResult(), result.getNew(), result.getSig());
                }
            }
        });
        mSubscriptions.add(subscribe);
    }

    /**
     * Without a session sig, no request is made and the icon keeps whatever state it had. An
     * "exists" value of exactly "1" selects the icon, and any other value, such as "0", clears it.
     */
    private void checkFavorite(KTopic topic) {
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getSig())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_checkfavorite");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().checkFaverite(url, topic.getTid() + "", session.getSig()).observeOn(AndroidSchedulers
                .mainThread()).subscribeOn(Schedulers
                .newThread()).subscribe(new Subscriber<RespBody.CheckFavorite>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.CheckFavorite res) {
                if (getActivity() == null) {
                    return;
                }
                if (BaseResp.isSuccess(getActivity(), res)) {
                    faveriteIv.setSelected(res.getResult().getExists().equals("1"));
                }
            }
        });
        mSubscriptions.add(subscribe);
    }

    /**
     * Adds the topic to favorites for the session's sig. Without a sig it returns silently, even
     * though onClick has already flipped the icon.
     */
    private void addFavorite(KTopic topic) {
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getSig())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_favorite");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().addFaverite(url, topic.getTid() + "", session.getSig()).observeOn(AndroidSchedulers
                .mainThread()).subscribeOn(Schedulers
                .newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(BaseResp res) {
                if (getActivity() == null) {
                    return;
                }
                if (BaseResp.isSuccess(getActivity(), res)) {
                    faveriteIv.setSelected(true);
                    ToastUtil.toast(VideoShowActivity.this, "收藏成功");
                }
            }
        });
        mSubscriptions.add(subscribe);
    }

    /**
     * Mirror of addFavorite against the "topic_unfavorite" endpoint. Success clears the icon and
     * shows a toast.
     */
    private void unFavorite(KTopic topic) {
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getSig())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_unfavorite");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().unFaverite(url, topic.getTid() + "", session.getSig()).observeOn(AndroidSchedulers
                .mainThread()).subscribeOn(Schedulers
                .newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(BaseResp res) {
                if (getActivity() == null) {
                    return;
                }
                if (BaseResp.isSuccess(getActivity(), res)) {
                    faveriteIv.setSelected(false);
                    ToastUtil.toast(VideoShowActivity.this, "取消收藏");
                }
            }
        });
        mSubscriptions.add(subscribe);
    }

    /**
     * Resolves a topic id into a full topic. A successful reply with a result becomes the current
     * topic and starts playback. An unsuccessful reply, an empty result or a network error shows a
     * toast and closes the screen.
     */
    private void queryTopicDetail(String tid) {
        String url = UrlManager.get().getUrlByKey("topic_show");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().showTopicDetail(url, tid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody
                        .ShowTopicDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Network errors also end the screen, because without topic details there
                        // is nothing to play.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast(getActivity(), "视频信息错误");
                                quit();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ShowTopicDetail res) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), res) && res.getResult() != null) {
                            topic = res.getResult();
                            playTopic();
                        } else {
                            ToastUtil.toast(getActivity(), "视频信息错误");
                            quit();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Records a share for the topic's tid with an empty third argument. Only a missing URL shows a
     * toast, and the reply and any error are ignored.
     */
    private void sendShareLog(KTopic topic) {
        String url = UrlManager.get().getUrlByKey("share_sharelog");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().shareLog(url, topic.getTid() + "", "").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp res) {

                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Back is consumed and routed through quit, so the task-root check also applies to the
     * hardware back key. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * When this screen is the task root, for example when it was opened directly, MainActivity is
     * started with CLEAR_TOP first, so finishing does not leave the task empty.
     */
    private void quit() {
        if (this.isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    /**
     * Opens the screen with a complete topic, which plays without a detail request.
     */
    public static void open(Context context, KTopic topic) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(PARAM_TOPIC, topic);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only an id, and onCreate fetches the details through queryTopicDetail
     * before playing.
     */
    public static void open(Context context, String topicid) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicid);
        context.startActivity(intent);
    }

    /**
     * Progress updates are ignored. The ring only tracks the post-completion countdown, not
     * playback.
     */
    @Override
    public void onProgress(long position) {

    }

    @Override
    public void showBottomControl(boolean show) {
        // The top bar follows the player's control visibility, so both show and hide together.
        topRl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Any start of playback, including a manual resume from the completed state, hides the replay
     * button and stops the countdown so it cannot auto-advance.
     */
    @Override
    public void onPlay() {
        if (replayIv.getVisibility() == View.VISIBLE) {
            replayIv.setVisibility(View.GONE);
        }
        cancelAnimation();
    }
}
