/*
 * Tests the comments tab of product 1's page, which comments() reaches after logging in and
 * waiting for the page to load. In one test the list endpoint reports an error in its body, and
 * the adapter must stay empty. The other inserts a newer comment with three pictures into the
 * backend's comment table and forces row reuse. It then checks that the reused row drops pictures
 * its new comment lacks. The inserted row is removed in a finally block, so later tests see the
 * usual table even when an assertion fails.
 */
package com.alvaVan.cultism.pages.productComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductCommentFragmentTest extends AppTest {

    /** The comments tab of the product's page (文创笔记本, product 1). */
    private static RecyclerView comments() {
        logIn("13800000002");
        ShopDetailActivity page = open(ShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", "1"));
        waitUntil(() -> text(page, R.id.tvSelectedAttr).startsWith("已选"));
        // The tab switch waits for "已选", the sign that the page data arrived, before the list is
        // looked up.
        click(page, R.id.rlTab22);
        return page.findViewById(R.id.rvProductComment);
    }

    @Test
    public void aListAnswerWithoutDataShowsNoComments() {
        fail("/mpi/v1/product/comment/list", 200, "{\"code\":500,\"message\":\"x\"}");
        RecyclerView list = comments();
        // No rows will arrive, so settle drains pending work instead of waiting on a count.
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aReusedRowShowsOnlyThePicturesOfItsComment() {
        // A newer comment with three pictures, above 送朋友很合适。 (none) and 纸张很好 (one).
        JsonObject newest = new JsonObject();
        newest.addProperty("commentId", 901);
        newest.addProperty("productId", 1);
        newest.addProperty("userId", 1001);
        newest.addProperty("userName", "王小明");
        newest.addProperty("createTime", 1709251200000L);
        newest.addProperty("content", "三张图");
        JsonArray images = new JsonArray();
        for (String name : new String[]{"p1", "p2", "p3"}) {
            images.add("{base}/img/" + name + ".png");
        }
        newest.add("imageList", images);
        synchronized (backend) {
            backend.table("productComments").add(newest);
        }
        try {
            RecyclerView list = comments();
            waitUntil(() -> list.getAdapter().getItemCount() == 3);
            // Scrolled through one row at a time, the list reuses the first row's view for the third.
            list.setItemViewCacheSize(0);
            // With the view cache at 0, a scrolled-off holder goes straight to the recycled pool,
            // so position 2 is bound into the holder first used for position 0.
            RecyclerView.ViewHolder first = null;
            for (int position = 0; position < 3; position++) {
                list.scrollToPosition(position);
                // A 10-pixel-high viewport fits one row per layout pass, so each scroll binds
                // exactly one new position.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 10);
                if (position == 0) {
                    first = list.findViewHolderForAdapterPosition(0);
                }
            }
            // Order is three pictures, then none, then 纸张很好 with one. So the reused holder, which
            // first showed three pictures, must clear the second and third when it binds one.
            assertSame(first, list.findViewHolderForAdapterPosition(2));
            View oldest = first.itemView;
            assertNull(((ImageView) oldest.findViewById(R.id.ivProdComm2)).getDrawable());
            assertNull(((ImageView) oldest.findViewById(R.id.ivProdComm3)).getDrawable());
        } finally {
            synchronized (backend) {
                // Edited under the backend's lock, as the insertion was.
                backend.table("productComments").remove(newest);
            }
        }
    }
}
