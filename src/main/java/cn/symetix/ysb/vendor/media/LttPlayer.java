/*
 * Puts a control bar over the picture and plays one URL, reporting progress, play and full-screen
 * requests to listeners. Set url, looping and listeners, wait for the service connection, then
 * call play(). play() resets the player, prepares it asynchronously and starts once prepared.
 * start() restarts a one-second progress chain that ends by itself when the player stops playing,
 * and stop() also cancels any pending tick.
 */
package cn.symetix.ysb.vendor.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aichang.base.utils.LogUtil;

import java.io.IOException;

import cn.symetix.ysb.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * IjkVideoView with bottom controls (play/pause and full screen), shown and hidden by a tap on the
 * picture. While playing, the position is reported once a second.
 */
public class LttPlayer extends IjkVideoView {
    private final View controls;
    private final TextView playPauseBtn;
    private final View fullBtn;
    private String url;
    private boolean looping;
    private IMediaPlayer.OnCompletionListener onCompleteListener;
    private PlayerStateListener playerStateListener;
    private OnFullScreenListener onFullScreenListener;
    /**
     * Runs on the UI thread through postDelayed and re-posts only while playing.
     * playerStateListener must be set before playback begins.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                playerStateListener.onProgress(mediaPlayer.getCurrentPosition());
                postDelayed(this, 1000);
            }
        }
    };

    public LttPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated after the superclass added the SurfaceView, so the FrameLayout draws the
        // controls above the picture.
        inflate(context, R.layout.ltt_player_controls, this);
        controls = findViewById(R.id.ltt_controls);
        playPauseBtn = findViewById(R.id.ltt_play_pause);
        fullBtn = findViewById(R.id.ltt_full);
        setOnClickListener(v -> showBottomControl(controls.getVisibility() != VISIBLE));
        playPauseBtn.setOnClickListener(v -> {
            // This branch updates the label itself; start() does the same and also restarts the
            // progress ticks.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pause();
                updatePausePlay();
            } else if (mediaPlayer != null) {
                start();
            }
        });
        fullBtn.setOnClickListener(v -> {
            if (onFullScreenListener != null) {
                onFullScreenListener.onFull();
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaType(MediaType mediaType) {
        // A hidden SurfaceView loses its surface, so for audio surfaceDestroyed detaches the
        // display while sound plays on.
        surfaceView.setVisibility(mediaType == MediaType.Video ? VISIBLE : GONE);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnCompleteListener(IMediaPlayer.OnCompletionListener listener) {
        onCompleteListener = listener;
        // Also stored, so play() applies it again after each reset.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        playerStateListener = listener;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setFullBtnVisibility(boolean visible) {
        fullBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * mediaPlayer must be connected. reset brings the player back to idle from any state, which
     * setDataSource needs. A failing source is only logged and leaves the player idle.
     */
    public void play() {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            LogUtil.exception(e);
            return;
        }
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnCompletionListener(onCompleteListener);
        mediaPlayer.setOnPreparedListener(mp -> start());
        mediaPlayer.prepareAsync();
    }

    private void start() {
        mediaPlayer.start();
        updatePausePlay();
        // Removing first means a second start, for example pause then play, still leaves only one
        // chain.
        removeCallbacks(progress);
        postDelayed(progress, 1000);
        if (playerStateListener != null) {
            playerStateListener.onPlay();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void updatePausePlay() {
        // Reads pause while playing and play otherwise, including before the service connects.
        playPauseBtn.setText(mediaPlayer != null && mediaPlayer.isPlaying() ? "暂停" : "播放");
    }

    public void showBottomControl(boolean show) {
        controls.setVisibility(show ? VISIBLE : GONE);
        if (playerStateListener != null) {
            playerStateListener.showBottomControl(show);
        }
    }

    public void stop() {
        // Cancelled first so no onProgress follows. play() resets the player, so replay still
        // works after stop.
        removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public interface PlayerStateListener {
        void onProgress(long position);

        void showBottomControl(boolean show);

        void onPlay();
    }

    public interface OnFullScreenListener {
        void onFull();
    }
}
