/*
 * Shows one news item read from the intent's "bundle" extra under the key "bean". The topic goes
 * into the header text. The detail body is rendered either as HTML with remote images or as plain
 * text beneath a photo, depending on its first non-blank character.
 */
package com.alvaVan.cultism.pages.newsDetail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.NewsBean
import com.alvaVan.cultism.utils.UtilImg
import com.alvaVan.cultism.view.TitleBar
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class NewsDetailActivity : BaseActivity() {
    var newsBean: NewsBean.DataBean? = null

    override fun setLayoutId(): Int = R.layout.activity_news_detail

    override fun initView() {}

    override fun initData() {
        findViewById<TitleBar>(R.id.tbNewsDetail).setTitle("文旅专题")
        newsBean = intent.getBundleExtra("bundle")?.getSerializable("bean") as NewsBean.DataBean
        findViewById<TextView>(R.id.tvEnterName).text = newsBean?.infoTopic
        // When the detail text is null, neither branch runs, so the HTML view and the plain
        // content views keep their layout defaults.
        if (newsBean != null && newsBean!!.infoDetail != null) {
            // Leading whitespace is trimmed only for this test; the untrimmed text is what gets
            // displayed.
            if (newsBean!!.infoDetail.trim().startsWith("<")) { //以"<"开头认为是html文件
                // The image getter is bound to the same view, so images named in the markup are
                // fetched over HTTP into it.
                findViewById<HtmlTextView>(R.id.html_text).setHtml(newsBean!!.infoDetail,
                    HtmlHttpImageGetter(findViewById<HtmlTextView>(R.id.html_text)))
                // INVISIBLE hides the touch area but keeps its space in the layout.
                findViewById<LinearLayout>(R.id.llTouchArea).visibility = View.INVISIBLE
            } else {
                // GONE removes the HTML view from the layout so the photo and text take its place.
                findViewById<HtmlTextView>(R.id.html_text).visibility = View.GONE
                UtilImg.loadImg(this, newsBean?.infoPhotoUrl, findViewById(R.id.ivEnterPic))
                findViewById<TextView>(R.id.tvEnterContent).text = newsBean?.infoDetail
                findViewById<TextView>(R.id.tvEnterContent).visibility =
                    View.VISIBLE
            }
        }
    }
}
