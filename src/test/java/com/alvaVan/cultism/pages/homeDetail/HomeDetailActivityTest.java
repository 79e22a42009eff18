/*
 * Robolectric tests of the attraction detail screen and its audio guide. detailOfRow opens the
 * home list, taps a row's detail button and reuses the Intent that tap starts; the
 * Attraction.DataBean bundled in it supplies the guide's audio URL. Before opening the screen,
 * each test registers that URL with ShadowMediaPlayer (through media, addException or
 * addMediaInfo), so that the shadow player has media info for the data source the screen sets.
 * Time is driven by idling the main Looper, so the player position, the time labels and the seek
 * bar all advance on Robolectric's clock.
 */
package com.alvaVan.cultism.pages.homeDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.Attraction;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.pages.wenchuangMore.WenchuangActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class HomeDetailActivityTest extends CultureTest {

    /** The Intent that the detail button of the home list's row starts. */
    private static Intent detailOfRow(int position) {
        MainActivity home = open(MainActivity.class);
        RecyclerView list = home.findViewById(R.id.rvHome);
        // The home list fills asynchronously, so this waits until it has more rows than the
        // requested position.
        waitUntil(() -> count(list) > position);
        row(list, position).findViewById(R.id.ivHomeDetail).performClick();
        return next(home);
    }

    private static String audio(Intent intent) {
        // The guide URL travels in the "detail" Serializable of the "detailBundle" extra, and it
        // is the same string the screen's player uses as its data source.
        return ((Attraction.DataBean) intent.getBundleExtra("detailBundle").getSerializable("detail")).getAttrAudioUrl();
    }

    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int icon(HomeDetailActivity detail) {
        // The play/pause icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the view and checks that the player moved by the given ms from where it stood just before,
     * within a second: the player's position follows Robolectric's clock, which may run on meanwhile.
     */
    private static void tapMoves(HomeDetailActivity detail, int id, int ms) {
        int before = detail.mediaPlayer.getCurrentPosition();
        click(detail, id);
        assertEquals(before + ms, detail.mediaPlayer.getCurrentPosition(), 1000);
    }

    @Test
    public void playsTheAudioGuideAndShowsRecommendations() {
        Intent intent = detailOfRow(0);
        media(audio(intent), "audio/mpeg", 30000);
        HomeDetailActivity detail = open(HomeDetailActivity.class, intent);
        assertEquals("宁阳古城", text(detail, R.id.tvAttrDetailName));
        assertTrue(text(detail, R.id.tvAttrDetailBody).startsWith("城墙与古街"));
        // One second of idle lets the prepared guide report its 30000 ms duration, which is shown
        // as 00:30.
        idleFor(1000);
        assertEquals("00:30", text(detail, R.id.tvToalTime));

        click(detail, R.id.ivPlay);
        assertEquals(android.R.drawable.ic_media_pause, icon(detail));
        idleFor(12000);
        waitUntil(() -> "00:12".equals(text(detail, R.id.tvCurrentTime)));
        // Progress is a percentage of the duration: 12000 ms of 30000 ms gives 40.
        assertEquals(40, ((SeekBar) detail.findViewById(R.id.sbDetail)).getProgress());
        click(detail, R.id.ivPlay);
        assertEquals(R.mipmap.bofang, icon(detail));
        assertFalse(detail.mediaPlayer.isPlaying());

        // Recommendations: the shop's 推荐 products, at most 5; a tap opens the product.
        RecyclerView recommend = detail.findViewById(R.id.rvRecommendX);
        int products = 0;
        // Counts the products of type "4" while holding the backend's lock. The list shows at most
        // five, so seven such products would give 5 rows and three would give 3.
        synchronized (backend) {
            for (JsonElement p : backend.table("products")) {
                products += "4".equals(p.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
            }
        }
        int expected = Math.min(products, 5);
        waitUntil(() -> count(recommend) == expected);
        row(recommend, 0).findViewById(R.id.llWcItem).performClick();
        assertEquals(ShopDetailActivity.class.getName(), next(detail).getComponent().getClassName());
        click(detail, R.id.llCuTag);
        Intent more = next(detail);
        assertEquals(WenchuangActivity.class.getName(), more.getComponent().getClassName());
        // The more link opens the product list filtered by the same type 4 that the count above
        // used.
        assertEquals(4, more.getIntExtra("type", 0));
    }

    @Test
    public void skipsTenSecondsOnlyWithinTheGuideAndEndsOnPlay() {
        Intent intent = detailOfRow(1);
        media(audio(intent), "audio/mpeg", 30000);
        HomeDetailActivity detail = open(HomeDetailActivity.class, intent);
        idleFor(1000);
        click(detail, R.id.ivPlay);
        idleFor(5000);
        waitUntil(() -> "00:05".equals(text(detail, R.id.tvCurrentTime)));
        // 5 s - 10 s would go below 0: ignored.
        tapMoves(detail, R.id.tvPrevious, 0);
        tapMoves(detail, R.id.tvNext, 10000);
        waitUntil(() -> "00:15".equals(text(detail, R.id.tvCurrentTime)));
        // From 15 s, going back 10 s lands at 5 s.
        tapMoves(detail, R.id.tvPrevious, -10000);
        // From 5 s, 17 s more reaches 22 s.
        idleFor(17000);
        waitUntil(() -> "00:22".equals(text(detail, R.id.tvCurrentTime)));
        // 22 s + 10 s would pass the end (30 s): ignored.
        tapMoves(detail, R.id.tvNext, 0);
        // From 22 s, 9 s more passes the 30 s end, so playback has completed and the icon is back
        // to play.
        idleFor(9000);
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.bofang, icon(detail));
    }

    @Test
    public void aGuideThatFailsToLoadToasts() {
        Intent intent = detailOfRow(4);
        // An IOException registered for this data source makes the shadow player fail when the
        // screen loads the guide, and the screen reports the failure with a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio(intent)), new IOException("unreachable"));
        open(HomeDetailActivity.class, intent);
        idleFor(1000);
        assertEquals("Media load failed,please try again later!!", toast());
    }

    @Test
    public void preparesTheGuideWithoutHoldingTheScreen() {
        Intent intent = detailOfRow(0);
        media(audio(intent), "audio/mpeg", 30000);
        // A remote guide that takes 3 s to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(intent)), new ShadowMediaPlayer.MediaInfo(30000, 3000));
        HomeDetailActivity detail = open(HomeDetailActivity.class, intent);
        int icon = icon(detail);
        long start = SystemClock.uptimeMillis();
        idleFor(1000);
        // The clock advanced by exactly the idle time, so preparing the guide did not block the
        // main thread.
        assertEquals(start + 1000, SystemClock.uptimeMillis());
        // A tap before the guide is ready does nothing.
        click(detail, R.id.ivPlay);
        assertEquals(icon, icon(detail));
        // 3500 ms more takes the total past the 3000 ms preparation delay, so the duration is
        // known and the next tap plays.
        idleFor(3500);
        assertEquals("00:30", text(detail, R.id.tvToalTime));
        click(detail, R.id.ivPlay);
        assertTrue(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void leftWithinASecondItMakesNoPlayer() {
        Intent intent = detailOfRow(0);
        media(audio(intent), "audio/mpeg", 30000);
        // Built through a controller rather than open, so the screen can be destroyed before the
        // one-second idle below.
        ActivityController<HomeDetailActivity> screen = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup();
        screen.pause().stop().destroy();
        idleFor(1000);
        // Nothing that runs after the screen is destroyed creates a player: the field is still
        // null.
        assertNull(screen.get().mediaPlayer);
    }

    @Test
    public void anErrorStatusShowsNoRecommendations() {
        Intent intent = detailOfRow(0);
        // A 500 status from the recommendation endpoint leaves the recommendation list empty;
        // settle lets the failed request finish before the count is read.
        fail("/mpi/v1/category/list/detail", 500, null);
        HomeDetailActivity detail = open(HomeDetailActivity.class, intent);
        settle();
        assertEquals(0, count(detail.findViewById(R.id.rvRecommendX)));
    }
}
