// Stands in for the media engine's player (not served): plays a playlist through android.media.MediaPlayer, the picture on PlayerView's TextureView.
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerController implements TextureView.SurfaceTextureListener {

    public static final long TIME_UNSET = -9223372036854775807L;

    private interface Event {
        void send(PlayerEventListener.Listener listener);
    }

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PlayerEventListener.Listener> listeners = new CopyOnWriteArrayList<>();
    private List<Uri> items;
    private int index;
    private int state = 1;
    private long startPosition;
    private boolean playWhenReady;
    private PlayerView view;
    private Surface surface;

    PlayerController(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (startPosition > 0) {
                mp.seekTo((int) startPosition);
            }
            if (playWhenReady) {
                mp.start();
            }
            setState(3);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (index + 1 < items.size()) {
                index++;
                startPosition = 0;
                post(listener -> listener.onPositionDiscontinuity(0));
                load();
            } else {
                setState(4);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("MediaPlayer error " + what + ", " + extra);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (view != null) {
                view.setVideoSize(width, height);
            }
        });
    }

    public void prepare(MediaSourceBase source, boolean resetPosition) {
        items = source.items;
        if (resetPosition) {
            index = 0;
            startPosition = 0;
        }
        post(PlayerEventListener.Listener::onTimelineChanged);
        load();
    }

    private void load() {
        setState(2);
        try {
            mediaPlayer.reset();
            Uri uri = items.get(index);
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                mediaPlayer.setDataSource(scheme == null ? uri.toString() : uri.getPath());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) {
            return;
        }
        playWhenReady = play;
        if (state == 3) {
            if (play) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
            setState(3);
        }
    }

    /**
     * Unlike ExoPlayer, whose isPlaying also requires the ready state, this returns the
     * play-when-ready flag alone, so it stays true while buffering, after the last item ends or
     * after an error.
     */
    public boolean isPlaying() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(index, positionMs);
    }

    /**
     * Unlike ExoPlayer, no seek here ever sends onSeekProcessed to the listeners.
     */
    public void seekTo(int itemIndex, long positionMs) {
        long position = Math.max(0, positionMs);
        if (itemIndex != index || state == 4) {
            index = itemIndex;
            startPosition = position;
            if (items != null) {
                load();
            }
        } else if (state == 3) {
            mediaPlayer.seekTo((int) position);
        } else {
            startPosition = position;
        }
    }

    public long getDuration() {
        return state >= 3 ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public long getPosition() {
        return state >= 3 ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    public int getCurrentIndex() {
        return index;
    }

    public boolean hasValidPosition() {
        return state > 1;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void addPlayerListener(PlayerEventListener.Listener listener) {
        listeners.add(listener);
    }

    public void setAudioListener(AudioListener listener) {
        int sessionId = mediaPlayer.getAudioSessionId();
        mainHandler.post(() -> listener.onAudioSessionId(sessionId));
    }

    // The picture is cropped by PlayerView's resize mode, which the caller sets just before.
    public void updateVideoScaling() {
    }

    public void release() {
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (view != null) {
            ((TextureView) view.getVideoSurfaceView()).setSurfaceTextureListener(null);
        }
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
        }
        state = 1;
    }

    public void setVideoView(PlayerView playerView) {
        view = playerView;
        TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), 0, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        mediaPlayer.setSurface(null);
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

    private void setState(int newState) {
        state = newState;
        post(listener -> listener.onPlayerStateChanged(newState));
    }

    private void fail(String message) {
        state = 1;
        PlaybackError error = new PlaybackError(message);
        post(listener -> listener.onPlayerError(error));
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            for (PlayerEventListener.Listener listener : listeners) {
                event.send(listener);
            }
        });
    }
}
