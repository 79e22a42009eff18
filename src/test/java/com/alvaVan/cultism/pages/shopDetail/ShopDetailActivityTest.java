/*
 * Exercises the product detail screen. It covers loading the description, banner and comments,
 * style selection with its price and discount views, and the quantity stepper. It also covers
 * adding to the cart through the attribute panel or the discount popup, buy-now with its address
 * check, favourites, and moves to chat, shop and cart. Most tests log in as user 1002, open a
 * product by id and wait for the load toast. Backend failures are injected through fail and lifted
 * by clearing backend.failing. The row helper reads backend tables directly to check what was
 * stored, and cart rows added by a test are removed with dropRowsAfter.
 */
package com.alvaVan.cultism.pages.shopDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailActivityTest extends MallTest {

    /** Opens the product as the mall's grids do (user 1002, whose cart and favourites start empty). */
    private static ShopDetailActivity openProduct(String productId) {
        logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("productId", productId);
        ShopDetailActivity detail = open(ShopDetailActivity.class, intent);
        // The detail loads asynchronously, and this toast marks the data as applied, so later
        // reads see filled views.
        waitUntil(() -> "数据加载完毕".equals(toast()));
        return detail;
    }

    /** Taps the style at the given row of the attribute panel. */
    private static void pickStyle(ShopDetailActivity detail, int row) {
        RecyclerView styles = detail.findViewById(R.id.rvAttrs);
        // Attribute rows need a layout pass before getChildAt can return them.
        layOut(styles);
        tap(styles.getChildAt(row), R.id.tvAttr);
    }

    /**
     * Returns the first row whose named fields all equal the given values as strings, or null.
     * Arguments alternate field and value, so ("cart", "userId", "1002", "attrId", "10") matches
     * userId 1002 and attrId 10.
     */
    private static JsonObject row(String table, String... fieldsAndValues) {
        // The lock keeps the backend's request handling from changing the table during the scan.
        synchronized (backend) {
            for (JsonElement element : backend.table(table)) {
                JsonObject row = element.getAsJsonObject();
                boolean all = true;
                // Pairs are read two at a time, so the arguments must come in field, value pairs.
                for (int i = 0; i < fieldsAndValues.length; i += 2) {
                    JsonElement value = row.get(fieldsAndValues[i]);
                    // A missing or JSON-null field counts as a mismatch instead of throwing.
                    all &= value != null && !value.isJsonNull() && value.getAsString().equals(fieldsAndValues[i + 1]);
                }
                if (all) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void opensFromTheMallWithTheProductDescriptionAndComments() {
        Mall2Activity mall = openMall();
        RecyclerView wenchuang = mall.findViewById(R.id.rvWenchang2);
        waitUntil(() -> wenchuang.getAdapter().getItemCount() > 0);
        layOut(wenchuang);
        // The first cultural-products grid item starts the detail screen, which next opens from
        // that intent.
        tap(wenchuang.getChildAt(0), R.id.llWcItem);
        ShopDetailActivity detail = next(mall, ShopDetailActivity.class);
        waitUntil(() -> "数据加载完毕".equals(toast()));
        assertEquals("文创笔记本", text(detail, R.id.tvProductNameInDetail));
        assertEquals("￥25.0", text(detail, R.id.tvPriceInDetail));
        assertEquals("运费：￥10.0", text(detail, R.id.tvPostFeeInDetail));
        assertEquals("文创旗舰店", text(detail, R.id.tvNoticeInDetail));
        // The default style and a count of 1 show on the detail line.
        assertEquals("标准款  1件", text(detail, R.id.tvSelectedInDetail));
        assertEquals("已选【标准款】", text(detail, R.id.tvSelectedAttr));
        assertEquals(View.GONE, detail.findViewById(R.id.rlDiscount22).getVisibility());
        Banner banner = detail.findViewById(R.id.shop_detail_view_banner);
        // The banner's first child is its ViewPager, and two pages means two pictures.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        WebView web = detail.findViewById(R.id.web);
        // The description is loaded as HTML with a base URL, and checking the recorded data
        // confirms the product text reached the WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("古风手账本"));

        click(detail, R.id.rlTab22);
        RecyclerView comments = detail.findViewById(R.id.rvProductComment);
        // Comments load only after their tab is tapped.
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        layOut(comments);
        assertEquals("送朋友很合适。", ((TextView) comments.getChildAt(0).findViewById(R.id.tvProductComment)).getText().toString());
    }

    @Test
    public void aStyleChangesPriceAndShowsItsDiscountAndTheQuantityStaysAtLeastOne() {
        ShopDetailActivity detail = openProduct("1");
        click(detail, R.id.btnMinus);
        // Minus at a count of 1 leaves it at 1.
        assertEquals("1", text(detail, R.id.tvProdCountInKart));
        pickStyle(detail, 1);
        assertEquals("￥45.0", text(detail, R.id.tvPriceInAttrUI));
        assertEquals("已选【礼盒装】", text(detail, R.id.tvSelectedAttr));
        // Style 1 has a discount, so the discount block shows and the regular price block hides,
        // with 35 now against 45 originally.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlDiscount22).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlNormal).getVisibility());
        assertEquals("￥35.0", text(detail, R.id.tvNowPrice));
        assertEquals("￥45.0", text(detail, R.id.tvOriginPrice));
        assertEquals("运费 10.0", text(detail, R.id.tvDiscountPost));
        click(detail, R.id.btnPlus);
        click(detail, R.id.btnPlus);
        // Two plus taps from 1 reach 3, and the detail line shows the style with that count.
        assertEquals("礼盒装  3件", text(detail, R.id.tvSelectedInDetail));
        click(detail, R.id.btnMinus);
        assertEquals("2", text(detail, R.id.tvProdCountInKart));
        // Back to the regular style: its price shows without the discount.
        pickStyle(detail, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.rlDiscount22).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlDiscount).getVisibility());
        // The regular style hides both discount blocks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlNormal).getVisibility());
    }

    @Test
    public void addsToTheCartThroughThePanelOrTheDiscountPopup() {
        // The starting cart size lets dropRowsAfter remove exactly the rows this test adds,
        // leaving the table as other tests expect.
        int lines = backend.table("cart").size();
        ShopDetailActivity detail = openProduct("9");
        click(detail, R.id.tvAdd2Kart);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llAttrUI).getVisibility());
        click(detail, R.id.btnPlus);
        click(detail, R.id.tvConfirmInAttrUI);
        waitUntil(() -> "添加购物车成功".equals(toast()));
        // The cart row may be written after the toast shows, so the test waits for it.
        waitUntil(() -> row("cart", "userId", "1002", "attrId", "10") != null);
        assertEquals(2, row("cart", "userId", "1002", "attrId", "10").get("productCount").getAsInt());
        // The same style again adds to its line.
        ShadowToast.reset();
        click(detail, R.id.tvAdd2Kart);
        click(detail, R.id.tvConfirmInAttrUI);
        waitUntil(() -> "添加购物车成功".equals(toast()));
        // Adding 2 again to the same style's line gives 2 + 2 = 4 on one row instead of a second
        // row.
        assertEquals(4, row("cart", "userId", "1002", "attrId", "10").get("productCount").getAsInt());

        // A discounted style asks first, in DiscountPop; its 加入购物车 opens the panel for the cart.
        pickStyle(detail, 1);
        click(detail, R.id.tvAdd2Kart);
        // For a discounted style, add-to-cart shows the popup instead of the panel.
        assertEquals(View.GONE, detail.findViewById(R.id.llAttrUI).getVisibility());
        click(detail, R.id.call_pop_cancel);
        // The cancel view is gone once the popup closes, and the panel opens in its place.
        assertNull(detail.findViewById(R.id.call_pop_cancel));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llAttrUI).getVisibility());
        ShadowToast.reset();
        click(detail, R.id.tvConfirmInAttrUI);
        waitUntil(() -> "添加购物车成功".equals(toast()));
        // The count chosen before (2) stays.
        assertEquals(2, row("cart", "userId", "1002", "attrId", "11").get("productCount").getAsInt());
        // Removes the cart rows this test added.
        dropRowsAfter("cart", lines);
    }

    @Test
    public void buyNowNeedsAStoredAddress() {
        ShopDetailActivity detail = openProduct("1");
        click(detail, R.id.tvBuyNow);
        click(detail, R.id.tvConfirmInAttrUI);
        // Without the "add" preference, buy-now refuses and starts the address screen.
        assertEquals("请先添加地址", toast());
        assertEquals("com.alvaVan.cultism.pages.address.ActivityAddress", started(detail));

        // Any value under "add" counts as a stored address here.
        UtilSp.getInstance(detail).putSP("add", "1");
        pickStyle(detail, 1);
        click(detail, R.id.btnPlus);
        click(detail, R.id.tvBuyNow);
        click(detail, R.id.tvConfirmInAttrUI);
        Intent order = next(detail);
        assertEquals("com.alvaVan.cultism.pages.OrderConfirmActivity", order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("productId"));
        // Style 1 of product 1 is attrId "2", and the price passed on is 45, the style's original
        // price rather than the shown 35.
        assertEquals("2", order.getStringExtra("attrId"));
        assertEquals(2, order.getIntExtra("productCount", 0));
        assertEquals(45.0, order.getDoubleExtra("price", 0), 0);
        assertEquals("1", order.getStringExtra("shopId"));
        assertEquals("已选【礼盒装】", order.getStringExtra("tvSelectedAttr"));
    }

    @Test
    public void favouriteContactShopAndCart() {
        ShopDetailActivity detail = openProduct("1");
        click(detail, R.id.ivCollectGoods);
        waitUntil(() -> "收藏商品成功".equals(toast()));
        // Taps toggle the favourite: the first saves a row and the second deletes it.
        assertTrue(row("favorites", "userId", "1002", "productId", "1") != null);
        click(detail, R.id.ivCollectGoods);
        waitUntil(() -> "取消收藏商品成功".equals(toast()));
        assertNull(row("favorites", "userId", "1002", "productId", "1"));

        click(detail, R.id.tvContact);
        Intent chat = next(detail);
        assertEquals("com.alvaVan.cultism.pages.liaotian.LiaotianActivity", chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("shopId"));
        click(detail, R.id.tvShop);
        Intent shop = next(detail);
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity2", shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        click(detail, R.id.ivGotoCart);
        assertEquals("com.alvaVan.cultism.pages.kart.KartActivity", started(detail));
    }

    @Test
    public void aDetailAnsweredWithoutABodyKeepsTheScreenAndItsTabsWait() {
        logIn("13800000002");
        // The detail request answers 500 with no body before the screen opens.
        fail("/mpi/v1/product/detail", 500, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("productId", "1");
        ShopDetailActivity detail = open(ShopDetailActivity.class, intent);
        settle();
        click(detail, R.id.rlTab22);
        click(detail, R.id.rlTab12);
        // Switching tabs with no data must neither close the screen nor produce the load toast.
        assertFalse(detail.isFinishing());
        assertNotEquals("数据加载完毕", toast());
    }

    @Test
    public void favouriteAndCartAnsweredWithoutABodyChangeNothing() {
        int lines = backend.table("cart").size();
        ShopDetailActivity detail = openProduct("1");
        fail("/mpi/v1/favorite/save", 500, null);
        click(detail, R.id.ivCollectGoods);
        // With save failing, the favourite flag must stay off, which the next successful tap
        // proves by saving rather than deleting.
        settle();
        // Still not a favourite: the next tap keeps it.
        backend.failing.clear();
        click(detail, R.id.ivCollectGoods);
        waitUntil(() -> "收藏商品成功".equals(toast()));
        fail("/mpi/v1/favorite/delete", 500, null);
        click(detail, R.id.ivCollectGoods);
        settle();
        fail("/mpi/v1/shopping/cart/save/cart", 500, null);
        click(detail, R.id.tvAdd2Kart);
        click(detail, R.id.tvConfirmInAttrUI);
        settle();
        // The failed cart save added no rows.
        assertEquals(lines, backend.table("cart").size());
        // Still a favourite: the next tap drops it.
        backend.failing.clear();
        click(detail, R.id.ivCollectGoods);
        waitUntil(() -> "取消收藏商品成功".equals(toast()));
        assertNull(row("favorites", "userId", "1002", "productId", "1"));
    }

    @Test
    public void aDetailArrivingAfterTheScreenWasSavedFillsIt() {
        logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("productId", "1");
        ActivityController<ShopDetailActivity> screen;
        // The stand-in answers once the screen has been put in the background.
        synchronized (backend) {
            screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().pause().stop();
            screen.saveInstanceState(new Bundle());
        }
        waitUntil(() -> "数据加载完毕".equals(toast()));
        assertEquals("文创笔记本", text(screen.get(), R.id.tvProductNameInDetail));
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
        // The controller's activity was built outside open, so the test destroys it itself.
        screen.destroy();
    }
}
