/*
 * Holds a paged list of activities: a status code, lastPage, and rows with an id, two name strings
 * and an int status. Only getters exist, so values stay at 0 or null unless bound reflectively.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class MyActListBean {
    private int code;
    private int lastPage;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int actId;
        private String actName;
        private String name;
        /**
         * status is kept as a raw int, and nothing here maps it to a meaning.
         */
        private int status;

        public int getActId() {
            return actId;
        }

        public String getActName() {
            return actName;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
