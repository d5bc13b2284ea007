/*
 * Robolectric tests for VideoShowActivity that drive the screen against a MockWebServer on port
 * 8080. Its dispatcher records each request by encoded path in requests and answers from replies,
 * or with 404 when a path has no entry. A test registers its replies first, because the screen
 * sends requests as soon as it opens. It then opens the screen and moves the main looper on, with
 * await polling in real time or idle stepping the clock. Finally it checks views, toasts, the
 * history table, Start.played and the recorded requests.
 */
package cn.symetix.ysb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aichang.base.bean.KTopic;
import com.aichang.base.bean.KUser;
import com.aichang.base.net.UrlManager;
import com.aichang.base.storage.db.DBManager;
import com.aichang.base.storage.db.greendao.TopicHistorySheetDao;
import com.aichang.base.storage.db.sheets.TopicHistorySheet;
import com.aichang.base.utils.SessionUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import cn.symetix.ysb.R;
import cn.symetix.ysb.Start;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoShowActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent maps, because the dispatcher runs on the server's own threads while the test
     * reads and writes on the main thread. Both are keyed by encoded path, so a later request to a
     * path overwrites the earlier one and only the latest can be checked.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
    private final KTopic t1 = new KTopic(1, "t1", "http://localhost:8080/media/1.mp4", "v");
    private final KTopic t2 = new KTopic(2, "t2", "http://localhost:8080/media/2.mp4", "a");
    /**
     * The object Start.host returns; the destroy test reads its private player field by reflection
     * to check that it was released.
     */
    private IMediaPlayer mediaPlayer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        mediaPlayer = Start.host();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.put(request.getRequestUrl().encodedPath(), request);
                // A fresh 404 is built for each path with no reply, so a missing reply acts as a
                // failing call rather than a hang.
                return replies.getOrDefault(request.getRequestUrl().encodedPath(), new MockResponse().setResponseCode(404));
            }
        });
        // A fixed port, matching the hosts in t1 and t2; tearDown must shut the server down or the
        // next test cannot bind it.
        server.start(8080);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void reply(String path, Object result) {
        // Wraps any result in the success envelope; for example, reply("/topic/favorite", null)
        // gives "result":null because Gson writes null as the text null. A reply stays until it is
        // overwritten or removed.
        replies.put(path, new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"result\":" + new Gson().toJson(result) + "}"));
    }

    // Idles the main looper at least once (Butter Knife re-enables clicks there), until done or 10 s.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At 500 rounds of 20 ms, await gives up silently, so the assertion after it reports the
        // failure. The sleep lets network threads progress between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
    }

    // Moves the main looper's clock on frame by frame, as the countdown's animation needs.
    private static void idle(long millis) {
        // With the Choreographer paused, frames follow the looper clock. The loop runs
        // ceil(millis/16) steps: idle(10200) runs 638 steps, which is 10208 ms, slightly past the
        // request.
        ShadowChoreographer.setPaused(true);
        for (long i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void open(KTopic topic) {
        VideoShowActivity.open(app, topic);
        // Each call replaces activity, so view and title always read the latest screen.
        activity = Start.launch();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.video_title)).getText().toString();
    }

    private static boolean played(KTopic topic) {
        // Compares only the latest entry of Start.played with the topic's URL as a DataSource, so
        // earlier plays don't count.
        return Start.played.get(Start.played.size() - 1).equals(DataSource.toDataSource(topic.getPlayurl()));
    }

    private void assertClosedToMain() {
        assertTrue(activity.isFinishing());
        // Closing means the screen is finishing and the next activity it started is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedWithNeitherTopicNorIdCloses() {
        // Built without intent extras, so the screen has neither a topic nor an id.
        activity = Robolectric.buildActivity(VideoShowActivity.class).setup().get();
        assertClosedToMain();
        assertEquals("视频内容错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndBackKeyClose() {
        open(t1);
        view(R.id.back_iv).performClick();
        assertClosedToMain();
        open(t1);
        // The back key is sent straight to onKeyDown on a second, fresh screen, so each path is
        // checked on its own.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosedToMain();
    }

    @Test
    public void openedWithTopicPlaysItAndKeepsNewest100InHistory() {
        TopicHistorySheetDao dao = DBManager.get().getTopicHistorySheetDao();
        // Fills 105 rows with ids 100 to 204. Opening t1 adds id 1, making 106, and the screen
        // trims to 100 by dropping the six lowest, ids 100 to 105, as the next asserts check.
        for (long i = 100; i < 205; i++) {
            dao.insert(new TopicHistorySheet(i, "old", "", null, i));
        }
        open(t1);
        assertEquals("t1", title());
        assertTrue(played(t1) && mediaPlayer.isPlaying());
        assertTrue(((ViewGroup) view(R.id.ltt_video)).getChildAt(0).isShown());
        assertEquals(100, dao.count());
        assertNull(dao.load(105L));
        assertNotNull(dao.load(106L));
        view(R.id.replay_iv).performClick();
        assertEquals(100, dao.count());
        // Replay adds no duplicate row: the count stays 100 and row 1 still holds t1's title.
        assertEquals("t1", dao.load(1L).getReal());
        open(t2);
        assertFalse(((ViewGroup) view(R.id.ltt_video)).getChildAt(0).isShown());
    }

    @Test
    public void completionCountsDownToFirstRecommendationOrSameTopic() throws Exception {
        reply("/topic/recomments", new KTopic[]{t2});
        open(t1);
        RecyclerView list = (RecyclerView) view(R.id.rec_rv);
        await(() -> list.getAdapter().getItemCount() == 1);
        // The next recommendation fetch, made after the switch to t2, returns an empty list.
        reply("/topic/recomments", new KTopic[0]);
        idle(10200);
        // 10.2 s of looper time is enough for the completion overlay, with its recommendation
        // panel, replay button and top bar, to show.
        assertTrue(view(R.id.rec_parent_ll).isShown() && view(R.id.replay_iv).isShown() && view(R.id.top_rl).isShown());
        idle(7000);
        Field progress = view(R.id.ring_bar).getClass().getDeclaredField("progress");
        progress.setAccessible(true);
        assertTrue(progress.getInt(view(R.id.ring_bar)) > 80 && played(t1));
        idle(1000);
        assertTrue(played(t2));
        assertEquals("t2", title());
        assertFalse(view(R.id.rec_parent_ll).isShown());
        await(() -> list.getAdapter().getItemCount() == 0);
        idle(10200);
        // Tapping the panel hides it, but the play count below shows the countdown still replays.
        view(R.id.rec_parent_ll).performClick();
        assertFalse(view(R.id.rec_parent_ll).isShown());
        idle(8000);
        // t1, then t2, then t2 again: with no recommendations, the countdown replays the same
        // topic.
        assertEquals(3, Start.played.size());
        assertTrue(played(t2));
        // Replay during the countdown stops it.
        idle(10200);
        view(R.id.replay_iv).performClick();
        idle(9000);
        // 4 counts only the replay click's play. Had the countdown kept running, it would have
        // added a fifth entry within these 9 s.
        assertEquals(4, Start.played.size());
    }

    @Test
    public void landscapeFillsHeightAndPortraitFullButtonForcesLandscape() {
        open(t1);
        RuntimeEnvironment.setQualifiers("land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        // The qualifier change alone does not reach the activity, so onConfigurationChanged is
        // called by hand. The player layout's height must then equal the display height.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, view(R.id.record_player_layout).getLayoutParams().height);
        assertFalse(view(R.id.ltt_full).isShown());
        RuntimeEnvironment.setQualifiers("port");
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED; it clears any orientation requested earlier, so
        // the next assert sees only what the full button sets.
        activity.setRequestedOrientation(-1);
        view(R.id.ltt_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void destroySendsCloseReleasesPlayerAndStopsCountdown() throws Exception {
        VideoShowActivity.open(app, t1);
        // Built from the intent that open recorded, which keeps the controller so the test can
        // destroy the screen mid-countdown.
        var screen = Robolectric.buildActivity(VideoShowActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(10200);
        screen.destroy();
        // After destroy, 8 more seconds pass and no second play is added, so the countdown
        // stopped.
        idle(8000);
        assertEquals(1, Start.played.size());
        Field player = mediaPlayer.getClass().getDeclaredField("player");
        player.setAccessible(true);
        // END is the state MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(mediaPlayer)).getState());
        assertEquals("ijk_videoview_close", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void openedWithIdFetchesDetailAndClosesOnError() throws InterruptedException {
        reply("/topic/show", t1);
        VideoShowActivity.open(app, "1");
        activity = Start.launch();
        await(() -> played(t1));
        assertEquals("t1", title());
        // The id reaches the server as the tid query parameter.
        assertEquals("1", requests.get("/topic/show").getRequestUrl().queryParameter("tid"));
        replies.put("/topic/show", new MockResponse().setBody("{\"code\":1,\"msg\":\"no topic\"}"));
        // The first round gets an error envelope (code 1) and the second, after the reply is
        // removed, gets a 404; both must close the screen with the same toast.
        for (int i = 0; i < 2; i++) {
            VideoShowActivity.open(app, "9");
            activity = Start.launch();
            await(activity::isFinishing);
            assertEquals("视频信息错误", ShadowToast.getTextOfLatestToast());
            replies.remove("/topic/show");
        }
    }

    @Test
    public void recommendationsFillListAndTapPlaysOne() throws InterruptedException {
        reply("/topic/recomments", new KTopic[]{t1, t2});
        open(t1);
        RecyclerView list = (RecyclerView) view(R.id.rec_rv);
        await(() -> list.getAdapter().getItemCount() == 2);
        // View type 0 and position 1 give t2's row, whose itemView is a TextView holding the
        // title.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("t2", ((TextView) row.itemView).getText());
        row.itemView.performClick();
        assertEquals("t2", title());
        assertTrue(played(t2));
    }

    @Test
    public void missingUrlKeyShowsErrorAndSendsNothing() throws Exception {
        Field urls = UrlManager.class.getDeclaredField("urls");
        urls.setAccessible(true);
        ((Properties) urls.get(UrlManager.get())).remove("topic_recomments");
        open(t1);
        assertEquals("接口地址错误", ShadowToast.getTextOfLatestToast());
        // Gives any asynchronous request time to reach the server before asserting that none
        // arrived.
        Thread.sleep(300);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void heartFollowsServerAndTapsRemoveAndAddFavorite() throws InterruptedException {
        // A saved session whose sig, s1, the favorite calls must carry.
        SessionUtil.save(app, new KUser(), 0, "s1");
        reply("/topic/checkfavorite", Map.of("exists", "1"));
        reply("/topic/favorite", null);
        reply("/topic/unfavorite", null);
        open(t1);
        await(() -> view(R.id.faverite_iv).isSelected());
        assertEquals("s1", requests.get("/topic/checkfavorite").getRequestUrl().queryParameter("sig"));
        // The heart starts selected, as checkfavorite answered exists 1, so the first tap removes
        // the favorite and the second adds it back.
        view(R.id.faverite_iv).performClick();
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view(R.id.faverite_iv).isSelected());
        view(R.id.faverite_iv).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.faverite_iv).isSelected());
        // Favorite calls are form-encoded POSTs carrying tid and sig.
        assertEquals("tid=1&sig=s1", requests.get("/topic/favorite").getBody().readUtf8());
    }

    @Test
    public void heartWithoutSessionLogsInThroughWeChat() throws Exception {
        // Serves a real PNG as the avatar that login uploads; register answers with sig s2.
        replies.put("/avatar.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/drawable/heart_on.png")))));
        replies.put("/user/register", new MockResponse().setBody("{\"code\":0,\"result\":{\"uid\":\"u\"},\"new\":1,\"sig\":\"s2\"}"));
        open(t1);
        view(R.id.faverite_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> SessionUtil.getSession(activity) != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("s2", SessionUtil.getSession(activity).getSig());
        String body = requests.get("/user/register").getBody().readUtf8();
        // Register is multipart: the avatar arrives as an img_path file part, and the login's
        // openid, unionid, token and expiry arrive as JSON.
        assertTrue(body.contains("name=\"img_path\"; filename="));
        assertTrue(body.contains("{\"openId\":\"stand-in-openid\",\"unionid\":\"stand-in-unionid\",\"token\":\"stand-in-token\",\"expire_in\":7200}"));
    }

    @Test
    public void shareSendsTopicAndPostsShareLog() throws InterruptedException {
        reply("/share/sharelog", null);
        open(t1);
        view(R.id.iv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started activity is a chooser, and the share intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("t1 " + t1.getPlayurl(), share.getStringExtra(Intent.EXTRA_TEXT));
        await(() -> requests.containsKey("/share/sharelog"));
        // The share log carries the topic id and an empty platform value.
        assertEquals("tid=1&platform=", requests.get("/share/sharelog").getBody().readUtf8());
    }
}
