/*
 * Checks that the home screen's tvName entry opens the introduction screen with its title set.
 */
package com.alvaVan.cultism.pages.introduce;

import static org.junit.Assert.assertEquals;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;

import org.junit.Test;

public class IntroduceActivityTest extends CultureTest {

    @Test
    public void showsTheIntroduction() {
        IntroduceActivity intro = open(IntroduceActivity.class, fromHome(R.id.tvName));
        assertEquals("宁阳简介", text(intro, R.id.tvTitle));
    }
}
