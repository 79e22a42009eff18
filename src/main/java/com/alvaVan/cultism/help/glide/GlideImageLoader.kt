/*
 * Adapts the banner library's ImageLoader so each banner path, cast to a String, is loaded into
 * its ImageView through loadUrlBig.
 */
package com.alvaVan.cultism.help.glide

import android.content.Context
import android.widget.ImageView
import com.tallatro.tea.helper.glide.loadUrlBig
import com.youth.banner.loader.ImageLoader

class GlideImageLoader:ImageLoader(){

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?){
        imageView!!.loadUrlBig(path as String, 0, 0)
    }



}
