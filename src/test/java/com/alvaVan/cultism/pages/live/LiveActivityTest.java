package com.alvaVan.cultism.pages.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alivc.player.AliVcMediaPlayer;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.liveDetail.LivePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class LiveActivityTest extends CultureTest {

    private static ActivityController<LiveActivity> openLoaded() {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, fromHome(R.id.llLive)).setup();
        LiveActivity live = controller.get();
        layOut(live.viewPager);
        waitUntil(() -> count(((LiveFragment) live.fragments.get(0)).list) == 3
                && count(((LiveFragment2) live.fragments.get(1)).list) == 2);
        return controller;
    }

    @Test
    public void liveCastsOnAirOpenTheirStream() {
        LiveActivity live = openLoaded().get();
        assertEquals("直播", live.tabLayout.getTabAt(0).getText().toString());
        assertEquals("回放", live.tabLayout.getTabAt(1).getText().toString());
        RecyclerView list = ((LiveFragment) live.fragments.get(0)).list;
        // Not on air: no play button, no status.
        View off = row(list, 2);
        assertEquals(View.GONE, off.findViewById(R.id.ivLivePlay).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.llStatus).getVisibility());
        View on = row(list, 0);
        assertEquals(View.VISIBLE, on.findViewById(R.id.ivLivePlay).getVisibility());
        on.findViewById(R.id.ivLivePlay).performClick();
        Intent stream = next(live);
        assertEquals(LivePageActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(backend.base() + "/live/1.m3u8", stream.getStringExtra("url"));
        assertEquals(1L, stream.getLongExtra("castId", 0));
    }

    @Test
    public void playbacksPlayInlineAndStopOnPause() throws Exception {
        ActivityController<LiveActivity> controller = openLoaded();
        LiveActivity live = controller.get();
        live.tabLayout.getTabAt(1).select();
        assertEquals(1, live.viewPager.getCurrentItem());
        LiveFragment2 playbacks = (LiveFragment2) live.fragments.get(1);
        media(backend.base() + "/files/playback1.mp4", "video/mp4", 60000);
        View row = row(playbacks.list, 0);
        assertEquals("上期回放：禹王庙讲解", ((TextView) row.findViewById(R.id.tvLive)).getText().toString());
        row.findViewById(R.id.ivLivePlay).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.vvLive).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> "准备播放".equals(toast()));
        AliVcMediaPlayer player = ReflectionHelpers.getField(playbacks.adapter, "player");
        assertTrue(player.isPlaying());
        controller.pause();
        assertFalse(player.isPlaying());
    }
}
