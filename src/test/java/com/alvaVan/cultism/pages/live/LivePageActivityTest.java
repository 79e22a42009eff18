/*
 * Opens LivePageActivity from this package with no intent extras and checks only that a layout was
 * set as the content view's first child.
 */
package com.alvaVan.cultism.pages.live;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.alvaVan.cultism.pages.CultureTest;

import org.junit.Test;

public class LivePageActivityTest extends CultureTest {

    @Test
    public void showsItsLayout() {
        LivePageActivity page = open(LivePageActivity.class);
        assertNotNull(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }
}
