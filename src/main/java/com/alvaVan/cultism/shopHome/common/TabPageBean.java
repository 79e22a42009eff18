/*
 * Holds a shop id and a stored page height; ShopHomePageViewHolder applies that height to its row
 * when it binds.
 */
package com.alvaVan.cultism.shopHome.common;

import java.io.Serializable;

public class TabPageBean implements Serializable {
    private int tabPageOldHeight;
    private String shopId;

    public int getTabPageOldHeight() {
        return tabPageOldHeight;
    }

    public void setTabPageOldHeight(int tabPageOldHeight) {
        this.tabPageOldHeight = tabPageOldHeight;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
