/*
 * Tests a shop's home screen, always opened from the first shop in the mall's shop list so that it
 * gets the intent the mall built. The product grid first shows six products. Pulling up brings the
 * count to eight and pulling down goes back to six. The tabs reorder the products, and a second
 * tap on the price tab gives a different order. Favouriting is checked against the backend's
 * favorites table, and the category, search and customer service entries start their screens with
 * the shop's id.
 */
package com.alvaVan.cultism.shopHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;

public class ShopHomeActivity2Test extends MallTest {

    /** Opens shop 1 (文创旗舰店, 8 products) from the mall's shop list. */
    private static ShopHomeActivity2 openShop() {
        Mall2Activity mall = openMall();
        RecyclerView shops = mall.findViewById(R.id.rvShangjia2);
        // The shop list fills from an asynchronous answer, so the test waits for it before laying
        // the list out.
        waitUntil(() -> shops.getAdapter().getItemCount() > 0);
        layOut(shops);
        tap(shops.getChildAt(0), R.id.ivSj);
        ShopHomeActivity2 shop = next(mall, ShopHomeActivity2.class);
        RecyclerView grid = shop.findViewById(R.id.shop_home_rv);
        // Returns only once products are in the grid, so every test starts from a loaded first
        // page.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return shop;
    }

    private static JsonObject favouriteShop(String shopId) {
        synchronized (backend) {
            for (JsonElement row : backend.table("favorites")) {
                JsonObject favorite = row.getAsJsonObject();
                // A shop favourite is a row of type 2 that belongs to user 1001, the user that
                // openMall logs in as.
                if (favorite.get("userId").getAsString().equals("1001") && favorite.get("type").getAsInt() == 2
                        && favorite.get("shopId").getAsString().equals(shopId)) {
                    return favorite;
                }
            }
        }
        return null;
    }

    @Test
    public void opensFromTheMallAndPagesThroughTheShop() throws Exception {
        ShopHomeActivity2 shop = openShop();
        RecyclerView grid = shop.findViewById(R.id.shop_home_rv);
        assertEquals(6, grid.getAdapter().getItemCount());
        // The title may be set after the grid has filled, so the test waits for it separately.
        waitUntil(() -> "文创旗舰店".equals(text(shop, R.id.tvTitle)));
        Banner banner = shop.findViewById(R.id.bannerShop);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("文创笔记本", title(grid, 0));
        tap(grid.getChildAt(0), R.id.llWcItem);
        Intent product = next(shop);
        assertEquals("1", product.getStringExtra("productId"));

        pullUp(shop.findViewById(R.id.refreshShop));
        // Pulling up brings the grid from six to eight products.
        waitUntil(() -> grid.getAdapter().getItemCount() == 8);
        pullDown(shop.findViewById(R.id.refreshShop));
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
    }

    @Test
    public void tabsOrderTheProductsAndPriceToggles() {
        ShopHomeActivity2 shop = openShop();
        RecyclerView grid = shop.findViewById(R.id.shop_home_rv);
        click(shop, R.id.rlTabPrize1);
        // The first tap on the price tab puts 书法挂画 first, and the second tap puts 冰箱贴 first.
        waitUntil(() -> "书法挂画".equals(title(grid, 0)));
        assertEquals(6, grid.getAdapter().getItemCount());
        click(shop, R.id.rlTabPrize1);
        waitUntil(() -> "冰箱贴".equals(title(grid, 0)));
        click(shop, R.id.rlTabXiaoliang1);
        // The sales tab is checked by the product in its second row, not its first.
        waitUntil(() -> "书签套装".equals(title(grid, 1)));
        click(shop, R.id.rlTabHot1);
        waitUntil(() -> "蟋蟀罐摆件".equals(title(grid, 0)));
        click(shop, R.id.rlTabZonghe1);
        waitUntil(() -> "文创笔记本".equals(title(grid, 0)));
        // After all the reorderings the grid still holds six products.
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouriteTheShopAndUndoIt() {
        ShopHomeActivity2 shop = openShop();
        click(shop, R.id.llCollection);
        // The favourite row appears in the backend first; the collect_close view then shows that
        // the screen switched to its favourited state.
        waitUntil(() -> favouriteShop("1") != null);
        waitUntil(() -> shop.findViewById(R.id.collect_close) != null);
        click(shop, R.id.llCollection);
        // The second tap removes the favourite, and the toast confirms this before the table is
        // checked.
        waitUntil(() -> "取消收藏店铺成功".equals(toast()));
        assertNull(favouriteShop("1"));
    }

    @Test
    public void categoriesSearchAndService() {
        ShopHomeActivity2 shop = openShop();
        waitUntil(() -> "文创旗舰店".equals(text(shop, R.id.tvTitle)));
        click(shop, R.id.llGoodsCate);
        // The category popup opens from llGoodsCate, and its search row starts a search scoped to
        // this shop.
        click(shop, R.id.store_type_search_ll);
        Intent search = next(shop);
        assertEquals("com.alvaVan.cultism.shopSearch.ShopSearchActivity", search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("shopId"));
        RecyclerView categories = shop.findViewById(R.id.store_type_search_rc);
        // The popup lists two categories; the second one carries category id 12.
        assertEquals(2, categories.getAdapter().getItemCount());
        layOut(categories);
        categories.getChildAt(1).performClick();
        Intent category = next(shop);
        assertEquals("com.alvaVan.cultism.shopSearch.ProductCateActivity", category.getComponent().getClassName());
        assertEquals("12", category.getStringExtra("cateId"));
        assertEquals("1", category.getStringExtra("shopId"));
        // Choosing a category closes the popup, so its list is no longer found in the activity.
        assertNull(shop.findViewById(R.id.store_type_search_rc));
        click(shop, R.id.llKefu);
        Intent chat = next(shop);
        assertEquals("com.alvaVan.cultism.pages.liaotian.LiaotianActivity", chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("shopId"));
    }
}
