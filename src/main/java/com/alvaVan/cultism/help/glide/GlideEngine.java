/*
 * Wraps Glide image requests behind a lazily created singleton, each method building one fresh
 * request from the given Context. Most methods load asynchronously into an ImageView, varying
 * placeholder and error drawables, decode size, cropping, corner rounding and a 300 ms cross-fade.
 * The two getCacheBitmap methods instead block and return a Bitmap. Nothing is shared between
 * calls beyond the singleton, so the methods can be called in any order.
 */
package com.alvaVan.cultism.help.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class GlideEngine {
    private GlideEngine(){}
    static private GlideEngine instance;
    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each creating one.
     */
    public static GlideEngine getInstance() {
        if (GlideEngine.instance == null) {
            synchronized (GlideEngine.class) {
                if (GlideEngine.instance == null) {
                    GlideEngine.instance = new GlideEngine();
                }
            }
        }
        return GlideEngine.instance;
    }


    /**
     * Decodes at the view's size and fades the image in with Glide's default cross-fade.
     */
    public  void  loadPhoto(Context context,String url,ImageView view){
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    public  void  loadGifAsBitmap(Context context,String url,ImageView view){
        // asBitmap decodes a still image, so an animated GIF shows only its first frame.
        Glide.with(context).asBitmap().load(url).into(view);
    }

    public  void  loadGif(Context context,String url ,ImageView view){
        Glide.with(context).asGif().load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    /**
     * submit(width, height).get() blocks until the decode finishes or fails, with failures
     * surfacing as the thrown exception; Glide refuses get() on the main thread, so call this from
     * a background thread.
     */
    public  Bitmap getCacheBitmap(Context context,String url,int width,int height)throws Exception{
        return Glide.with(context).asBitmap().load(url).submit(width,height).get();
    }
    /**
     * sizeMultiplier first loads a reduced copy, e.g. 0.1f shows a preview at one tenth of the
     * target size until the full image arrives.
     */
    public void  loadThumbnailUrl(Context context,String url,float sizeMultiplier,int placeholder,int errorDrawable,ImageView view){
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(errorDrawable);//错误图片样式
        Glide.with(context).load(url).apply(options).thumbnail(sizeMultiplier).into(view);
    }

    public void  loadPhotoEX(Context context,String url,int placeholder,int errorDrawable,ImageView view){
        // Builder(300) sets a 300 ms fade; enabling cross-fade fades the placeholder out while the
        // image fades in, instead of drawing over it.
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//动画效果
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(Target.SIZE_ORIGINAL))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .into(view);
    }

    /**
     * Same request as loadPhotoEX but with no transition, so the image replaces the placeholder
     * without a fade.
     */
    public void  loadPhotoBigEX(Context context,String url,int placeholder,int errorDrawable,ImageView view){
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(Target.SIZE_ORIGINAL))
                .into(view);
    }

    public void loadPhotoWidthAndHeight(Context context,int width,int height,String url,int placeholder,int errorDrawable,ImageView view){
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(width,height))
                .into(view);
    }

    /**
     * Decodes at 100×100, then CenterCrop fills that square and RoundedCorners(100) rounds it; a
     * radius of at least half the side turns the square into a circle.
     */
    public void loadPhotoHeadEX(Context context,String url,int placeholder,int errorDrawable,ImageView view){
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//动画效果
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(100,100))
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(100)))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .into(view);
    }

    public void loadPhotoHeadEX(Context context,int resId,int placeholder,int errorDrawable,ImageView view){
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//动画效果
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(100,100))
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(100)))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .into(view);
    }



    public void  loadPhotoLocationEX(Context context,int resId,int placeholder,int errorDrawable,ImageView view){
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//动画效果
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).override(Target.SIZE_ORIGINAL))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .into(view);
    }



    public void  loadPhotoSizeEX(Context context,String url,int placeholder,int errorDrawable,int width,int height,ImageView view){
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable).centerCrop().override(width,height))
                .into(view);
    }



    public void  loadGifAsBitmapEX(Context context,String url,int placeholder,int errorDrawable,ImageView view){
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable))
                .into(view);
    }

    /**
     * asGif keeps the animation and fades in over 300 ms; a source that is not a GIF fails and
     * shows errorDrawable.
     */
    public void  loadGifEX(Context context,String url,int placeholder,int errorDrawable,ImageView view){
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        Glide.with(context)
                .asGif()
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .into(view);
    }

    /**
     * radius is the corner radius in pixels, applied after the center crop.
     */
    public void  circlePhotoCornersEX(Context context,String url,int radius,int placeholder,int errorDrawable,ImageView imageView){
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(errorDrawable))
                .apply( new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * Without override the size comes from the view; the fixed 100-pixel radius gives a circle
     * only when the cropped image is at most 200 pixels across, while larger ones keep straight
     * edges between rounded corners.
     */
    public void  circlePhotoEX(Context context,String url,int placeholder,int errorDrawable,ImageView imageView){
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder))
                .apply( new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(100)))
                .apply(new RequestOptions().error(errorDrawable))
                .into(imageView);
    }

    /**
     * Blocks like getCacheBitmap; if the load fails, get() throws instead of returning the error
     * image.
     */
    public Bitmap getCacheBitmapEX(Context context,String url,int placeholder,int errorDrawable,int width,int height)throws Exception{
        return Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().error(errorDrawable))
                .submit(width,height).get();
    }
}
