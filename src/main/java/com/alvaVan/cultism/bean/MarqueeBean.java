/*
 * Wraps a list of text items under data.items, each with a single info string. Reaching a string
 * takes getData(), getItems() and then getInfo(), and each step yields null if unset.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class MarqueeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String info;

            public String getInfo() {
                return info;
            }
        }
    }
}
