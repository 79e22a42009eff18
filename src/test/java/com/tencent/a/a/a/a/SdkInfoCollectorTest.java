/*
 * Writes a record with channel_01, plants one with channel_02 through SecondaryInfoStore, then
 * spoils the preference entry and deletes the file in turn, expecting the channel read back to go
 * from the first value to the second and back to the first.
 */
package com.tencent.a.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** g writes the info record to its stores; p() reads the first valid one in the order 0x1, 0x2, 0x4. */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoCollectorTest {

    @Test
    public void recordIsReadBackFromTheFirstValidStore() {
        Context context = RuntimeEnvironment.getApplication();
        g collector = g.C(context);
        collector.a("channel_01");
        c info = collector.p();
        assertEquals("channel_01", info.c);
        assertEquals(h.b(context), info.b);
        assertTrue(info.d > 0);

        c other = new c();
        other.c = "channel_02";
        new SecondaryInfoStore(context).a(other);
        assertEquals("channel_01", collector.p().c);

        // the first store invalid: the second one's record
        context.getSharedPreferences("tencent_info", Context.MODE_PRIVATE).edit().putString("info", "{}").commit();
        assertEquals("channel_02", collector.p().c);

        // the second one gone as well: the third one's record
        assertTrue(new File(context.getFilesDir(), "tencent_info").delete());
        assertEquals("channel_01", collector.p().c);
    }
}
