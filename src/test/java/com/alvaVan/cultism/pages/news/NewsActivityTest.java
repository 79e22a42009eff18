/*
 * Drives the news list screen through Robolectric against the shared backend. Each test opens
 * NewsActivity as the home screen's news entry starts it, then waits for the first four rows
 * before acting. The first test follows an article tap into PanoActivity and checks the HTML that
 * page loads. The others pull the SmartRefreshLayout up and down and check the row count, the page
 * counter and the lastPageReached flag, including when a request fails.
 */
package com.alvaVan.cultism.pages.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.pano.PanoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class NewsActivityTest extends CultureTest {

    @Test
    public void listsNewsAndOpensAnArticle() {
        NewsActivity news = open(NewsActivity.class, fromHome(R.id.llNews));
        RecyclerView list = news.findViewById(R.id.rvNews);
        // Waiting for the first load's four rows keeps the tap below from landing on an empty
        // list.
        waitUntil(() -> count(list) == 4);
        // Row 1 is the second item, which is why the started Intent's url must end in
        // informationId=2.
        row(list, 1).findViewById(R.id.ivNews).performClick();
        Intent pano = next(news);
        assertEquals(PanoActivity.class.getName(), pano.getComponent().getClassName());
        assertTrue(pano.getStringExtra("url").endsWith("informationId=2"));
        assertTrue(pano.getBooleanExtra("back", false));
        // The page loads from the stand-in and shows that item's text.
        PanoActivity page = open(PanoActivity.class, pano);
        // The WebView's last loaded url is fetched back as HTML, so the check covers the content
        // served for that id and not only the url string.
        String html = fetch(shadowOf((WebView) page.findViewById(R.id.wvPano)).getLastLoadedUrl(), "text/html");
        assertTrue(html.contains("<h1>复圣公园灯会本周末开幕</h1>") && html.contains("灯会共设十二个展区"));
    }

    @Test
    public void pullUpLoadsUntilTheLastPageAndPullDownStartsOver() {
        NewsActivity news = open(NewsActivity.class, fromHome(R.id.llNews));
        RecyclerView list = news.findViewById(R.id.rvNews);
        SmartRefreshLayout refresh = news.findViewById(R.id.refreshNews);
        waitUntil(() -> count(list) == 4);
        pull(refresh, false);
        // One pull up turns four rows into six, and by then lastPageReached must be set.
        waitUntil(() -> count(list) == 6);
        assertTrue(news.lastPageReached);
        pull(refresh, true);
        waitUntil(() -> count(list) == 4);
        // A pull down returns to the first four rows, leaves page at 2 and clears lastPageReached.
        assertEquals(2, news.page);
        assertTrue(!news.lastPageReached);
    }

    @Test
    public void aFailedPullEndsItsIndicatorAndKeepsTheList() {
        NewsActivity news = open(NewsActivity.class, fromHome(R.id.llNews));
        RecyclerView list = news.findViewById(R.id.rvNews);
        SmartRefreshLayout refresh = news.findViewById(R.id.refreshNews);
        waitUntil(() -> count(list) == 4);
        // A dropped connection on load more, an error status on refresh.
        fail("/sapi/v1/culture/informationList/2", 0, null);
        pull(refresh, false);
        // Waiting on isLoading, and below on isRefreshing, rather than on the row count shows the
        // indicator was ended despite the failure; the list must still hold its four rows.
        waitUntil(() -> !refresh.isLoading());
        assertEquals(4, count(list));
        fail("/sapi/v1/culture/informationList/1", 500, null);
        pull(refresh, true);
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(4, count(list));
    }
}
