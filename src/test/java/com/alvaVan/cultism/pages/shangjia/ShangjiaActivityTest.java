package com.alvaVan.cultism.pages.shangjia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;

import org.junit.Test;

public class ShangjiaActivityTest extends MallTest {

    @Test
    public void listsTheShopsFromTheMall() {
        Mall2Activity mall = openMall();
        click(mall, R.id.tvShangjiaMore);
        ShangjiaActivity shops = next(mall, ShangjiaActivity.class);
        RecyclerView list = shops.findViewById(R.id.rvShangjiaActivity);
        assertEquals("优选商家", text(shops, R.id.tvTitle));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        layOut(list);
        View second = list.getChildAt(1);
        assertEquals("好品特产店", ((TextView) second.findViewById(R.id.tvSjName)).getText().toString());
        tap(second, R.id.ivSj);
        Intent shop = next(shops);
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity2", shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
        tap(second, R.id.ivSj3);
        assertEquals("11", next(shops).getStringExtra("productId"));
    }
}
