package com.alvaVan.cultism.pages.live;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.PlaybackBean;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists playback videos and plays one at a time inside the row, in that row's SurfaceView, through
 * a single player field.
 */
public class LiveAdapter2 extends RecyclerView.Adapter<LiveAdapter2.PlayerViewHolder> {
    private List<PlaybackBean.DataBean> data;
    private Context context;
    /**
     * The adapter holds one player at a time; every play click creates a new one bound to the
     * clicked row's surface.
     */
    private AliVcMediaPlayer player;
    /**
     * The row whose surface the player draws on.
     */
    private PlayerViewHolder playingHolder;

    public LiveAdapter2(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    void addData(List<PlaybackBean.DataBean> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_live2, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        PlaybackBean.DataBean bean = data != null ? data.get(position) : null;
        if (bean == null) {
            return;
        }
        holder.title.setText(bean.getVideoName());
        if (!TextUtils.isEmpty(bean.getBgPhoto())) {
            UtilImg.loadImg(context, bean.getBgPhoto(), holder.cover);
        }
        // The play button and cover are shown again on every bind because a recycled row may still
        // have them hidden from an earlier click.
        holder.playButton.setVisibility(View.VISIBLE);
        holder.cover.setVisibility(View.VISIBLE);
        UtilImg.loadImg(context, bean.getBgPhoto(), holder.cover);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any video still playing, in whichever row, is stopped and destroyed before the
                // next player is created, and that row shows its cover and play button again.
                if (player != null) {
                    stopPlay();
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.cover.setVisibility(View.VISIBLE);
                }

                // 初始化播放器
                initPlayer(holder.surfaceView);
                playingHolder = holder;
                final AliVcMediaPlayer created = player;
                // 启动播放器
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Playback starts one second after the player is created, unless that
                        // player was released meanwhile. The Handler posts to the thread that
                        // handled the click.
                        if (player == created) {
                            playUrl(bean.getVideoUrl());
                        }
                    }
                }, 1000);
                // 先隐藏控制面板
                holder.playButton.setVisibility(View.INVISIBLE);
                // While the video plays, the cover is removed and the play button stays invisible
                // but keeps its space, until the surface is tapped.
                holder.cover.setVisibility(View.GONE);
            }
        });

        // Tapping the surface while a video plays stops it and brings back the cover and the play
        // button.
        holder.surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPlaying()) {
                    stopPlay();
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.cover.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView title;
        ImageView playButton;
        LinearLayout statusLayout;
        SurfaceView surfaceView;

        PlayerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.vvLive);
            title = itemView.findViewById(R.id.tvLive);
            playButton = itemView.findViewById(R.id.ivLivePlay);
            statusLayout = itemView.findViewById(R.id.llStatus);
            surfaceView = itemView.findViewById(R.id.svLive2);
        }
    }

    /**
     * Runs from the delayed task and uses whichever player the field holds at that moment.
     */
    private void playUrl(String url) {
        player.setDefaultDecoder(0);

        player.prepareAndPlay(url);
    }

    /**
     * Does nothing when there is no player or it is not playing. LiveFragment2 also calls it when
     * it pauses. The field is nulled so that nothing calls the released player.
     */
    public void stopPlay() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.destroy();
            player = null;
        }
    }

    private void initPlayer(SurfaceView surfaceView) {
        // A player that is not playing (not started yet, or at its end) is released here.
        if (player != null) {
            player.destroy();
        }
        player = new AliVcMediaPlayer(context, surfaceView);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // The second call replaces the first, so the video fills the surface and is cropped to
        // fit.
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        player.setPreparedListener(new VideoPrepareListener());
        player.setErrorListener(new VideoErrorListener());
        player.setInfoListener(new VideoInfolistener());
    }

    /**
     * Every info code is ignored.
     */
    public class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                default:
                    return;
            }
        }
    }

    /**
     * Both overloads take no action, so only the prepared callback shows anything to the user.
     */
    public class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, String msg) {

        }

        public void onError(int what, int extra) {

        }


    }

    public class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            // Shows a long toast once the stream is prepared, just before playback begins.
            Toast.makeText(context, "准备播放", Toast.LENGTH_LONG).show();
        }
    }
}
