package com.alvaVan.cultism.pages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

    /** The Intent the screen started last. */
    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Measures and lays the view out on a tall screen (a pager then makes its pages). */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The view of a list's row, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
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
