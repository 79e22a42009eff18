package com.alvaVan.cultism.pages.liveDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.LoginActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

public class LivePageActivityTest extends CultureTest {

    private static int comments(String castId) {
        int n = 0;
        synchronized (backend) {
            for (JsonElement row : backend.table("discussions")) {
                n += castId.equals(row.getAsJsonObject().get("castId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void playsTheStreamPollsCommentsAndSendsOne() {
        String url = backend.base() + "/live/1.m3u8";
        media(url, "application/vnd.apple.mpegurl", 600000);
        // As LiveAdapter's row starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("castId", 1L);
        LivePageActivity page = open(LivePageActivity.class, intent);
        // The window gives the player its surface.
        SurfaceView surface = page.findViewById(R.id.aliPlayer);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> "准备播放".equals(toast()));
        int before = comments("1");
        waitUntil(() -> page.adapter.getItemCount() == before);

        click(page, R.id.tvSendLive);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(page));
        logIn("13800000001");
        type(page, R.id.etCommentLive, "  ");
        click(page, R.id.tvSendLive);
        assertEquals("请输入评论内容", toast());
        type(page, R.id.etCommentLive, "灯会真漂亮");
        click(page, R.id.tvSendLive);
        waitUntil(() -> "评论发送成功".equals(toast()));
        assertEquals("", text(page, R.id.etCommentLive));
        // The next poll brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitUntil(() -> page.adapter.getItemCount() == before + 1);
        View last = row(page.commentList, before);
        assertEquals("游客小王:", ((TextView) last.findViewById(R.id.tvLiverWatcher)).getText().toString());
        assertEquals("灯会真漂亮", ((TextView) last.findViewById(R.id.tvLiveComment)).getText().toString());
    }
}
