/*
 * Opens the shop home screen for shop 1 through openShop and checks the shop's name in the header
 * and title bar, its six-product grid, the price and hot tabs that reorder the grid, the category
 * popup, the favourite toggle, the service button, and a failing detail request.
 */
package com.alvaVan.cultism.shopHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.MallTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ShopHomeActivity is opened from the chat screen's home button, with the shop's id. */
public class ShopHomeActivityTest extends MallTest {

    /**
     * The outer list has no adapter yet when open returns, so the wait comes before its rows are
     * laid out.
     */
    private static ShopHomeActivity openShop() {
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
        intent.putExtra("shopId", "1");
        ShopHomeActivity shop = open(ShopHomeActivity.class, intent);
        RecyclerView rows = shop.findViewById(R.id.shop_home_rv);
        waitUntil(() -> rows.getAdapter() != null);
        layOut(rows);
        return shop;
    }

    @Test
    public void showsTheShopAndItsProductGrid() {
        ShopHomeActivity shop = openShop();
        assertEquals("文创旗舰店", text(shop, R.id.shop_home_item_name));
        assertEquals("文创旗舰店", text(shop, R.id.tvTitle));
        RecyclerView grid = shop.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("文创笔记本", title(grid, 0));
    }

    @Test
    public void tabsReloadTheGridThroughEventBus() {
        ShopHomeActivity shop = openShop();
        RecyclerView grid = shop.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        click(shop, R.id.shop_home_item_TabPrize);
        waitUntil(() -> "书法挂画".equals(title(grid, 0)));
        // A second tap on the price tab reverses the order, so another product leads; the six rows
        // stay, as the last assert checks.
        click(shop, R.id.shop_home_item_TabPrize);
        waitUntil(() -> "冰箱贴".equals(title(grid, 0)));
        click(shop, R.id.shop_home_item_TabHot);
        waitUntil(() -> "蟋蟀罐摆件".equals(title(grid, 0)));
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void categoriesFavouriteAndService() {
        ShopHomeActivity shop = openShop();
        click(shop, R.id.llGoodsCate);
        RecyclerView categories = shop.findViewById(R.id.store_type_search_rc);
        // The popup's list is laid out here so that its first row exists to be clicked.
        layOut(categories);
        categories.getChildAt(0).performClick();
        Intent category = next(shop);
        assertEquals("11", category.getStringExtra("cateId"));
        assertEquals("文创旗舰店", category.getStringExtra("title"));

        // The first tap makes the shop a favourite, seen by collect_close appearing; the second
        // tap undoes it and shows a toast.
        click(shop, R.id.llCollection);
        waitUntil(() -> shop.findViewById(R.id.collect_close) != null);
        click(shop, R.id.llCollection);
        waitUntil(() -> "取消收藏店铺成功".equals(toast()));

        click(shop, R.id.llKefu);
        assertEquals("1", next(shop).getStringExtra("shopId"));
    }

    @Test
    public void anErrorStatusKeepsTheShopAndAClosedShopHearsNoTabs() {
        // Set before opening, so the very first detail request already gets status 500.
        fail("/mpi/v1/shop/detail", 500, null);
        ShopHomeActivity shop = openShop();
        RecyclerView grid = shop.findViewById(R.id.recyclerview);
        settle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(shop.isFinishing());
        closeScreens();
        // No subscriber for EventBusChildTabView may outlive the screen, so a tab event sent after
        // closing reaches no destroyed activity.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventBusChildTabView.class));
    }
}
