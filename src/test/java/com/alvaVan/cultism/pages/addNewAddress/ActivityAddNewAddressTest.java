/*
 * Tests the address form two ways. Reached from the list's edit icon, it is titled for editing,
 * comes filled with the row's data and saves changes to that same row. Opened blank, its save
 * refuses each missing or wrong field in turn.
 */
package com.alvaVan.cultism.pages.addNewAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.address.ActivityAddress;

import org.junit.Test;

public class ActivityAddNewAddressTest extends AppTest {

    @Test
    public void editsTheAddressWhoseEditIconWasTapped() {
        logIn("13800000001");
        ActivityAddress list = open(ActivityAddress.class);
        RecyclerView rows = list.findViewById(R.id.rvAddress);
        // At least two rows must be loaded so that row 1 exists before its edit icon is tapped.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 2);
        row(rows, 1).findViewById(R.id.ivEditInAdd).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();

        ActivityAddNewAddress form = open(ActivityAddNewAddress.class, edit);
        assertEquals("修改地址", ((TextView) form.findViewById(R.id.tbAddNewAddress).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("王小明", text(form, R.id.etRecipientName));
        type(form, R.id.etRecipientAddress, "山东省济南市市中区经四路20号");
        click(form, R.id.btnSaveAddress);
        waitUntil(form::isFinishing);
        // Row 1 is address 2 because the default address 1 is listed first, so the edited text
        // must land on address 2.
        assertEquals("山东省济南市市中区经四路20号", findRow("addresses", "addressId", "2").get("recipientAddress").getAsString());
    }

    @Test
    public void refusesAnIncompleteForm() {
        logIn("13800000001");
        ActivityAddNewAddress form = open(ActivityAddNewAddress.class);
        click(form, R.id.btnSaveAddress);
        assertEquals("请输入收货人姓名", toast());
        type(form, R.id.etRecipientName, "王小明");
        // Ten digits are refused as a phone number. The eleven-digit number typed next passes on
        // to the address check.
        type(form, R.id.etRecipientMobile, "1380000000");
        click(form, R.id.btnSaveAddress);
        assertEquals("请输入正确的手机号码", toast());
        type(form, R.id.etRecipientMobile, "13800000001");
        click(form, R.id.btnSaveAddress);
        assertEquals("请输入详细地址", toast());
        // None of the three refusals finishes the form.
        assertFalse(form.isFinishing());
    }
}
