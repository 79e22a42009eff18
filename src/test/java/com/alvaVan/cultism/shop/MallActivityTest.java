/*
 * Tests the tabbed mall screen, which is opened directly. Tapping a tab moves the vp2 pager to
 * that page, colours the tab's label as selected and shows only that tab's indicator. The bar's
 * consult, mine and back buttons show the call view, start the mine screen and finish the
 * activity.
 */
package com.alvaVan.cultism.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaVan.cultism.R;

import org.junit.Test;

/** MallActivity is declared but nothing starts it: opened on its own. */
public class MallActivityTest extends MallTest {

    @Test
    public void tabsMovePagesAndBarButtonsWork() {
        MallActivity mall = open(MallActivity.class);
        // The vpShop pager is checked only for its four pages; the tab taps are checked against
        // vp2.
        assertEquals(4, ((ViewPager) mall.findViewById(R.id.vpShop)).getAdapter().getCount());
        ViewPager2 pager = mall.findViewById(R.id.vp2);
        click(mall, R.id.rlTab31);
        // The third tab maps to page index 2, just as the second tab maps to 1.
        assertEquals(2, pager.getCurrentItem());
        int selected = mall.getResources().getColor(R.color.color_tab_selected);
        assertEquals(selected, ((TextView) mall.findViewById(R.id.tvTab31)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.indicatorTab11).getVisibility());
        click(mall, R.id.rlTab21);
        assertEquals(1, pager.getCurrentItem());
        // Switching from tab 3 to tab 2 hides tab 3's indicator again, so only one indicator is
        // visible at a time.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.indicatorTab21).getVisibility());
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.indicatorTab31).getVisibility());

        click(mall, R.id.tvMallConsult);
        assertNotNull(mall.findViewById(R.id.advisory_pop_call));
        click(mall, R.id.tvMallMine);
        assertEquals("com.alvaVan.cultism.pages.MineActivity", started(mall));
        click(mall, R.id.tvMallBack);
        assertTrue(mall.isFinishing());
    }
}
