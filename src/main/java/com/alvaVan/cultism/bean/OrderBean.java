/*
 * Models an order-list reply. It has a status code and message, then data.list of orders, and each
 * order has an id, a price, a postage value and its product rows. Access runs getData(),
 * getList(), then each order's getProductList(), and any level may be null if unbound. No class
 * here has setters, so the tree is filled only reflectively.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * postage is shown as sent, or "-" when it is null.
         */
        public static class ListBean {
            private String productOrderId;
            /**
             * orderPrice arrives as text while each item's price is a double, so comparing or
             * summing them needs parsing first.
             */
            private String orderPrice;
            /**
             * Typed Object, so whatever value is bound is kept without conversion, and callers
             * must inspect or stringify it.
             */
            private Object postage;
            private List<ProductListBean> productList;

            public String getProductOrderId() {
                return productOrderId;
            }

            public String getOrderPrice() {
                return orderPrice;
            }

            public Object getPostage() {
                return postage;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            /**
             * Serializable alone among these classes, so one item can be serialized without its
             * order, while serializing a ListBean or OrderBean throws NotSerializableException.
             */
            public static class ProductListBean implements Serializable {
                private String productId;
                private String productName;
                private String productStyle;
                private String productImage;
                private String shopName;
                /**
                 * A double, so summed prices carry binary rounding. For example, 0.1 + 0.2 gives
                 * 0.30000000000000004, so round before display.
                 */
                private double price;
                private int productCount;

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

                public String getShopName() {
                    return shopName;
                }

                public double getPrice() {
                    return price;
                }

                public int getProductCount() {
                    return productCount;
                }
            }
        }
    }
}
