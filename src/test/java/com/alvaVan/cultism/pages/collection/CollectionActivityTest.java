/*
 * Tests the favourites screen, which has a shop list and a goods list grouped by shop. Each list
 * has its own refresh layout, count text and edit/delete bar. Before each test, seededFavourites
 * resets user 1001's favourites to one shop and two products. Then openFavourites reaches the
 * screen from the mine page and waits until both counts have loaded. Tests that add rows or move
 * data restore the backend in finally blocks, and every backend change is made while holding the
 * backend lock.
 */
package com.alvaVan.cultism.pages.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.shop.MallTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CollectionActivityTest extends MallTest {

    /** User 1001's favourites as seeded: shop 2 (好品特产店); 小米 (shop 2) and 山水团扇 (shop 1). */
    @Before
    public void seededFavourites() {
        // Holding the backend lock keeps the table from being read by a request that is being
        // answered during the reset.
        synchronized (backend) {
            JsonArray favorites = backend.table("favorites");
            // The loop walks backwards so that removing a row doesn't shift rows that haven't been
            // checked yet.
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (favorites.get(i).getAsJsonObject().get("userId").getAsString().equals("1001")) {
                    favorites.remove(i);
                }
            }
            // One type 2 row and two type 1 rows give the counts of 1 shop and 2 goods that the
            // tests expect.
            favorites.addAll(JsonParser.parseString("[{favoriteId: 1, userId: 1001, type: 2, shopId: 2, productId: null},"
                    + "{favoriteId: 2, userId: 1001, type: 1, shopId: 2, productId: 10},"
                    + "{favoriteId: 3, userId: 1001, type: 1, shopId: 1, productId: 3}]").getAsJsonArray());
        }
    }

    /** Opens the favourites from the mine screen, as user 1001. */
    private static CollectionActivity openFavourites() {
        logIn("13800000001");
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.llMineCollection);
        CollectionActivity favourites = next(mine, CollectionActivity.class);
        // Both count texts start with 共 only after their lists have answered, so callers can read
        // counts and rows right away.
        waitUntil(() -> text(favourites, R.id.tvCollectedShopCount).startsWith("共")
                && text(favourites, R.id.tvCollectedGoodsCount).startsWith("共"));
        return favourites;
    }

    /** The goods list's row at the flat position (groups expanded). */
    private static View goodsRow(CollectionActivity favourites, int position) {
        // The list is laid out before each call so that getChildAt returns current rows. With
        // groups expanded, position 0 is the first shop header and position 1 is its product.
        ExpandableListView list = favourites.findViewById(R.id.exGoodsLv);
        layOut(list);
        return list.getChildAt(position);
    }

    @Test
    public void opensFromMineWithShopsAndGoodsByShop() {
        CollectionActivity favourites = openFavourites();
        assertEquals("共收藏1个店铺", text(favourites, R.id.tvCollectedShopCount));
        assertEquals("共收藏2个商品", text(favourites, R.id.tvCollectedGoodsCount));
        ExpandableListView goods = favourites.findViewById(R.id.exGoodsLv);
        // The two goods come from two shops, so there are two groups.
        assertEquals(2, goods.getExpandableListAdapter().getGroupCount());
        assertEquals("好品特产店", ((TextView) goodsRow(favourites, 0).findViewById(R.id.tvCollectedGoodsHead)).getText().toString());
        assertEquals("小米", ((TextView) goodsRow(favourites, 1).findViewById(R.id.tvCollectedGoodsName)).getText().toString());

        RecyclerView shops = favourites.findViewById(R.id.rvShopCollection);
        layOut(shops);
        tap(shops.getChildAt(0), R.id.llShopCollection);
        Intent shop = next(favourites);
        // The shop home screen is checked by class name string, with shopId 2 from the seeded shop
        // favourite.
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity2", shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
    }

    @Test
    public void editSelectAllAndDeleteTheShops() {
        CollectionActivity favourites = openFavourites();
        click(favourites, R.id.tvEditCollectedShop);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llLayoutDeleteShop).getVisibility());
        click(favourites, R.id.cbAllCollectedShop);
        RecyclerView shops = favourites.findViewById(R.id.rvShopCollection);
        layOut(shops);
        // Select-all in edit mode counts the one seeded shop.
        assertEquals("已选中1个店铺", text(favourites, R.id.tvSelectedShopNum));
        click(favourites, R.id.tvDeleteShops);
        waitUntil(() -> "共收藏0个店铺".equals(text(favourites, R.id.tvCollectedShopCount)));
        assertEquals("删除店铺收藏成功10000", toast());
        // A null row means the delete reached the backend and removed favourite 1.
        assertNull(findRow("favorites", "favoriteId", "1"));
    }

    @Test
    public void editSelectAllAndDeleteTheGoods() {
        CollectionActivity favourites = openFavourites();
        click(favourites, R.id.tvEditCollectedGoods);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llLayoutDeleteGoods).getVisibility());
        click(favourites, R.id.cbAllCollectedGoods);
        assertEquals("已选中2个商品", text(favourites, R.id.tvSelectedGoodsNum));
        click(favourites, R.id.tvDeleteGoods);
        waitUntil(() -> "共收藏0个商品".equals(text(favourites, R.id.tvCollectedGoodsCount)));
        assertNull(findRow("favorites", "favoriteId", "2"));
        assertNull(findRow("favorites", "favoriteId", "3"));
        // Deleting all goods leaves the shop favourite and its count unchanged.
        assertEquals("共收藏1个店铺", text(favourites, R.id.tvCollectedShopCount));
    }

    @Test
    public void tickingOneProductDeletesOnlyThatOne() {
        CollectionActivity favourites = openFavourites();
        click(favourites, R.id.tvEditCollectedGoods);
        // Position 1 is product 10, so only favourite 2 is deleted and favourite 3 stays.
        tap(goodsRow(favourites, 1), R.id.ivGoodsCollectChoosed);
        assertEquals("已选中1个商品", text(favourites, R.id.tvSelectedGoodsNum));
        click(favourites, R.id.tvDeleteGoods);
        waitUntil(() -> "共收藏1个商品".equals(text(favourites, R.id.tvCollectedGoodsCount)));
        assertNull(findRow("favorites", "favoriteId", "2"));
        assertNotNull(findRow("favorites", "favoriteId", "3"));
    }

    @Test
    public void pullingUpLoadsTheNextPagesOfShopsAndGoodsUntilTheLast() throws Exception {
        String[] tables = {"shops", "products", "attrs", "favorites"};
        // The table sizes before the test let the finally block drop exactly the added rows.
        int[] sizes = new int[tables.length];
        synchronized (backend) {
            for (int t = 0; t < tables.length; t++) {
                sizes[t] = backend.table(tables[t]).size();
            }
            // Ten more shops, each with one product; user 1001 keeps each shop and its product.
            for (int i = 100; i < 110; i++) {
                JsonObject shop = findRow("shops", "shopId", "2").deepCopy();
                shop.addProperty("shopId", i);
                shop.addProperty("shopName", "小店" + i);
                JsonObject product = findRow("products", "productId", "10").deepCopy();
                product.addProperty("productId", i);
                product.addProperty("shopId", i);
                JsonObject attr = findRow("attrs", "attrId", "1").deepCopy();
                attr.addProperty("attrId", i);
                attr.addProperty("productId", i);
                backend.table("shops").add(shop);
                backend.table("products").add(product);
                backend.table("attrs").add(attr);
                backend.table("favorites").addAll(JsonParser.parseString("[{favoriteId: " + i + ", userId: 1001, type: 2, shopId: " + i
                        + ", productId: null}, {favoriteId: " + (i + 100) + ", userId: 1001, type: 1, shopId: " + i + ", productId: " + i + "}]").getAsJsonArray());
            }
        }
        try {
            CollectionActivity favourites = openFavourites();
            // Pages of ten: 11 shops, and 12 shops' products.
            assertEquals("共收藏10个店铺", text(favourites, R.id.tvCollectedShopCount));
            View shops = favourites.findViewById(R.id.refreshDianpuShoucang);
            // The first pull-up brings the 11th shop (the seeded shop plus ten added).
            pullUp(shops);
            waitUntil(() -> "共收藏11个店铺".equals(text(favourites, R.id.tvCollectedShopCount)));
            pullUp(shops);
            // settle lets the empty third page finish, so the next pull-up finds the layout
            // already in no-more-data.
            settle();
            pullUp(shops);
            assertTrue(noMoreData(shops));
            assertEquals("共收藏11个店铺", text(favourites, R.id.tvCollectedShopCount));

            assertEquals("共收藏10个商品", text(favourites, R.id.tvCollectedGoodsCount));
            View goods = favourites.findViewById(R.id.refreshShangpinShoucang);
            pullUp(goods);
            // The goods page brings the rest of 12 products, each from a different shop, so there
            // are 12 groups.
            waitUntil(() -> "共收藏12个商品".equals(text(favourites, R.id.tvCollectedGoodsCount)));
            assertEquals(12, ((ExpandableListView) favourites.findViewById(R.id.exGoodsLv)).getExpandableListAdapter().getGroupCount());
            pullUp(goods);
            settle();
            pullUp(goods);
            assertTrue(noMoreData(goods));
            assertEquals("共收藏12个商品", text(favourites, R.id.tvCollectedGoodsCount));
        } finally {
            // The added rows are dropped even when an assertion fails, so seededFavourites and
            // other tests see the original tables.
            for (int t = 0; t < tables.length; t++) {
                dropRowsAfter(tables[t], sizes[t]);
            }
        }
    }

    @Test
    public void failedListsKeepTheScreenAndItsRowsAgreeWithTheCount() {
        // The goods list fails before the screen opens, so the goods count is set but the list has
        // no rows.
        fail("/mpi/v1/favorite/product/list", 500, null);
        CollectionActivity favourites = openFavourites();
        // No goods list came: edit, select-all and delete do nothing.
        click(favourites, R.id.tvEditCollectedGoods);
        click(favourites, R.id.cbAllCollectedGoods);
        click(favourites, R.id.tvDeleteGoods);
        // With no goods loaded, edit, select-all and delete leave the delete bar hidden.
        assertEquals(View.GONE, favourites.findViewById(R.id.llLayoutDeleteGoods).getVisibility());

        // A shop list answered with an error and no data: the rows shown go with the count.
        RecyclerView shops = favourites.findViewById(R.id.rvShopCollection);
        layOut(shops);
        assertEquals(1, shops.getChildCount());
        // The second failure answers HTTP 200 with an error code of 500 in the body, unlike the
        // 500 status used for the goods list.
        fail("/mpi/v1/favorite/shop/list", 200, "{\"code\":500,\"message\":\"x\"}");
        pullDown(favourites.findViewById(R.id.refreshDianpuShoucang));
        waitUntil(() -> "共收藏0个店铺".equals(text(favourites, R.id.tvCollectedShopCount)));
        // One second of main-looper time lets the pending list updates run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shops.getChildCount());
    }

    @Test
    public void leavingBeforeTheListsArriveDoesNotCrash() {
        logIn("13800000001");
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.llMineCollection);
        Intent intent = next(mine);
        // The stand-in answers once the screen is gone.
        synchronized (backend) {
            // The lock is held from setup to destroy, so the list requests are answered only after
            // the activity is gone.
            Robolectric.buildActivity(CollectionActivity.class, intent).setup().pause().stop().destroy();
        }
        // settle delivers those late answers, and the test passes if nothing throws.
        settle();
    }
}
