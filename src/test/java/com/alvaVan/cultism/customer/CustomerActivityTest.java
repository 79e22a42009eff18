package com.alvaVan.cultism.customer;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.conversation;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.shopSays;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.openPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

public class CustomerActivityTest extends AppTest {

    @After
    public void closeScreens() {
        closePolling();
    }

    private static CustomerActivity openWith(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("shopId", shopId).putExtra("messageId", "0");
        return openPolling(CustomerActivity.class, intent);
    }

    private static RecyclerView rows(CustomerActivity screen) {
        return screen.findViewById(R.id.rc_cistomer);
    }

    @Test
    public void showsHistoryAndSendsWhenThereIsText() {
        logIn("13800000001");
        int history = Math.min(10, conversation("1001", "2").size());
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() == history);
        View send = screen.findViewById(R.id.submit_content_customermsg);
        assertFalse(send.isEnabled());
        type(screen, R.id.et_customermsg, "   ");
        assertFalse(send.isEnabled());
        type(screen, R.id.et_customermsg, "有礼盒装吗");
        assertTrue(send.isEnabled());

        click(screen, R.id.submit_content_customermsg);
        assertEquals(history + 1, rows(screen).getAdapter().getItemCount());
        assertEquals("有礼盒装吗", texts(rows(screen), R.id.customer_msg_user_content).get(history));
        assertEquals("", text(screen, R.id.et_customermsg));
        waitUntil(() -> conversation("1001", "2").get(0).get("message").getAsString().equals("有礼盒装吗"));
    }

    @Test
    public void failedSendRemovesTheRowAndToasts() {
        logIn("13800000001");
        CustomerActivity screen = openWith("99");
        type(screen, R.id.et_customermsg, "在吗");
        click(screen, R.id.submit_content_customermsg);
        waitUntil(() -> "系统异常".equals(toast()));
        assertEquals(0, rows(screen).getAdapter().getItemCount());
    }

    @Test
    public void pollShowsTheShopsNewMessageWithTheBadge() throws IOException {
        logIn("13800000001");
        CustomerActivity screen = openWith("2");
        waitUntil(() -> rows(screen).getAdapter().getItemCount() > 0);
        int before = rows(screen).getAdapter().getItemCount();
        View badge = screen.findViewById(R.id.customer_new_msg);
        assertEquals(View.GONE, badge.getVisibility());
        shopSays("2", "1001", "礼盒明天补货");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        List<String> texts = texts(rows(screen), R.id.customer_msg_kefu_content);
        assertEquals("礼盒明天补货", texts.get(before));
        click(screen, R.id.customer_new_msg);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
