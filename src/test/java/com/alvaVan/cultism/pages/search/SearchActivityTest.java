/*
 * Tests the facility search reached from the public-services page. It covers search by button or
 * keyboard key, paging five results at a time through SmartRefreshLayout, replacing the list on a
 * new keyword, and failures that must still end the refresh indicators. settle drives the main
 * looper until the layout returns to its idle state, so each load or refresh has finished before
 * the next assertion.
 */
package com.alvaVan.cultism.pages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.pubService.PubServiceActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchActivityTest extends AppTest {

    /** Opens the screen from the public services' search bar, as the app does. */
    private static SearchActivity openFromPubService() {
        // Navigation runs home, then public services, then search, each screen opened from the
        // intent the previous one started.
        MainActivity home = open(MainActivity.class);
        click(home, R.id.llAccommodation);
        PubServiceActivity services = open(PubServiceActivity.class, shadowOf(home).getNextStartedActivity());
        click(services, R.id.llPubServiceSearch);
        return open(SearchActivity.class, shadowOf(services).getNextStartedActivity());
    }

    private static int count(SearchActivity screen) {
        // Counts adapter items, not laid-out children, so rows that were never laid out still
        // count.
        return ((RecyclerView) screen.findViewById(R.id.rvSearch)).getAdapter().getItemCount();
    }

    private static void settle(SmartRefreshLayout refresh) {
        waitUntil(() -> {
            // Advancing the looper 200 ms on each poll lets the layout's delayed callbacks run;
            // without it the state could stay in a loading phase.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.getState() == RefreshState.None;
        });
    }

    @Test
    public void searchesFacilitiesByKeyword() {
        SearchActivity screen = openFromPubService();
        type(screen, R.id.etSearch, "酒店");
        click(screen, R.id.ivSearch);
        waitUntil(() -> count(screen) == 1);
    }

    @Test
    public void pagesAndReplacesResultsAndRefusesEmptyKeyword() {
        SearchActivity screen = openFromPubService();
        SmartRefreshLayout refresh = screen.findViewById(R.id.freshSearch);
        click(screen, R.id.ivSearch);
        // An empty keyword is refused locally, so the toast is checked without waiting.
        assertEquals("请输入关键词", toast());
        // The keyboard's search key searches too: 6 matches, 5 a page.
        type(screen, R.id.etSearch, "购物");
        ((EditText) screen.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(screen) == 5);
        // autoLoadMore returns true when the layout starts a load, which here fetches the second
        // page with the sixth match.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> count(screen) == 6);
        settle(refresh);
        // Last page reached: loading more asks for nothing.
        assertTrue(refresh.autoLoadMore());
        settle(refresh);
        // The count stays 6, so the extra load appended nothing.
        assertEquals(6, count(screen));
        // A new keyword starts from its first page and replaces the list.
        type(screen, R.id.etSearch, "酒店");
        click(screen, R.id.ivSearch);
        // The new keyword's single result replaces the six rather than being appended.
        waitUntil(() -> count(screen) == 1);
        ShadowToast.reset();
        type(screen, R.id.etSearch, "游乐园");
        click(screen, R.id.ivSearch);
        waitUntil(() -> "无相应数据".equals(toast()));
        // The empty answer leaves the earlier single result on screen instead of clearing it.
        assertEquals(1, count(screen));
    }

    @Test
    public void aFailedSearchClosesTheIndicatorsAndKeepsTheResults() {
        SearchActivity screen = openFromPubService();
        SmartRefreshLayout refresh = screen.findViewById(R.id.freshSearch);
        type(screen, R.id.etSearch, "购物");
        click(screen, R.id.ivSearch);
        waitUntil(() -> count(screen) == 5);
        // No connection, then an error status with no body.
        fail("/sapi/v1/convenience/facility/like/2", 0, null);
        assertTrue(refresh.autoLoadMore());
        // settle returns only once the layout is idle, which proves the failed load closed its
        // indicator.
        settle(refresh);
        fail("/sapi/v1/convenience/facility/like/1", 500, null);
        assertTrue(refresh.autoRefresh());
        settle(refresh);
        // Neither failure cleared the five shown results.
        assertEquals(5, count(screen));
    }
}
