/*
 * Favourite goods grouped by shop. Each shop carries its products and a shop-level mark, and each
 * product carries a mark of its own. The two levels are not linked here, so marking a shop does
 * not mark its products, and the calling code must keep them in step.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

/**
 * shopSelected and goodsChoosed are the screen's own check marks, not fields of the reply.
 */
public class CollectedGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shopName;
        /**
         * Starts false after parsing unless the reply has a key of this name.
         */
        private boolean shopSelected;
        private List<ShopProductListBean> shopProductList;

        public String getShopName() {
            return shopName;
        }

        public boolean isShopSelected() {
            return shopSelected;
        }

        public void setShopSelected(boolean shopSelected) {
            this.shopSelected = shopSelected;
        }

        public List<ShopProductListBean> getShopProductList() {
            return shopProductList;
        }

        public static class ShopProductListBean {
            private String productId;
            private String productName;
            private String productStyle;
            private String productImage;
            /**
             * A double price, which can show binary rounding when summed.
             */
            private double productPrice;
            /**
             * Starts false and changes only through its setter.
             */
            private boolean goodsChoosed;

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductStyle() {
                return productStyle;
            }

            public String getProductImage() {
                return productImage;
            }

            public double getProductPrice() {
                return productPrice;
            }

            public boolean isGoodsChoosed() {
                return goodsChoosed;
            }

            public void setGoodsChoosed(boolean goodsChoosed) {
                this.goodsChoosed = goodsChoosed;
            }
        }
    }
}
