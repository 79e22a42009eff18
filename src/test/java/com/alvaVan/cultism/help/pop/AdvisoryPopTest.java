/*
 * Tests of the consult popup on the home screen, opened through tvConsult. Its comment and
 * complaint rows start their screens and dismiss the popup at once. The close row dismisses it
 * only after a short delay. The hotline row swaps the popup for a call prompt that starts a dial
 * only on confirmation. A view id being found or null stands for the popup being shown or gone.
 */
package com.alvaVan.cultism.help.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;

import org.junit.Test;

import java.time.Duration;

public class AdvisoryPopTest extends AppTest {

    /** Shows the popup from the home screen's consult entry, as the app does. */
    private static MainActivity showFromHome() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvConsult);
        assertNotNull(home.findViewById(R.id.advisory_pop_comment));
        return home;
    }

    @Test
    public void rowsOpenCommentAndComplaint() {
        MainActivity home = showFromHome();
        click(home, R.id.advisory_pop_comment);
        assertEquals("com.alvaVan.cultism.pages.comment.CommentActivity", started(home));
        // Choosing a row removes the popup right away, so tvConsult must be tapped again before
        // each further row.
        assertNull(home.findViewById(R.id.advisory_pop_comment));
        click(home, R.id.tvConsult);
        click(home, R.id.advisory_pop_complain);
        assertEquals("com.alvaVan.cultism.pages.complain.ComplainActivity", started(home));
        click(home, R.id.tvConsult);
        click(home, R.id.advisory_pop_close);
        // Close does not remove the popup at once; it is gone only after 100 ms of looper time.
        assertNotNull(home.findViewById(R.id.advisory_pop_comment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(home.findViewById(R.id.advisory_pop_comment));
    }

    @Test
    public void hotlineRowAsksThenDials() {
        MainActivity home = showFromHome();
        click(home, R.id.advisory_pop_call);
        // The call row replaces the consult popup with the call prompt showing the hotline number.
        assertNull(home.findViewById(R.id.advisory_pop_call));
        assertEquals("0123-4567890", text(home, R.id.call_pop_phone));
        click(home, R.id.call_pop_cancel);
        assertNull(home.findViewById(R.id.call_pop_phone));
        assertNull(started(home));
        click(home, R.id.tvConsult);
        click(home, R.id.advisory_pop_call);
        click(home, R.id.call_pop_call);
        // Confirming starts an ACTION_DIAL intent, which opens the dialer with the number rather
        // than placing the call.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123-4567890", dial.getDataString());
    }
}
