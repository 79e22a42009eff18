/*
 * Robolectric tests of the chat screen between the signed-in user and a shop, opened by shopId.
 * The screen polls the backend on a timer, so polling screens are tracked in screens and destroyed
 * by closePolling after each test, before the base class closes the rest. The helpers post a
 * shop's message to the backend over HTTP, read the backend's chatMessages table as a newest-first
 * conversation, and read row texts in adapter order; they are public and static, so other test
 * classes can use them. The tests cover sending, history paging, polling, failed requests,
 * stopping the timer on destroy, the phone pop-up and the shop home link.
 */
package com.alvaVan.cultism.pages.liaotian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.notification.NotifyActivity;
import com.alvaVan.cultism.pages.notification.NotifyActivityTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiaotianActivityTest extends AppTest {

    /**
     * Controllers opened by openPolling are kept here so that closePolling can destroy each screen
     * and stop its timer; the list is shared by the class's tests and emptied after each test.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The Intent that the shop and order screens' chat buttons build. */
    private static Intent chatWith(String shopId) {
        // Only the shopId String extra is set.
        return new Intent(RuntimeEnvironment.getApplication(), LiaotianActivity.class)
                .putExtra("shopId", shopId);
    }

    private static LiaotianActivity openChat(String shopId) {
        LiaotianActivity chat = open(LiaotianActivity.class, chatWith(shopId));
        // Waits until the screen's isFirst reports false before the test reads its adapter.
        waitUntil(() -> !chat.isFirst());
        return chat;
    }

    private static String message(LiaotianActivity chat, int position) {
        // Position 0 holds the newest message, matching the newest-first order of conversation.
        return chat.getMAdapter().getMlist().get(position).getMessage();
    }

    /**
     * Opens a screen that polls on a timer thread (RxJava's interval), to be closed after the test
     * so that its polls don't run on into the next test.
     */
    public static <T extends Activity> T openPolling(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public static void closePolling() {
        // settle first lets requests in flight finish. Controllers follow the pause, stop, destroy
        // order, and screens a test has already destroyed are skipped.
        settle();
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    @After
    public void closeScreens() {
        closePolling();
        // Polling screens are closed before the base class closes its own screens.
        super.closeScreens();
    }

    /** Posts a message as the shop's own client would (sessionType 2) to the stand-in. */
    public static void shopSays(String shopId, String userId, String text) throws IOException {
        HttpURLConnection post = (HttpURLConnection)
                new URL(backend.base() + "/sapi/v1/cultism/sendMessage").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // sessionType 2 marks a shop-to-user message, where 1 marks user-to-shop as conversation
        // reads it; the text is URL-encoded as UTF-8 for the form body.
        post.getOutputStream().write(("from=" + shopId + "&to=" + userId + "&sessionType=2&message="
                + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = post.getInputStream()) {
            // A response that contains 10000 counts as accepted.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("10000"));
        }
    }

    /** The texts of the view with this id in each row, in adapter order (null where a row has none). */
    public static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        // The array is indexed by adapter position, so texts come out in adapter order whatever
        // order the child views are in.
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(id);
            texts[list.getChildAdapterPosition(row)] = text == null ? null : text.getText().toString();
        }
        return Arrays.asList(texts);
    }

    /** The stand-in's messages between the user and the shop, newest first. */
    public static List<JsonObject> conversation(String userId, String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (backend) {
            for (JsonElement e : backend.table("chatMessages")) {
                JsonObject row = e.getAsJsonObject();
                // For user messages (sessionType 1) the user is in from and the shop in to; for
                // shop messages the two are swapped.
                boolean fromUser = row.get("sessionType").getAsInt() == 1;
                if (row.get(fromUser ? "from" : "to").getAsString().equals(userId)
                        && row.get(fromUser ? "to" : "from").getAsString().equals(shopId)) {
                    // Inserting at 0 reverses the table order, so the newest stored row comes
                    // first.
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }

    @Test
    public void sentMessageShowsAtOnceAndInMessagesTab() {
        logIn("13800000001");
        LiaotianActivity chat = openChat("3");
        int before = chat.getMAdapter().getItemCount();
        // The surrounding spaces are trimmed before sending, as the assertion below shows.
        type(chat, R.id.etLiaotian, "  布老虎有大号的吗？ ");
        click(chat, R.id.tvSendLiaotian);
        waitUntil(() -> chat.getMAdapter().getItemCount() == before + 1);
        assertEquals("布老虎有大号的吗？", message(chat, 0));
        // The user's own message uses the right-hand view type.
        assertEquals(chat.getMAdapter().getTypeRight(), chat.getMAdapter().getItemViewType(0));
        assertEquals("", text(chat, R.id.etLiaotian));

        // The messages tab then lists the shop by name together with the last message.
        NotifyActivity notify = NotifyActivityTest.openFromMine();
        RecyclerView list = notify.findViewById(R.id.message_list_rc);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("手作工坊", texts(list, R.id.message_item_name).get(0));
        assertEquals("布老虎有大号的吗？", texts(list, R.id.message_item_content).get(0));
    }

    @Test
    public void historyShowsNewestPageAndOlderOnPull() {
        logIn("13800000002");
        List<JsonObject> all = conversation("1002", "1");
        LiaotianActivity chat = openChat("1");
        // Only the newest 10 messages load at first.
        assertEquals(10, chat.getMAdapter().getItemCount());
        RecyclerView list = chat.findViewById(R.id.rvLiaotian);
        for (int i : new int[]{0, 1}) {
            // Each row fills the width, so the user's messages sit on the right.
            assertEquals(1080, row(list, i).getWidth());
            assertEquals(all.get(i).get("message").getAsString(), message(chat, i));
            // Shop messages (sessionType 2) use the left view type and the user's messages the
            // right.
            int side = all.get(i).get("sessionType").getAsInt() == 2
                    ? chat.getMAdapter().getTypeLeft() : chat.getMAdapter().getTypeRight();
            assertEquals(side, chat.getMAdapter().getItemViewType(i));
        }

        ((SmartRefreshLayout) chat.findViewById(R.id.refreshMsg)).autoRefresh();
        // Two seconds of idle let the refresh finish; the older messages bring the total up to the
        // whole conversation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> chat.getMAdapter().getItemCount() == all.size());
        assertEquals(all.get(all.size() - 1).get("message").getAsString(), message(chat, all.size() - 1));
    }

    @Test
    public void pollAddsOnlyThisShopsNewMessages() throws IOException {
        logIn("13800000001");
        LiaotianActivity chat = openChat("2");
        int before = chat.getMAdapter().getItemCount();
        // Before the next poll, the backend gets two shop messages, one from shop 2 and one from
        // shop 1.
        shopSays("2", "1001", "红枣礼盒今天有优惠");
        shopSays("1", "1001", "书签明天发货");
        // Ten seconds of main-looper idle covers the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> chat.getMAdapter().getItemCount() > before);
        // Both came in one answer: the other shop's message was left out.
        assertEquals(before + 1, chat.getMAdapter().getItemCount());
        assertEquals("红枣礼盒今天有优惠", message(chat, 0));
        assertEquals(chat.getMAdapter().getTypeLeft(), chat.getMAdapter().getItemViewType(0));
    }

    @Test
    public void shopsReplyJustBeforeTheUsersSendStillComesByPoll() throws IOException {
        logIn("13800000001");
        LiaotianActivity chat = openChat("2");
        settle();
        int before = chat.getMAdapter().getItemCount();
        // The reply is stored before the user's send, which adds only the user's message; the next
        // poll still brings in the reply and puts it at position 0, ahead of the user's message.
        shopSays("2", "1001", "礼盒还有货");
        type(chat, R.id.etLiaotian, "好的，要两盒");
        click(chat, R.id.tvSendLiaotian);
        waitUntil(() -> chat.getMAdapter().getItemCount() == before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> chat.getMAdapter().getItemCount() == before + 2);
        assertEquals("礼盒还有货", message(chat, 0));
        assertEquals("好的，要两盒", message(chat, 1));
    }

    @Test
    public void answersWithoutABodyLeaveTheChatAsItWas() {
        logIn("13800000002");
        LiaotianActivity chat = openChat("1");
        settle();
        int before = chat.getMAdapter().getItemCount();
        for (String path : new String[]{"/sapi/v1/cultism/historyMessages", "/sapi/v1/cultism/sendMessage",
                "/sapi/v1/cultism/messages", "/mpi/v1/shop/mobile"}) {
            // From here on, every chat endpoint and the shop's phone lookup answer 500 with no
            // body.
            fail(path, 500, null);
        }
        SmartRefreshLayout refresh = chat.findViewById(R.id.refreshMsg);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The failed history load still ends the refresh, so the state is back to None.
        assertEquals(RefreshState.None, refresh.getState());
        type(chat, R.id.etLiaotian, "在吗");
        click(chat, R.id.tvSendLiaotian);
        settle();
        // The next poll, then the phone button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        click(chat, R.id.ivCallPhone);
        settle();
        // Refresh, send and poll added nothing, the typed text was kept, and no call pop-up
        // appeared.
        assertEquals(before, chat.getMAdapter().getItemCount());
        assertEquals("在吗", text(chat, R.id.etLiaotian));
        assertTrue(chat.findViewById(R.id.call_pop_phone) == null);
    }

    @Test
    public void leavingTheChatStopsItsPollTimer() {
        logIn("13800000001");
        // Built directly rather than through openPolling, so the test itself destroys it.
        ActivityController<LiaotianActivity> controller = Robolectric.buildActivity(LiaotianActivity.class, chatWith("2")).setup();
        waitUntil(() -> !controller.get().isFirst());
        settle();
        controller.pause().stop().destroy();
        // Once the log-in screen's code countdown has run out, nothing is left to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        // Duration.ZERO as the next scheduled time means nothing is queued on the main looper, so
        // the destroyed chat posts no more polls.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void phoneGoesIntoCallPopOrToastsWhenMissing() {
        logIn("13800000001");
        LiaotianActivity chat = openChat("1");
        click(chat, R.id.ivCallPhone);
        waitUntil(() -> chat.findViewById(R.id.call_pop_phone) != null);
        // Shop 1's mobile number is shown in the call pop-up.
        assertEquals("13900000001", text(chat, R.id.call_pop_phone));

        JsonObject shop = findRow("shops", "shopId", "3");
        String mobile = shop.get("mobile").getAsString();
        synchronized (backend) {
            // An empty mobile makes the phone button toast instead of opening the pop-up; the
            // finally block restores the old value.
            shop.addProperty("mobile", "");
        }
        try {
            LiaotianActivity other = openChat("3");
            click(other, R.id.ivCallPhone);
            waitUntil(() -> "未获取到电话号码".equals(toast()));
            assertTrue(other.findViewById(R.id.call_pop_phone) == null);
        } finally {
            synchronized (backend) {
                shop.addProperty("mobile", mobile);
            }
        }
    }

    @Test
    public void homeButtonOpensTheShop() {
        logIn("13800000001");
        LiaotianActivity chat = openChat("2");
        click(chat, R.id.ivShouye);
        // The home button opens ShopHomeActivity with the same shopId.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity", next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("shopId"));
    }

    @Test
    public void failedSendToastsTheServersMessageAndKeepsTheText() {
        logIn("13800000001");
        // The send to shop 99 fails with the server's message as a toast, no row is added and the
        // typed text stays.
        LiaotianActivity chat = openChat("99");
        type(chat, R.id.etLiaotian, "在吗");
        click(chat, R.id.tvSendLiaotian);
        waitUntil(() -> "店铺不存在".equals(toast()));
        assertEquals(0, chat.getMAdapter().getItemCount());
        assertEquals("在吗", text(chat, R.id.etLiaotian));
    }
}
