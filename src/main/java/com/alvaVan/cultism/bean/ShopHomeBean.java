/*
 * Models a shop home screen reply. Its data block has six independent lists: banner images, three
 * product lists of identical shape, shops with a few product previews each, and categories. Each
 * list is read through its own getter and may be null when unbound, so each section needs its own
 * check. The three product row types share fields but no supertype, so code handling them is
 * written per type or copies into one. Everything is getter-only, with no setters or constructors.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class ShopHomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each banner holds only an image address, with no id or target.
         */
        private List<BannerListBean> bannerList;
        /**
         * wcList, hpList and recommendList use three separate classes with the same five fields. A
         * change to one row shape has to be repeated in the others to keep them aligned.
         */
        private List<WcListBean> wcList;
        private List<HpListBean> hpList;
        private List<RecommendListBean> recommendList;
        private List<ShopListBean> shopList;
        private List<CategoryListBean> categoryList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<WcListBean> getWcList() {
            return wcList;
        }

        public List<HpListBean> getHpList() {
            return hpList;
        }

        public List<RecommendListBean> getRecommendList() {
            return recommendList;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class BannerListBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }

        public static class WcListBean {
            private String productId;
            private String productName;
            /**
             * productPrice is a double, so an unset value reads 0.0 and looks like a real zero
             * price.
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

        /**
         * Same shape as WcListBean but a distinct class, so a List<WcListBean> cannot hold these
         * rows.
         */
        public static class HpListBean {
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

        /**
         * Same five fields again as a third distinct class, so a list of either earlier row type
         * cannot hold these rows.
         */
        public static class RecommendListBean {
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

        /**
         * Each shop row embeds its own product previews, so previews are read through that shop's
         * getProductList() rather than from a shared list.
         */
        public static class ShopListBean {
            private String shopId;
            private String shopName;
            private String shopDesc;
            private String shopImage;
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
             * Holds only id, name and image, fewer than the top-level product rows. It is also a
             * separate type from ShangjiaBean's nested product of the same shape.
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

        /**
         * Category rows carry categoryLogo and no shop id, unlike ShopCateInfoBean's categories.
         */
        public static class CategoryListBean {
            private String categoryId;
            private String categoryName;
            private String categoryLogo;

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryLogo() {
                return categoryLogo;
            }
        }
    }
}
