// Stand-in for Alivc player's AliVcMediaPlayer (com.alivc.player), which no registry serves: plays
// a URL on a SurfaceView through android.media.MediaPlayer, starting as soon as it is prepared, and
// tells the app's listeners. Calls that make no sense in the player's state (stop before it is
// prepared, anything after destroy) do nothing, as the app makes them.
package com.alivc.player;

import android.content.Context;
import android.view.SurfaceView;

import java.io.IOException;

public class AliVcMediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final SurfaceView surfaceView;
    private int scalingMode = android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private boolean prepared;
    private boolean destroyed;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
            mp.start();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) errorListener.onError(what, "media player error " + what + ", " + extra);
            return true;
        });
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> {
            listener.onInfo(what, extra);
            return false;
        });
    }

    /** android.media.MediaPlayer picks its decoder itself. */
    public void setDefaultDecoder(int decoder) {
    }

    public void prepareAndPlay(String url) {
        if (destroyed) return;
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(android.media.MediaPlayer.MEDIA_ERROR_IO, e.getMessage());
            return;
        }
        player.setDisplay(surfaceView.getHolder());
        player.setVideoScalingMode(scalingMode);
        player.prepareAsync();
    }

    public boolean isPlaying() {
        return !destroyed && player.isPlaying();
    }

    public void stop() {
        if (destroyed || !prepared) return;
        player.stop();
        prepared = false;
    }

    public void reset() {
        if (destroyed) return;
        player.reset();
        prepared = false;
    }

    public void destroy() {
        if (destroyed) return;
        player.release();
        destroyed = true;
    }
}
