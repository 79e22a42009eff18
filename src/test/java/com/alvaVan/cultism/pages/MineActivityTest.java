/*
 * Tests of the Mine page, opened from home. They cover the name shown before and after log-in.
 * They check which entries need log-in, where each entry leads, the service popup that dials a
 * number from the server, and the leave-message form. Logout is checked to clear the stored user
 * and the chat database. GATED and GATED_SCREENS are parallel arrays: entry i is expected to start
 * screen i.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.room.Room;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.help.db.BaseDB;
import com.alvaVan.cultism.help.db.entity.ChatData;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineActivityTest extends AppTest {

    /**
     * Entries that need log-in; indices 3 to 6 all lead to OrderActivity with different type
     * extras.
     */
    private static final int[] GATED = {R.id.llMineCollection, R.id.llMsg, R.id.llKart, R.id.ll2Buy,
            R.id.ll2Receive, R.id.ll2Complete, R.id.ll2Service, R.id.ll2Address, R.id.llGoShop};
    /**
     * Class names are relative to com.alvaVan.cultism and line up index for index with GATED.
     */
    private static final String[] GATED_SCREENS = {"pages.collection.CollectionActivity",
            "pages.notification.NotifyActivity", "pages.kart.KartActivity", "pages.order.OrderActivity",
            "pages.order.OrderActivity", "pages.order.OrderActivity", "pages.order.OrderActivity",
            "pages.address.ActivityAddress", "shop.Mall2Activity"};

    /** Opens the screen from the home screen's Mine entry, as the app does. */
    private static MineActivity openFromHome() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvMine);
        return open(MineActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void showsTheLoggedInUser() {
        MineActivity mine = openFromHome();
        assertEquals("未登录", text(mine, R.id.tvMyName));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvLogin).getVisibility());
        logIn("13800000001");
        mine = openFromHome();
        assertEquals("游客小王", text(mine, R.id.tvMyName));
        assertEquals(View.GONE, mine.findViewById(R.id.tvLogin).getVisibility());
    }

    @Test
    public void gatedEntriesSendToLogInUntilLoggedIn() {
        MineActivity mine = openFromHome();
        for (int id : GATED) {
            click(mine, id);
            // Logged out, every gated entry shows the same toast and starts LoginActivity.
            assertEquals("请登录后使用", toast());
            assertEquals(LoginActivity.class.getName(), started(mine));
        }
        logIn("13800000001");
        for (int i = 0; i < GATED.length; i++) {
            click(mine, GATED[i]);
            Intent next = shadowOf(mine).getNextStartedActivity();
            assertEquals("com.alvaVan.cultism." + GATED_SCREENS[i], next.getComponent().getClassName());
            if (i >= 3 && i <= 6) {
                // For the four order entries, type is the offset from index 3, so ll2Receive at
                // index 4 carries type 1.
                assertEquals(i - 3, next.getIntExtra("type", -1));
            }
        }
        // The mall replaces this page.
        assertTrue(mine.isFinishing());
    }

    @Test
    public void openEntriesNeedNoLogIn() {
        MineActivity mine = openFromHome();
        int[] ids = {R.id.llHuodong, R.id.mine_chat, R.id.mine_complainActivity, R.id.tvLogin};
        String[] screens = {"pages.huodong.HuodongActivity", "pages.comment.CommentActivity",
                "pages.complain.ComplainActivity", "pages.LoginActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(mine, ids[i]);
            assertEquals("com.alvaVan.cultism." + screens[i], started(mine));
        }
        click(mine, R.id.tvPolicy);
        Intent policy = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.pages.pano.PanoActivity", policy.getComponent().getClassName());
        // The policy entry opens PanoActivity on the backend's /policy page with back set to true.
        assertEquals(backend.base() + "/policy", policy.getStringExtra("url"));
        assertTrue(policy.getBooleanExtra("back", false));
        click(mine, R.id.llAdvisory);
        // llAdvisory shows the same consult popup that the home screen shows.
        assertTrue(mine.findViewById(R.id.advisory_pop_comment).isShown());
    }

    @Test
    public void serviceRowDialsTheNumberFromTheServer() {
        MineActivity mine = openFromHome();
        click(mine, R.id.mine_btnSignUp);
        // Tapping the call row closes the service popup at once; the call prompt comes only after
        // the number arrives from the server, hence the wait.
        click(mine, R.id.add_shop_call);
        assertNull(mine.findViewById(R.id.add_shop_call));
        waitUntil(() -> mine.findViewById(R.id.call_pop_phone) != null);
        assertEquals("0100-5550188", text(mine, R.id.call_pop_phone));
        assertEquals("是否拨打服务热线", text(mine, R.id.call_pop_title));
        click(mine, R.id.call_pop_call);
        Intent dial = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100-5550188", dial.getDataString());
        // Confirming the dial also dismisses the call prompt.
        assertNull(mine.findViewById(R.id.call_pop_phone));
    }

    @Test
    public void leaveMessageFormChecksThenPosts() {
        MineActivity mine = openFromHome();
        click(mine, R.id.mine_btnSignUp);
        click(mine, R.id.add_shop_send_msg);
        // Each submit is refused with the message for the first missing or bad field, and the next
        // field is filled after the refusal: name, then phone, then content. Finally 12345 fails
        // the phone format check.
        String[] refusals = {"请输入姓名", "请输入联系电话", "请输入留言内容", "请输入正确的手机号码"};
        int[] fields = {R.id.edit_leave_msg_et_name, R.id.edit_leave_msg_et_phone, R.id.edit_leave_msg_et_content};
        String[] values = {"赵女士", "12345", "想在景区开一家文创店"};
        for (int i = 0; i < refusals.length; i++) {
            click(mine, R.id.edit_leave_msg_tv_submit);
            assertEquals(refusals[i], toast());
            if (i < fields.length) {
                type(mine, fields[i], values[i]);
            }
        }
        // A valid phone replaces 12345, so this submit passes every check and is posted.
        type(mine, R.id.edit_leave_msg_et_phone, "13700000003");
        click(mine, R.id.edit_leave_msg_tv_submit);
        waitUntil(() -> "留言成功".equals(toast()));
        assertNull(mine.findViewById(R.id.edit_leave_msg_tv_submit));
        JsonObject row = findRow("leavingMessages", "content", "想在景区开一家文创店");
        assertEquals("赵女士", row.get("userName").getAsString());
        assertEquals("13700000003", row.get("mobile").getAsString());
        // The message was left while logged out, so the stored row has an empty userId.
        assertEquals("", row.get("userId").getAsString());
    }

    @Test
    public void logoutClearsLogInAndChatHistory() {
        logIn("13800000001");
        // The test builds its own handle on the database named chat_db and inserts a chat row, so
        // the check at the end shows that logout emptied that table.
        BaseDB db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), BaseDB.class, "chat_db")
                .allowMainThreadQueries().build();
        ChatData chat = new ChatData();
        chat.chatLastId = "shop1";
        chat.chatContent = "你好";
        db.chatDao().insertChatData(chat);
        MineActivity mine = openFromHome();
        click(mine, R.id.mine_btnLoginOut);
        assertEquals("退出登录", toast());
        assertEquals("未登录", text(mine, R.id.tvMyName));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvLogin).getVisibility());
        UtilSp sp = UtilSp.getInstance(mine);
        // Every stored user key reads as "" after logout.
        for (String key : new String[]{"token", "userId", "name", "pic"}) {
            assertEquals("", sp.getSP(key));
        }
        assertTrue(db.chatDao().queryAllChatDatas().isEmpty());
        // After logout the gated entries send to log-in again.
        click(mine, R.id.llKart);
        assertEquals(LoginActivity.class.getName(), started(mine));
    }
}
