/*
 * Chat history reply whose entries can also be built in code through an eleven-argument
 * constructor. Only six of the eleven fields have getters, so to, the four session ints and the
 * rest can be set but never read back.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class LiaoTianHistoryBean {
    private int code;
    private List<HistoryListBean> historyList;

    public int getCode() {
        return code;
    }

    public List<HistoryListBean> getHistoryList() {
        return historyList;
    }

    public static class HistoryListBean {
        private String from;
        private String fromNickName;
        private String to;
        private int sessionType;
        private String message;
        private String sendTime;
        /**
         * A long, so ids larger than 2147483647 fit.
         */
        private long messageId;
        /**
         * These four names differ only in case. Java names are case-sensitive, so they are four
         * separate fields.
         */
        private int session_TYPE_USER;
        private int session_TYPE_SHOP;
        private int SESSION_TYPE_USER;
        private int SESSION_TYPE_SHOP;

        /**
         * Each argument goes into the field of the same name; the four session ints come last, in
         * the same order as the fields.
         */
        public HistoryListBean(String from, String fromNickName, String to, int sessionType,
                String message, String sendTime, long messageId, int session_TYPE_USER,
                int session_TYPE_SHOP, int SESSION_TYPE_USER, int SESSION_TYPE_SHOP) {
            this.from = from;
            this.fromNickName = fromNickName;
            this.to = to;
            this.sessionType = sessionType;
            this.message = message;
            this.sendTime = sendTime;
            this.messageId = messageId;
            this.session_TYPE_USER = session_TYPE_USER;
            this.session_TYPE_SHOP = session_TYPE_SHOP;
            this.SESSION_TYPE_USER = SESSION_TYPE_USER;
            this.SESSION_TYPE_SHOP = SESSION_TYPE_SHOP;
        }

        public String getFrom() {
            return from;
        }

        public String getFromNickName() {
            return fromNickName;
        }

        public int getSessionType() {
            return sessionType;
        }

        public String getMessage() {
            return message;
        }

        public String getSendTime() {
            return sendTime;
        }

        public long getMessageId() {
            return messageId;
        }
    }
}
