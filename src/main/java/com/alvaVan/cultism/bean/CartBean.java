/*
 * Shopping cart reply nested three levels deep: data holds shops, and each shop holds its
 * products. Shops and products each carry two independent check marks, so a screen can track
 * deletion and checkout selection at the same time without one clearing the other. Postage and
 * product count are the only reply values with setters, so the screen can change them locally
 * after loading.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

/**
 * selected (marked for deletion) and toBuySelect (marked for checkout) are the cart screen's own
 * check marks, not fields of the reply.
 */
public class CartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no shopList key.
         */
        private List<ShopListBean> shopList;

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        /**
         * Serializable reaches the nested products too, because ProductListBean is Serializable as
         * well; without that, writing a shop would throw NotSerializableException.
         */
        public static class ShopListBean implements Serializable {
            private String shopId;
            private String shopName;
            /**
             * Postage is a whole int while product prices are doubles, so any total mixes integer
             * and floating values.
             */
            private int postagePrice;
            /**
             * Both marks start false after parsing unless the reply has keys with these exact
             * names.
             */
            private boolean selected;
            private boolean toBuySelect;
            private List<ProductListBean> productList;

            public String getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public int getPostagePrice() {
                return postagePrice;
            }

            /**
             * Changes only this object; nothing here recomputes totals.
             */
            public void setPostagePrice(int postagePrice) {
                this.postagePrice = postagePrice;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isToBuySelect() {
                return toBuySelect;
            }

            public void setToBuySelect(boolean toBuySelect) {
                this.toBuySelect = toBuySelect;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            public static class ProductListBean implements Serializable {
                private String shoppingCartId;
                private String productName;
                private String productStyle;
                private String productImage;
                /**
                 * A double price can carry binary rounding; for example, 0.1 + 0.2 sums to
                 * 0.30000000000000004.
                 */
                private double productPrice;
                private int productCount;
                /**
                 * These product marks are separate fields from the shop marks above. Nothing here
                 * links the two levels, so keeping a shop's marks in step with its products is up
                 * to the calling code.
                 */
                private boolean selected;
                private boolean toBuySelect;

                public String getShoppingCartId() {
                    return shoppingCartId;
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

                public int getProductCount() {
                    return productCount;
                }

                /**
                 * Changes only the local count.
                 */
                public void setProductCount(int productCount) {
                    this.productCount = productCount;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public boolean isToBuySelect() {
                    return toBuySelect;
                }

                public void setToBuySelect(boolean toBuySelect) {
                    this.toBuySelect = toBuySelect;
                }
            }
        }
    }
}
