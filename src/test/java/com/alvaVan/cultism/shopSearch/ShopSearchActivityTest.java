/*
 * Drives the product search screen, reached from the mall's search button or opened with a shopId,
 * through the search helper that types a text and fires the keyboard's search action. The tests
 * cover a match with padded text, blank text and no result, paging in pages of six up to fourteen
 * rows and back, failures by a dropped connection and by status 500, and the price tab inside shop
 * 2.
 */
package com.alvaVan.cultism.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopSearchActivityTest extends MallTest {

    private static int rows(ShopSearchActivity search) {
        return ((RecyclerView) search.findViewById(R.id.rvShopSearch)).getAdapter().getItemCount();
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(ShopSearchActivity search, String text) {
        EditText field = search.findViewById(R.id.etShopSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchesFromTheMall() {
        Mall2Activity mall = openMall();
        click(mall, R.id.tvShopSearch);
        ShopSearchActivity search = next(mall, ShopSearchActivity.class);
        waitUntil(() -> rows(search) > 0);
        // The spaces around the text do not stop the single match.
        search(search, " 茶 ");
        RecyclerView grid = search.findViewById(R.id.rvShopSearch);
        waitUntil(() -> rows(search) == 1);
        assertEquals("菊花茶", title(grid, 0));
        search.findViewById(R.id.ivMoreMenu).performClick();
        // The more-menu button starts MineActivity, checked by its class name.
        assertEquals("com.alvaVan.cultism.pages.MineActivity", started(search));
    }

    @Test
    public void emptyTextAndNoResult() {
        ShopSearchActivity search = open(ShopSearchActivity.class);
        waitUntil(() -> rows(search) > 0);
        // Text of only spaces is refused with a toast.
        search(search, "  ");
        assertEquals("请输入搜索内容", toast());
        search(search, "咖啡");
        // A search without matches hides the list and shows the empty layout in its place.
        waitUntil(() -> search.findViewById(R.id.shop_search_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.rvShopSearch).getVisibility());
        assertEquals(0, rows(search));
    }

    @Test
    public void loadsMoreUntilTheEndFlag() throws Exception {
        ShopSearchActivity search = open(ShopSearchActivity.class);
        View refresh = search.findViewById(R.id.refreshShopSearch);
        waitUntil(() -> rows(search) == 6);
        pullUp(refresh);
        waitUntil(() -> rows(search) >= 12);
        // The third page may already have arrived by the time twelve rows show, so the second pull
        // is made only if it has not.
        if (rows(search) == 12) {
            pullUp(refresh);
        }
        // Fourteen rows at six a page make pages of six, six and two, so the third page is the
        // last.
        waitUntil(() -> rows(search) == 14);
        pullUp(refresh);
        assertTrue(noMoreData(refresh));
        assertEquals(14, rows(search));
        // Pulling down reloads from page one, dropping back to six rows.
        pullDown(refresh);
        waitUntil(() -> rows(search) == 6);
    }

    @Test
    public void aFailedSearchLeavesNoOldRowsAndAnErrorStatusKeepsTheScreen() {
        ShopSearchActivity search = open(ShopSearchActivity.class);
        RecyclerView grid = search.findViewById(R.id.rvShopSearch);
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshShopSearch);
        waitUntil(() -> rows(search) == 6);
        rest(refresh);
        // Rows must be on screen first, so that the later count of zero proves they were removed.
        assertTrue(grid.getChildCount() > 0);
        // The connection drops: the earlier results are not left on screen.
        fail("/mpi/v1/product/search", 0, null);
        search(search, "茶");
        settle();
        rest(refresh);
        assertEquals(0, grid.getChildCount());
        // An error status: the refresh stops and the screen stays.
        fail("/mpi/v1/product/search", 500, null);
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        assertFalse(search.isFinishing());
    }

    @Test
    public void searchesWithinTheShopAndPriceOrderRestartsAfterOtherTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSearchActivity.class);
        intent.putExtra("shopId", "2");
        ShopSearchActivity search = open(ShopSearchActivity.class, intent);
        RecyclerView grid = search.findViewById(R.id.rvShopSearch);
        waitUntil(() -> rows(search) == 4);
        click(search, R.id.rlTabPrize);
        waitUntil(() -> "花生油".equals(title(grid, 0)));
        click(search, R.id.rlTabPrize);
        waitUntil(() -> "菊花茶".equals(title(grid, 0)));
        click(search, R.id.rlTabXiaoliang);
        waitUntil(() -> "小米".equals(title(grid, 0)));
        click(search, R.id.rlTabPrize);
        // After the sales tab, the price tap gives the same leading product as the first price tap
        // did: the order starts over, whereas the category screen keeps its direction.
        waitUntil(() -> "花生油".equals(title(grid, 0)));
        assertEquals(4, rows(search));
    }
}
