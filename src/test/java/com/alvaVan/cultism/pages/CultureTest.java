package com.alvaVan.cultism.pages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;

/** What the culture screens' tests share: opening a screen from home, rows, pulls. */
public abstract class CultureTest extends AppTest {

    /** The Intent that a click on the home screen's entry starts. */
    protected static Intent fromHome(int entry) {
        MainActivity home = open(MainActivity.class);
        click(home, entry);
        return shadowOf(home).getNextStartedActivity();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Pulls the list down (refresh) or up (load more), as a finger would, and lets it settle. */
    protected static void pull(SmartRefreshLayout layout, boolean down) {
        // The layout takes a pull only once its last one has settled.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return down ? layout.autoRefresh() : layout.autoLoadMore();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
