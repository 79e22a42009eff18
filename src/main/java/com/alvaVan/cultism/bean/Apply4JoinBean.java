/*
 * Reply carrying a numeric code and a plain string as its data.
 */
package com.alvaVan.cultism.bean;

public class Apply4JoinBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
