package com.alvaVan.cultism.shopSearch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.MallTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opened from a shop's category popup (StoreTypePop) with the category, shop and title. */
public class ProductCateActivityTest extends MallTest {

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
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
