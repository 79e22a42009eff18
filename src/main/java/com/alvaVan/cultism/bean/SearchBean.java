/*
 * Holds a paged list of search hits, each only a facility name and address, with lastPage reported
 * beside the rows.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class SearchBean {
    private int lastPage;
    private List<DataBean> data;

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String facName;
        private String facAddr;

        public String getFacName() {
            return facName;
        }

        public String getFacAddr() {
            return facAddr;
        }
    }
}
