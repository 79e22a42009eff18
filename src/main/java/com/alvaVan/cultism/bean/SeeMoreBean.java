/*
 * Models a product list reply nested as data.productList, with pageNum reported inside data. Rows
 * carry id, name, double price, description and image, read through getters only, and any level
 * can be null.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class SeeMoreBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pageNum;
        private List<ProductListBean> productList;

        public int getPageNum() {
            return pageNum;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        /**
         * Same fields as ProductCateListBean.ListBean and ShopSortPageBean's row, but a distinct
         * type, so one adapter cannot take both without copying.
         */
        public static class ProductListBean {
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
