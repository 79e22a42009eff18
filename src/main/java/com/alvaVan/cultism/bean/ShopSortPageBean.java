/*
 * Nests a five-field product row two levels inside wrapper classes. The outer class and DataBean
 * hold no fields and serve only as the path ShopSortPageBean.DataBean.ShopProductListBean. The row
 * is read through getters only, and its fields match ProductCateListBean's rows.
 */
package com.alvaVan.cultism.bean;

/**
 * Only its row type is used, by ShopSearchAdapter; no request returns it.
 */
public class ShopSortPageBean {
    public static class DataBean {
        public static class ShopProductListBean {
            private String productId;
            private String productName;
            private double productPrice;
            private String productDesc;
            private String productImage;

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public double getProductPrice() {
                return productPrice;
            }

            public String getProductDesc() {
                return productDesc;
            }

            public String getProductImage() {
                return productImage;
            }
        }
    }
}
