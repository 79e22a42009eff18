/*
 * Opens the notification screen as the Mine page's messages entry starts it, and checks its two
 * tabs and its back button. fromMine and openFromMine are also used by TraficFragmentTest.
 * openFromMine goes through LiaotianActivityTest.openPolling, so each test that uses it needs
 * closePolling afterwards, which the @After method does.
 */
package com.alvaVan.cultism.pages.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;

public class NotifyActivityTest extends AppTest {

    /** The Intent that Mine's messages entry starts (the user logged in). */
    public static Intent fromMine() {
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.llMsg);
        // getNextStartedActivity removes the queued Intent, so the one checked here is the same
        // one handed back to the caller.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    public static NotifyActivity openFromMine() {
        // The user must already be logged in, as fromMine expects the messages entry to start
        // NotifyActivity.
        return LiaotianActivityTest.openPolling(NotifyActivity.class, fromMine());
    }

    @After
    public void closeScreens() {
        LiaotianActivityTest.closePolling();
    }

    @Test
    public void showsMessagesAndLogisticsTabsAndBackCloses() {
        logIn("13800000001");
        NotifyActivity notify = openFromMine();
        TabLayout tabs = notify.findViewById(R.id.tlNotify);
        assertEquals(2, tabs.getTabCount());
        assertEquals("消息", tabs.getTabAt(0).getText().toString());
        assertEquals("物流通知", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab must move the ViewPager to page 1, showing the tabs and pages
        // are linked.
        assertEquals(1, ((ViewPager) notify.findViewById(R.id.vpNotify)).getCurrentItem());
        click(notify, R.id.notify_back);
        assertTrue(notify.isFinishing());
    }
}
