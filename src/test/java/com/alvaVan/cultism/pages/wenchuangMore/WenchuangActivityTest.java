/*
 * Tests the product section screen that the mall's "more" entries open. Its title and rows depend
 * on which entry opened it. Pulling up appends pages until the server returns an empty page, and
 * pulling down reloads the first page. A row opens product detail with its product id.
 */
package com.alvaVan.cultism.pages.wenchuangMore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;

import org.junit.Test;

public class WenchuangActivityTest extends MallTest {

    private static WenchuangActivity openSection(int entry) {
        Mall2Activity mall = openMall();
        click(mall, entry);
        // Opens the section with the exact intent the mall built, so the entry's extras reach it.
        return next(mall, WenchuangActivity.class);
    }

    private static int rows(WenchuangActivity section) {
        return ((RecyclerView) section.findViewById(R.id.rvWenchangActivity)).getAdapter().getItemCount();
    }

    @Test
    public void pagesThroughTheSectionUntilAnEmptyPage() throws Exception {
        WenchuangActivity section = openSection(R.id.tvWenchangMore);
        View refresh = section.findViewById(R.id.refreshWenchuang);
        assertEquals("文创产品", text(section, R.id.tvTitle));
        waitUntil(() -> rows(section) == 6);
        pullUp(refresh);
        // The first page holds six rows and the second page adds one, which makes seven.
        waitUntil(() -> rows(section) == 7);
        // The next page comes back empty, which ends the paging.
        for (int pull = 0; pull < 5 && !noMoreData(refresh); pull++) {
            pullUp(refresh);
        }
        assertTrue(noMoreData(refresh));
        assertEquals(7, rows(section));
        pullDown(refresh);
        // The refresh replaces the seven rows with the first page's six.
        waitUntil(() -> rows(section) == 6);
        RecyclerView grid = section.findViewById(R.id.rvWenchangActivity);
        tap(grid.getChildAt(0), R.id.llWcItem);
        assertEquals("1", next(section).getStringExtra("productId"));
    }

    @Test
    public void theRecommendedSectionHasItsTitleAndRows() {
        WenchuangActivity section = openSection(R.id.tvRecommendMore);
        assertEquals("为你推荐", text(section, R.id.tvTitle));
        waitUntil(() -> rows(section) == 4);
        assertEquals("蟋蟀罐摆件", title(section.findViewById(R.id.rvWenchangActivity), 0));
    }
}
