/*
 * Tests the category detail screen, reached by tapping a row in the mall drawer's category list.
 * The tests cover the sort tabs, the empty view, paging with pull-up and the result of an error
 * status on refresh. Each test goes through openCategory, which depends on MallTest's mall screen,
 * and the grid's adapter count stands for the number of loaded products.
 */
package com.alvaVan.cultism.pages.categorydetaillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class CategoryDetailActivityTest extends MallTest {

    /** Opens the given row of the mall drawer's categories. */
    private static CategoryDetailActivity openCategory(int row) {
        // The test waits for the category adapter to fill and lays the list out so that getChildAt
        // returns real rows. It then taps the chosen row and takes the CategoryDetailActivity that
        // the tap started.
        Mall2Activity mall = openMall();
        RecyclerView categories = mall.findViewById(R.id.rvCategory);
        waitUntil(() -> categories.getAdapter().getItemCount() > 0);
        layOut(categories);
        tap(categories.getChildAt(row), R.id.llHomeCategory);
        return next(mall, CategoryDetailActivity.class);
    }

    /**
     * Counts adapter items, not laid-out children, so the result is the number of loaded products
     * whether or not they are on screen.
     */
    private static int rows(CategoryDetailActivity category) {
        return ((RecyclerView) category.findViewById(R.id.rvShopSearch)).getAdapter().getItemCount();
    }

    @Test
    public void opensFromTheMallDrawerAndOrdersByTab() {
        CategoryDetailActivity category = openCategory(0);
        RecyclerView grid = category.findViewById(R.id.rvShopSearch);
        assertEquals("文创", text(category, R.id.tvTitle));
        // Category 文创 has five products, which fit in one page.
        waitUntil(() -> rows(category) == 5);
        assertEquals("文创笔记本", title(grid, 0));
        click(category, R.id.rlTabXiaoliang);
        // The sales tab puts 冰箱贴 first. The first price tap sorts falling, giving 帆布包, and a
        // second price tap reverses to rising, giving 冰箱贴.
        waitUntil(() -> "冰箱贴".equals(title(grid, 0)));
        click(category, R.id.rlTabPrize);
        waitUntil(() -> "帆布包".equals(title(grid, 0)));
        click(category, R.id.rlTabPrize);
        waitUntil(() -> "冰箱贴".equals(title(grid, 0)));
        // Another tab resets the price order, so the next price tap is falling again.
        click(category, R.id.rlTabHot);
        waitUntil(() -> "文创笔记本".equals(title(grid, 0)));
        click(category, R.id.rlTabPrize);
        waitUntil(() -> "帆布包".equals(title(grid, 0)));
        // Changing the tabs re-sorts the list but never changes the five-row count.
        assertEquals(5, rows(category));
        tap(grid.getChildAt(0), R.id.llWcItem);
        // The first grid row after the falling price sort is product 4.
        assertEquals("4", next(category).getStringExtra("productId"));
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyView() {
        // Row 4 is 茶具, which has no products, so the empty layout replaces the grid.
        CategoryDetailActivity category = openCategory(4);
        assertEquals("茶具", text(category, R.id.tvTitle));
        waitUntil(() -> category.findViewById(R.id.shop_search_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.findViewById(R.id.rvShopSearch).getVisibility());
    }

    @Test
    public void pagesOnUntilAnEmptyPage() throws Exception {
        // 书画's two products join 文创 for this test: seven, six a page.
        String[] moved = {"3", "6"};
        // The finally block moves products 3 and 6 back to category 4, even when an assertion
        // fails, so later tests see the seeded data.
        try {
            for (String id : moved) {
                findRow("products", "productId", id).addProperty("categoryId", 1);
            }
            CategoryDetailActivity category = openCategory(0);
            SmartRefreshLayout refresh = category.findViewById(R.id.refreshShopSearch);
            // With seven products and six to a page, the first load gives 6 rows and the first
            // pull-up gives 7.
            waitUntil(() -> rows(category) == 6);
            pullUp(refresh);
            waitUntil(() -> rows(category) == 7);
            // autoLoadMore returns true, showing a third load was started. After rest, that empty
            // page leaves the layout in no-more-data, and the count stays at 7.
            assertTrue(refresh.autoLoadMore());
            rest(refresh);
            pullUp(refresh);
            assertTrue(noMoreData(refresh));
            assertEquals(7, rows(category));
        } finally {
            for (String id : moved) {
                findRow("products", "productId", id).addProperty("categoryId", 4);
            }
        }
    }

    @Test
    public void anErrorStatusStopsTheRefreshAndLeavesNoOldRows() {
        CategoryDetailActivity category = openCategory(0);
        RecyclerView grid = category.findViewById(R.id.rvShopSearch);
        SmartRefreshLayout refresh = category.findViewById(R.id.refreshShopSearch);
        waitUntil(() -> rows(category) == 5);
        // rest lets the first refresh finish, so the grid has laid-out rows before the failure is
        // set up.
        rest(refresh);
        assertTrue(grid.getChildCount() > 0);
        fail("/mpi/v1/category/list", 500, null);
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        // A refresh answered with status 500 clears the grid's rows instead of keeping the old
        // ones, and the screen stays open.
        assertEquals(0, grid.getChildCount());
        assertFalse(category.isFinishing());
    }
}
