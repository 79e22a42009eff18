/*
 * Checks MessageListExActivity, the list of the user's conversations with shops, against the test
 * backend's messages path. The list loads once on opening and then keeps polling the same path, so
 * answers changed with fail take effect on a later poll without reopening the screen. When the
 * server answers with an error, the list shows a copy saved when the screen finished. Polling
 * started through openPolling is shut in the @After before the base class closes its screens.
 */
package com.alvaVan.cultism.pages.message;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.openPolling;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.shopSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.UtilSp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

public class MessageListExActivityTest extends AppTest {

    /** The path of the user's conversations, the list's first load and each poll. */
    static final String MESSAGES = "/sapi/v1/cultism/messages";
    /** Conversations as the server lists them: the shop 手作工坊's with no message yet, then one. */
    static final String ONE_EMPTY = "{\"code\":10000,\"imessages\":{\"lastSeqId\":90,\"messageList\":["
            + "{\"fromId\":\"3\",\"fromNickName\":\"手作工坊\",\"webChatBeanList\":[]},"
            + "{\"fromId\":\"1\",\"fromNickName\":\"文创旗舰店\",\"webChatBeanList\":"
            + "[{\"message\":\"书签到货了\",\"messageId\":90}]}]}}";

    @After
    public void closeScreens() {
        closePolling();
        super.closeScreens();
    }

    private static RecyclerView openList() {
        return openPolling(MessageListExActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MessageListExActivity.class)).findViewById(R.id.message_rc);
    }

    @Test
    public void listComesFromTheServerThenFromTheCopySavedOnFinish() {
        logIn("13800000001");
        ActivityController<MessageListExActivity> first = Robolectric.buildActivity(MessageListExActivity.class).setup();
        RecyclerView list = first.get().findViewById(R.id.message_rc);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = texts(list, R.id.message_item_name);
        assertTrue(names.contains("文创旗舰店"));
        // finish() followed by settle lets the list be saved before the lifecycle is taken down.
        // The names read above are what the second screen must show, in the same order.
        first.get().finish();
        settle();
        first.pause().stop().destroy();

        // With no user the stand-in would answer an error: the list must come from the saved copy.
        UtilSp.getInstance(RuntimeEnvironment.getApplication()).putSP("userId", "0");
        MessageListExActivity again = openPolling(MessageListExActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListExActivity.class));
        assertEquals(names, texts(again.findViewById(R.id.message_rc), R.id.message_item_name));
    }

    @Test
    public void aUserWithNoChatsSeesTheFirstMessageComeWithAPoll() throws IOException {
        MessageListExFragmentTest.userWithNoChats(1010, "13899990010");
        logIn("13899990010");
        RecyclerView list = openList();
        // settle lets the first, empty answer arrive, so the row can only come from a later poll
        // after shopSays.
        settle();
        shopSays("3", "1010", "剪纸可以预约体验");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("手作工坊"), texts(list, R.id.message_item_name));
        assertEquals(List.of("剪纸可以预约体验"), texts(list, R.id.message_item_content));
    }

    @Test
    public void aConversationWithNoMessageShowsAPlaceholder() {
        logIn("13800000001");
        fail(MESSAGES, 200, ONE_EMPTY);
        RecyclerView list = openList();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("有新的消息", "书签到货了"), texts(list, R.id.message_item_content));
    }

    @Test
    public void afterAnErrorAnswerAPollFillsTheList() {
        logIn("13800000001");
        // The status is 200 but the body carries code 500. The activity treats this as an error
        // and leaves the list empty.
        fail(MESSAGES, 200, "{\"code\":500,\"message\":\"x\"}");
        RecyclerView list = openList();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        // The answer changes without reopening the screen, which shows that a poll, not the first
        // load, fills the two rows.
        fail(MESSAGES, 200, ONE_EMPTY);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("有新的消息", "书签到货了"), texts(list, R.id.message_item_content));
    }
}
