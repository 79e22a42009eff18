/*
 * Nests a banner row type two levels deep inside empty classes. The row pairs a banner text with a
 * product image, both read through getters only.
 */
package com.alvaVan.cultism.bean;

/**
 * Only its row type is used, by ProductDescAdapter; no request returns it.
 */
public class ProductWrapBean {
    public static class DataBean {
        public static class BottomListBean {
            private String bannerContent;
            private String productImg;

            public String getBannerContent() {
                return bannerContent;
            }

            public String getProductImg() {
                return productImg;
            }
        }
    }
}
