/*
 * Robolectric tests of the customer chat screen for one shop. Each test logs in, opens the screen
 * with a shop id, and waits for the first page of history. It then drives sending, failed sends,
 * pulling for older pages, or the background poll. openWith starts the screen through the shared
 * polling helper, and closeScreens stops that polling before the base class closes the screens.
 * held reads what the adapter holds and shown reads what the laid-out rows display, so comparing
 * the two catches rows whose display drifted from the data. runFor advances the main looper
 * against the wall clock so that answers from the polling thread can land.
 */
package com.alvaVan.cultism.customer;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.conversation;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.shopSays;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.openPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ChatHistoryBean;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CustomerActivityTest extends AppTest {

    @After
    public void closeScreens() {
        // Ends the polling that openPolling started, so no poll from this test reaches the next
        // one.
        closePolling();
        super.closeScreens();
    }

    private static CustomerActivity openWith(String shopId) {
        // Every test opens with messageId "0"; only the shop id varies between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("shopId", shopId).putExtra("messageId", "0");
        return openPolling(CustomerActivity.class, intent);
    }

    private static RecyclerView rows(CustomerActivity screen) {
        return screen.findViewById(R.id.rc_cistomer);
    }

    /** The messages the list holds, in adapter order. */
    private static List<String> held(CustomerActivity screen) {
        List<String> held = new ArrayList<>();
        for (ChatHistoryBean.HistoryListBean item : ((CustomerMessageAdapter) rows(screen).getAdapter()).getData()) {
            held.add(item.getMessage());
        }
        return held;
    }

    /** The text each row shows, in adapter order (rows on their way out left aside). */
    private static List<String> shown(CustomerActivity screen) {
        RecyclerView list = rows(screen);
        layOut(list);
        // Sized by the adapter, not by the children, so a position with no laid-out row stays null
        // and the list then differs from held.
        String[] shown = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            if (position != RecyclerView.NO_POSITION) {
                TextView text = row.findViewById(R.id.customer_msg_user_content);
                // A row without the user's text view is taken as a shop row and read from
                // customer_msg_kefu_content.
                shown[position] = (text != null ? text : (TextView) row.findViewById(R.id.customer_msg_kefu_content)).getText().toString();
            }
        }
        return Arrays.asList(shown);
    }

    /** Runs the main looper for the given real time, while polls come in. */
    private static void runFor(long ms) {
        // Each turn advances the looper clock by 100 ms and sleeps at least 50 ms of real time, so
        // runFor(700) makes at most about 14 turns, or roughly 1.4 s of looper time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ending the wait early
                // unnoticed.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void showsHistoryAndSendsWhenThereIsText() {
        logIn("13800000001");
        // The first page holds at most ten messages, so a conversation of 14 gives history 10 and
        // one of 3 gives 3.
        int history = Math.min(10, conversation("1001", "2").size());
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() == history);
        View send = screen.findViewById(R.id.submit_content_customermsg);
        // Sending is enabled only for text with more than blanks; the three-space entry keeps it
        // off.
        assertFalse(send.isEnabled());
        type(screen, R.id.et_customermsg, "   ");
        assertFalse(send.isEnabled());
        type(screen, R.id.et_customermsg, "有礼盒装吗");
        assertTrue(send.isEnabled());

        click(screen, R.id.submit_content_customermsg);
        // The sent message is appended as the last row, at index history, and the input is
        // cleared.
        assertEquals(history + 1, rows(screen).getAdapter().getItemCount());
        assertEquals("有礼盒装吗", texts(rows(screen), R.id.customer_msg_user_content).get(history));
        assertEquals("", text(screen, R.id.et_customermsg));
        // The server's conversation has the newest message at index 0, so this waits until the
        // send reached the server.
        waitUntil(() -> conversation("1001", "2").get(0).get("message").getAsString().equals("有礼盒装吗"));
    }

    @Test
    public void failedSendRemovesTheRowAndToasts() {
        logIn("13800000001");
        // With shop 99 the send ends in the toast 系统异常 and leaves no row at all.
        CustomerActivity screen = openWith("99");
        type(screen, R.id.et_customermsg, "在吗");
        click(screen, R.id.submit_content_customermsg);
        waitUntil(() -> "系统异常".equals(toast()));
        assertEquals(0, rows(screen).getAdapter().getItemCount());
    }

    @Test
    public void failedSendRemovesItsOwnRow() {
        logIn("13800000001");
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() > 0);
        type(screen, R.id.et_customermsg, "有礼盒装吗");
        click(screen, R.id.submit_content_customermsg);
        waitUntil(() -> conversation("1001", "2").get(0).get("message").getAsString().equals("有礼盒装吗"));
        settle();
        List<String> before = held(screen);
        // The server answers HTTP 200 but with code 500 in the body, so the failure comes from the
        // body and not the status.
        fail("/sapi/v1/cultism/sendMessage", 200, "{\"code\":500,\"message\":\"x\"}");
        runFor(700); // the send button takes one tap per 600 ms
        type(screen, R.id.et_customermsg, "再问一下");
        // Tapped without running the main looper, so the row shows before the answer comes.
        screen.findViewById(R.id.submit_content_customermsg).performClick();
        // The pending row sits right after the existing ones, at index before.size().
        assertEquals("再问一下", shown(screen).get(before.size()));
        waitUntil(() -> "系统异常".equals(toast()));
        // After the failure only the pending row is gone; the earlier rows stay, both in the data
        // and on screen.
        assertEquals(before, held(screen));
        assertEquals(before, shown(screen));
    }

    @Test
    public void pullingLoadsEachOlderPageOnce() {
        logIn("13800000002");
        int all = conversation("1002", "1").size();
        CustomerActivity screen = openWith("1");
        // The first page is ten rows, so the conversation must hold more than ten for the pulls to
        // load anything.
        waitUntil(() -> rows(screen).getAdapter().getItemCount() == 10);
        layOut(rows(screen));
        SmartRefreshLayout refresh = screen.findViewById(R.id.customSmart_refresh);
        for (int pull = 0; pull < 2; pull++) {
            // autoLoadMore returns false if the layout refuses the pull, so each of the two pulls
            // must actually start.
            assertTrue(refresh.autoLoadMore());
            waitUntil(() -> {
                // The looper is advanced inside the wait so the load and its finish animation can
                // reach RefreshState.None before the next pull.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return refresh.getState() == RefreshState.None;
            });
        }
        assertEquals(all, held(screen).size());
        // The set having as many entries as the list means no page was added twice, given distinct
        // message texts in the conversation.
        assertEquals(all, new HashSet<>(held(screen)).size());
        assertEquals(held(screen), shown(screen));
    }

    @Test
    public void pollAddsEachNewMessageOfThisShopOnce() throws IOException {
        logIn("13800000001");
        int history = Math.min(10, conversation("1001", "2").size());
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() == history);
        List<String> expected = held(screen);
        type(screen, R.id.et_customermsg, "有礼盒装吗");
        click(screen, R.id.submit_content_customermsg);
        waitUntil(() -> conversation("1001", "2").get(0).get("message").getAsString().equals("有礼盒装吗"));
        shopSays("2", "1001", "有的");
        shopSays("2", "1001", "礼盒八十元");
        // A message from shop 1 to the same user must not appear in shop 2's list.
        shopSays("1", "1001", "书签明天发货");
        // Waiting for more than history + 1 rows means at least one of shop 2's messages has
        // arrived.
        waitUntil(() -> rows(screen).getAdapter().getItemCount() > history + 1);
        // At least one more poll.
        runFor(6000);
        // The expected order is the user's own message followed by shop 2's two messages; a repeat
        // from a later poll would fail this comparison.
        expected.addAll(Arrays.asList("有礼盒装吗", "有的", "礼盒八十元"));
        assertEquals(expected, held(screen));
        assertEquals(expected, shown(screen));
    }

    @Test
    public void pollShowsTheShopsNewMessageWithTheBadge() throws IOException {
        logIn("13800000001");
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() > 0);
        int before = rows(screen).getAdapter().getItemCount();
        View badge = screen.findViewById(R.id.customer_new_msg);
        // The badge starts hidden and shows only once a poll brings a shop message.
        assertEquals(View.GONE, badge.getVisibility());
        shopSays("2", "1001", "礼盒明天补货");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        List<String> texts = texts(rows(screen), R.id.customer_msg_kefu_content);
        assertEquals("礼盒明天补货", texts.get(before));
        click(screen, R.id.customer_new_msg);
        // Tapping the badge hides it again.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
