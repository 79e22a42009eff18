/*
 * Tests the activity list reached from the home screen's entertainment entry. The list loads pages
 * of four, and the last page holds two. Pulling up adds a page, pulling down reloads from the
 * first page, and a failed pull of either kind only ends its indicator. The tests read the
 * activity's page, noMoreData and adapter fields directly.
 */
package com.alvaVan.cultism.pages.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.entertainmentDetail.EntertainDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class EntertainmentActivityTest extends CultureTest {

    @Test
    public void listsActivitiesAndOpensOne() {
        EntertainmentActivity acts = open(EntertainmentActivity.class, fromHome(R.id.llEntertain));
        RecyclerView list = acts.findViewById(R.id.rvEntertain);
        // The first page gives four rows.
        waitUntil(() -> count(list) == 4);
        // Row 1 holds activity 2. Its card passes the whole bean to the detail screen as a
        // Serializable inside the actBundle bundle.
        row(list, 1).findViewById(R.id.cardEntertain).performClick();
        Intent detail = next(acts);
        assertEquals(EntertainDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArtActivities.DataBean act = (ArtActivities.DataBean) detail.getBundleExtra("actBundle").getSerializable("act");
        assertEquals(2, act.getActId());
        assertEquals("古城研学一日游", act.getActName());
    }

    @Test
    public void pullUpLoadsUntilTheLastPageAndPullDownStartsOver() {
        EntertainmentActivity acts = open(EntertainmentActivity.class, fromHome(R.id.llEntertain));
        RecyclerView list = acts.findViewById(R.id.rvEntertain);
        SmartRefreshLayout refresh = acts.findViewById(R.id.srflEntertain);
        waitUntil(() -> count(list) == 4);
        // pull with false is a load-more. Its two rows give six and set noMoreData.
        pull(refresh, false);
        waitUntil(() -> count(list) == 6);
        assertTrue(acts.noMoreData);
        // The last row added is activity 6.
        assertEquals(6, acts.adapter.getTargetDataBean(5).getActId());
        pull(refresh, true);
        waitUntil(() -> count(list) == 4);
        // After the refresh, the page field is 2, ready for the next load-more, and noMoreData is
        // cleared.
        assertEquals(2, acts.page);
        assertTrue(!acts.noMoreData);
    }

    @Test
    public void aFailedPullEndsItsIndicatorAndKeepsTheList() {
        EntertainmentActivity acts = open(EntertainmentActivity.class, fromHome(R.id.llEntertain));
        RecyclerView list = acts.findViewById(R.id.rvEntertain);
        SmartRefreshLayout refresh = acts.findViewById(R.id.srflEntertain);
        waitUntil(() -> count(list) == 4);
        // A dropped connection on load more, an error status on refresh.
        fail("/sapi/v1/culture/activities/2", 0, null);
        pull(refresh, false);
        // After the failed load-more, the test waits for the indicator to stop. It then checks
        // that the four rows are kept.
        waitUntil(() -> !refresh.isLoading());
        assertEquals(4, count(list));
        fail("/sapi/v1/culture/activities/1", 500, null);
        pull(refresh, true);
        // A refresh answered with status 500 also keeps the old rows instead of clearing them.
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(4, count(list));
    }
}
