/*
 * Checks the shop list opened from the mall's "more" link. Three shops load, a row's picture opens
 * that shop's home and a product slot opens the product, paging ends after an empty page, and a
 * refresh answered with an error keeps the list. The last test feeds its own list answers through
 * fail with status 200, checking that a rebound row shows at most three products and drops slots
 * left from a previous shop. MallTest's helpers open the mall and drive the refresh layout.
 */
package com.alvaVan.cultism.pages.shangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class ShangjiaActivityTest extends MallTest {

    @Test
    public void listsTheShopsFromTheMall() {
        Mall2Activity mall = openMall();
        click(mall, R.id.tvShangjiaMore);
        ShangjiaActivity shops = next(mall, ShangjiaActivity.class);
        RecyclerView list = shops.findViewById(R.id.rvShangjiaActivity);
        assertEquals("优选商家", text(shops, R.id.tvTitle));
        // The three shops arrive asynchronously from the backend.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // Rows exist as children only after layout, so getChildAt would return null before it.
        layOut(list);
        View second = list.getChildAt(1);
        assertEquals("好品特产店", ((TextView) second.findViewById(R.id.tvSjName)).getText().toString());
        tap(second, R.id.ivSj);
        Intent shop = next(shops);
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity2", shop.getComponent().getClassName());
        // The picture of the second row opens shop "2"'s home.
        assertEquals("2", shop.getStringExtra("shopId"));
        tap(second, R.id.ivSj3);
        // The ivSj3 slot of the same row starts a product page for product "11".
        assertEquals("11", next(shops).getStringExtra("productId"));
    }

    /**
     * Does the same setup as the first test without its checks, returning once the three rows are
     * laid out.
     */
    private static ShangjiaActivity openShops() {
        Mall2Activity mall = openMall();
        click(mall, R.id.tvShangjiaMore);
        ShangjiaActivity shops = next(mall, ShangjiaActivity.class);
        RecyclerView list = shops.findViewById(R.id.rvShangjiaActivity);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        return shops;
    }

    @Test
    public void pagesToTheEndAndAnErrorStatusStopsTheRefresh() throws Exception {
        ShangjiaActivity shops = openShops();
        RecyclerView list = shops.findViewById(R.id.rvShangjiaActivity);
        SmartRefreshLayout refresh = shops.findViewById(R.id.refreshShangjia);
        // The three shops fill the first page; the next is empty, and after it there is no more.
        assertTrue(refresh.autoLoadMore());
        // After the empty second page, another pull marks the end: noMoreData holds and the list
        // still has three shops.
        rest(refresh);
        pullUp(refresh);
        assertTrue(noMoreData(refresh));
        assertEquals(3, list.getAdapter().getItemCount());
        // The list endpoint answers 500 with no body for the coming refresh.
        fail("/mpi/v1/category/list/detail", 500, null);
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowShowsItsShopsFirstThreeProductsAndNoneOfAnothers() {
        ShangjiaActivity shops = openShops();
        RecyclerView list = shops.findViewById(R.id.rvShangjiaActivity);
        SmartRefreshLayout refresh = shops.findViewById(R.id.refreshShangjia);
        // A 200 answer with this body replaces the list with one shop carrying four products from
        // shopWith.
        fail("/mpi/v1/category/list/detail", 200, "{\"code\":10000,\"data\":{\"pageNum\":1,\"shopList\":[" + shopWith(4) + "]}}");
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        // Four products in, three slots shown.
        assertSlots(shops, row(list, 0), 3);
        // The row, rebound to the shop now holding one product, keeps none of the others.
        fail("/mpi/v1/category/list/detail", 200, "{\"code\":10000,\"data\":{\"pageNum\":1,\"shopList\":[" + shopWith(1) + "]}}");
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        // After rebinding to a one-product shop, only one slot shows, so the earlier slots were
        // cleared.
        assertSlots(shops, row(list, 0), 1);
    }
}
