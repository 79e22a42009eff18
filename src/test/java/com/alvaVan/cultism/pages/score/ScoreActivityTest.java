/*
 * Covers the rating screen reached from a received order item: star rows, comment text, picked
 * pictures uploaded in the background, and submission into the backend's productComments, which
 * the product page then lists. The first test follows the whole path from the order list through
 * to the product detail page. The second checks that a cancelled pick keeps earlier uploads and
 * that upload failures surface as a toast. Picture picks are simulated by answering the screen's
 * picker request with result code 1004 and an intent from PickedPictures.
 */
package com.alvaVan.cultism.pages.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.alvaVan.cultism.pages.order.OrderRows;
import com.alvaVan.cultism.pages.order.PickedPictures;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScoreActivityTest extends AppTest {

    /**
     * Returns the resource an ImageView's drawable was created from, so the selected and
     * unselected star images can be told apart.
     */
    private static int star(ScoreActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ratesAReceivedProductAndTheCommentShowsOnItsPage() throws Exception {
        logIn("13800000001");
        OrderActivity orders = open(OrderActivity.class, OrderRows.intent(2));
        // Rows arrive asynchronously, and OrderRows returns a negative index until the wanted
        // order is listed.
        waitUntil(() -> OrderRows.orderOf(orders, 2, "2") >= 0);
        View product = OrderRows.product(orders, 2, "2");
        // A received, unrated item's left button reads 评价, and the intent it starts is reused to
        // open the rating screen.
        assertEquals("评价", ((TextView) product.findViewById(R.id.order_list_item_child_left)).getText().toString());
        product.findViewById(R.id.order_list_item_child_left).performClick();
        Intent rate = shadowOf(orders).getNextStartedActivity();

        ScoreActivity screen = open(ScoreActivity.class, rate);
        // The fourth total star is selected and the fifth is not, and the stored productScore is
        // later 4.
        click(screen, R.id.ivTotal4);
        assertEquals(R.mipmap.star_selected, star(screen, R.id.ivTotal4));
        assertEquals(R.mipmap.star_unselected, star(screen, R.id.ivTotal5));
        click(screen, R.id.ivScore13);
        click(screen, R.id.ivScore25);
        // A later tap on star 2 of the same row lowers it from 3, so star 3 turns unselected and
        // postageScore is stored as 2.
        click(screen, R.id.ivScore12);
        assertEquals(R.mipmap.star_unselected, star(screen, R.id.ivScore13));
        type(screen, R.id.etScore, "红枣个大肉厚，包装精美");
        click(screen, R.id.ivChooseImg11);
        // Two pictures are handed back with the result code this test uses for a successful pick.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1004, PickedPictures.of(screen, 2));
        // Uploads run in the background and getUrls grows as each URL comes back; submitting
        // before both arrive would send fewer images.
        waitUntil(() -> screen.getUrls().size() == 2);
        click(screen, R.id.btnSubmitGoodsComment);
        waitUntil(screen::isFinishing);

        JsonObject comment = null;
        // The lock is held while scanning so the backend's request handling can't change the table
        // mid-loop.
        synchronized (backend) {
            for (JsonElement row : backend.table("productComments")) {
                // Matches on the comment text; if several rows matched, the last one wins.
                if (row.getAsJsonObject().get("content").getAsString().equals("红枣个大肉厚，包装精美")) {
                    comment = row.getAsJsonObject();
                }
            }
        }
        assertEquals("9", comment.get("productId").getAsString());
        assertEquals(2, comment.getAsJsonArray("imageList").size());
        // Rows: total, postage, speed, manner; a row not tapped stays at 1.
        assertEquals(4, comment.get("productScore").getAsInt());
        assertEquals(2, comment.get("postageScore").getAsInt());
        assertEquals(5, comment.get("speedScore").getAsInt());
        assertEquals(1, comment.get("mannerScore").getAsInt());
        // Submitting a rating also moves order detail "2" to status 5.
        assertEquals(5, findRow("orderDetails", "orderDetailId", "2").get("detailStatus").getAsInt());

        ShopDetailActivity page = open(ShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", "9"));
        // The detail page is loaded once the selected-attribute line has its prefix, and only then
        // is the comment tab opened.
        waitUntil(() -> text(page, R.id.tvSelectedAttr).startsWith("已选"));
        click(page, R.id.rlTab22);
        RecyclerView comments = page.findViewById(R.id.rvProductComment);
        waitUntil(() -> comments.getAdapter().getItemCount() > 0);
        // The new comment is expected as the first row.
        View newest = row(comments, 0);
        assertEquals("红枣个大肉厚，包装精美", ((TextView) newest.findViewById(R.id.tvProductComment)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.tvProdCommentUserName)).getText().length() > 0);
    }

    @Test
    public void aCancelledPickKeepsThePicturesAndAFailedUploadIsReported() throws Exception {
        logIn("13800000001");
        // 红枣礼盒, received and not rated, as the order list opens its rating.
        ScoreActivity screen = open(ScoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)
                .putExtra("productId", "9").putExtra("orderDetailId", "2").putExtra("productImg", ""));
        click(screen, R.id.ivChooseImg11);
        shadowOf(screen).receiveResult(next(screen), 1004, PickedPictures.of(screen, 2));
        // imageUrl is a private field read by reflection; it holds the uploaded URLs joined by
        // ';'.
        waitUntil(() -> ReflectionHelpers.getField(screen, "imageUrl") != null);
        click(screen, R.id.ivChooseImg11);
        // A cancelled pick with no data leaves imageUrl as it was, with two entries.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_CANCELED, null);
        assertEquals(2, ReflectionHelpers.<String>getField(screen, "imageUrl").split(";").length);

        // The upload answers an error status, then the connection drops.
        for (int status : new int[]{500, 0}) {
            // Each round clears toasts first, so the wait sees this round's failure and not the
            // previous one's.
            ShadowToast.reset();
            // The next upload request answers with this status and no body.
            fail("/sapi/v1/cultism/uploadFile", status, null);
            click(screen, R.id.ivChooseImg11);
            shadowOf(screen).receiveResult(next(screen), 1004, PickedPictures.of(screen, 1));
            waitUntil(() -> "图片上传失败".equals(toast()));
        }
        // Neither failed upload closes the screen.
        assertFalse(screen.isFinishing());
    }
}
