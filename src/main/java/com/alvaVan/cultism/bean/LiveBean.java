/*
 * Models a paged list of live broadcasts. Each row has an id, a name, a background photo, an int
 * live flag and a nested holder for its stream address. Fields have getters only, so unset values
 * stay 0 or null.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class LiveBean {
    private int lastPage;
    private List<DataBean> data;

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long castId;
        private String castName;
        private String bgPhoto;
        private int onLive;
        /**
         * Null when no stream data was bound, so chaining getPullUrls().getM3u8() would then throw
         * NullPointerException.
         */
        private PullUrlsBean pullUrls;

        public long getCastId() {
            return castId;
        }

        public String getCastName() {
            return castName;
        }

        public String getBgPhoto() {
            return bgPhoto;
        }

        public int getOnLive() {
            return onLive;
        }

        public PullUrlsBean getPullUrls() {
            return pullUrls;
        }

        public static class PullUrlsBean {
            private String m3u8;

            public String getM3u8() {
                return m3u8;
            }
        }
    }
}
