/*
 * Plays a live stream in a SurfaceView, shows a comment feed under it that is polled every 5
 * seconds, and offers a box for sending new comments. The player's life follows the surface:
 * surfaceCreated builds a fresh AliVcMediaPlayer and surfaceDestroyed stops and destroys it. A
 * one-second delayed start and the isPlayDue flag decide which of those two paths calls
 * startPlayback. initData starts both the delayed playback and pollTimer; each tick calls
 * loadComments, which appends what the server returns to LivePageAdapter and scrolls to the end.
 * sendComment posts the trimmed text with the stored token, cast id and nickname, and onDestroy
 * cancels polling and releases the player.
 */
package com.alvaVan.cultism.pages.liveDetail;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LiveCommentBean;
import com.alvaVan.cultism.bean.ResultBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LivePageActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView commentList;
    LivePageAdapter adapter;
    EditText commentInput;
    TextView sendButton;

    SurfaceView playerView;
    /**
     * Cast id from the intent extra castId, 0 when the extra is absent; it is sent as a string
     * both when polling and when posting a comment.
     */
    long castId;
    UtilSp spUtil;

    private AliyunVodPlayer vodPlayer;
    /**
     * Null whenever no surface is live: surfaceCreated builds it, and surfaceDestroyed or
     * onDestroy destroys it and clears the field, so every use either checks for null or follows
     * initPlayer.
     */
    private AliVcMediaPlayer mediaPlayer;//播放器类
    /**
     * Set once the delayed start is due; from then on each new surface starts playback itself.
     */
    boolean isPlayDue = false;

    private SurfaceHolder surfaceHolder;

    @Override
    public void initView() {
        playerView = findViewById(R.id.aliPlayer);
        // 设置surface变化监听
        surfaceHolder = playerView.getHolder();
        // Registered here so the first surfaceCreated reaches the callback and builds the player.
        surfaceHolder.addCallback(new SurfaceCallback());

        commentList = findViewById(R.id.rvLiveComment);
        // Creates the adapter that every poll tick and comment response reads.
        setupCommentList();

        commentInput = findViewById(R.id.etCommentLive);
        sendButton = findViewById(R.id.tvSendLive);
        sendButton.setOnClickListener(this);
    }

    /**
     * startPlayback uses mediaPlayer, which exists only after surfaceCreated has run. The 1000 ms
     * delay defers playback so the surface callback can create the player first; without a player
     * by then (no surface yet, or the screen already closed) surfaceCreated starts it later.
     */
    private void playWithDelay(String url){
        Handler handler = new Handler();
        //延迟1秒后开始播放
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPlayDue = true;
                if (mediaPlayer != null) {
                    startPlayback(url);
                }
            }
        }, 1000);

    }

    @Override
    public void initData() {
        spUtil = UtilSp.getInstance(this);
        vodPlayer = new AliyunVodPlayer(LivePageActivity.this);

        // May be null if the extra is missing; surfaceCreated reads it again from the intent
        // rather than from a field.
        String targetURL = getIntent().getStringExtra("url");
        castId = getIntent().getLongExtra("castId",0);

        playWithDelay(targetURL);

        // start() fires the first onTick right away, so the first comment load does not wait 5
        // seconds.
        pollTimer.start();
    }

    // 每5秒拉取一次新评论
    CountDownTimer pollTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick asks from id 0; later ticks pass the last shown comment's disId,
            // which is also 0 while the list is empty, so the request keeps starting from 0 until
            // a comment arrives.
            if(isFirstTick){
                loadComments(castId+"",0);
                isFirstTick = false;
            }else {
                loadComments(castId+"",adapter.getLastCommentId());
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Field initializers all run during construction, so this is already true before
     * pollTimer.start() is called.
     */
    boolean isFirstTick = true;

    /**
     * Whatever the server returns is appended as is, with no check against comments already in the
     * adapter.
     */
    private void loadComments(String castId, int lastId) {
        mRetrofit.create(DataService.class)
                .getLiveCommentList(castId,lastId)
                .enqueue(new Callback<List<LiveCommentBean>>() {
                    @Override
                    public void onResponse(Call<List<LiveCommentBean>> call, Response<List<LiveCommentBean>> response) {
                        List<LiveCommentBean> comments = response.body();
                        // A null body or an empty list changes nothing, and onFailure ignores
                        // errors, so the next tick simply asks again with the same lastId.
                        if(comments != null && comments.size()>0){
                            adapter.addComments(comments);
                            // The list is non-empty here, so the position passed is at least 0.
                            commentList.smoothScrollToPosition(adapter.getItemCount()-1);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveCommentBean>> call, Throwable t) {

                    }
                });
    }

    private void setupCommentList(){
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LivePageAdapter(this);
        commentList.setAdapter(adapter);
    }

    /**
     * Each call builds a new player bound to playerView and replaces the field; surfaceCreated
     * calls it once per surface.
     */
    private void initPlayer() {
        // 初始化
        mediaPlayer = new AliVcMediaPlayer(this,playerView);

        // 设置画面缩放模式：适应比例缩放
        mediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // 设置画面缩放模式：裁剪缩放
        mediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // 设置播放准备监听
        mediaPlayer.setPreparedListener(new VideoPrepareListener());
        //设置播放错误监听
        mediaPlayer.setErrorListener(new VideoErrorListener());
        //设置播放状态监听
        mediaPlayer.setInfoListener(new VideoInfolistener());
    }

     /**
      * Needs a non-null mediaPlayer: one caller checks for null first, the other runs right after
      * initPlayer.
      */
     private void startPlayback (String playURL) {
        // 设置解码器类型
        mediaPlayer.setDefaultDecoder(0);
        // 准备并播放
        mediaPlayer.prepareAndPlay(playURL);
    }

    public class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int error, String errorInfo) {

        }

        public void onError(int what, int extra) {

        }

    }

    public class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            Toast.makeText(LivePageActivity.this, "准备播放", Toast.LENGTH_LONG).show();
        }

    }



    public class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            switch (what){

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only sendButton uses this listener, so any other id does nothing.
        switch (view.getId()){
            case R.id.tvSendLive:
                sendComment();
                break;
        }
    }

    /**
     * The login check comes before the content check, so a signed-out user is sent to
     * LoginActivity even with text typed, and the text stays in the box.
     */
    private void sendComment() {
        String token = spUtil.getSP("token");
        if(TextUtils.isEmpty(token)){
            UtilUi.showToast(LivePageActivity.this,"请先登录");
            startActivity(new Intent(LivePageActivity.this, LoginActivity.class));
            return;
        }
        String comment = commentInput.getText().toString().trim();
        // trim() makes whitespace-only input count as empty.
        if(TextUtils.isEmpty(comment)){
            UtilUi.showToast(LivePageActivity.this,"请输入评论内容");
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = simpleDateFormat.format(System.currentTimeMillis());
        // The request form carries the token, the cast id as text, the stored nickname and the
        // trimmed comment.
        HashMap<String,String> data = new HashMap<>();
        data.put("token",token);
        data.put("castId",castId+"");
        data.put("nickName",spUtil.getSP("name"));
        data.put("discussion",comment);
        myDataService.sendCommentLive(data).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                ResultBean bean = response.body();
                // Only code 10000 counts as success, and the box is cleared only then so failed
                // text can be sent again; the new comment is not added to the list here, since
                // only loadComments adds items.
                if(bean != null && bean.getCode()==10000){
                    UtilUi.showToast(LivePageActivity.this,"评论发送成功");
                    commentInput.setText("");
                } else {
                    // With a body, the server code is appended, e.g. code 20001 gives 评论发送失败20001;
                    // with no body nothing is appended.
                    UtilUi.showToast(LivePageActivity.this,"评论发送失败" + (bean != null ? String.valueOf(bean.getCode()) : ""));
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                UtilUi.showToast(LivePageActivity.this,"评论发送失败!");
            }
        });
    }

    String pendingText = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so no new comment request starts after the screen
        // closes.
        pollTimer.cancel();
        // The player may already be null if surfaceDestroyed ran first; clearing the field also
        // makes a still-pending delayed start skip playback.
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }

    class SurfaceCallback implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new player every time, since surfaceDestroyed destroyed the previous one.
            initPlayer();
            // A surface that comes after the delayed start, late or again on returning from the
            // background, plays the stream in its new player.
            if (isPlayDue) {
                startPlayback(getIntent().getStringExtra("url"));
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Destroys and clears the player so none outlives its surface; the next surfaceCreated
            // builds a fresh one.
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.destroy();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_live_page2;
    }
}
