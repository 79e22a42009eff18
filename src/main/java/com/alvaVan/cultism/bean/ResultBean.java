/*
 * Carries only an int status code, readable through getCode().
 */
package com.alvaVan.cultism.bean;

public class ResultBean {
    private int code;

    public int getCode() {
        return code;
    }
}
