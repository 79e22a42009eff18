/*
 * Tests the address list as a picker and as an editor. The first test opens it from the profile
 * screen and checks the count, the default badge and the default stored under "add". It then taps
 * a row and reads the result handed back. The second test keeps its own controller so it can pause
 * and resume the list after the add form saves, which reloads the rows. It then uses edit mode to
 * delete every address and checks that the stored default is cleared.
 */
package com.alvaVan.cultism.pages.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.AddressListBean;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.pages.addNewAddress.ActivityAddNewAddress;
import com.alvaVan.cultism.utils.UtilSp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityAddressTest extends AppTest {

    @Test
    public void listsAddressesAndReturnsTheOneTapped() {
        logIn("13800000001");
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.ll2Address);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        ActivityAddress screen = open(ActivityAddress.class, intent);
        RecyclerView list = screen.findViewById(R.id.rvAddress);
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        // The expected text is built from the adapter's own count, so it holds for any number of
        // rows from two up.
        assertEquals("共" + list.getAdapter().getItemCount() + "个地址", text(screen, R.id.tvAddCount));
        // The default address comes first, with its badge, and is kept as "add".
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvDefaultInAdd).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvDefaultInAdd).getVisibility());
        String first = findRow("addresses", "addressId", "1").get("recipientAddress").getAsString();
        // The stored default joins name, phone, address 1's text and a trailing 1 with full-width
        // commas.
        assertEquals("王小明，13800000001，" + first + "，1", UtilSp.getInstance(screen).getSP("add"));

        // Tapping row 1 hands back address 2 with result code 999 and closes the list.
        row(list, 1).findViewById(R.id.llChooseAddressItem).performClick();
        assertEquals(999, shadowOf(screen).getResultCode());
        AddressListBean.DataBean chosen = (AddressListBean.DataBean) shadowOf(screen).getResultIntent().getSerializableExtra("addressBean");
        assertEquals("2", chosen.getAddressId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addsThenDeletesAllAndForgetsTheStoredAddress() {
        logIn("13800000002");
        // A controller is kept rather than using open, so the same screen can later go through
        // pause and resume.
        ActivityController<ActivityAddress> controller = Robolectric.buildActivity(ActivityAddress.class).setup();
        ActivityAddress screen = controller.get();
        // User 1002 starts with no addresses.
        waitUntil(() -> "共0个地址".equals(text(screen, R.id.tvAddCount)));

        click(screen, R.id.btnAddAddress);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityAddNewAddress.class.getName(), add.getComponent().getClassName());
        ActivityAddNewAddress form = open(ActivityAddNewAddress.class, add);
        type(form, R.id.etRecipientName, "李老师");
        type(form, R.id.etRecipientMobile, "13800000002");
        type(form, R.id.etRecipientAddress, "山东省济南市槐荫区经十路66号");
        click(form, R.id.btnSaveAddress);
        waitUntil(form::isFinishing);
        assertEquals("保存成功", toast());

        // Back on the list, which reloads on resume.
        controller.pause().resume();
        RecyclerView list = screen.findViewById(R.id.rvAddress);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvDefaultInAdd).getVisibility());
        // The only address becomes the default, both in its badge and in the stored "add" value.
        assertTrue(UtilSp.getInstance(screen).getSP("add").startsWith("李老师，13800000002，"));

        // Edit mode relabels the toggle 完成 and swaps the add button for the delete bar.
        click(screen, R.id.tvEditAdd);
        assertEquals("完成", text(screen, R.id.tvEditAdd));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llLayoutDeleteAdd).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddAddress).getVisibility());
        click(screen, R.id.cbAllAddress);
        // Select-all over one row reports one address selected.
        assertEquals("已选中1个地址", text(screen, R.id.tvSelectedAddNum));
        click(screen, R.id.tvDeleteAdds);
        waitUntil(() -> "删除地址成功".equals(toast()));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Deleting every address empties the stored value and leaves no address row for user 1002.
        assertEquals("", UtilSp.getInstance(screen).getSP("add"));
        assertNull(findRow("addresses", "userId", "1002"));
    }
}
