/*
 * Models a shop list reply nested under data. It has pageNum and shopList, where each shop has an
 * id, name, description, image and a short list of products. Reading a product runs getData(),
 * getShopList(), a shop, then getProductList(). Any level may be null if unbound.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class ShangjiaBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pageNum;
        private List<ShopListBean> shopList;

        public int getPageNum() {
            return pageNum;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public static class ShopListBean {
            private String shopId;
            private String shopName;
            private String shopDesc;
            private String shopImage;
            /**
             * Each shop embeds its own product previews, so a shop's products are read only
             * through that shop's row.
             */
            private List<ProductListBean> productList;

            public String getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopDesc() {
                return shopDesc;
            }

            public String getShopImage() {
                return shopImage;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            /**
             * A trimmed product with only id, name and image. It is distinct from ShopHomeBean's
             * same-shaped ShopListBean.ProductListBean despite the identical fields.
             */
            public static class ProductListBean {
                private String productId;
                private String productName;
                private String productImage;

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getProductImage() {
                    return productImage;
                }
            }
        }
    }
}
