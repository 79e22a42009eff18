/*
 * Models one product's full detail reply: a status code and message, then a data block. That block
 * holds a favourite flag, the product name, the shop, style variants, and lists of images and
 * banner texts. Every class in the tree implements Serializable, so the whole reply can be written
 * with Java serialization if the concrete List instances bound into it are serializable too. None
 * declares serialVersionUID, so the JVM derives one from each class's shape, and any field change
 * breaks reading copies serialized before it.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean implements Serializable {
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

    public static class DataBean implements Serializable {
        /**
         * A missing value stays false, which cannot be told apart from an unfavourited product.
         */
        private boolean favoriteFlag;
        private ProductBean product;
        private ShopBean shop;
        private List<AttrListBean> attrList;
        private List<TopListBean> topList;
        private List<BottomListBean> bottomList;

        public boolean isFavoriteFlag() {
            return favoriteFlag;
        }

        public ProductBean getProduct() {
            return product;
        }

        public ShopBean getShop() {
            return shop;
        }

        public List<AttrListBean> getAttrList() {
            return attrList;
        }

        public List<TopListBean> getTopList() {
            return topList;
        }

        public List<BottomListBean> getBottomList() {
            return bottomList;
        }

        public static class ProductBean implements Serializable {
            private String productName;

            public String getProductName() {
                return productName;
            }
        }

        public static class ShopBean implements Serializable {
            private String shopId;
            private String shopTitle;
            private String mobile;
            /**
             * An unset postagePrice reads 0.0, which cannot be told apart from a real zero.
             */
            private double postagePrice;

            public String getShopId() {
                return shopId;
            }

            public String getShopTitle() {
                return shopTitle;
            }

            public String getMobile() {
                return mobile;
            }

            public double getPostagePrice() {
                return postagePrice;
            }
        }

        /**
         * One style variant with its own attrId, image, base price and discount fields. Code
         * choosing a variant reads them together from the same row.
         */
        public static class AttrListBean implements Serializable {
            private String attrId;
            private String productStyle;
            private String imageUrl;
            private double productPrice;
            /**
             * discount is a raw int kept apart from discountPrice, and nothing here decides which
             * price applies.
             */
            private int discount;
            private double discountPrice;
            /**
             * The discount window's bounds are strings, so checking whether a moment falls inside
             * them needs parsing first, and their format is not fixed here.
             */
            private String discountStartTime;
            private String discountEndTime;

            public String getAttrId() {
                return attrId;
            }

            public String getProductStyle() {
                return productStyle;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public double getProductPrice() {
                return productPrice;
            }

            public int getDiscount() {
                return discount;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public String getDiscountStartTime() {
                return discountStartTime;
            }

            public String getDiscountEndTime() {
                return discountEndTime;
            }
        }

        public static class TopListBean implements Serializable {
            private String productImg;

            public String getProductImg() {
                return productImg;
            }
        }

        /**
         * Holds only bannerContent. ProductWrapBean's row type carries the same key plus
         * productImg, but the two are distinct types.
         */
        public static class BottomListBean implements Serializable {
            private String bannerContent;

            public String getBannerContent() {
                return bannerContent;
            }
        }
    }
}
