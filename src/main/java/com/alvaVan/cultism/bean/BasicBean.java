/*
 * Minimal reply shape: a numeric result code and a message text.
 */
package com.alvaVan.cultism.bean;

public class BasicBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
