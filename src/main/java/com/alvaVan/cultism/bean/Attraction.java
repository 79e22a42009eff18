/*
 * A list of attractions, each with text, image, audio and panorama links and a map position.
 * HomeBeanWrapper carries one entry for each attraction row of the home list.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class Attraction {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int index that reads 0 when the key is absent.
         */
        private int attrIndex;
        private String attrName;
        private String attrDescription;
        private String attrPhotoUrl;
        private String attrAudioUrl;
        private String panoramaUrl;
        /**
         * A missing coordinate reads as 0.0, which cannot be told apart from a real zero.
         */
        private double longitude;
        private double latitude;

        public int getAttrIndex() {
            return attrIndex;
        }

        public String getAttrName() {
            return attrName;
        }

        public String getAttrDescription() {
            return attrDescription;
        }

        public String getAttrPhotoUrl() {
            return attrPhotoUrl;
        }

        public String getAttrAudioUrl() {
            return attrAudioUrl;
        }

        public String getPanoramaUrl() {
            return panoramaUrl;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
