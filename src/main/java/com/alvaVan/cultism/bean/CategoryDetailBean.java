/*
 * One page of products in a category: code and message report the outcome, pageNum numbers the
 * page, and data holds the products.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class CategoryDetailBean {
    private int code;
    private String message;
    /**
     * An int, so it reads 0 when the key is absent.
     */
    private int pageNum;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String productId;
        private String productName;
        /**
         * A double price, so sums can show binary rounding.
         */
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
