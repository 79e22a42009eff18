package com.alvaVan.cultism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void opensWithAttractionsAndMarquee() {
        MainActivity home = open(MainActivity.class);
        RecyclerView list = home.findViewById(R.id.rvHome);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // 4 attractions, one of them with attrIndex 10, and the closing row.
        assertEquals(6, list.getAdapter().getItemCount());
        waitUntil(() -> ((TextView) home.findViewById(R.id.tvMsg)).getText().length() > 0);
        assertTrue(text(home, R.id.tvMsg).startsWith("今晚八点"));
    }

    @Test
    public void mallOpensOnlyAfterLogIn() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.llMall);
        assertEquals("请登录后使用", toast());
        assertEquals("com.alvaVan.cultism.pages.LoginActivity", started(home));
        logIn("13800000001");
        click(home, R.id.llMall);
        assertEquals("com.alvaVan.cultism.shop.Mall2Activity", started(home));
    }
}
