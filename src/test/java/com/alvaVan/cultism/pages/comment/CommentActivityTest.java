/*
 * Tests the message screen, opened from the mine page the way the app does. The first test checks
 * that messages and replies are listed, that an empty send is refused and that a sent message
 * shows up first after the list reloads. The second test checks that a missing or expired login
 * sends the user to the login screen. The expected list size comes from counting the user's rows
 * in the backend, so it follows whatever was seeded.
 */
package com.alvaVan.cultism.pages.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonElement;

import org.junit.Test;

public class CommentActivityTest extends AppTest {

    /** Opens the screen from the Mine page's comment row, as the app does. */
    private static CommentActivity openFromMine() {
        // Each step opens the next screen from the intent the previous tap started: home, then
        // mine, then messages.
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvMine);
        MineActivity mine = open(MineActivity.class, shadowOf(home).getNextStartedActivity());
        click(mine, R.id.mine_chat);
        return open(CommentActivity.class, shadowOf(mine).getNextStartedActivity());
    }

    private static RecyclerView list(CommentActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvComment);
        // The list is laid out again on every call so its children match the adapter's latest
        // data.
        layOut(list);
        return list;
    }

    private static int messagesOf(String userId) {
        int n = 0;
        synchronized (backend) {
            // The count is taken under the backend lock. It is used as the list's expected size,
            // so all of the user's messages must fit in one load.
            for (JsonElement row : backend.table("userMessages")) {
                n += row.getAsJsonObject().get("userId").getAsString().equals(userId) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Only laid-out children are searched. A missing content text throws AssertionError, so the
     * test fails and names the missing text.
     */
    private static View rowWith(CommentActivity screen, String content) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(((TextView) row.findViewById(R.id.tvCommentContent)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + content);
    }

    @Test
    public void listsMessagesWithRepliesAndSendsOne() {
        logIn("13800000001");
        CommentActivity screen = openFromMine();
        int before = messagesOf("1001");
        waitUntil(() -> list(screen).getAdapter().getItemCount() == before);
        View replied = rowWith(screen, "古城夜游几点开始？");
        // A reply is shown with the 回复： prefix and the message time as year-month-day hour:minute.
        assertEquals("回复：每晚七点半开始，九点半结束。", ((TextView) replied.findViewById(R.id.tvCommentReply)).getText().toString());
        assertEquals("2024-05-01 10:20", ((TextView) replied.findViewById(R.id.tvCommentTime)).getText().toString());
        // A message with no reply hides its reply view.
        assertEquals(View.GONE, rowWith(screen, "博物馆周一开放吗？").findViewById(R.id.tvCommentReply).getVisibility());

        click(screen, R.id.btnSendComment);
        // An empty input is refused with a toast before anything is sent.
        assertEquals("请输入留言内容", toast());
        type(screen, R.id.etComment, "停车场晚上收费吗？");
        click(screen, R.id.btnSendComment);
        waitUntil(() -> "留言成功".equals(toast()));
        // After a successful send, the input field is cleared.
        assertEquals("", text(screen, R.id.etComment));
        // The list reloads with the new message first.
        waitUntil(() -> list(screen).getAdapter().getItemCount() == before + 1);
        assertEquals("停车场晚上收费吗？",
                ((TextView) list(screen).getChildAt(0).findViewById(R.id.tvCommentContent)).getText().toString());
    }

    @Test
    public void sendsToLogInWhenLoggedOutOrExpired() {
        CommentActivity screen = openFromMine();
        // With no logIn, opening the screen shows the login toast and starts LoginActivity.
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(screen));
        type(screen, R.id.etComment, "你好");
        click(screen, R.id.btnSendComment);
        // Sending while logged out starts the login screen again instead of sending.
        assertEquals(LoginActivity.class.getName(), started(screen));

        // A stored user id with an expired token gets past the local check, so the refusal toast
        // comes from the server's answer.
        UtilSp.getInstance(screen).putSP("userId", "1001");
        UtilSp.getInstance(screen).putSP("token", "expired");
        CommentActivity expired = open(CommentActivity.class);
        waitUntil(() -> "token过期，请重新登录".equals(toast()));
        assertEquals(LoginActivity.class.getName(), started(expired));
    }
}
