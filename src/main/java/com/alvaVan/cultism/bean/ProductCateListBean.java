/*
 * Models a product list reply nested as data.list. Each row carries an id, a name, a double price,
 * a description and an image address, with getters only. Any level can be null when unbound.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class ProductCateListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Paging is reported here as pageNum inside data, not as a top-level lastPage like the
         * list beans.
         */
        private int pageNum;
        private List<ListBean> list;

        public int getPageNum() {
            return pageNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Same five fields as SeeMoreBean's and ShopSortPageBean's product rows, but a distinct
         * type with no shared supertype.
         */
        public static class ListBean {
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
