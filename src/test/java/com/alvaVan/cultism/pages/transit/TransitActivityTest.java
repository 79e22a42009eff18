/*
 * Tests the logistics trace screen that is opened with a postage id. A shipment with two trace
 * entries lists them newest first. A shipment with no trace, an unknown id and a failing server
 * all show the empty block instead of the content. Each test logs in first and waits for the
 * asynchronous answer before it asserts anything. The last test also checks the logistics notice
 * screen, which uses the same empty and content views.
 */
package com.alvaVan.cultism.pages.transit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TransitActivityTest extends AppTest {

    /** TransitActivity as the order list's "查看物流" opens it. */
    private static TransitActivity transit(String postageId) {
        // The intent carries only the "postageId" extra, so the screen has to load the trace
        // itself from that id.
        return open(TransitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransitActivity.class).putExtra("postageId", postageId));
    }

    @Test
    public void showsTheTraceNewestFirst() {
        logIn("13800000001");
        TransitActivity screen = transit("SF1402837465");
        RecyclerView trace = screen.findViewById(R.id.rvTranstStatus);
        // The adapter fills only when the answer arrives, so an assertion made before the count
        // reaches 2 would see an empty list.
        waitUntil(() -> trace.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transit_content_ll).getVisibility());
        View newest = row(trace, 0);
        assertEquals("快件已到达【济南转运中心】", ((TextView) newest.findViewById(R.id.tvAcceptStation)).getText().toString());
        // The first row hides its top connector line because no entry comes before the newest one;
        // the row at position 1 keeps its line visible.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.tvTopLine).getVisibility());
        assertEquals(View.VISIBLE, trace.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTopLine).getVisibility());
    }

    @Test
    public void aShipmentWithoutTraceOrUnknownShowsNoLogistics() {
        logIn("13800000001");
        // One id has a shipment with no trace entries and the other matches no shipment at all;
        // both must end in the same empty state.
        for (String postageId : new String[]{"ZT5590312784", "SF0000000000"}) {
            TransitActivity screen = transit(postageId);
            waitUntil(() -> screen.findViewById(R.id.transit_empty_rl).getVisibility() == View.VISIBLE);
            assertEquals("暂无最新物流", text(screen, R.id.transit_empty_tv));
            assertEquals(View.GONE, screen.findViewById(R.id.transit_content_ll).getVisibility());
        }
    }

    @Test
    public void aServerErrorShowsNoLogisticsOnBothTraceScreens() {
        logIn("13800000001");
        // Even with the logistics path answering 500, the screen must leave its loading state and
        // show the empty block rather than stale content.
        fail("/mpi/v1/order/logistic", 500, null);
        TransitActivity screen = transit("SF1402837465");
        waitUntil(() -> screen.findViewById(R.id.transit_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.transit_content_ll).getVisibility());

        // A logistics notice's trace, on the same layout.
        fail("/mpi/v1/user/message/detail", 500, null);
        LogisticDetailActivity detail = open(LogisticDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class).putExtra("messageId", "1"));
        waitUntil(() -> detail.findViewById(R.id.transit_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals("暂无最新物流", text(detail, R.id.transit_empty_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.transit_content_ll).getVisibility());
    }
}
