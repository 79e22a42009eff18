/*
 * Holds a list of product comments. Each comment has a user id, a user name, a creation time, the
 * text and an image list, all read through getters with no setters.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class ProductCommentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * createTime is in milliseconds since the epoch; imageList holds one entry of ";"-joined URLs.
     */
    public static class DataBean {
        private String userId;
        private String userName;
        /**
         * An unset value reads 0, which would show as the epoch itself rather than as missing.
         */
        private long createTime;
        private String content;
        /**
         * Splitting the single entry on ";" gives the URLs; for example, "a;b" yields two
         * addresses.
         */
        private List<String> imageList;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImageList() {
            return imageList;
        }
    }
}
