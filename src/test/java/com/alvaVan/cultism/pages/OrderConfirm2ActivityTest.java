/*
 * Opens OrderConfirm2Activity for a logged-in user, with product, style and count passed as string
 * extras. It taps submit and expects the payment order data to come back empty, so the order is
 * refused.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderConfirm2ActivityTest extends AppTest {

    @Test
    public void itsFixedOrderIsRefusedForItsUnknownUserAndAddress() {
        logIn("13800000001");
        OrderConfirm2Activity screen = open(OrderConfirm2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirm2Activity.class)
                        .putExtra("productId", "1").putExtra("attrId", "1").putExtra("productCount", "1"));
        click(screen, R.id.tvSubmitInOrderConfirm);
        // The refusal toast follows the submit's request, so the test waits for it instead of
        // asserting at once.
        waitUntil(() -> "Alipay order data is empty!".equals(toast()));
    }
}
