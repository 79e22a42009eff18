/*
 * Covers the conversation list shown inside NotifyActivity when it is opened from the Mine screen.
 * Tests read the backend's chat data through conversation, make shops write through shopSays, then
 * wait for a poll to show the change. Ordering puts the conversation with the newest message
 * first. userWithNoChats is shared with MessageListExActivityTest so both can start from an empty
 * list. Answers forced with fail, or a user id of 0, cover the error path and the saved-copy path.
 */
package com.alvaVan.cultism.pages.message;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.conversation;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.shopSays;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.notification.NotifyActivity;
import com.alvaVan.cultism.pages.notification.NotifyActivityTest;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

public class MessageListExFragmentTest extends AppTest {

    @After
    public void closeScreens() {
        closePolling();
        super.closeScreens();
    }

    /** Adds a user who never chatted with a shop. */
    static void userWithNoChats(int userId, String mobile) {
        synchronized (backend) {
            // The row is added only when the mobile is absent, so a user already added by an
            // earlier test or by the activity test is not added twice. The check and the add
            // happen under one hold of the backend's lock.
            if (findRow("users", "mobile", mobile) == null) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", userId);
                user.addProperty("mobile", mobile);
                user.addProperty("nickname", "新用户");
                user.addProperty("userPicture", "");
                user.addProperty("token", "");
                backend.table("users").add(user);
            }
        }
    }

    /**
     * Waits for at least one row, so it suits only tests that expect a non-empty list. The empty
     * case reads the list directly.
     */
    private static RecyclerView conversations(NotifyActivity notify) {
        RecyclerView list = notify.findViewById(R.id.message_list_rc);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Reads element 0 of the user's conversation with the shop, the same element the ordering
     * check treats as the newest.
     */
    private static String latest(String userId, String shopId) {
        return conversation(userId, shopId).get(0).get("message").getAsString();
    }

    @Test
    public void listsConversationsWithLastMessageAndOpensTheChat() {
        logIn("13800000001");
        NotifyActivity notify = NotifyActivityTest.openFromMine();
        RecyclerView list = conversations(notify);
        List<String> names = texts(list, R.id.message_item_name);
        int shop1 = names.indexOf("文创旗舰店");
        int shop2 = names.indexOf("好品特产店");
        assertEquals(latest("1001", "1"), texts(list, R.id.message_item_content).get(shop1));
        assertEquals(latest("1001", "2"), texts(list, R.id.message_item_content).get(shop2));
        // The conversation with the newer message comes first.
        assertEquals(shop2 < shop1, conversation("1001", "2").get(0).get("messageId").getAsLong()
                > conversation("1001", "1").get(0).get("messageId").getAsLong());

        // Opening a row starts the chat screen with that row's shop id as a string extra, "1" for
        // this shop.
        list.findViewHolderForAdapterPosition(shop1).itemView.performClick();
        Intent next = shadowOf(notify).getNextStartedActivity();
        assertEquals("com.alvaVan.cultism.pages.liaotian.LiaotianActivity", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("shopId"));
    }

    @Test
    public void pollPutsANewConversationOnTopAndUpdatesAKnownOneInPlace() throws IOException {
        logIn("13800000002");
        RecyclerView list = conversations(NotifyActivityTest.openFromMine());
        // shop1 is shop 1's index before the new messages. After the poll, the new conversation at
        // the top pushes it down one place, so a row at 0 moves to 1, while its content is updated
        // in place.
        int shop1 = texts(list, R.id.message_item_name).indexOf("文创旗舰店");
        shopSays("3", "1002", "剪纸画框可以定制尺寸");
        shopSays("1", "1002", "书签可以刻字，五字以内");
        waitUntil(() -> texts(list, R.id.message_item_name).get(0).equals("手作工坊"));
        assertEquals("剪纸画框可以定制尺寸", texts(list, R.id.message_item_content).get(0));
        assertEquals("文创旗舰店", texts(list, R.id.message_item_name).get(shop1 + 1));
        assertEquals("书签可以刻字，五字以内", texts(list, R.id.message_item_content).get(shop1 + 1));
    }

    @Test
    public void noConversationsToastsAndTheFirstOneComesWithAPoll() throws IOException {
        userWithNoChats(1009, "13899990009");
        logIn("13899990009");
        // Left before the list comes: its answer finds the screen gone.
        Intent fromMine = NotifyActivityTest.fromMine();
        // Setup through destroy all run while this thread holds the backend's lock. settle then
        // lets whatever answer was sent arrive after the screen is already destroyed.
        synchronized (backend) {
            Robolectric.buildActivity(NotifyActivity.class, fromMine).setup().pause().stop().destroy();
        }
        settle();
        NotifyActivity notify = NotifyActivityTest.openFromMine();
        // A fresh screen with no conversations shows a toast and no rows. The first message then
        // arrives with a poll.
        waitUntil(() -> "暂无消息内容".equals(toast()));
        RecyclerView list = notify.findViewById(R.id.message_list_rc);
        assertEquals(0, list.getAdapter().getItemCount());
        shopSays("3", "1009", "剪纸画框可以定制尺寸");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("手作工坊"), texts(list, R.id.message_item_name));
    }

    @Test
    public void aConversationWithNoMessageShowsAPlaceholder() {
        logIn("13800000001");
        // The same two-entry answer as in the activity test puts the placeholder for the empty
        // conversation first.
        fail(MessageListExActivityTest.MESSAGES, 200, MessageListExActivityTest.ONE_EMPTY);
        RecyclerView list = conversations(NotifyActivityTest.openFromMine());
        assertEquals(List.of("有新的消息", "书签到货了"), texts(list, R.id.message_item_content));
    }

    @Test
    public void afterAnErrorAnswerAPollFillsTheList() {
        logIn("13800000001");
        fail(MessageListExActivityTest.MESSAGES, 200, "{\"code\":500,\"message\":\"x\"}");
        NotifyActivity notify = NotifyActivityTest.openFromMine();
        // settle lets the error answer arrive first, so the two rows must come from a later poll.
        settle();
        fail(MessageListExActivityTest.MESSAGES, 200, MessageListExActivityTest.ONE_EMPTY);
        RecyclerView list = conversations(notify);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("有新的消息", "书签到货了"), texts(list, R.id.message_item_content));
    }

    @Test
    public void listSavedOnDestroyIsShownWhenTheServerFails() {
        logIn("13800000001");
        ActivityController<NotifyActivity> first = Robolectric.buildActivity(NotifyActivity.class,
                NotifyActivityTest.fromMine()).setup();
        List<String> names = texts(conversations(first.get()), R.id.message_item_name);
        // The logistics tab's answer is in too before the screen closes.
        settle();
        // Here the list is saved when the screen is destroyed. The names read above are what the
        // reopened screen must show once the server fails.
        first.pause().stop().destroy();

        // The stand-in knows no user 0, so it answers the list with an error.
        UtilSp.getInstance(RuntimeEnvironment.getApplication()).putSP("userId", "0");
        NotifyActivity again = NotifyActivityTest.openFromMine();
        assertEquals(names, texts(conversations(again), R.id.message_item_name));
    }
}
