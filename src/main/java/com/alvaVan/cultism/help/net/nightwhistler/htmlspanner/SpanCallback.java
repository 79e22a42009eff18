/*
 * Callback that applies spans to the result builder, given the HtmlSpanner producing it.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

public interface SpanCallback {
    public void applySpan(HtmlSpanner theSpanner,
                                          SpannableStringBuilder result);
}
