/*
 * Models one after-sale record under data. It holds the order status as an int and as text, the
 * shop id and phone, product name and image, a description, price and count, an initiator and a
 * mobile. All are getter-only.
 */
package com.alvaVan.cultism.bean;

public class ReturnBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderStatus;
        /**
         * orderStatusContent is text kept beside the numeric orderStatus, and neither is derived
         * from the other here.
         */
        private String orderStatusContent;
        private String shopId;
        /**
         * shopMobile and mobile are distinct fields with separate getters, and nothing here ties
         * mobile to the shop.
         */
        private String shopMobile;
        private String productName;
        private String productImage;
        private String afterSaleDescription;
        /**
         * No total is stored. A caller multiplying price by productCount gets a double; for
         * example, 9.9 × 2 gives 19.8.
         */
        private double price;
        private int productCount;
        private String initiator;
        private String mobile;

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusContent() {
            return orderStatusContent;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopMobile() {
            return shopMobile;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getAfterSaleDescription() {
            return afterSaleDescription;
        }

        public double getPrice() {
            return price;
        }

        public int getProductCount() {
            return productCount;
        }

        public String getInitiator() {
            return initiator;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
