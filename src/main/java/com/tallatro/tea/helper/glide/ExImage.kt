/*
 * Kotlin extension functions on ImageView that hand each image request to the GlideEngine
 * singleton, passing the view's own context and, except in loadCacheBitmap, the view itself as the
 * target. Each function only fills in default placeholder and error drawables and reorders its
 * arguments into the order the engine method takes. GlideEngine does the loading itself. The
 * source is a String url or a drawable resource id, depending on the function. loadCacheBitmap
 * differs by returning a Bitmap to the caller instead of putting the image into the view.
 */
package com.tallatro.tea.helper.glide

import android.graphics.Bitmap
import android.widget.ImageView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.help.glide.GlideEngine

/**
 * Placeholder and error both default to the same grey rectangle, so a failed load looks like one
 * still in progress unless the caller passes other ids.
 */
fun ImageView.loadUrl(url:String,
          placeholder:Int = R.drawable.ic_rectangle_grey,
                      error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .loadPhotoEX(context,url,placeholder,error,this)
}
/**
 * Same signature and defaults as loadUrl; only the engine method called differs.
 */
fun ImageView.loadUrlBig(url:String,
                      placeholder:Int = R.drawable.ic_rectangle_grey,
                      error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .loadPhotoBigEX(context,url,placeholder,error,this)
}

/**
 * Width and height default to 375 by 375 and are moved ahead of the url, because
 * loadPhotoWidthAndHeight takes them in that order.
 */
fun ImageView.loadUrlWidthAndHeight(url:String,
                         placeholder:Int = R.drawable.ic_rectangle_grey,
                         error:Int = R.drawable.ic_rectangle_grey,
                         width:Int = 375,
                         height:Int = 375
                         ){
    GlideEngine.getInstance().loadPhotoWidthAndHeight(context,width,height,url,placeholder,error,this)
}

// load头像
fun ImageView.loadUrlHead(url:String,
                         placeholder:Int = R.mipmap.tx,
                         error:Int = R.drawable.ic_rectangle_grey){
    // The placeholder default here is R.mipmap.tx rather than the grey rectangle, while the error
    // default stays grey.
    GlideEngine.getInstance()
        .loadPhotoHeadEX(context,url,placeholder,error,this)
}

/**
 * This calls the same loader as loadUrlHead, but with a drawable resource id, passed on as is,
 * instead of a String url.
 */
fun ImageView.loadUrlHeadLocation(resId:Int,
                          placeholder:Int = R.mipmap.tx,
                          error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .loadPhotoHeadEX(context,resId,placeholder,error,this)
}

/**
 * The resource id goes to loadPhotoLocationEX, not the head loader that loadUrlHeadLocation uses,
 * though the defaults are the same.
 */
fun ImageView.loadUrlLocation(resId:Int,
                                  placeholder:Int = R.mipmap.tx,
                                  error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .loadPhotoLocationEX(context,resId,placeholder,error,this)
}

/**
 * Width and height have no defaults but come after defaulted parameters, so callers must name
 * them, or else pass placeholder and error positionally too.
 */
fun ImageView.loadUrlSizeWidthHeight(url:String,
                              placeholder:Int = R.mipmap.tx,
                              error:Int = R.drawable.ic_rectangle_grey,
                                     width:Int,
                              height:Int
                                     ){
    GlideEngine.getInstance()
        .loadPhotoSizeEX(context,url,placeholder,error,width,height,this)
}


/**
 * Corners is required and sits before the defaulted drawables, so a positional call reads
 * loadCorners(url, 8).
 */
fun ImageView.loadCorners(url:String,
                          corners:Int,
          placeholder:Int = R.drawable.ic_rectangle_grey,
          error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .circlePhotoCornersEX(context,url,corners,placeholder,error,this)
}

fun ImageView.loadCircle(url:String,
                          placeholder:Int = R.drawable.ic_rectangle_grey,
                          error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .circlePhotoEX(context,url,placeholder,error,this)
}


/**
 * 加载gif图
 */
fun ImageView.loadGif(url:String,
                      placeholder:Int = R.drawable.ic_rectangle_grey,
                      error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance()
        .loadGifEX(context,url,placeholder,error,this)
}

/**
 * Unlike loadGif, the error default is R.drawable.image_error instead of the grey rectangle.
 */
fun ImageView.loadGifAsBitmap(url:String,
                      placeholder:Int = R.drawable.ic_rectangle_grey,
                      error:Int = R.drawable.image_error){
    GlideEngine.getInstance()
        .loadGifAsBitmapEX(context,url,placeholder,error,this)
}

/**
 * The receiver is used only for its context: the Bitmap comes back as the return value and is not
 * set on this view, so the caller must display it.
 */
fun ImageView.loadCacheBitmap(url:String,
                          width: Int,
                          height: Int,
                          placeholder:Int = R.drawable.ic_rectangle_grey,
                          error:Int = R.drawable.image_error):Bitmap{
    return   GlideEngine.getInstance()
        .getCacheBitmapEX(context,url,placeholder,error,width, height)
}

/**
 * Thumbnails is forwarded unchanged; the call below goes to the engine's method of the same name,
 * not back into this extension.
 */
fun ImageView.loadThumbnailUrl(url: String,
                               thumbnails: Float,
                               placeholder:Int = R.drawable.ic_rectangle_grey,
                               error:Int = R.drawable.ic_rectangle_grey){
    GlideEngine.getInstance().loadThumbnailUrl(context,url,
        thumbnails,placeholder,error,this)
}
