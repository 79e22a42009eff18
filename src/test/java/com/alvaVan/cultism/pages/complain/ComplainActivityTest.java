/*
 * Tests the complaint form reached from the mine page. A complete form sent while logged in must
 * save a complaints row and close the screen. An incomplete form, a missing login or an expired
 * token must leave no row saved.
 */
package com.alvaVan.cultism.pages.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ComplainActivityTest extends AppTest {

    /** Opens the screen from the Mine page's complaint row, as the app does. */
    private static ComplainActivity openFromMine() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvMine);
        MineActivity mine = open(MineActivity.class, shadowOf(home).getNextStartedActivity());
        click(mine, R.id.mine_complainActivity);
        return open(ComplainActivity.class, shadowOf(mine).getNextStartedActivity());
    }

    /**
     * Fills all three fields: name, phone and the complaint text given.
     */
    private static void fill(ComplainActivity screen, String content) {
        type(screen, R.id.etComplainName, "刘先生");
        type(screen, R.id.etComplainPhone, "13600000006");
        type(screen, R.id.etComplainContent, content);
    }

    @Test
    public void sendsComplaintAndCloses() {
        logIn("13800000002");
        ComplainActivity screen = openFromMine();
        type(screen, R.id.etComplainName, "刘先生");
        // With only the name filled, the form is refused locally with a toast.
        click(screen, R.id.btnComplain);
        assertEquals("请先填写完成表单数据", toast());
        fill(screen, "售票处排队太久");
        click(screen, R.id.btnComplain);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject row = findRow("complaints", "content", "售票处排队太久");
        // The saved row takes its user id from the logged-in account (1002), and its name and
        // mobile from the form.
        assertEquals("1002", row.get("userId").getAsString());
        assertEquals("刘先生", row.get("name").getAsString());
        assertEquals("13600000006", row.get("mobile").getAsString());
    }

    @Test
    public void sendsToLogInOrShowsTheServersRefusal() {
        // No logIn is called, so a complete form still leads to the login screen.
        ComplainActivity screen = openFromMine();
        fill(screen, "路标不清楚");
        click(screen, R.id.btnComplain);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(screen));

        UtilSp.getInstance(screen).putSP("userId", "1002");
        UtilSp.getInstance(screen).putSP("token", "expired");
        // The expired token passes the local check, and the server's refusal leaves the screen
        // open with nothing saved.
        click(screen, R.id.btnComplain);
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(screen.isFinishing());
        assertNull(findRow("complaints", "content", "路标不清楚"));
    }
}
