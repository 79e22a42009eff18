/*
 * A list of favourite shops, each with an id, a name and an image link, plus a check mark that
 * starts false after parsing.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

/**
 * checked is the screen's own check mark, not a field of the reply.
 */
public class CollectedShopBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shopId;
        private String shopName;
        private String shopImage;
        private boolean checked;

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopImage() {
            return shopImage;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Changes only this object.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
