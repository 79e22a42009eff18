/*
 * Opens the category screen for category 11 of shop 1 and checks its title, its four products, the
 * product tap that opens the detail screen, the price and sales tabs, paging to the end with the
 * footer, and that a failing reload keeps the rows already shown.
 */
package com.alvaVan.cultism.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.MallTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opened from a shop's category popup (StoreTypePop) with the category, shop and title. */
public class ProductCateActivityTest extends MallTest {

    /**
     * No log-in is made here, unlike openShop; the helper returns only once the grid holds rows.
     */
    private static ProductCateActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCateActivity.class);
        intent.putExtra("cateId", "11");
        intent.putExtra("shopId", "1");
        intent.putExtra("title", "文创旗舰店");
        ProductCateActivity category = open(ProductCateActivity.class, intent);
        RecyclerView grid = category.findViewById(R.id.rvProductCate);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return category;
    }

    @Test
    public void showsTheCategorysProducts() {
        ProductCateActivity category = openCategory();
        RecyclerView grid = category.findViewById(R.id.rvProductCate);
        assertEquals("文创旗舰店", text(category, R.id.tvTitle));
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("文创笔记本", title(grid, 0));
        // The tap goes to llWcItem inside the first row, which starts the detail screen with that
        // product's id.
        tap(grid.getChildAt(0), R.id.llWcItem);
        assertEquals("1", next(category).getStringExtra("productId"));
    }

    @Test
    public void tabsOrderAndPriceKeepsItsDirectionAcrossTabs() {
        ProductCateActivity category = openCategory();
        RecyclerView grid = category.findViewById(R.id.rvProductCate);
        click(category, R.id.rlTabPrize1);
        waitUntil(() -> "帆布包".equals(title(grid, 0)));
        click(category, R.id.rlTabXiaoliang1);
        waitUntil(() -> "书签套装".equals(title(grid, 0)));
        // The sort stays 1 through the other tab, so the next price tap asks for rising prices.
        click(category, R.id.rlTabPrize1);
        waitUntil(() -> "文创明信片".equals(title(grid, 0)));
        // Tabs only reorder: the count is still four after three taps.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void pagesToTheEndAndAnErrorStatusStopsTheRefresh() throws Exception {
        ProductCateActivity category = openCategory();
        RecyclerView grid = category.findViewById(R.id.rvProductCate);
        SmartRefreshLayout refresh = category.findViewById(R.id.refreshProdect);
        // The four products fill the first page; the next is empty, and after it there is no more.
        assertTrue(refresh.autoLoadMore());
        rest(refresh);
        pullUp(refresh);
        assertTrue(noMoreData(refresh));
        assertEquals(4, grid.getAdapter().getItemCount());
        // The failure is set only after paging, so the earlier loads still succeed.
        fail("/mpi/v1/shop/category/product/list", 500, null);
        // autoRefresh reports that the reload started; when it ends on status 500 the four earlier
        // rows are kept.
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
