/*
 * Checks PanoActivity's two ways in. From Mine's policy entry, it loads the backend's policy page
 * under a visible title bar whose back group finishes the screen. With only a "url" extra, it
 * loads that address and hides the bar.
 */
package com.alvaVan.cultism.pages.pano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.MineActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PanoActivityTest extends AppTest {

    @Test
    public void showsThePolicyPageWithBackFromMine() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvMine);
        MineActivity mine = open(MineActivity.class, shadowOf(home).getNextStartedActivity());
        click(mine, R.id.tvPolicy);
        PanoActivity screen = open(PanoActivity.class, shadowOf(mine).getNextStartedActivity());
        // The shadow only records the URL, so the test fetches the same page itself to check its
        // heading.
        String url = shadowOf((WebView) screen.findViewById(R.id.wvPano)).getLastLoadedUrl();
        assertEquals(backend.base() + "/policy", url);
        assertTrue(fetch(url, "text/html").contains("<h1>隐私政策</h1>"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tbPano).getVisibility());
        click(screen, R.id.backGroup);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void panoramaWithOnlyUrlHasNoBackBar() {
        // HomeRvAdapter passes only "url".
        PanoActivity screen = open(PanoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PanoActivity.class)
                .putExtra("url", "http://pano.example/attraction1"));
        // With no extra besides "url", the title bar is GONE, not merely invisible.
        assertEquals("http://pano.example/attraction1", shadowOf((WebView) screen.findViewById(R.id.wvPano)).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.tbPano).getVisibility());
    }
}
