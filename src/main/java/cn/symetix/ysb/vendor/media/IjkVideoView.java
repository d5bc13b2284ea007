/*
 * Creates a SurfaceView and binds PlayerService from the constructor; the service's binder carries
 * the media player, which is stored in mediaPlayer once connected. The connection and the surface
 * callbacks can come in either order. The connection passes the current holder, possibly null, and
 * surfaceCreated attaches the holder when a player exists. Losing the surface detaches it.
 * Subclasses use mediaPlayer after OnServiceConnectedListener fires, and the owner calls onDestroy
 * to release the player and unbind.
 */
package cn.symetix.ysb.vendor.media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the picture and binds the player service, which owns the player. The surface is handed to
 * the player whenever it exists; playback never waits for it.
 */
public class IjkVideoView extends FrameLayout implements ServiceConnection, SurfaceHolder.Callback {
    protected final SurfaceView surfaceView;
    /**
     * Null until the service connects, and null again after a disconnect or onDestroy.
     */
    protected IMediaPlayer mediaPlayer;
    /**
     * Set only between surfaceCreated and surfaceDestroyed, so a late connection attaches a live
     * surface or none.
     */
    private SurfaceHolder surfaceHolder;
    private OnServiceConnectedListener onServiceConnectedListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        context.bindService(new Intent(context, PlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        onServiceConnectedListener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the in-process PlayerBinder, whose player field is read directly.
        mediaPlayer = ((PlayerService.PlayerBinder) service).player;
        mediaPlayer.setDisplay(surfaceHolder);
        if (onServiceConnectedListener != null) {
            // Fires after mediaPlayer is set, so the listener may start playback at once.
            onServiceConnectedListener.serviceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mediaPlayer = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The player is released before unbinding, since the service may outlive this view. Call
        // this once: unbinding a connection twice makes unbindService throw.
        getContext().unbindService(this);
    }

    public interface OnServiceConnectedListener {
        void serviceConnected();
    }

    public static class PlayerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // Each onBind call makes a new binder, and with it a new AndroidMediaPlayer.
            return new PlayerBinder();
        }

        public static class PlayerBinder extends Binder {
            public final IMediaPlayer player = new AndroidMediaPlayer();
        }
    }
}
