// Stand-in for Alivc player's MediaPlayer (com.alivc.player), which no registry serves: the
// scaling modes and listener types of AliVcMediaPlayer.
package com.alivc.player;

public interface MediaPlayer {

    enum VideoScalingMode {
        /** The whole picture shows, with bars where its shape differs from the surface's. */
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        /** The picture fills the surface, its edges cut off where the shapes differ. */
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String message);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
