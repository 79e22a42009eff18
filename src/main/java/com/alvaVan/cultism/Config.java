package com.alvaVan.cultism;

public class Config {
    /**
     * Defaults to false; nothing in this class assigns it.
     */
    public static boolean release;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * The one setting that moves the app off its servers: with the system property
     * "cultism.backend" set (e.g. http://127.0.0.1:8081), a server URL's scheme and host are
     * replaced by it, so every request reaches the backend stand-in on this machine. Unset, the
     * URL stays as written.
     */
    public static String url(String url) {
        String backend = System.getProperty("cultism.backend");
        return backend == null ? url : url.replaceFirst("^https?://[^/]+", backend);
    }
}
