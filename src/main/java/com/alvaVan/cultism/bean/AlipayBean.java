/*
 * Wraps one payment reply: a numeric code and a nested object whose string fields feed either of
 * the two payment calls. Price and timestamp are strings too, so they pass through without number
 * formatting.
 */
package com.alvaVan.cultism.bean;

/**
 * Reply to saving or paying an order: code 10000 is success; ali_res is the Alipay order string;
 * partnerid, prepay_id, pack, noncestr, timestamp and sign fill WeChat Pay's request.
 */
public class AlipayBean {
    private int code;
    /**
     * Null when the reply has no data key, for example on a failure code.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String productOrderId;
        private String price;
        private String ali_res;
        private String partnerid;
        private String prepay_id;
        /**
         * Java cannot name a field package, so this one is pack; with no rename annotation it
         * fills only from a key named pack.
         */
        private String pack;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getProductOrderId() {
            return productOrderId;
        }

        public String getPrice() {
            return price;
        }

        public String getAli_res() {
            return ali_res;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getPack() {
            return pack;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
