/*
 * Opens NaviActivity and checks that its content frame holds a first child, so some layout was set
 * on it.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Test;

public class NaviActivityTest extends CultureTest {

    @Test
    public void showsItsLayout() {
        NaviActivity navi = open(NaviActivity.class);
        assertNotNull(((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0));
    }
}
