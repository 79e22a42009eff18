/*
 * Opens RefundActivity with no extras and no log-in, and checks only that its title reads 售后.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.Test;

public class RefundActivityTest extends AppTest {

    @Test
    public void opensItsTitledPage() {
        RefundActivity screen = open(RefundActivity.class);
        assertEquals("售后", text(screen, R.id.tvTitle));
    }
}
