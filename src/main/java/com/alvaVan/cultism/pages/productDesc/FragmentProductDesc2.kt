/*
 * Shows a product's description HTML in a WebView. onCreateView inflates the layout and keeps the
 * WebView, then onViewCreated enables JavaScript, installs ArticleWebViewClient, reads the
 * ProductDetailBean passed under "desc" and loads the first bottomList entry's bannerContent
 * wrapped in html and body tags. When a page finishes loading, the client calls injectImageScaling
 * so images fit the screen width.
 */
package com.alvaVan.cultism.pages.productDesc

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ProductDetailBean
import com.alvaVan.cultism.utils.UtilLog

class FragmentProductDesc2 : Fragment() {
    /**
     * Not assigned in the code shown here.
     */
    lateinit var mAdapter : ProductDescAdapter
    lateinit var productWrapBean : ProductDetailBean
    lateinit var web: WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_fragment_product_desc2, container, false)
        web = root.findViewById(R.id.web)
        return root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webSettings = web.settings
        webSettings.javaScriptEnabled = true
        web.webViewClient = ArticleWebViewClient()
        // The fragment's arguments must hold a serialized ProductDetailBean under "desc"; if they
        // are missing, the !! throws, and a value of another type fails the cast.
        productWrapBean = arguments!!.getSerializable("desc") as ProductDetailBean
        Log.e("hhhh", productWrapBean.data.bottomList?.getOrNull(0)?.bannerContent.toString())
        // Only the first bottomList entry is shown; a null or empty list leaves the WebView blank.
        if(productWrapBean.data.bottomList != null && productWrapBean.data.bottomList.size>0){
            // 加载HTML内容
            val content =
                "<html><body>" + productWrapBean.data.bottomList[0].bannerContent+ "</body></html>"

            // 使用base URL为null来加载HTML内容
            web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }

    }

    // 自定义WebViewClient来处理页面加载事件
    inner class ArticleWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            injectImageScaling()

            UtilLog.log("加载完成。。。。。")
        }
        /**
         * Loading the url into the same view and returning true keeps every link inside this
         * WebView rather than passing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 允许WebView处理所有链接
            view.loadUrl(url)
            return true
        }

    }
    /**
     * This runs after the page finishes because the img elements exist only once the HTML has been
     * parsed; a max width of 100% with automatic height shrinks wide images while keeping their
     * aspect ratio.
     */
    private fun injectImageScaling() {
        val js = "javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) {" +
                "var img = objs[i]; " +
                " img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()"
        web.loadUrl(js)
    }
}
