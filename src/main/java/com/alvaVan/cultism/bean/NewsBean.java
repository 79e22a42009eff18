/*
 * Models a paged news list: lastPage beside rows that each carry an id, a topic, a photo address
 * and the detail text, all read through getters.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean {
    private int lastPage;
    private List<DataBean> data;

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only the row type is Serializable, so a single item can be written with Java serialization
     * on its own, while writing a NewsBean throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private int infoId;
        private String infoTopic;
        private String infoPhotoUrl;
        private String infoDetail;

        public int getInfoId() {
            return infoId;
        }

        public String getInfoTopic() {
            return infoTopic;
        }

        public String getInfoPhotoUrl() {
            return infoPhotoUrl;
        }

        public String getInfoDetail() {
            return infoDetail;
        }
    }
}
