/*
 * Reply carrying new chat messages grouped by sender, with lastSeqId held as a long. Every message
 * field has a getter, including the four session ints whose names differ only in case. The list of
 * messages for each sender is declared as List, so its concrete type is whatever list the filler
 * supplies.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class LiaotianNewMsgBean {
    private int code;
    private ImessagesBean imessages;

    public int getCode() {
        return code;
    }

    public ImessagesBean getImessages() {
        return imessages;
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
             * Null when the sender entry has no webChatBeanList key.
             */
            private List<WebChatBeanListBean> webChatBeanList;

            public String getFromId() {
                return fromId;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public List<WebChatBeanListBean> getWebChatBeanList() {
                return webChatBeanList;
            }

            public static class WebChatBeanListBean {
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
                 * Four separate fields, because Java names are case-sensitive.
                 */
                private int session_TYPE_USER;
                private int session_TYPE_SHOP;
                private int SESSION_TYPE_USER;
                private int SESSION_TYPE_SHOP;

                public String getFrom() {
                    return from;
                }

                public String getFromNickName() {
                    return fromNickName;
                }

                public String getTo() {
                    return to;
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

                /**
                 * getSession_TYPE_USER and getSESSION_TYPE_USER read different fields, so calling
                 * the wrong one returns the other field's value.
                 */
                public int getSession_TYPE_USER() {
                    return session_TYPE_USER;
                }

                public int getSession_TYPE_SHOP() {
                    return session_TYPE_SHOP;
                }

                /**
                 * These two getters return the fields whose names are all capitals.
                 */
                public int getSESSION_TYPE_USER() {
                    return SESSION_TYPE_USER;
                }

                public int getSESSION_TYPE_SHOP() {
                    return SESSION_TYPE_SHOP;
                }
            }
        }
    }
}
