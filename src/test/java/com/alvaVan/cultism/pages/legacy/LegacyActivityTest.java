/*
 * Robolectric tests of the heritage screen, whose ViewPager holds two fragments, one for
 * intangible heritage categories and one for relics. openLoaded waits for the fragments list, lays
 * out the pager so both fragments create their RecyclerViews, then waits for three rows in each;
 * the tests then read those fragments' recyclerView fields directly. They check that the tab
 * colours and indicators follow both taps and page changes, that a category opens DialogActivity
 * with its items in an expandable list, and that a relic opens its detail screen by id.
 */
package com.alvaVan.cultism.pages.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ParentObj;
import com.alvaVan.cultism.bean.SubObj;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.dialog.DialogActivity;
import com.alvaVan.cultism.pages.legacyDetail.LegacyDetailActivity;

import org.junit.Test;

public class LegacyActivityTest extends CultureTest {

    /** LegacyActivity from home, its pages made and both lists loaded. */
    private static LegacyActivity openLoaded() {
        LegacyActivity legacy = open(LegacyActivity.class, fromHome(R.id.llPubFacility));
        // fragments is set asynchronously, so it is polled before it is read.
        waitUntil(() -> legacy.fragments != null);
        layOut(legacy.viewPager);
        // Both lists load from the backend separately, and each must reach three rows.
        waitUntil(() -> count(intangible(legacy)) == 3 && count(relics(legacy)) == 3);
        return legacy;
    }

    private static RecyclerView intangible(LegacyActivity legacy) {
        return ((LegacyFragment) legacy.fragments.get(0)).recyclerView;
    }

    private static RecyclerView relics(LegacyActivity legacy) {
        return ((LegacyFragment2) legacy.fragments.get(1)).recyclerView;
    }

    private static int selected(LegacyActivity legacy) {
        // The selected-tab colour as an int, for comparison with getCurrentTextColor.
        return legacy.getResources().getColor(R.color.color_tab_selected);
    }

    @Test
    public void tabsFollowTapsAndSwipes() {
        LegacyActivity legacy = openLoaded();
        assertEquals(selected(legacy), ((TextView) legacy.findViewById(R.id.tvTab1)).getCurrentTextColor());
        click(legacy, R.id.rlTab2);
        assertEquals(1, legacy.viewPager.getCurrentItem());
        assertEquals(selected(legacy), ((TextView) legacy.findViewById(R.id.tvTab2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, legacy.findViewById(R.id.indicatorTab2).getVisibility());
        assertEquals(View.INVISIBLE, legacy.findViewById(R.id.indicatorTab1).getVisibility());
        // A swipe back to the first page.
        legacy.viewPager.setCurrentItem(0);
        assertEquals(selected(legacy), ((TextView) legacy.findViewById(R.id.tvTab1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, legacy.findViewById(R.id.indicatorTab1).getVisibility());
        assertEquals(View.INVISIBLE, legacy.findViewById(R.id.indicatorTab2).getVisibility());
    }

    @Test
    public void anIntangibleCategoryOpensItsItems() {
        LegacyActivity legacy = openLoaded();
        View quyi = row(intangible(legacy), 0);
        assertEquals("曲艺", ((TextView) quyi.findViewById(R.id.tvLegacyName)).getText().toString());
        assertEquals(R.mipmap.qy, shadowOf(((ImageView) quyi.findViewById(R.id.ivLegacyItem)).getDrawable()).getCreatedFromResId());
        quyi.findViewById(R.id.cardLegacy).performClick();
        Intent intent = next(legacy);

        // The Intent from the category row is opened directly, since DialogActivity reads the
        // category from it.
        DialogActivity dialog = open(DialogActivity.class, intent);
        assertEquals("曲艺", text(dialog, R.id.tvName2));
        assertEquals(R.mipmap.ic_qy, shadowOf(((ImageView) dialog.findViewById(R.id.ivLegacyHead)).getDrawable()).getCreatedFromResId());
        ExpandableListView list = dialog.findViewById(R.id.exLv);
        ExpandableListAdapter items = list.getExpandableListAdapter();
        assertEquals(2, items.getGroupCount());
        assertEquals("宁阳花鼓", ((ParentObj) items.getGroup(0)).getTitle());
        assertEquals("边鼓边唱的民间说唱艺术。", ((SubObj) items.getChild(0, 0)).getTitle());
        // The second item has no photo: its picture is hidden.
        View noPhoto = items.getChildView(1, 0, true, null, list);
        assertEquals(View.GONE, noPhoto.findViewById(R.id.ivSonPic).getVisibility());
        assertEquals(View.VISIBLE, items.getChildView(0, 0, true, null, list).findViewById(R.id.ivSonPic).getVisibility());
    }

    @Test
    public void aRelicOpensItsDetail() {
        LegacyActivity legacy = openLoaded();
        View relic = row(relics(legacy), 1);
        assertEquals("宁阳古城墙", ((TextView) relic.findViewById(R.id.tvLegacyName2)).getText().toString());
        relic.findViewById(R.id.cardLegacy2).performClick();
        Intent intent = next(legacy);
        // The relic's id travels as a long extra, and row 1 has id 2.
        assertEquals(2L, intent.getLongExtra("id", 0));

        LegacyDetailActivity detail = open(LegacyDetailActivity.class, intent);
        waitUntil(() -> "宁阳古城墙".equals(text(detail, R.id.tvEnterName)));
        assertEquals("现存城墙约八百米。", text(detail, R.id.tvEnterContent));
        // The title bar's back arrow closes the detail.
        click(detail, R.id.backButton);
        assertTrue(detail.isFinishing());
    }
}
