/*
 * Wraps a response code and one DataBean whose trace is kept as raw text. TraceJsonBean is the
 * shape of a single entry, with an acceptTime and an acceptStation.
 */
package com.alvaVan.cultism.bean;

public class WuliuBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * traceJson is a JSON array of TraceJsonBean held in a string; the screens parse it themselves.
     */
    public static class DataBean {
        private String traceJson;

        public String getTraceJson() {
            return traceJson;
        }

        /**
         * Has only getters; nothing in this class creates or fills one.
         */
        public static class TraceJsonBean {
            private String acceptTime;
            private String acceptStation;

            public String getAcceptTime() {
                return acceptTime;
            }

            public String getAcceptStation() {
                return acceptStation;
            }
        }
    }
}
