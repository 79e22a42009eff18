/*
 * An immutable pair of a family name and its Typeface, both fixed at construction. Neither is
 * checked, so callers get back exactly what they passed in.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.graphics.Typeface;

/**
 * A named font family as a FontResolver hands it out: its name and the Typeface to draw with.
 */
public class FontFamily {

    private final String name;
    private final Typeface typeface;

    public FontFamily(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
