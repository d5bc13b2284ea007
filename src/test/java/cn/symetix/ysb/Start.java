/*
 * host() must run before the activity binds its player. It routes bindService to a real
 * PlayerService binder and makes every media source load. launch() turns the intent the app
 * started into a running VideoShowActivity. start() then advances the main looper in steps and
 * prints the title, each recommended row, the favourite state and two overlay flags.
 */
package cn.symetix.ysb;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.symetix.ysb.ui.VideoShowActivity;
import cn.symetix.ysb.vendor.media.IjkVideoView.PlayerService;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

// The README's start command: the app in its host, on topic -Dtid for -Dseconds; prints the screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Each DataSource the shadow player is given, in order; host() empties it.
     */
    public static final List<DataSource> played = new ArrayList<>();

    // The host's part: the player service's binder for the bind, and 10 s of media at any URL.
    public static IMediaPlayer host() {
        Application app = RuntimeEnvironment.getApplication();
        // A real PlayerService instance builds the binder, so IjkVideoView's cast to PlayerBinder
        // works on what bindService hands back.
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) Robolectric.setupService(PlayerService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source reports a 10000 ms duration with a 0 ms preparation delay.
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        return binder.player;
    }

    // Starts the activity that the app last asked for, as Android would.
    public static Activity launch() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, post-create, resume and visible, as a real launch would.
        return Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
    }

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        host();
        ShadowChoreographer.setPaused(true);
        VideoShowActivity.open(app, System.getProperty("tid", "1"));
        Activity activity = launch();
        // Twenty 50 ms steps per second: the default 5 gives 100 steps and 5000 ms of looper time.
        // The real sleep lets work on other threads keep pace.
        for (long i = Long.parseLong(System.getProperty("seconds", "5")) * 20; i > 0; i--) {
            Thread.sleep(50);
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        StringBuilder screen = new StringBuilder("title: " + ((TextView) activity.findViewById(R.id.video_title)).getText());
        RecyclerView list = activity.findViewById(R.id.rec_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are created and bound straight from the adapter, so every item is printed
            // whether or not the list laid it out.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            screen.append("\nrecommended: ").append(((TextView) row.itemView).getText());
        }
        System.out.println(screen + "\nfavorite: " + activity.findViewById(R.id.faverite_iv).isSelected()
                + "\noverlay shown: " + activity.findViewById(R.id.rec_parent_ll).isShown()
                + "\nreplay shown: " + activity.findViewById(R.id.replay_iv).isShown());
    }
}
