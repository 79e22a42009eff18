/*
 * Checks that each row of the consult dialog screen starts its target screen and closes the
 * dialog, and that the close button closes it without starting anything.
 */
package com.alvaVan.cultism.pages.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.Test;

public class ConsultActivityTest extends AppTest {

    @Test
    public void rowsOpenCommentComplaintAndCallAndClose() {
        int[] rows = {R.id.rlComment, R.id.rlComplain, R.id.rlCall};
        String[] screens = {"com.alvaVan.cultism.pages.comment.CommentActivity",
                "com.alvaVan.cultism.pages.complain.ComplainActivity",
                "com.alvaVan.cultism.pages.phoneCall.PhoneCallActivity"};
        // A new screen is opened for each row, because every row tap finishes the screen.
        for (int i = 0; i < rows.length; i++) {
            ConsultActivity screen = open(ConsultActivity.class);
            click(screen, rows[i]);
            assertEquals(screens[i], started(screen));
            assertTrue(screen.isFinishing());
        }
        ConsultActivity screen = open(ConsultActivity.class);
        click(screen, R.id.ivCloseDialog);
        assertTrue(screen.isFinishing());
        // started returns null here, because the close button starts no screen.
        assertNull(started(screen));
    }
}
