/*
 * Fills the banner row of the shop home list. initViews finds the banner and the two text views
 * once. bindView loads the shop's top images into an auto-playing banner and shows the shop's name
 * and description. bindView remembers the last shop record, so binding the same object again does
 * nothing.
 */
package com.alvaVan.cultism.shopHome.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ShopCateInfoBean;
import com.alvaVan.cultism.help.glide.GlideImageLoader;
import com.alvaVan.cultism.shopHome.common.BaseViewHolder;
import com.alvaVan.cultism.shopHome.common.HolderAnnotation;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;

@HolderAnnotation(layoutId = R.layout.item_banner_holder)
public class ShopHomeBannerViewHolder extends BaseViewHolder<ShopCateInfoBean.DataBean.ShopBean> {
    private Banner banner;
    private TextView nameView, contentView;
    private ShopCateInfoBean.DataBean.ShopBean shopBean;

    public ShopHomeBannerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        banner = itemView.findViewById(R.id.shop_home_item_banner);
        nameView = itemView.findViewById(R.id.shop_home_item_name);
        contentView = itemView.findViewById(R.id.shop_home_item_content);
    }

    @Override
    public void bindView(ShopCateInfoBean.DataBean.ShopBean shopBean) {
        // The check compares references, so an equal but different object still reloads the
        // banner.
        if (this.shopBean == shopBean) {//防止item在被回收或复用后再次触发onBindViewHolder()造成的重复加载
            return;
        }
        this.shopBean = shopBean;
        String topImage = shopBean.getTopImage();
        // When topImage is null or empty, the banner is left untouched and keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(topImage)) {
            // topImage is a comma-separated list, so a.jpg,b.jpg gives two banner pages in the
            // order written.
            String[] strings = topImage.split(",");
            ArrayList<String> s = new ArrayList<>();
            for (int i = 0; i < strings.length; i++) {
                s.add(strings[i]);
            }
            //设置banner样式
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(s);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
        // The name and description are set even when there are no images.
        nameView.setText(shopBean.getShopName());
        contentView.setText(shopBean.getShopDesc());
    }

}
