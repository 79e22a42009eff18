/*
 * Drives the live screen under Robolectric against the shared test backend. openLoaded builds
 * LiveActivity from the home entry, lays out its pager and waits for both tabs to fill: three
 * casts in the first fragment and two playbacks in the second. Every test starts from that state.
 * Casts on air hand off to LivePageActivity, while playbacks play inline through the adapter's
 * player, which the tests read by reflection. Tests that change backend rows do so under the
 * backend's lock and put them back in finally, because the data outlives the test.
 */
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
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class LiveActivityTest extends CultureTest {

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle, as the
     * pause test does. The 3 and 2 row counts that every test indexes into exist only after the
     * backend's answers arrive, hence the wait.
     */
    private static ActivityController<LiveActivity> openLoaded() {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, fromHome(R.id.llLive)).setup();
        LiveActivity live = controller.get();
        layOut(live.viewPager);
        waitUntil(() -> count(((LiveFragment) live.fragments.get(0)).list) == 3
                && count(((LiveFragment2) live.fragments.get(1)).list) == 2);
        return controller;
    }

    /**
     * The adapter keeps its current player in a private field named player. It is null before any
     * play and is replaced by a new object when another row is played, so callers must read it
     * afresh each time.
     */
    private static AliVcMediaPlayer player(LiveFragment2 playbacks) {
        return ReflectionHelpers.getField(playbacks.adapter, "player");
    }

    /** Taps the row's play button and lets the delayed start and the preparing run. */
    private static void play(LiveFragment2 playbacks, View row) {
        row.findViewById(R.id.ivLivePlay).performClick();
        // Advancing the main looper by one second runs the start that the click posts with a
        // delay. The wait then covers preparing, until the player reports that it is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> player(playbacks) != null && player(playbacks).isPlaying());
    }

    private static void assertShowsCoverAndButton(View row) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.vvLive).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLivePlay).getVisibility());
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
        // Row 0 is on air in the backend's data, so its button opens the room instead of playing
        // inline.
        View on = row(list, 0);
        assertEquals(View.VISIBLE, on.findViewById(R.id.ivLivePlay).getVisibility());
        on.findViewById(R.id.ivLivePlay).performClick();
        // For cast 1 the intent carries the backend base plus /live/1.m3u8 as url and 1 as the
        // long castId extra, the same pair the liveDetail tests build by hand.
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
        // The playback's file is registered as a 60000 ms MP4 so the player has media to prepare
        // at that URL.
        media(backend.base() + "/files/playback1.mp4", "video/mp4", 60000);
        View row = row(playbacks.list, 0);
        assertEquals("上期回放：禹王庙讲解", ((TextView) row.findViewById(R.id.tvLive)).getText().toString());
        row.findViewById(R.id.ivLivePlay).performClick();
        // The cover hides at once on click, before the delayed start has run.
        assertEquals(View.GONE, row.findViewById(R.id.vvLive).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> "准备播放".equals(toast()));
        AliVcMediaPlayer player = ReflectionHelpers.getField(playbacks.adapter, "player");
        assertTrue(player.isPlaying());
        // The same player object read before the pause is checked, so a newly created player
        // cannot hide an old one that is still playing.
        controller.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aCastThatGoesOnAirCanBePlayedAfterARefresh() {
        LiveActivity live = openLoaded().get();
        LiveFragment casts = (LiveFragment) live.fragments.get(0);
        // Cast 3 is the off-air row at index 2. Putting it on air in the backend should make a
        // refresh show all three casts with button and status.
        JsonObject cast = findRow("telecasts", "castId", "3");
        synchronized (backend) {
            cast.addProperty("onLive", 1);
        }
        try {
            pull(casts.refreshLayout, true);
            // The answer may come after the pull has settled.
            waitUntil(() -> row(casts.list, 2).findViewById(R.id.llStatus).getVisibility() == View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                View row = row(casts.list, i);
                assertEquals(View.VISIBLE, row.findViewById(R.id.ivLivePlay).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.llStatus).getVisibility());
            }
        } finally {
            synchronized (backend) {
                cast.addProperty("onLive", 0);
            }
        }
    }

    @Test
    public void failedRefreshesSaySoAndKeepBothLists() {
        LiveActivity live = openLoaded().get();
        LiveFragment casts = (LiveFragment) live.fragments.get(0);
        // Each tab's first-page path is made to fail twice, with status 500 and then status 0.
        // Each pull must report failure while the rows already shown stay: 3 casts and 2
        // playbacks.
        fail("/sapi/v1/culture/telecastList/1/1", 500, null);
        pullDownFails(casts.refreshLayout);
        fail("/sapi/v1/culture/telecastList/1/1", 0, null);
        pullDownFails(casts.refreshLayout);
        assertEquals(3, count(casts.list));
        live.tabLayout.getTabAt(1).select();
        LiveFragment2 playbacks = (LiveFragment2) live.fragments.get(1);
        fail("/sapi/v1/culture/playbackList/1", 500, null);
        pullDownFails(playbacks.refreshLayout);
        fail("/sapi/v1/culture/playbackList/1", 0, null);
        pullDownFails(playbacks.refreshLayout);
        assertEquals(2, count(playbacks.list));
    }

    @Test
    public void playingAnotherPlaybackGivesTheLastOneItsCoverBack() {
        LiveActivity live = openLoaded().get();
        live.tabLayout.getTabAt(1).select();
        LiveFragment2 playbacks = (LiveFragment2) live.fragments.get(1);
        media(backend.base() + "/files/playback1.mp4", "video/mp4", 60000);
        media(backend.base() + "/files/playback2.mp4", "video/mp4", 60000);
        View first = row(playbacks.list, 0);
        View second = row(playbacks.list, 1);
        // Playing the first row creates a player. Clicking the second must stop that player at
        // once and give the first row back its cover and button.
        play(playbacks, first);
        AliVcMediaPlayer firstPlayer = player(playbacks);
        second.findViewById(R.id.ivLivePlay).performClick();
        assertFalse(firstPlayer.isPlaying());
        assertShowsCoverAndButton(first);
        // The first again within the second's first second: the second's player, not yet
        // playing, is released and its row shows its cover again; only the first plays.
        AliVcMediaPlayer secondPlayer = player(playbacks);
        play(playbacks, first);
        // destroyed is a private field of the second player. A true value means the adapter
        // released that player instead of leaving it to start late.
        assertTrue((boolean) ReflectionHelpers.getField(secondPlayer, "destroyed"));
        assertShowsCoverAndButton(second);
    }
}
