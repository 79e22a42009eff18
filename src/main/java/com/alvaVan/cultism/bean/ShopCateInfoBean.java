/*
 * Models one shop's category page: a status code, then data holding the shop's name, description
 * and top images, plus its category list. Each category has an id, a shop id, a name and an image.
 * All are getter-only and may be null if unbound.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class ShopCateInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ShopBean shop;
        private List<ShopCategoryListBean> shopCategoryList;

        public ShopBean getShop() {
            return shop;
        }

        public List<ShopCategoryListBean> getShopCategoryList() {
            return shopCategoryList;
        }

        /**
         * topImage is a comma-separated list of image URLs.
         */
        public static class ShopBean {
            private String shopName;
            private String shopDesc;
            /**
             * Splitting on commas gives each address. For example, "a,b,c" gives three, and a
             * single address with no comma gives one.
             */
            private String topImage;

            public String getShopName() {
                return shopName;
            }

            public String getShopDesc() {
                return shopDesc;
            }

            public String getTopImage() {
                return topImage;
            }
        }

        public static class ShopCategoryListBean {
            private String categoryId;
            /**
             * Each category repeats a shopId, and nothing here checks that it matches the
             * enclosing shop.
             */
            private String shopId;
            private String categoryName;
            /**
             * Categories here carry categoryImage, where ShopHomeBean's categories carry
             * categoryLogo, so the two row types are not interchangeable.
             */
            private String categoryImage;

            public String getCategoryId() {
                return categoryId;
            }

            public String getShopId() {
                return shopId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryImage() {
                return categoryImage;
            }
        }
    }
}
