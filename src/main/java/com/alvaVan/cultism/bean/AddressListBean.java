/*
 * A list of saved recipient addresses. Each entry is Serializable but the wrapper is not, so
 * single addresses can be passed on without the list.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class AddressListBean {
    /**
     * Null when the reply has no data key, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * checked is the address list's own check mark, not a field of the reply.
     */
    public static class DataBean implements Serializable {
        private String addressId;
        private String recipientName;
        private String recipientMobile;
        private String recipientAddress;
        /**
         * An int that reads 0 when the key is absent.
         */
        private int defaultStatus;
        /**
         * Starts false after parsing unless the reply itself has a key of this name.
         */
        private boolean checked;

        public String getAddressId() {
            return addressId;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public String getRecipientMobile() {
            return recipientMobile;
        }

        public String getRecipientAddress() {
            return recipientAddress;
        }

        public int getDefaultStatus() {
            return defaultStatus;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * This is the only setter; it changes this object alone and nothing here sends the change
         * back.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
