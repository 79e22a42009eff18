// Stand-in for Banner 1's Transformer (com.youth.banner), which no registry serves: the page
// change animations the app picks for a Banner.
package com.youth.banner;

public enum Transformer {
    /** The pager's own sideways slide. */
    Default
}
