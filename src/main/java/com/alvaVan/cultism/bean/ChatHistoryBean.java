/*
 * Chat reply with past messages in historyList and newer messages in imessages, grouped by sender.
 * Past entries have setters for their session type and text, so the caller can rewrite them
 * locally. Every id and sequence value is a long.
 */
package com.alvaVan.cultism.bean;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryBean {
    private int code;
    private List<HistoryListBean> historyList;
    private ImessagesBean imessages;

    public int getCode() {
        return code;
    }

    public List<HistoryListBean> getHistoryList() {
        return historyList;
    }

    public ImessagesBean getImessages() {
        return imessages;
    }

    public static class HistoryListBean {
        /**
         * A long, so ids larger than 2147483647 still fit.
         */
        private long messageId;
        private int sessionType;
        private String message;

        public long getMessageId() {
            return messageId;
        }

        public int getSessionType() {
            return sessionType;
        }

        /**
         * Setters change only the local entry.
         */
        public void setSessionType(int sessionType) {
            this.sessionType = sessionType;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class ImessagesBean {
        /**
         * A long that reads 0 when the key is absent.
         */
        private long lastSeqId;
        private List<MessageListBean> messageList;

        public long getLastSeqId() {
            return lastSeqId;
        }

        public List<MessageListBean> getMessageList() {
            return messageList;
        }

        public static class MessageListBean {
            private String fromId;
            private String fromNickName;
            /**
             * Declared as ArrayList rather than List, so any list stored here is an ArrayList;
             * LiaotianNewMsgBean declares the same list as List.
             */
            private ArrayList<WebChatBeanListBean> webChatBeanList;

            public String getFromId() {
                return fromId;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public ArrayList<WebChatBeanListBean> getWebChatBeanList() {
                return webChatBeanList;
            }

            /**
             * Has only from and message, so the other keys of a reply entry have nowhere to go.
             */
            public static class WebChatBeanListBean {
                private String from;
                private String message;

                public String getFrom() {
                    return from;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }
}
