package com.alvaVan.cultism.pages.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.shop.MallTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

public class CollectionActivityTest extends MallTest {

    /** User 1001's favourites as seeded: shop 2 (好品特产店); 小米 (shop 2) and 山水团扇 (shop 1). */
    @Before
    public void seededFavourites() {
        synchronized (backend) {
            JsonArray favorites = backend.table("favorites");
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (favorites.get(i).getAsJsonObject().get("userId").getAsString().equals("1001")) {
                    favorites.remove(i);
                }
            }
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
        waitUntil(() -> text(favourites, R.id.tvCollectedShopCount).startsWith("共")
                && text(favourites, R.id.tvCollectedGoodsCount).startsWith("共"));
        return favourites;
    }

    /** The goods list's row at the flat position (groups expanded). */
    private static View goodsRow(CollectionActivity favourites, int position) {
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
        assertEquals(2, goods.getExpandableListAdapter().getGroupCount());
        assertEquals("好品特产店", ((TextView) goodsRow(favourites, 0).findViewById(R.id.tvCollectedGoodsHead)).getText().toString());
        assertEquals("小米", ((TextView) goodsRow(favourites, 1).findViewById(R.id.tvCollectedGoodsName)).getText().toString());

        RecyclerView shops = favourites.findViewById(R.id.rvShopCollection);
        layOut(shops);
        tap(shops.getChildAt(0), R.id.llShopCollection);
        Intent shop = next(favourites);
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
        assertEquals("已选中1个店铺", text(favourites, R.id.tvSelectedShopNum));
        click(favourites, R.id.tvDeleteShops);
        waitUntil(() -> "共收藏0个店铺".equals(text(favourites, R.id.tvCollectedShopCount)));
        assertEquals("删除店铺收藏成功10000", toast());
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
        assertEquals("共收藏1个店铺", text(favourites, R.id.tvCollectedShopCount));
    }

    @Test
    public void tickingOneProductDeletesOnlyThatOne() {
        CollectionActivity favourites = openFavourites();
        click(favourites, R.id.tvEditCollectedGoods);
        tap(goodsRow(favourites, 1), R.id.ivGoodsCollectChoosed);
        assertEquals("已选中1个商品", text(favourites, R.id.tvSelectedGoodsNum));
        click(favourites, R.id.tvDeleteGoods);
        waitUntil(() -> "共收藏1个商品".equals(text(favourites, R.id.tvCollectedGoodsCount)));
        assertNull(findRow("favorites", "favoriteId", "2"));
        assertNotNull(findRow("favorites", "favoriteId", "3"));
    }
}
