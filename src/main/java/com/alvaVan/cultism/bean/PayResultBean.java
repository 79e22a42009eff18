/*
 * Holds a status code and a boolean. An unbound boolean stays false and reads the same as an
 * unpaid order.
 */
package com.alvaVan.cultism.bean;

/**
 * data is true when the order has been paid.
 */
public class PayResultBean {
    private int code;
    private boolean data;

    public int getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}
