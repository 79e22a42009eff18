/*
 * Checks how NewsDetailActivity renders one news item, building its Intent straight from a row of
 * the backend's news table instead of going through the list screen. Item 1 must show its body in
 * html_text with the markup rendered and llTouchArea invisible. Item 2 must hide html_text and
 * show its body in tvEnterContent instead.
 */
package com.alvaVan.cultism.pages.newsDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.NewsBean;
import com.alvaVan.cultism.pages.CultureTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailActivityTest extends CultureTest {

    /** Opens the article of the stand-in's news table as its declared Intent carries it. */
    private static NewsDetailActivity openArticle(String infoId) {
        // Gson maps the table row onto NewsBean.DataBean, which travels as a Serializable inside a
        // nested Bundle under "bundle".
        NewsBean.DataBean bean = new Gson().fromJson(findRow("news", "infoId", infoId), NewsBean.DataBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("bundle", bundle);
        return open(NewsDetailActivity.class, intent);
    }

    @Test
    public void showsHtmlArticlesAsHtmlAndOthersAsPictureAndText() {
        NewsDetailActivity html = openArticle("1");
        assertEquals("宁阳花鼓入选省级非遗名录", text(html, R.id.tvEnterName));
        assertTrue(text(html, R.id.html_text).contains("花鼓艺人将在春节期间巡回演出"));
        // No literal <p> in the shown text means the markup was rendered, not shown raw.
        assertTrue(!text(html, R.id.html_text).contains("<p>"));
        assertEquals(View.INVISIBLE, html.findViewById(R.id.llTouchArea).getVisibility());

        NewsDetailActivity plain = openArticle("2");
        assertEquals(View.GONE, plain.findViewById(R.id.html_text).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tvEnterContent).getVisibility());
        assertTrue(text(plain, R.id.tvEnterContent).startsWith("灯会共设十二个展区"));
    }
}
