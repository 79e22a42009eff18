/*
 * Holds a code, one page of messages and the last page number, so a caller can compare the page it
 * asked for with lastPage.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

/**
 * One page of the user's messages to the operator. lastPage is the number of the last page.
 */
public class CommentPageBean {
    private int code;
    /**
     * An int, so a missing key reads as 0.
     */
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

    /**
     * reply is the operator's answer, empty or null while there is none.
     */
    public static class DataBean {
        private String content;
        /**
         * Kept as the raw string from the reply; it is never parsed here.
         */
        private String createTime;
        private String reply;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReply() {
            return reply;
        }
    }
}
