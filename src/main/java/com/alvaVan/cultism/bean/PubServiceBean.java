/*
 * Models a paged list of facilities. Each row has a long id, a name, a phone, an address,
 * coordinates and an int hasMore value, read through getters only.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class PubServiceBean {
    private int lastPage;
    private List<DataBean> data;

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long facId;
        private String facName;
        private String facPhone;
        private String facAddr;
        /**
         * Unset coordinates read 0.0, which is a real point. A missing location therefore cannot
         * be told apart from one at latitude 0, longitude 0.
         */
        private double longitude;
        private double latitude;
        private int hasMore;

        public long getFacId() {
            return facId;
        }

        public String getFacName() {
            return facName;
        }

        public String getFacPhone() {
            return facPhone;
        }

        public String getFacAddr() {
            return facAddr;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public int getHasMore() {
            return hasMore;
        }
    }
}
