/*
 * Plays one video file for an ad on a TextureView and passes player events to one listener, which
 * must be set before prepare. prepare starts asynchronous preparation. A start that comes earlier
 * only sets the playing flag, and onPrepared then starts playback. While playing, a main-thread
 * tick reports the position every 500 ms until pause, completion, error or stop removes it. The
 * surface follows the view's own texture lifecycle and is attached whenever both it and the player
 * exist.
 */
package com.zenratra.ads;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.common.utils.DLog;

/** The video of AdActivity: a TextureView that plays one file with a MediaPlayer and reports its progress. */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    public interface AdVideoPlayerListener {
        void onComplete();

        void onError();

        void onInfo();

        void onPosition(int ms);

        void onDuration(int ms);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdVideoPlayerListener listener;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean playing;

    /**
     * Reposts itself; start removes any pending tick first, so only one loop runs.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onPosition(player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setListener(AdVideoPlayerListener listener) {
        this.listener = listener;
    }

    public void prepare(String path) {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        // Attached now if the texture is already available, else later by
        // onSurfaceTextureAvailable.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            DLog.e(Constants.TAG + "prepare error", e);
            listener.onError();
        }
    }

    /** plays now, or as soon as the video is prepared */
    public void start() {
        playing = true;
        if (prepared) {
            player.start();
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void pause() {
        // Clearing playing keeps a pending onPrepared from starting the video after a pause.
        playing = false;
        handler.removeCallbacks(tick);
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    /** ends playback and frees the player; safe to call again */
    public void stop() {
        handler.removeCallbacks(tick);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The duration is known only once the player is prepared, so the listener hears it here,
        // before the first position tick.
        listener.onDuration(mp.getDuration());
        if (playing) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the position reports; playing stays true and the player stays allocated, so the
        // host decides whether to stop.
        handler.removeCallbacks(tick);
        listener.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DLog.e(Constants.TAG + "play error " + what + "," + extra);
        handler.removeCallbacks(tick);
        listener.onError();
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        listener.onInfo();
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // Detaches the player before the surface is released; returning true lets the view
            // release the texture.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
