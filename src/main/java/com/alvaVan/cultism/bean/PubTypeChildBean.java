/*
 * Holds a flat list of id and name pairs. The field is typed ArrayList, so the getter exposes
 * ArrayList methods and any binder must supply that class.
 */
package com.alvaVan.cultism.bean;

import java.util.ArrayList;

public class PubTypeChildBean {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long typeId;
        private String pubName;

        public long getTypeId() {
            return typeId;
        }

        public String getPubName() {
            return pubName;
        }
    }
}
