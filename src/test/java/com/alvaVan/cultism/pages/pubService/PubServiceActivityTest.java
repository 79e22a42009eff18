/*
 * Tests the public-service screen opened from the home entry. It covers a paged facility list per
 * category tab, with refresh and load-more through SmartRefreshLayout, and a ninth tab that swaps
 * in a type-tree adapter. It also covers per-row rules for the phone and route views and the route
 * hand-off to the AMap navigation page. list lays the RecyclerView out on every call, so row
 * lookups see views for the current adapter data. The static helpers are package-visible.
 */
package com.alvaVan.cultism.pages.pubService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.guide.NaviInfoCallbackImpl;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class PubServiceActivityTest extends AppTest {

    /** Opens the screen as the home screen's public-service entry does. */
    static PubServiceActivity openFromHome() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.llAccommodation);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checking the intent target first makes a wrong home-screen wiring fail here rather than
        // later.
        assertEquals(PubServiceActivity.class.getName(), intent.getComponent().getClassName());
        return open(PubServiceActivity.class, intent);
    }

    static RecyclerView list(PubServiceActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvPubService);
        // Tab switches and loads replace rows, so the list is laid out again before each read.
        layOut(list);
        return list;
    }

    /** The row showing the facility of that name. */
    static View row(PubServiceActivity screen, String name) {
        RecyclerView list = list(screen);
        // Only laid-out children are searched, matching the trimmed title. A facility outside the
        // laid-out rows throws an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvPubServiceTitle);
            if (title != null && name.equals(title.getText().toString().trim())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The route the last showRouteActivity call was given. */
    static AmapNaviParams routeParams() {
        // Reads the private "mParams" field of the AMap singleton by reflection to get the last
        // route requested.
        return ReflectionHelpers.getField(AmapNaviPage.getInstance(), "mParams");
    }

    /** Lets the refresh layout's closing animation run out. */
    static void settle(SmartRefreshLayout refresh) {
        // Overloads the inherited settle. It advances the main looper 200 ms per poll until the
        // layout is back in RefreshState.None, so the next refresh or load-more is not refused.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.getState() == RefreshState.None;
        });
    }

    private static int count(PubServiceActivity screen) {
        return list(screen).getAdapter().getItemCount();
    }

    @Test
    public void listsShoppingAndOpensDetailFromHome() {
        PubServiceActivity screen = openFromHome();
        waitUntil(() -> count(screen) == 5);
        View first = row(screen, "银泰购物中心");
        // Each row has a divider band over its top edge, from the left margin to its right edge.
        RecyclerView list = list(screen);
        // Draws the first decoration onto a 1080 × 2000 bitmap canvas. Drawn rect 1 is the band
        // for the second child, so its bottom must equal that child's top.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888));
        list.getItemDecorationAt(0).onDraw(canvas, list, new RecyclerView.State());
        ShadowCanvas.RectPaintHistoryEvent band = shadowOf(canvas).getDrawnRect(1);
        View second = list.getChildAt(1);
        assertEquals(second.getY(), band.bottom, 0);
        assertTrue(band.top < band.bottom && band.left < band.right && band.right == second.getRight());
        first.findViewById(R.id.llPubServiceBox).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.pages.pubDetail.PubDetailActivity", detail.getComponent().getClassName());
        // The detail screen gets the facility id as a long, 101 for this row.
        assertEquals(101L, detail.getLongExtra("id", 0));
    }

    @Test
    public void pagesRefreshesAndSwitchesCategories() {
        PubServiceActivity screen = openFromHome();
        SmartRefreshLayout refresh = screen.findViewById(R.id.smrlPub);
        waitUntil(() -> count(screen) == 5);
        // 餐饮 has one row, 加油站 none; back on 购物 the paging starts over.
        click(screen, R.id.vTab2);
        // 餐饮 holds one row; 加油站 holds none and shows the no-data view; 购物 starts over at 5.
        waitUntil(() -> count(screen) == 1);
        click(screen, R.id.vTab5);
        waitUntil(() -> screen.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
        click(screen, R.id.vTab1);
        waitUntil(() -> count(screen) == 5);
        assertEquals(View.GONE, screen.findViewById(R.id.rlNoData).getVisibility());
        // autoLoadMore returns true when a load starts. Page 2 adds one row, for 6, and a further
        // load adds nothing.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> count(screen) == 6);
        settle(refresh);
        // The last page was reached: no more rows; a pull to refresh shows page 1 again.
        assertTrue(refresh.autoLoadMore());
        settle(refresh);
        assertEquals(6, count(screen));
        assertTrue(refresh.autoRefresh());
        // A refresh reloads page 1 only, dropping back from 6 to 5.
        waitUntil(() -> count(screen) == 5);
        // A failed refresh (no connection, then an error status) closes the header and keeps the rows.
        fail("/sapi/v1/convenience/facilities/1/1", 0, null);
        // Status 0 with no body stands for a lost connection, and 500 for a server error. Both
        // must close the header and leave the 5 rows.
        assertTrue(refresh.autoRefresh());
        settle(refresh);
        fail("/sapi/v1/convenience/facilities/1/1", 500, null);
        assertTrue(refresh.autoRefresh());
        settle(refresh);
        assertEquals(5, count(screen));
    }

    @Test
    public void rowsShowRouteButtonOnlyWithCoordinates() {
        // These static coordinates are set before opening, and the route checks below expect them
        // as its start.
        MainActivity.lat = 39.9;
        MainActivity.lng = 116.4;
        PubServiceActivity screen = openFromHome();
        waitUntil(() -> count(screen) == 5);
        View none = row(screen, "文旅购物馆");
        // A row without coordinates keeps its route button INVISIBLE. A row with an empty phone
        // hides the whole phone group.
        assertEquals(View.INVISIBLE, none.findViewById(R.id.tvNavi).getVisibility());
        assertEquals("", ((TextView) row(screen, "古城购物街").findViewById(R.id.tvPubServicePhone)).getText().toString());
        assertEquals(View.GONE, row(screen, "古城购物街").findViewById(R.id.llPhone).getVisibility());
        // No detail page: nothing opens.
        none.findViewById(R.id.llPubServiceBox).performClick();
        assertNull(started(screen));
        View navi = row(screen, "万达购物广场").findViewById(R.id.tvNavi);
        assertEquals(View.VISIBLE, navi.getVisibility());
        // The AMap page singleton is cleared before the click, so the callback and params checked
        // come from this click.
        AmapNaviPage.destroy();
        navi.performClick();
        // The SDK's route page needs its native libraries, so only its call is checked: the
        // callback and the route from the last known position to the facility.
        assertTrue(AmapNaviPage.getInstance().getCallback() instanceof NaviInfoCallbackImpl);
        AmapNaviParams params = routeParams();
        assertEquals(39.9, params.getStart().getCoordinate().latitude, 1e-9);
        assertEquals(116.4, params.getStart().getCoordinate().longitude, 1e-9);
        assertEquals("万达购物广场", params.getEnd().getName());
        assertEquals(39.921, params.getEnd().getCoordinate().latitude, 1e-9);
        assertEquals(116.421, params.getEnd().getCoordinate().longitude, 1e-9);
    }

    @Test
    public void ninthTabShowsTypeTreeThatExpandsToFacilities() {
        PubServiceActivity screen = openFromHome();
        waitUntil(() -> count(screen) == 5);
        click(screen, R.id.vTab9);
        // Both conditions are waited on: the adapter type shows the swap, and 2 is the number of
        // type groups.
        waitUntil(() -> list(screen).getAdapter() instanceof PubExpandTypeAdapter && count(screen) == 2);
        RecyclerView tree = list(screen);
        assertEquals("图书馆", ((TextView) tree.getChildAt(0).findViewById(R.id.title)).getText().toString());
        tree.getChildAt(0).performClick();
        // Expanding 图书馆 adds its two facilities: 2 groups + 2 children = 4 rows.
        waitUntil(() -> count(screen) == 4);
        assertEquals(View.VISIBLE, row(screen, "市图书馆").findViewById(R.id.tvNavi).getVisibility());
        // In the tree an empty phone shows "暂无", unlike the flat list, which blanks it and hides
        // the group.
        assertEquals("暂无", ((TextView) row(screen, "少儿图书馆").findViewById(R.id.tvPubServicePhone)).getText().toString());
        row(screen, "市图书馆").findViewById(R.id.tvNavi).performClick();
        assertEquals(39.930, routeParams().getEnd().getCoordinate().latitude, 1e-9);
        assertEquals(116.410, routeParams().getEnd().getCoordinate().longitude, 1e-9);
        // Collapsing hides the children; another tab brings the flat list back.
        list(screen).getChildAt(0).performClick();
        // A second tap collapses the group back to 2 rows.
        waitUntil(() -> count(screen) == 2);
        click(screen, R.id.vTab2);
        waitUntil(() -> list(screen).getAdapter() instanceof PubServiceAdapter && count(screen) == 1);
    }

    @Test
    public void searchBarOpensSearch() {
        PubServiceActivity screen = openFromHome();
        click(screen, R.id.llPubServiceSearch);
        // The search bar only starts the search screen.
        assertEquals("com.alvaVan.cultism.pages.search.SearchActivity", started(screen));
    }
}
