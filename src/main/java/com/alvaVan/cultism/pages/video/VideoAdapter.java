/*
 * Binds video rows and drives one shared AliVcMediaPlayer at most, which draws on the SurfaceView
 * of the row kept in playingHolder. Tapping a row's play button releases any existing player,
 * restores the old row's cover and button, builds a new player on the tapped row's surface, hides
 * that row's cover and starts its URL one second later. Tapping a surface while it plays stops the
 * player and shows the cover again. The surface callback releases the player when the playing
 * row's surface is destroyed, and appending rows releases it as well. The click handlers, the
 * delayed runnable and the surface callback all read and write player and playingHolder.
 */
package com.alvaVan.cultism.pages.video;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.VideoBean;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Context context;
    /**
     * Rows in display order; addVideos appends and clearVideos empties.
     */
    private List<VideoBean.DataBean> videos;

    /**
     * Null until the first play tap and after each release, since every destroy call is followed
     * by setting it to null. It is assigned only in the play-button handler, right before
     * playingHolder, so whenever it is non-null playingHolder is non-null too.
     */
    private AliVcMediaPlayer player;
    /**
     * The row whose surface the player draws on.
     */
    private VideoViewHolder playingHolder;

    VideoAdapter(Context context){
        this.context=context;
        videos=new ArrayList<>();
    }

    void addVideos(List<VideoBean.DataBean> newVideos){
        videos.addAll(newVideos);
        notifyDataSetChanged();
        // Any player is released after appending, so a newly loaded page starts with nothing
        // playing.
        resetPlayer();
    }

    void clearVideos(){
        // Only the rows are dropped here; the player is left as it is.
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * 重置player
     */
    public void resetPlayer(){
        // Does nothing when no player exists, so repeated calls have no effect. When one exists it
        // is stopped, reset and destroyed, then the field is nulled.
        if (player!=null){
            player.stop();
            player.reset();
            player.destroy();
            player=null;
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder videoViewHolder, int position) {
        final VideoBean.DataBean bean=videos.get(position);
        if (bean==null){
            return;
        }

        // Holders are recycled, so a holder whose cover and button were hidden while it played
        // shows them again when bound to another row.
        videoViewHolder.playButton.setVisibility(View.VISIBLE);
        videoViewHolder.coverImage.setVisibility(View.VISIBLE);
        videoViewHolder.nameText.setText(bean.getVideoName());
        UtilImg.loadImg(context,bean.getBgPhoto(),videoViewHolder.coverImage);

        videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A player, playing or not yet, is released before a new one is built for this
                // row's surface, and the row it played in shows its cover and button again.
                if (player!=null){
                    resetPlayer();
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.coverImage.setVisibility(View.VISIBLE);
                }
                initPlayer(videoViewHolder.surfaceView);
                // Set after the player is built, so the surface callback and later taps restore
                // and compare against this row.
                playingHolder=videoViewHolder;
                // Holding this exact instance lets the runnable tell it apart from a player built
                // by a later tap within the same second.
                final AliVcMediaPlayer created=player;
                // prepareAndPlay runs 1000 ms after the player is created, using the url of the
                // bean bound when the click happened, unless that player was released meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player==created){
                            playUrl(bean.getVideoUrl());
                        }
                    }
                },1000);

                // INVISIBLE keeps the button's layout space while GONE removes the cover,
                // uncovering the SurfaceView underneath.
                videoViewHolder.playButton.setVisibility(View.INVISIBLE);
                videoViewHolder.coverImage.setVisibility(View.GONE);
            }
        });

        videoViewHolder.surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks only that some player is playing, so a tap on any row's surface
                // stops the current playback and restores the playing row.
                if (player!=null&&player.isPlaying()){
                    stopPlayer();
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.coverImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder{

        SurfaceView surfaceView;

        /**
         * Kept so that surfaceDestroyed can compare the destroyed holder with the playing row's
         * holder.
         */
        SurfaceHolder surfaceHolder;

        TextView nameText;

        ImageView playButton;

        ImageView coverImage;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            surfaceView=itemView.findViewById(R.id.vvVideo);
            surfaceHolder=surfaceView.getHolder();
            // Each holder registers a callback so the shared player is torn down whenever the
            // surface it draws on is destroyed.
            surfaceHolder.addCallback(new SurfaceCallback());
            nameText=itemView.findViewById(R.id.tvVideo);
            playButton=itemView.findViewById(R.id.ivVideoPlay);
            coverImage=itemView.findViewById(R.id.ivCoverVideo);
        }
    }

    /**
     * Overwrites the player field without releasing it, so a caller must release any earlier
     * player first, as the play-button handler does.
     */
    private void initPlayer(SurfaceView surfaceView){
        player=new AliVcMediaPlayer(context,surfaceView);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.setPreparedListener(new VideoPrepareListener());
        player.setErrorListener(new VideoErrorListener());
        player.setInfoListener(new VideoInfolistener());
    }

    /**
     * Only reached from the delayed runnable once its identity check has passed, so player is
     * non-null here.
     */
    private void playUrl(String url){
        player.setDefaultDecoder(0);
        player.prepareAndPlay(url);
    }

    /**
     * It acts only while playing, and nulls the field so that nothing calls the released player.
     */
    private void stopPlayer(){
        if (player.isPlaying()){
            player.stop();
            player.destroy();
            player=null;
        }
    }

    /**
     * One instance per view holder; only surface destruction does any work.
     */
    class SurfaceCallback implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the playing row's surface takes the player down. Nulling after destroy makes
            // resetPlayer and the click handlers skip the released player.
            if (player!=null&&holder==playingHolder.surfaceHolder){
                player.stop();
                player.destroy();
                player=null;
            }
        }
    }

    public class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener{

        @Override
        public void onInfo(int what, int extra) {
            switch (what){

            }
        }
    }

    public class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener{

        @Override
        public void onError(int what, String msg) {

        }

        public void onError(int what, int extra) {

        }
    }

    /**
     * Shows a long toast each time a player finishes preparing, just before playback starts.
     */
    public class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener{

        @Override
        public void onPrepared() {
            Toast.makeText(context,"准备播放",Toast.LENGTH_LONG).show();
        }
    }
}
