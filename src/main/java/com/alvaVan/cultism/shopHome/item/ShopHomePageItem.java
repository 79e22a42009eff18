package com.alvaVan.cultism.shopHome.item;

import com.alvaVan.cultism.shopHome.ViewType;
import com.alvaVan.cultism.shopHome.common.AdapterItem;
import com.alvaVan.cultism.shopHome.common.TabPageBean;

public class ShopHomePageItem implements AdapterItem<TabPageBean> {
    private TabPageBean dataModel;

    public ShopHomePageItem(TabPageBean dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public TabPageBean getDataModel() {
        return dataModel;
    }

    @Override
    public int getViewType() {
        // Must differ from ShopHomeBannerItem's TYPE_BANNER and have a matching entry in the adapter's
        // holder map.
        return ViewType.TYPE_PAGER;
    }
}
