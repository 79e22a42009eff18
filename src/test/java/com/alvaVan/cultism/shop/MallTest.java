/*
 * Helpers shared by the mall tests. They reach the mall from the home screen, follow started
 * intents, and call SmartRefreshLayout's pull listeners directly instead of simulating gestures.
 * Other helpers wait for a layout to come to rest, build shop answers and check shop rows.
 * Robolectric runs everything on one main looper, so each helper idles it after acting; posted
 * work and callbacks then run before the caller asserts. The backend's tables are shared across
 * tests, so changes to them synchronize on the backend.
 */
package com.alvaVan.cultism.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the mall's tests share: the way in from the home screen, laying lists out, pulling. */
public abstract class MallTest extends AppTest {

    /** Logs in as user 1001 (unless done) and opens the mall from the home screen's entry. */
    protected static Mall2Activity openMall() {
        // An empty stored token means nobody has logged in yet; logging in only in that case keeps
        // a login the test already made.
        if (UtilSp.getInstance(RuntimeEnvironment.getApplication()).getSP("token").isEmpty()) {
            logIn("13800000001");
        }
        MainActivity home = open(MainActivity.class);
        click(home, R.id.llMall);
        // The mall is opened with the intent the home screen built, not with a fresh one.
        return next(home, Mall2Activity.class);
    }

    /** Opens the screen that the given one started last, with the intent it built. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is checked before opening, so a wrong entry fails here rather than in
        // later view lookups.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The name shown in a product grid's row (item_shop_item_product), after laying the grid out. */
    protected static String title(RecyclerView list, int row) {
        layOut(list);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvWcTitle)).getText().toString();
    }

    /** Taps a view inside another (e.g. in a list row) and runs what it posts. */
    protected static void tap(View parent, int id) {
        View view = parent.findViewById(id);
        view.performClick();
        // performClick may post work such as a startActivity to the main looper; idling runs that
        // work before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the rows added to the table after it held the given number (the tests share the stand-in). */
    protected static void dropRowsAfter(String table, int size) {
        // The backend's lock is held so that no other code synchronized on the backend reads the
        // table while rows are being removed.
        synchronized (backend) {
            JsonArray rows = backend.table(table);
            // Rows are removed from the end so the first size rows stay; a table already at or
            // below size is left as it is.
            while (rows.size() > size) {
                rows.remove(rows.size() - 1);
            }
        }
    }

    /** Pull to refresh: calls the screen's listener as the layout does. */
    protected static void pullDown(View layout) {
        ((OnRefreshListener) ReflectionHelpers.getField(layout, "mRefreshListener")).onRefresh((SmartRefreshLayout) layout);
        // The listener is read from the layout's private field, so the screen's own refresh code
        // runs without a gesture; idling then runs what that code posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull up for more: calls the screen's listener as the layout does. */
    protected static void pullUp(View layout) {
        ((OnLoadMoreListener) ReflectionHelpers.getField(layout, "mLoadMoreListener")).onLoadMore((SmartRefreshLayout) layout);
        // Works like pullDown, but goes through the load-more listener that the screen registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the layout's footer says there is no more to load (once its finishing has run). */
    protected static boolean noMoreData(View layout) throws Exception {
        // Lets an answer on its way arrive first.
        Thread.sleep(300);
        // One simulated second lets the layout's finishing run, so the flag read next reflects the
        // final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the layout's private mFooterNoMoreData field.
        return ReflectionHelpers.getField(layout, "mFooterNoMoreData");
    }

    /** Runs frames until the layout is at rest again (its refresh or loading finished). */
    protected static void rest(SmartRefreshLayout layout) {
        waitUntil(() -> {
            // Each check advances the looper 200 ms, so the layout's frames and its finishing run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // RefreshState.None is the layout's idle state, the one it returns to once a refresh
            // or load has finished.
            return layout.getState() == RefreshState.None;
        });
    }

    /** A shop of the mall's shop lists as the server sends it: shop 1 with products 1 to n, named 商品1 to 商品n. */
    protected static String shopWith(int products) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= products; i++) {
            // With products = 3 the result is three objects with ids "1" to "3", named 商品1 to 商品3;
            // a comma comes only before the second and later objects.
            list.append(i > 1 ? "," : "").append("{\"productId\":\"").append(i).append("\",\"productName\":\"商品").append(i).append("\"}");
        }
        return "{\"shopId\":\"1\",\"shopName\":\"文创旗舰店\",\"productList\":[" + list + "]}";
    }

    /** A shop row (item_fragment_shop) shows and opens products 1 to filled; its other slots are empty and open nothing. */
    protected static void assertSlots(Activity screen, View row, int filled) {
        int[] names = {R.id.tvSj1, R.id.tvSj2, R.id.tvSj3};
        int[] images = {R.id.ivSj1, R.id.ivSj2, R.id.ivSj3};
        // Drains every intent already started, so each check below sees only the intent that its
        // own tap started.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // Only what the taps below start counts.
        }
        for (int i = 0; i < 3; i++) {
            // With filled = 1, slot 1 must read 商品1 and slots 2 and 3 must hold empty text.
            assertEquals(i < filled ? "商品" + (i + 1) : "", ((TextView) row.findViewById(names[i])).getText().toString());
            tap(row, images[i]);
            Intent product = shadowOf(screen).getNextStartedActivity();
            if (i < filled) {
                assertEquals(String.valueOf(i + 1), product.getStringExtra("productId"));
            } else {
                // Tapping an empty slot must start nothing, so no intent is queued.
                assertNull(product);
            }
        }
    }
}
