// Stand-in for Banner 1's BannerConfig (com.youth.banner), which no registry serves: the style and
// indicator place values the app passes to Banner (as these constants or as the same numbers).
package com.youth.banner;

public class BannerConfig {
    /** Style: a row of dots, one for each image, the current one lit. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator place: centred along the bottom edge. */
    public static final int CENTER = 6;
}
