/*
 * Shared helpers for tests of the culture screens. fromHome returns the Intent a home entry
 * starts, so a subclass can check its extras or open the screen with it. count tolerates a list
 * with no adapter yet. pull keeps retrying until the refresh layout accepts a pull, then lets it
 * play out. pullDownFails builds on pull and checks that the header finished exactly once, as
 * failed.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the culture screens' tests share: opening a screen from home, rows, pulls. */
public abstract class CultureTest extends AppTest {

    /** The Intent that a click on the home screen's entry starts. */
    protected static Intent fromHome(int entry) {
        MainActivity home = open(MainActivity.class);
        click(home, entry);
        // The screen is not opened here; only the Intent the click started is returned.
        return shadowOf(home).getNextStartedActivity();
    }

    protected static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Pulls the list down (refresh) or up (load more), as a finger would, and lets it settle. */
    protected static void pull(SmartRefreshLayout layout, boolean down) {
        // The layout takes a pull only once its last one has settled.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // autoRefresh and autoLoadMore return false while the layout is still busy, so the
            // wait repeats until one is accepted.
            return down ? layout.autoRefresh() : layout.autoLoadMore();
        });
        // Two seconds of looper time let the load and the header or footer animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls the list down while its server fails: the refresh ends as failed and the header closes. */
    protected static void pullDownFails(SmartRefreshLayout layout) {
        List<Boolean> finished = new ArrayList<>();
        layout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                // Every header finish is recorded with its success flag, so a second finish or a
                // success would show in the list.
                finished.add(success);
            }
        });
        pull(layout, true);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both a finish and the return to RefreshState.None are needed, since the header
            // closes after it reports.
            return !finished.isEmpty() && layout.getState() == RefreshState.None;
        });
        assertEquals(Collections.singletonList(false), finished);
    }
}
