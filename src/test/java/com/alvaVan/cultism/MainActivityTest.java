/*
 * Drives the home screen, MainActivity, under Robolectric against the in-process backend: each
 * test opens it through AppTest.open, waits on the main looper for the list or a toast, then
 * checks rows, toasts, started Intents and the static location fields. Failure paths point the app
 * at a closed port or make the backend fail a path with fail(), and idleFor advances the looper's
 * clock past the refresh timeout. The navigation SDK's route page is replaced by a shadow only for
 * the route test, and lat and lng are set before use because they outlive each screen.
 */
package com.alvaVan.cultism;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.bean.Attraction;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * Each test opens its own MainActivity and AppTest closes it afterwards, while static fields such
 * as lat, lng and ShadowAmapNaviPage.shown carry over between tests.
 */
public class MainActivityTest extends AppTest {

    /**
     * Compared with toast() wherever a load fails, so the app's failure toast must match this text
     * exactly.
     */
    private static final String NETWORK_ERROR = "网络异常，请检查网络连接后刷新";

    /** Opens the home screen and waits for its list to fill from the stand-in. */
    private static MainActivity openLoaded() {
        MainActivity home = open(MainActivity.class);
        RecyclerView list = home.findViewById(R.id.rvHome);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** The bound view of a home list row. */
    private static View row(MainActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.rvHome);
        // Unlike AppTest.row this does not lay the list out first, so it only reaches rows the
        // screen's own layout pass bound; any other position gives a null holder and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensWithAttractionsAndMarquee() {
        MainActivity home = openLoaded();
        RecyclerView list = home.findViewById(R.id.rvHome);
        // 4 attractions, the third with attrIndex 10, then the extra row after it and the closing row:
        // only attraction rows show their buttons.
        assertEquals(6, list.getAdapter().getItemCount());
        int[] buttons = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("row " + i, buttons[i], row(home, i).findViewById(R.id.llHScroll).getVisibility());
        }
        waitUntil(() -> ((TextView) home.findViewById(R.id.tvMsg)).getText().length() > 0);
        // An exact match, including the spaces after each item.
        assertEquals("今晚八点：非遗直播《宁阳花鼓》     复圣公园灯会本周末开幕     ", text(home, R.id.tvMsg));
    }

    @Test
    public void unreachableBackendWarnsTimesOutAndPullReloads() throws Exception {
        String backendUrl = System.getProperty("cultism.backend");
        int closedPort;
        // A socket bound to port 0 gets a free port, which is closed again when the try ends, so
        // the app's connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the screen opened inside this try sees the closed port; finally restores the
        // property before anything else is opened.
        System.setProperty("cultism.backend", "http://127.0.0.1:" + closedPort);
        MainActivity home;
        try {
            home = open(MainActivity.class);
            waitUntil(() -> NETWORK_ERROR.equals(toast()));
        } finally {
            System.setProperty("cultism.backend", backendUrl);
        }
        home.refreshLayout.setRefreshing(true);
        int toasts = ShadowToast.shownToastCount();
        // idleFor advances the looper's clock without real waiting: after 14 s the spinner still
        // runs, and after one more second it has stopped with exactly one new toast, bounding the
        // timeout to that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(home.refreshLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.refreshLayout.isRefreshing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(NETWORK_ERROR, toast());

        // With the stand-in back, a pull loads the list and stops the spinner.
        home.refreshLayout.setRefreshing(true);
        // setRefreshing alone only shows the spinner; onRefresh starts the load as a pull would.
        home.onRefresh();
        RecyclerView list = home.findViewById(R.id.rvHome);
        waitUntil(() -> !home.refreshLayout.isRefreshing());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /** A pull on the home screen, as the refresh layout hands it on. */
    private static void pull(MainActivity home) {
        home.refreshLayout.setRefreshing(true);
        home.onRefresh();
    }

    @Test
    public void aFailedPullStopsTheSpinnerAndALaterGoodOneRaisesNoLateError() {
        MainActivity home = openLoaded();
        // Toasts are counted from here, so each failed pull must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        // A dropped connection (no timeout running yet), then an error status: each pull warns
        // and stops the spinner.
        fail("/sapi/v1/attraction/attractions/1", 0, null);
        pull(home);
        waitUntil(() -> !home.refreshLayout.isRefreshing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(NETWORK_ERROR, toast());
        // The second pull meets this error status and must also stop the spinner with one more
        // toast.
        fail("/sapi/v1/attraction/attractions/1", 500, null);
        pull(home);
        waitUntil(() -> !home.refreshLayout.isRefreshing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // The stand-in answers again: the list loads, and the timeout this pull started ends with it.
        backend.failing.clear();
        pull(home);
        RecyclerView list = home.findViewById(R.id.rvHome);
        waitUntil(() -> !home.refreshLayout.isRefreshing() && list.getAdapter().getItemCount() == 6);
        // 16 s of looper time is past the 15 s bound found in the unreachable-backend test, so a
        // timeout left by this pull would already have toasted; the unchanged count shows none
        // did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void rowsFilledAgainKeepTheirButtons() {
        MainActivity home = openLoaded();
        RecyclerView list = home.findViewById(R.id.rvHome);
        // Lays the list out so all six rows have holders before the second load rebinds them.
        layOut(list);
        // A pull soon after opening: both loads fill the list on screen, the second rebinding its
        // rows onto holders that showed other rows.
        home.new AttractionLoader().run();
        int[] buttons = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < buttons.length; i++) {
            // AppTest.row lays the list out again, so each position's holder reflects the second
            // load.
            assertEquals("row " + i, buttons[i], row(list, i).findViewById(R.id.llHScroll).getVisibility());
        }
    }

    @Test
    public void locationStartsOnceGrantedAndKeepsTheLastFix() {
        MainActivity home = open(MainActivity.class);
        assertNull(home.locationClient);
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Granted at the application level, so later permission checks, including the next
        // screen's, see it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Request code 1 with a granted result, as the system would answer the dialog.
        home.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(home.locationClient);
        assertEquals("定位权限已打开", toast());
        // Granted already: a new home screen starts locating at once.
        assertNotNull(open(MainActivity.class).locationClient);

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(35.76);
        fix.setLongitude(116.80);
        home.mLocationListener.onLocationChanged(fix);
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(12);
        // A fix carrying an error code; the assertions below show it does not overwrite the
        // coordinates kept from the good fix.
        home.mLocationListener.onLocationChanged(failed);
        // lat and lng are static, so they outlive this screen; delta 0 demands the exact values.
        assertEquals(35.76, MainActivity.lat, 0);
        assertEquals(116.80, MainActivity.lng, 0);
    }

    @Test
    public void scrollingShowsTheNavBar() {
        MainActivity home = openLoaded();
        View nav = home.findViewById(R.id.llNav);
        // Scrolling the view by itself leaves the bar hidden; only the scroll report below changes
        // it.
        home.scrollView.scrollTo(0, 300);
        assertEquals(300, home.scrollView.getScrollY());
        assertEquals(View.GONE, nav.getVisibility());
        // The page's own rows are shorter than 2500 px here, so the scroll view's report is driven.
        home.onScrollChange(home.scrollView, 0, 2600, 0, 300);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // tvHome scrolls back to the top; one second of looper time lets that scroll finish and
        // hide the bar again.
        click(home, R.id.tvHome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, home.scrollView.getScrollY());
        assertEquals(View.GONE, nav.getVisibility());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        // entries and screens are parallel arrays: clicking entries[i] must start the class in
        // screens[i] under the app's package.
        int[] entries = {R.id.tvMine, R.id.llNews, R.id.llEntertain, R.id.llAccommodation, R.id.llPubFacility,
                R.id.llLive, R.id.llVideo, R.id.tvName};
        String[] screens = {"pages.MineActivity", "pages.news.NewsActivity",
                "pages.entertainment.EntertainmentActivity", "pages.pubService.PubServiceActivity",
                "pages.legacy.LegacyActivity", "pages.live.LiveActivity", "pages.video.VideoActivity",
                "pages.introduce.IntroduceActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // started takes the Intent off the record, so each round sees only its own click's
            // start.
            assertEquals("com.alvaVan.cultism." + screens[i], started(home));
        }
        click(home, R.id.tvConsult);
        // The consult entry shows a popup on this screen instead of starting another.
        assertTrue(home.findViewById(R.id.advisory_pop_comment).isShown());
    }

    @Test
    public void mallOpensOnlyAfterLogIn() {
        MainActivity home = open(MainActivity.class);
        // Not logged in: the mall entry warns with a toast and starts LoginActivity instead.
        click(home, R.id.llMall);
        assertEquals("请登录后使用", toast());
        assertEquals("com.alvaVan.cultism.pages.LoginActivity", started(home));
        click(home, R.id.tvMall);
        assertEquals("com.alvaVan.cultism.pages.LoginActivity", started(home));
        // logIn opens its own LoginActivity and waits for the stored token, after which the same
        // home screen starts the mall.
        logIn("13800000001");
        click(home, R.id.llMall);
        assertEquals("com.alvaVan.cultism.shop.Mall2Activity", started(home));
    }

    /**
     * The navigation SDK's route page runs on its native core (ARM libraries only), which a JVM
     * can't load: the test takes the route where the app hands it to the SDK.
     */
    @Implements(AmapNaviPage.class)
    public static class ShadowAmapNaviPage {
        /**
         * Set by the shadow when the app asks for a route; static, so it keeps the last route
         * across tests that use the shadow.
         */
        static AmapNaviParams shown;

        @Implementation
        protected void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
            shown = params;
        }
    }

    @Test
    @Config(shadows = ShadowAmapNaviPage.class)
    public void rowButtonsOpenDetailPanoramaAndRoute() {
        MainActivity home = openLoaded();
        View first = row(home, 0);
        first.findViewById(R.id.ivHomeDetail).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.pages.homeDetail.HomeDetailActivity", detail.getComponent().getClassName());
        // The attraction travels as a Serializable under detail inside the detailBundle extra.
        Attraction.DataBean bean = (Attraction.DataBean) detail.getBundleExtra("detailBundle").getSerializable("detail");
        assertEquals("宁阳古城", bean.getAttrName());
        first.findViewById(R.id.ivHomePano).performClick();
        Intent pano = shadowOf(home).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.pages.pano.PanoActivity", pano.getComponent().getClassName());
        // The panorama URL points at the backend's own panorama page, which fetch then checks
        // serves HTML naming the attraction.
        assertEquals(backend.base() + "/pano/1", pano.getStringExtra("url"));
        assertTrue(fetch(pano.getStringExtra("url"), "text/html").contains("<h1>宁阳古城</h1>"));
        // The route runs from the last location fix to the attraction.
        MainActivity.lat = 35.70;
        MainActivity.lng = 116.70;
        first.findViewById(R.id.ivHomeGuide).performClick();
        AmapNaviParams route = ShadowAmapNaviPage.shown;
        // The start comes from the statics set above; the end's name and coordinates come from the
        // first row's attraction.
        assertEquals(new LatLng(35.70, 116.70), route.getStart().getCoordinate());
        assertEquals("宁阳古城", route.getEnd().getName());
        assertEquals(new LatLng(35.76, 116.80), route.getEnd().getCoordinate());
        assertEquals(AmapNaviType.DRIVER, route.getNaviType());
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity home = open(MainActivity.class);
        // A second press within 2 s would call System.exit and end the test run.
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        // The first press only toasts; the screen keeps running.
        assertFalse(home.isFinishing());
    }
}
