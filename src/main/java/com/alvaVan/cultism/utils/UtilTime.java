/*
 * Formats a play position for media progress labels.
 */
package com.alvaVan.cultism.utils;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class UtilTime {

    /**
     * A media position in milliseconds as "mm:ss", e.g. 125000 gives "02:05". Whole hours are not
     * split off, so 3725000 gives "62:05".
     */
    public static String mm2Time(int ms) {
        // Integer division drops the millisecond remainder, so 125999 also gives "02:05".
        int seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
