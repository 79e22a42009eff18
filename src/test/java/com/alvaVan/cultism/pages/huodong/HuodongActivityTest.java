/*
 * Robolectric tests of the list of the signed-in user's event enrolments, reached from the Mine
 * screen's llHuodong entry. They cover the first page of four rows with their status labels,
 * paging with SmartRefreshLayout pull-up and pull-down, an error status on the second page, the
 * empty state, and the redirect to log-in when no login is stored. The expected total is counted
 * from the backend's "enrolments" table while holding its lock.
 */
package com.alvaVan.cultism.pages.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.pages.entertainmentDetail.EntertainDetailActivity2;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HuodongActivityTest extends CultureTest {

    private static HuodongActivity openFromMine() {
        // fromHome gives the Intent that the home screen's tvMine starts; the Intent that the Mine
        // screen then starts opens this list.
        MineActivity mine = open(MineActivity.class, fromHome(R.id.tvMine));
        click(mine, R.id.llHuodong);
        return open(HuodongActivity.class, next(mine));
    }

    private static String text(View row, int id) {
        // Overrides the activity-based text helper so that it reads a view inside a single list
        // row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyEnrolmentsAndOpensOne() {
        logIn("13800000001");
        HuodongActivity huodong = openFromMine();
        RecyclerView list = huodong.findViewById(R.id.rvHuodong);
        // The first page holds four enrolments, so four rows means that page is fully shown.
        waitUntil(() -> count(list) == 4);
        assertEquals(View.GONE, huodong.findViewById(R.id.llEmpty).getVisibility());
        View first = row(list, 0);
        assertEquals("活动名称：宁阳花鼓体验课", text(first, R.id.tvAct));
        assertEquals("报名人：王小明", text(first, R.id.tvActName));
        assertEquals("报名状态：通过", text(first, R.id.tvStatus));
        assertEquals("报名状态：提交", text(row(list, 1), R.id.tvStatus));
        assertEquals("报名状态：未通过", text(row(list, 2), R.id.tvStatus));
        first.performClick();
        // Tapping a row passes its event's actId as a String extra, "1" for the first row.
        assertEquals("1", next(huodong).getStringExtra("actId"));
    }

    @Test
    public void pullUpLoadsTheRestOfMyEnrolments() {
        logIn("13800000001");
        int mine = 0;
        synchronized (backend) {
            for (JsonElement row : backend.table("enrolments")) {
                // The logged-in user is counted here as userId 1001; all of that user's rows are
                // what a fully paged list shows.
                mine += row.getAsJsonObject().get("userId").getAsInt() == 1001 ? 1 : 0;
            }
        }
        int all = mine;
        HuodongActivity huodong = openFromMine();
        RecyclerView list = huodong.findViewById(R.id.rvHuodong);
        SmartRefreshLayout refresh = huodong.findViewById(R.id.refreshHuodong);
        waitUntil(() -> count(list) == 4);
        pull(refresh, false);
        // Pulling up with false loads the following pages until the list holds every one of the
        // user's enrolments.
        waitUntil(() -> count(list) == all);
        // That was the last page: once the footer settles, a further pull up loads nothing, until
        // a pull down starts over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
        assertFalse(refresh.autoLoadMore());
        pull(refresh, true);
        // Pulling down reloads page one, four rows, after which pulling up loads the rest again.
        waitUntil(() -> count(list) == 4);
        pull(refresh, false);
        waitUntil(() -> count(list) == all);
    }

    @Test
    public void anErrorStatusEndsTheLoadAndKeepsTheList() {
        logIn("13800000001");
        HuodongActivity huodong = openFromMine();
        RecyclerView list = huodong.findViewById(R.id.rvHuodong);
        SmartRefreshLayout refresh = huodong.findViewById(R.id.refreshHuodong);
        waitUntil(() -> count(list) == 4);
        // Page 2's path ends with the stored token, so the failure hits exactly the next pull-up
        // request.
        fail("/sapi/v1/culture/myActs/2/" + UtilSp.getInstance(huodong).getSP("token"), 500, null);
        pull(refresh, false);
        waitUntil(() -> !refresh.isLoading());
        // The load ends but the four rows already shown are kept.
        assertEquals(4, count(list));
    }

    @Test
    public void showsEmptyOrSendsToLogIn() {
        logIn("13800000002");
        HuodongActivity none = openFromMine();
        waitUntil(() -> none.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(none.findViewById(R.id.rvHuodong)));
        // Once the stored login is cleared, opening the list gives the expired-token toast and
        // starts LoginActivity.
        UtilSp.getInstance(RuntimeEnvironment.getApplication()).loginOutSp();
        HuodongActivity expired = openFromMine();
        waitUntil(() -> "token过期，请重新登录".equals(toast()));
        assertEquals(LoginActivity.class.getName(), next(expired).getComponent().getClassName());
    }
}
