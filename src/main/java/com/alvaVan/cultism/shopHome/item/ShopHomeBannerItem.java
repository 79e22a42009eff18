/*
 * Wraps a shop record as a banner row for BaseAdapter. The record is returned as the data model,
 * and TYPE_BANNER is returned as the view type, which selects the holder class mapped to that
 * type.
 */
package com.alvaVan.cultism.shopHome.item;

import com.alvaVan.cultism.bean.ShopCateInfoBean;
import com.alvaVan.cultism.shopHome.ViewType;
import com.alvaVan.cultism.shopHome.common.AdapterItem;

public class ShopHomeBannerItem implements AdapterItem<ShopCateInfoBean.DataBean.ShopBean> {
    private ShopCateInfoBean.DataBean.ShopBean dataModel;

    public ShopHomeBannerItem(ShopCateInfoBean.DataBean.ShopBean dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public ShopCateInfoBean.DataBean.ShopBean getDataModel() {
        return dataModel;
    }

    @Override
    public int getViewType() {
        // Must differ from ShopHomePageItem's TYPE_PAGER so the two rows get separate holder classes.
        return ViewType.TYPE_BANNER;
    }
}
