/*
 * Shows one attraction's detail screen with an audio guide and a two-column grid of recommended
 * products. The attraction arrives in the launching intent; it fills the name, description and
 * image, and supplies the audio address, while the recommendations are fetched over the network at
 * the same time. A second later a MediaPlayer is prepared in the background; onPrepared records
 * the duration, which unlocks the play button, and starts a ProgressTicker thread. The ticker
 * sends the playback position to progressHandler about once a second, which stores it in
 * currentPosition and redraws the time text and seek bar; the ten-second skip buttons read that
 * stored value. onDestroy releases the player and nulls the field, which also ends the ticker's
 * loop.
 */
package com.alvaVan.cultism.pages.homeDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.Attraction;
import com.alvaVan.cultism.bean.SeeMoreBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.wenchuangMore.SeeMoreAdapter;
import com.alvaVan.cultism.pages.wenchuangMore.WenchuangActivity;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilTime;
import com.alvaVan.cultism.utils.UtilUi;
import com.alvaVan.cultism.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for all three player callbacks and for the four clickable views, which
 * onClick routes by view id.
 */
public class HomeDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    RecyclerView recommendList;
    SeeMoreAdapter recommendAdapter;
    TitleBar titleBar;
    ImageView attrImage, playButton;
    TextView attrName, attrBody, currentTimeView, totalTimeView;
    SeekBar progressBar;
    TextView previousButton, nextButton;
    // 跳转到文创列表
    LinearLayout moreLayout;

    /**
     * Kept unless the intent carries an attraction, whose audio address replaces it; prepareMedia
     * reads it once.
     */
    String audioUrl = "http://www.ytmp3.cn/down/57799.mp3";
    // 时长
    int duration = 0;

    // 当前时间
    int currentPosition = 0;

    /**
     * Milliseconds per second, because MediaPlayer positions and durations are in milliseconds.
     */
    public int SECOND = 1000;

    MediaPlayer mediaPlayer;

    /**
     * Created in onPrepared; stays null if preparation never succeeds.
     */
    ProgressTicker progressTicker;


    @Override
    public void initView() {
        recommendList = findViewById(R.id.rvRecommendX);
        initRecommendList();

        titleBar = findViewById(R.id.tbHomeDetail);
        titleBar.setTitle("详情");

        attrName = findViewById(R.id.tvAttrDetailName);
        attrBody = findViewById(R.id.tvAttrDetailBody);

        attrImage = findViewById(R.id.ivAttrDetil);

        progressBar = findViewById(R.id.sbDetail);
        // A range of 0 to 100 lets progressHandler set the bar directly as a percentage.
        progressBar.setMax(100);
        // 禁止拖动
        progressBar.setEnabled(false);


        playButton = findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);

        currentTimeView = findViewById(R.id.tvCurrentTime);
        totalTimeView = findViewById(R.id.tvToalTime);


        // 上10秒 下10秒
        previousButton = findViewById(R.id.tvPrevious);
        previousButton.setOnClickListener(this);
        nextButton = findViewById(R.id.tvNext);
        nextButton.setOnClickListener(this);

        moreLayout = findViewById(R.id.llCuTag);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取传过来的数据
        loadDetailFromIntent();

        // 获取推荐
        loadProducts(4, 0);

        // The player is created one second after data loads, unless the screen is gone by then.
        // Until then mediaPlayer is null and the play and skip buttons do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    prepareMedia();
                }
            }
        }, 1000);
    }

    private void loadDetailFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("detailBundle");
        // Expects the launcher to put a serializable attraction under "detail" inside a bundle
        // extra named "detailBundle".
        Attraction.DataBean detail = (Attraction.DataBean) bundle.getSerializable("detail");
        if (detail != null) {
            bindDetail(detail);
            // Must run before prepareMedia, which the one-second delay in initData ensures.
            audioUrl = detail.getAttrAudioUrl();
        }
    }

    private void bindDetail(Attraction.DataBean detail) {
        attrName.setText(detail.getAttrName());
        attrBody.setText(detail.getAttrDescription());

        UtilImg.loadImg(this, detail.getAttrPhotoUrl(), attrImage);

    }


    private void prepareMedia() {
        mediaPlayer = new MediaPlayer();
        try {
            // setDataSource can throw IOException, which the catch below turns into a toast.
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Prepares in the background (a remote file); on failure the player stays unprepared
            // and only a toast is shown, here or in onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            UtilUi.showToast(this, "Media load failed,please try again later!!");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        UtilUi.showToast(this, "Media load failed,please try again later!!");
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlay:
                togglePlay();
                break;
            case R.id.tvPrevious:
                rewindTenSeconds();
                break;
            case R.id.tvNext:
                forwardTenSeconds();
                break;
            case R.id.llCuTag:
                Intent intent = new Intent(this, WenchuangActivity.class);
                // Type 4 matches the type used for the recommendations loaded on this screen.
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    private void rewindTenSeconds() {
        // Example: at 15000 ms it seeks to 5000; at 8000 ms the result is not above zero, so
        // nothing happens.
        boolean canRewind = currentPosition - SECOND * 10 > 0;
        if (mediaPlayer != null && canRewind) {
            seekAndPlay(currentPosition - SECOND * 10);
        }
    }

    private void forwardTenSeconds() {
        // Example: with a duration of 180000 ms, at 175000 the target 185000 is not below the
        // duration, so nothing happens.
        boolean canForward = currentPosition + SECOND * 10 < duration;
        if (mediaPlayer != null && canForward) {
            seekAndPlay(currentPosition + SECOND * 10);
        }
    }

    private void seekAndPlay(int position) {
        // After seeking, playback starts if it was paused, and the icon switches to pause to
        // match.
        mediaPlayer.seekTo(position);
        if (!mediaPlayer.isPlaying()) {
            playButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
            mediaPlayer.start();
        }
    }

    private void togglePlay() {
        // 播放器尚未创建或尚未就绪 (onPrepared sets duration)
        if (mediaPlayer == null || duration == 0) {
            return;
        }
        // The icon always shows the action the next tap will take.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageDrawable(getResources().getDrawable(R.mipmap.bofang));
        } else {
            mediaPlayer.start();
            playButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field ends ProgressTicker's loop on its next check.
            mediaPlayer = null;
        }
        progressHandler.removeCallbacks(progressTicker);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sets the readiness value that togglePlay checks and the divisor progressHandler uses.
        duration = mp.getDuration();
        String durationText = UtilTime.mm2Time(duration);
        totalTimeView.setText(durationText);
        // 启动线程添加进度条
        progressTicker = new ProgressTicker();
        // Runs off the main thread and reports through progressHandler, because views may only
        // change on the main thread.
        new Thread(progressTicker).start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageDrawable(getResources().getDrawable(R.mipmap.bofang));
    }

    // 列表请求
    private void loadProducts(int type, int pageNum) {
        HashMap<String, String> data = new HashMap<>();
        // The request map carries only strings, so the numbers are turned into text.
        data.put("type", type + "");
        data.put("pageNum", pageNum + "");
        fetchMallDetail(data);
    }

    private void initRecommendList() {
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        recommendAdapter = new SeeMoreAdapter(this);
        recommendList.setAdapter(recommendAdapter);
    }


    private void fetchMallDetail(HashMap<String, String> data) {
        DataService dataService = mShopRetrofit.create(DataService.class);
        Call<SeeMoreBean> call = dataService.getMallDetail(data);
        call.enqueue(new Callback<SeeMoreBean>() {
            @Override
            public void onResponse(Call<SeeMoreBean> call, Response<SeeMoreBean> response) {
                // An error status has no body, so no recommendations.
                SeeMoreBean.DataBean data = response.body() == null ? null : response.body().getData();
                if (data != null) {
                    // Clearing first makes a new response replace the grid rather than add to it.
                    recommendAdapter.clear();
                    List<SeeMoreBean.DataBean.ProductListBean> currentList = data.getProductList();

                    // Example: ten products show the first five; four products show all four.
                    if (currentList.size() >= 6) {
                        recommendAdapter.addNewData(currentList.subList(0, 5));
                    } else {
                        recommendAdapter.addNewData(currentList);
                    }
                }
            }

            @Override
            public void onFailure(Call<SeeMoreBean> call, Throwable t) {

            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_home_detail;
    }


    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 记录当前时间
            currentPosition = msg.what;
            currentTimeView.setText(UtilTime.mm2Time(currentPosition));

            // 更新进度条
            double progress = currentPosition * 1.0 / duration * 100;
            // Example: 45000 ms of 180000 ms gives 25.0, cast to 25.
            progressBar.setProgress((int) progress);

        }
    };


    /**
     * Polls the player and posts its position in milliseconds as the message's what value.
     */
    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Read once per round: onDestroy may null the field at any time.
            MediaPlayer player;
            while ((player = mediaPlayer) != null) {
                try {
                    boolean isPlaying = player.isPlaying();

                    if (isPlaying) {
                        // 获取当前播放时间
                        int currentPosition = player.getCurrentPosition();
                        // The position fits in what because it is an int of milliseconds.
                        progressHandler.sendEmptyMessage(currentPosition);
                        try {
                            // Waits a second between reports, so the display moves in one-second
                            // steps.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IllegalStateException e) {
                    // 播放器状态不允许调用时会抛出
                    UtilLog.log("IllegalStateException occurred!!!");
                }
            }
        }
    }


}
