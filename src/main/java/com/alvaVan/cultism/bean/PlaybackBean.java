/*
 * Models a paged list of recorded videos. Each row has a name, a background photo and a video
 * address, read through getters only, and unset strings stay null.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class PlaybackBean {
    private int lastPage;
    private List<DataBean> data;

    public int getLastPage() {
        return lastPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String videoName;
        private String bgPhoto;
        private String videoUrl;

        public String getVideoName() {
            return videoName;
        }

        public String getBgPhoto() {
            return bgPhoto;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
