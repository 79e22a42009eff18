package com.alvaVan.cultism;

public class Config {
    /**
     * Defaults to false; nothing in this class assigns it.
     */
    public static boolean release;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
