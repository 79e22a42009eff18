/*
 * Tests the logistics-notice tab of NotifyActivity: listing notices, opening a notice's trace in
 * LogisticDetailActivity, manage mode with select-all and single selection, deleting, and leaving
 * while a request is still pending. Tests that delete run inside keepingNotices, which snapshots
 * the backend's logisticsNotices table and puts it back afterwards, so every test starts from the
 * same seeded notices. Holding the backend's monitor keeps its answers back, which lets a test
 * destroy the activity before a reply comes; settle then lets the late reply run. Every opened
 * screen is closed through closePolling after each test.
 */
package com.alvaVan.cultism.pages.notification;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.transit.LogisticDetailActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class TraficFragmentTest extends AppTest {

    @After
    public void closeScreens() {
        closePolling();
    }

    private static RecyclerView notices(NotifyActivity notify, int count) {
        RecyclerView list = notify.findViewById(R.id.rvTrafic);
        // The count is read from the adapter, so the wait ends once the data has arrived, whatever
        // is laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        texts(list, R.id.trafic_item_name);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this throws NullPointerException for a row not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs the body and puts the stand-in's notices back as they were. */
    private static void keepingNotices(Runnable body) {
        JsonArray saved;
        // The copy is taken under the backend's lock so no request in progress changes the table
        // while it is copied.
        synchronized (backend) {
            saved = backend.table("logisticsNotices").deepCopy();
        }
        try {
            body.run();
        } finally {
            synchronized (backend) {
                JsonArray notices = backend.table("logisticsNotices");
                // The live array is emptied in place and refilled from the deep copy, rather than
                // replaced, because backend.table hands back the array the backend itself keeps
                // using.
                while (notices.size() > 0) {
                    notices.remove(0);
                }
                notices.addAll(saved);
            }
        }
    }

    /** Waits out the 600 ms in which clickWithTrigger ignores a second tap on the same view. */
    private static void pause() {
        try {
            // 650 ms leaves 50 ms of margin over the 600 ms window, so the next tap on the
            // select-all icon is not swallowed.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsNoticesNewestFirstAndARowOpensItsTrace() {
        logIn("13800000001");
        NotifyActivity notify = NotifyActivityTest.openFromMine();
        RecyclerView list = notices(notify, 3);
        assertEquals(List.of("您购买的布老虎已发出，物流信息稍后更新", "您购买的文创笔记本已由顺丰速运发出",
                "您购买的红枣礼盒已签收，感谢您的支持"), texts(list, R.id.trafic_item_content));
        assertEquals(List.of("订单已发货", "订单已发货", "订单已签收"), texts(list, R.id.trafic_item_status_tv));
        // The third row is the signed-for notice, and its status icon must come from ic_qs_icon
        // rather than the shipped icon.
        assertEquals(R.drawable.ic_qs_icon,
                shadowOf(((ImageView) row(list, 2, R.id.trafic_item_status_iv)).getDrawable()).getCreatedFromResId());

        // Row 1 carries messageId 1, whose trace has two entries.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(notify).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("messageId"));
        LogisticDetailActivity detail = open(LogisticDetailActivity.class, next);
        RecyclerView trace = detail.findViewById(R.id.rvTranstStatus);
        waitUntil(() -> trace.getAdapter().getItemCount() == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is the newest notice, whose trace is empty, so the detail shows its empty view and
        // message.
        LogisticDetailActivity empty = open(LogisticDetailActivity.class, shadowOf(notify).getNextStartedActivity());
        waitUntil(() -> empty.findViewById(R.id.transit_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals("暂无最新物流", text(empty, R.id.transit_empty_tv));
    }

    @Test
    public void manageModeSelectsAndDeletesTheChosenNotice() {
        logIn("13800000001");
        keepingNotices(() -> {
            NotifyActivity notify = NotifyActivityTest.openFromMine();
            RecyclerView list = notices(notify, 3);
            // The edit button switches the list into manage mode: its label changes, and the
            // delete bar and each row's selection icon become visible.
            click(notify, R.id.trafic_edit_tv);
            assertEquals("完成", text(notify, R.id.trafic_edit_tv));
            assertEquals(View.VISIBLE, notify.findViewById(R.id.trafic_edit_ll_delete).getVisibility());
            assertEquals(View.VISIBLE, row(list, 0, R.id.trafic_item_action_iv).getVisibility());

            // The select-all icon toggles: the first tap selects all three, the second tap after
            // pause clears them, and the count text follows both.
            click(notify, R.id.trafic_edit_ck_iv);
            texts(list, R.id.trafic_item_name);
            assertEquals("已选中3条消息", text(notify, R.id.trafic_edit_ck_select_num));
            pause();
            click(notify, R.id.trafic_edit_ck_iv);
            texts(list, R.id.trafic_item_name);
            assertEquals("已选中0条消息", text(notify, R.id.trafic_edit_ck_select_num));

            // Row 0 holds the newest notice, messageId 3, so only that one is selected and then
            // deleted on the backend.
            row(list, 0, R.id.trafic_item_action_iv).performClick();
            assertEquals("已选中1条消息", text(notify, R.id.trafic_edit_ck_select_num));
            click(notify, R.id.trafic_edit_ck_submit);
            waitUntil(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("删除成功", toast());
            // A successful delete leaves manage mode, hiding the delete bar, and the two older
            // notices remain in their order.
            assertEquals(View.GONE, notify.findViewById(R.id.trafic_edit_ll_delete).getVisibility());
            assertNull(findRow("logisticsNotices", "messageId", "3"));
            assertEquals(List.of("您购买的文创笔记本已由顺丰速运发出", "您购买的红枣礼盒已签收，感谢您的支持"),
                    texts(list, R.id.trafic_item_content));
        });
    }

    @Test
    public void deletingTheLastNoticeShowsTheEmptyView() {
        // The second user has a single notice, so selecting all and deleting empties the list, and
        // the fragment swaps trafic_data_ll for trafic_empty_ll.
        logIn("13800000002");
        keepingNotices(() -> {
            NotifyActivity notify = NotifyActivityTest.openFromMine();
            RecyclerView list = notices(notify, 1);
            click(notify, R.id.trafic_edit_tv);
            click(notify, R.id.trafic_edit_ck_iv);
            click(notify, R.id.trafic_edit_ck_submit);
            waitUntil(() -> notify.findViewById(R.id.trafic_empty_ll).getVisibility() == View.VISIBLE);
            // Both the data and the layout must change: the adapter drops to zero and the data
            // area is hidden.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, notify.findViewById(R.id.trafic_data_ll).getVisibility());
        });
    }

    @Test
    public void leavingBeforeAnAnswerComesKeepsTheAppRunning() {
        logIn("13800000001");
        keepingNotices(() -> {
            // Left before the list comes.
            Intent fromMine = NotifyActivityTest.fromMine();
            synchronized (backend) {
                // The activity is built, shown and destroyed while the backend's lock is held, so
                // the list request is answered only after the screen is gone; settle then runs the
                // late answer, which must not crash the app.
                Robolectric.buildActivity(NotifyActivity.class, fromMine).setup().pause().stop().destroy();
            }
            settle();
            // Left after tapping delete, before its answer comes.
            ActivityController<NotifyActivity> screen = Robolectric.buildActivity(NotifyActivity.class,
                    NotifyActivityTest.fromMine()).setup();
            RecyclerView list = notices(screen.get(), 3);
            click(screen.get(), R.id.trafic_edit_tv);
            row(list, 0, R.id.trafic_item_action_iv).performClick();
            synchronized (backend) {
                // The same for a delete: submit is tapped and the screen destroyed before the
                // backend can answer.
                click(screen.get(), R.id.trafic_edit_ck_submit);
                screen.pause().stop().destroy();
            }
            settle();
            // The delete still reaches the backend, so messageId 3 is gone although no screen
            // received the reply.
            assertNull(findRow("logisticsNotices", "messageId", "3"));
        });
    }

    @Test
    public void aFailedDeleteIsNotReportedAsDone() {
        logIn("13800000001");
        keepingNotices(() -> {
            NotifyActivity notify = NotifyActivityTest.openFromMine();
            RecyclerView list = notices(notify, 3);
            click(notify, R.id.trafic_edit_tv);
            row(list, 0, R.id.trafic_item_action_iv).performClick();
            // Meanwhile the notice was deleted on another phone: the server answers 消息不存在.
            synchronized (backend) {
                // Removing the row first makes the backend refuse the delete; the test then only
                // requires that the success toast does not appear.
                backend.table("logisticsNotices").remove(findRow("logisticsNotices", "messageId", "3"));
            }
            click(notify, R.id.trafic_edit_ck_submit);
            settle();
            assertNotEquals("删除成功", toast());
        });
    }
}
