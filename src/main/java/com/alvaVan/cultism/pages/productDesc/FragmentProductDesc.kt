/*
 * Renders a product's HTML description into a TextView. onCreateView takes the ProductDetailBean
 * from the "desc" argument and picks the first bottomList item's banner content, using an empty
 * string if the list is empty. HtmlSpanner, sized to the display width, parses that content on a
 * background thread. The result is kept in spannable and then set as tv's text on the UI thread,
 * together with a link movement method. While this happens, handler collects image URLs (what 1)
 * and maps a clicked image span back to its index in imglist (what 2).
 */
package com.alvaVan.cultism.pages.productDesc

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ProductDetailBean
import com.alvaVan.cultism.help.net.nightwhistler.htmlspanner.HtmlSpanner
import com.alvaVan.cultism.help.net.nightwhistler.htmlspanner.LinkMovementMethodExt
import com.alvaVan.cultism.help.net.nightwhistler.htmlspanner.MyImageSpan
import org.sufficientlysecure.htmltextview.HtmlTextView

class FragmentProductDesc :Fragment(){

    lateinit var  productWrapBean :ProductDetailBean
    lateinit var  mAdapter: ProductDescAdapter
    lateinit var  rv: RecyclerView

    lateinit var htmlReader: HtmlTextView
    var tv:TextView?=null

    var htmlSpanner: HtmlSpanner?=null
    var imglist: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(R.layout.fragment_fragment_product_desc, container, false);

        // The cast throws if "desc" is missing or is not a ProductDetailBean.
        productWrapBean = arguments!!.getSerializable("desc") as ProductDetailBean

        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // imglist is created before the spanner that reports image URLs, so handler always has a
        // list to add to.
        imglist = ArrayList()
        htmlSpanner = HtmlSpanner(activity,metrics.widthPixels,handler)

        tv = view.findViewById(R.id.html_shop_tv)

        var bannerContent =""
        // The first bottom item's banner content is the HTML to render.
        if (productWrapBean.data.bottomList.size > 0) {
            bannerContent =  productWrapBean.data.bottomList[0].bannerContent
        }

        Thread(object : Runnable {
            override fun run() {
                spannable = htmlSpanner!!.fromHtml(bannerContent)

                // If the fragment is no longer attached when parsing finishes, the result is never
                // shown.
                if(activity!=null){
                    activity!!.runOnUiThread(Runnable {

                        if (tv!=null){
                            tv!!.text = spannable
                        }
                        if (tv!=null){
                            tv!!.movementMethod = LinkMovementMethodExt.getInstance(handler, ImageSpan::class.java)
                        }
                    })
                }


            }
        }).start()

        return view
    }

    var spannable: Spannable? = null

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so messages are
     * handled there rather than on the parsing thread.
     */
    val handler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    /** Image URL reported while parsing the HTML.
                     */
                    val str = msg.obj as String
                    Log.e("jj", "url>>$str")
                    imglist!!.add(str)
                }
                2->{
                    /** Clicked image span; look up its index in the image list.
                     */
                    val span = msg.obj as MyImageSpan
                    // If no URL matches, position stays 0, the same as the first image. For
                    // example, with imglist [a, b, c], a span with URL b gives 1, while a span
                    // with URL d gives 0.
                    var position: Int = 0
                    for (i in 0 until imglist!!.size) {
                        if (span.getUrl() == imglist!!.get(i)) {
                            position = i
                            break
                        }
                    }
                    Log.e("jj", "position>>$position")
                }
                else->{}
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
