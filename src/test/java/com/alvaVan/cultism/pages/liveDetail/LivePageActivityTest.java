/*
 * Exercises the live room, LivePageActivity, started the way the live list starts it: with a url
 * and a castId. Helpers register the stream on the test backend, call the window's surface
 * callbacks by hand and read the private mediaPlayer field. Playback begins only once a surface
 * exists and after a delay of about a second. Comments are polled from the backend's discussions
 * table. The tests count that table under the backend's lock and compare the result with the
 * adapter's count to tell when a poll has landed.
 */
package com.alvaVan.cultism.pages.liveDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class LivePageActivityTest extends CultureTest {

    /**
     * Counts the discussions rows of one cast under the backend's lock, the same lock the tests'
     * edits take. castId is compared as a string, so a row whose castId is the number 1 matches
     * "1".
     */
    private static int comments(String castId) {
        int n = 0;
        synchronized (backend) {
            for (JsonElement row : backend.table("discussions")) {
                n += castId.equals(row.getAsJsonObject().get("castId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** As LiveAdapter's row starts the room of cast 1, its stream ready to play. */
    private static Intent castOne() {
        String url = backend.base() + "/live/1.m3u8";
        // The HLS stream is registered with a 600000 ms duration so the player has media to
        // prepare at that URL.
        media(url, "application/vnd.apple.mpegurl", 600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("castId", 1L);
        return intent;
    }

    /** As the window does when it gives the player its surface or takes it away. */
    private static void surface(LivePageActivity page, boolean created) {
        SurfaceView surface = page.findViewById(R.id.aliPlayer);
        // Robolectric's fake holder keeps the callbacks the activity registered. Calling them here
        // plays the window's part, for every registered callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static boolean playing(LivePageActivity page) {
        // The field is null until the activity builds its player, so a false result also covers
        // the time before playback is set up.
        AliVcMediaPlayer player = ReflectionHelpers.getField(page, "mediaPlayer");
        return player != null && player.isPlaying();
    }

    @Test
    public void aSurfaceThatComesLateOrAgainPlaysTheStream() {
        LivePageActivity page = open(LivePageActivity.class, castOne());
        // This second passes with no surface yet, so the delayed start finds none and playback has
        // to begin when the surface is created afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        surface(page, true);
        waitUntil(() -> playing(page));
        // The app goes to the background and comes back.
        surface(page, false);
        surface(page, true);
        waitUntil(() -> playing(page));
    }

    @Test
    public void leavingTheRoomStopsPolling() {
        ActivityController<LivePageActivity> controller = Robolectric.buildActivity(LivePageActivity.class, castOne()).setup();
        LivePageActivity page = controller.get();
        surface(page, true);
        // before is read from the backend, and the adapter is waited on until it matches, so the
        // first poll has landed before the room is left.
        int before = comments("1");
        waitUntil(() -> page.adapter.getItemCount() == before);
        // Left within the first second, before playback starts.
        controller.pause().stop().destroy();
        JsonObject later = new JsonObject();
        later.addProperty("disId", 9001);
        later.addProperty("castId", 1);
        later.addProperty("userId", 1002);
        later.addProperty("nickName", "李老师");
        later.addProperty("discussion", "还在直播吗？");
        synchronized (backend) {
            backend.table("discussions").add(later);
        }
        try {
            // Six seconds is more than the five-second gap the send test waits between polls, so
            // any poll still scheduled would have fetched the added row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
            settle();
            assertEquals(before, page.adapter.getItemCount());
        } finally {
            // The extra row is removed even on failure so that other tests see cast 1's usual
            // number of discussions.
            synchronized (backend) {
                backend.table("discussions").remove(later);
            }
        }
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

        // Sending while logged out shows a toast, starts LoginActivity and sends nothing. After
        // logIn, a text made only of spaces is refused before any request is made.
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
        // A successful send clears the input field.
        assertEquals("", text(page, R.id.etCommentLive));
        // The next poll brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitUntil(() -> page.adapter.getItemCount() == before + 1);
        // The new comment is the last row, at index before because rows count from zero. It shows
        // the sender's name followed by a colon, then the text.
        View last = row(page.commentList, before);
        assertEquals("游客小王:", ((TextView) last.findViewById(R.id.tvLiverWatcher)).getText().toString());
        assertEquals("灯会真漂亮", ((TextView) last.findViewById(R.id.tvLiveComment)).getText().toString());
    }
}
