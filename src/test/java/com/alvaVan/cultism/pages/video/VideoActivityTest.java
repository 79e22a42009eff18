/*
 * Tests the video list, where each row plays its own video in place through a single player held
 * by the adapter. A row starts after a delayed start, which the tests advance by idling the main
 * looper one second; they then wait until preparing finishes. Starting another row, destroying a
 * surface and reloading with a pull-down must each give earlier rows their cover and play button
 * back and release a player that lost its row. The helpers read the adapter's private "player"
 * field by reflection to see which player exists and whether it is playing.
 */
package com.alvaVan.cultism.pages.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alivc.player.AliVcMediaPlayer;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class VideoActivityTest extends CultureTest {

    /** The list loaded, with the three seeded videos ready to play. */
    private static VideoActivity openLoaded() {
        // Rows appear only after the list answer arrives, so the three rows are awaited before any
        // media is registered.
        VideoActivity videos = open(VideoActivity.class, fromHome(R.id.llVideo));
        waitUntil(() -> count(videos.recyclerView) == 3);
        for (int i = 1; i <= 3; i++) {
            // Registers each row's video URL as playable media of 60000 ms, so that the player can
            // finish preparing it.
            media(backend.base() + "/files/video" + i + ".mp4", "video/mp4", 60000);
        }
        return videos;
    }

    private static AliVcMediaPlayer player(VideoActivity videos) {
        // This is null when no row holds a player, for example right after the playing row's
        // surface is destroyed.
        return ReflectionHelpers.getField(videos.adapter, "player");
    }

    /** Taps the row's play button and lets the delayed start and the preparing run. */
    private static void play(VideoActivity videos, View row) {
        row.findViewById(R.id.ivVideoPlay).performClick();
        // The start is delayed, so the looper is advanced 1000 ms before the test waits for the
        // player to report that it is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> player(videos) != null && player(videos).isPlaying());
    }

    private static void assertShowsCoverAndButton(View row) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivCoverVideo).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivVideoPlay).getVisibility());
    }

    /** As the window does when the row scrolls out of sight. */
    private static void surfaceDestroyed(View row) {
        // Robolectric's fake holder keeps the callbacks the row registered; calling
        // surfaceDestroyed on each one imitates the window dropping the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) row.findViewById(R.id.vvVideo))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void playsAVideoInItsRowUntilTheSurfaceIsTapped() {
        VideoActivity videos = open(VideoActivity.class, fromHome(R.id.llVideo));
        RecyclerView list = videos.findViewById(R.id.rvVideo);
        waitUntil(() -> count(list) == 3);
        click(videos, R.id.llVideoSearch);
        assertEquals(SearchActivity.class.getName(), started(videos));

        media(backend.base() + "/files/video2.mp4", "video/mp4", 60000);
        View row = row(list, 1);
        row.findViewById(R.id.ivVideoPlay).performClick();
        // Tapping play hides the cover and the button at once, before the delayed start has run.
        assertEquals(View.GONE, row.findViewById(R.id.ivCoverVideo).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivVideoPlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> "准备播放".equals(toast()));

        // Tapping the surface itself stops playback and brings back the cover and the play button.
        row.findViewById(R.id.vvVideo).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivCoverVideo).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivVideoPlay).getVisibility());
    }

    @Test
    public void playingAnotherRowGivesTheLastOneItsCoverBack() {
        VideoActivity videos = openLoaded();
        View first = row(videos.recyclerView, 0);
        View second = row(videos.recyclerView, 1);
        View third = row(videos.recyclerView, 2);
        play(videos, first);
        AliVcMediaPlayer firstPlayer = player(videos);
        second.findViewById(R.id.ivVideoPlay).performClick();
        // Tapping the second row stops the first row's player right away, without waiting for the
        // delay.
        assertFalse(firstPlayer.isPlaying());
        assertShowsCoverAndButton(first);
        // The third row within the second's first second: the second's player, not yet playing,
        // is released and its row shows its cover again; only the third plays.
        AliVcMediaPlayer secondPlayer = player(videos);
        play(videos, third);
        // The second player's private "destroyed" flag shows that it was released even though it
        // never started playing.
        assertTrue((boolean) ReflectionHelpers.getField(secondPlayer, "destroyed"));
        assertShowsCoverAndButton(second);
        // A pull-down reloads the list: every row shows its cover and button again.
        pull(videos.refreshLayout, true);
        // The answer may come after the pull has settled.
        waitUntil(() -> row(videos.recyclerView, 2).findViewById(R.id.ivCoverVideo).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            assertShowsCoverAndButton(row(videos.recyclerView, i));
        }
    }

    @Test
    public void onlyTheSurfaceThatPlaysTakesThePlayerAlong() {
        VideoActivity videos = openLoaded();
        View first = row(videos.recyclerView, 0);
        View second = row(videos.recyclerView, 1);
        play(videos, first);
        // Destroying the surface of a row that is not playing leaves the player untouched and
        // still playing.
        surfaceDestroyed(row(videos.recyclerView, 2));
        assertTrue(player(videos).isPlaying());
        surfaceDestroyed(first);
        // Destroying the playing row's surface releases the player and clears the adapter's
        // reference to it.
        assertNull(player(videos));
        // Scrolled away within the second before playback starts.
        second.findViewById(R.id.ivVideoPlay).performClick();
        surfaceDestroyed(second);
        // The second row's surface is gone before its delayed start runs, so once the second has
        // passed no player has been created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(player(videos));
    }

    @Test
    public void aFailedRefreshSaysSoAndKeepsTheList() {
        VideoActivity videos = openLoaded();
        // A 500 answer and a status 0 answer must each end the pull-down as failed while the three
        // loaded rows stay.
        fail("/sapi/v1/culture/videoList/1", 500, null);
        pullDownFails(videos.refreshLayout);
        fail("/sapi/v1/culture/videoList/1", 0, null);
        pullDownFails(videos.refreshLayout);
        assertEquals(3, count(videos.recyclerView));
    }
}
