/*
 * Checks the after-sale menu opened with ordered product 7 in a bundle. Its name and quantity
 * show. The refund choice starts ReturnMoneyActivity with the same product, and the return choice
 * starts ReturnAllActivity as a return-and-exchange form.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderListDetailProductData;

import org.junit.Test;

public class AfterSaleActivityTest extends AppTest {

    @Test
    public void offersARefundOrAReturnOfTheProduct() {
        logIn("13800000001");
        AfterSaleActivity screen = open(AfterSaleActivity.class,
                AfterSaleSteps.withProduct(AfterSaleActivity.class, findRow("orderDetails", "orderDetailId", "7")));
        assertEquals("文创明信片", text(screen, R.id.after_sale_product_name));
        // The quantity shows as X followed by detail 7's product count.
        assertEquals("X3", text(screen, R.id.after_sale_product_num));
        click(screen, R.id.after_sale_product_jtk);
        Intent refund = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReturnMoneyActivity.class.getName(), refund.getComponent().getClassName());
        // The product reaches the refund screen in the same bundle layout withProduct builds.
        assertEquals("7", ((OrderListDetailProductData) refund.getBundleExtra("bundle").getSerializable("product")).getOrderDetailId());
        assertTrue(screen.isFinishing());

        // Each choice finishes the menu, so a fresh screen is opened before trying the second one.
        AfterSaleActivity again = open(AfterSaleActivity.class,
                AfterSaleSteps.withProduct(AfterSaleActivity.class, findRow("orderDetails", "orderDetailId", "7")));
        click(again, R.id.after_sale_product_thtk);
        Intent returnAll = shadowOf(again).getNextStartedActivity();
        assertEquals(ReturnAllActivity.class.getName(), returnAll.getComponent().getClassName());
        assertTrue(returnAll.getBooleanExtra("isReturnAll", false));
        assertEquals("退换货", returnAll.getStringExtra("title"));
    }
}
