/*
 * Tests the call screen, which shows a number and dials it. With CALL_PHONE granted it starts
 * ACTION_DIAL with "tel:" plus the number and finishes. Without the permission it requests it
 * first and dials once the result arrives, whatever the answer. Cancel finishes with nothing
 * started. Permissions are set on the application shadow before each screen opens.
 */
package com.alvaVan.cultism.pages.phoneCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneCallActivityTest extends AppTest {

    /** The Intent OrderDetailActivity builds for the shop's number. */
    private static PhoneCallActivity openWithPhone(String phone) {
        return open(PhoneCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneCallActivity.class).putExtra("phone", phone));
    }

    /**
     * getNextStartedActivity takes the next recorded intent off the queue, so call this once per
     * expected start.
     */
    private static void assertDialed(PhoneCallActivity screen, String phone) {
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialsTheShopNumberWithPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneCallActivity screen = openWithPhone("0100-5550777");
        assertEquals("0100-5550777", text(screen, R.id.tvCallNum));
        click(screen, R.id.tvCall);
        assertDialed(screen, "0100-5550777");
    }

    @Test
    public void asksForPermissionFirstAndCancelCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // Without extras (ConsultActivity) the default number shows.
        PhoneCallActivity screen = open(PhoneCallActivity.class);
        assertEquals("0100-5550100", text(screen, R.id.tvCallNum));
        click(screen, R.id.tvCall);
        // Robolectric records the request instead of showing a dialog.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(started(screen));
        // The denial is fed back by calling the result callback directly; the dial follows even
        // so.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The dialer needs no permission: it opens even when the user denies the call permission.
        assertDialed(screen, "0100-5550100");

        PhoneCallActivity other = openWithPhone("0100-5550777");
        click(other, R.id.tvCancel);
        // Cancel only finishes; no dial intent is recorded.
        assertTrue(other.isFinishing());
        assertNull(started(other));
    }
}
