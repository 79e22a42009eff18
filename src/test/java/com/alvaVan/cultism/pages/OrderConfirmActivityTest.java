/*
 * Drives the order confirmation screen from both ends. buyNow walks the address list and the
 * product page to capture the intent that the buy-now flow starts, and the tests open
 * OrderConfirmActivity with such intents. One test follows a submit through the pay result screen
 * to the orders list and the stored order detail. The other builds the intent by hand for a user
 * with no address, checks the postage and the refused submit, then hands back a chosen address as
 * an activity result.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.AddressListBean;
import com.alvaVan.cultism.pages.address.ActivityAddress;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.alvaVan.cultism.pages.order.OrderRows;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderConfirmActivityTest extends AppTest {

    /**
     * The confirm screen that "buy now" on the product's page opens for count pieces of its first
     * style, once the address list has stored an address as "add".
     */
    static Intent buyNow(String productId, int count) {
        // Opening the address list first is what stores the default address under "add". buyNow
        // waits for it, so the confirm screen started later has an address to show.
        ActivityAddress addresses = open(ActivityAddress.class);
        waitUntil(() -> !UtilSp.getInstance(addresses).getSP("add").isEmpty());
        ShopDetailActivity product = open(ShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", productId));
        // The selected-style label starts with 已选 only once the product has loaded, so buy now is
        // tapped on a loaded product.
        waitUntil(() -> text(product, R.id.tvSelectedAttr).startsWith("已选"));
        click(product, R.id.tvBuyNow);
        // The count starts at one, so count - 1 taps on plus reach it. For count 2 the loop taps
        // once; for 1 or less it does not tap at all.
        for (int i = 1; i < count; i++) {
            click(product, R.id.btnPlus);
        }
        click(product, R.id.tvConfirmInAttrUI);
        // The product page does not open the confirm screen in the test. Its started intent is
        // taken here and the caller opens it.
        Intent confirm = shadowOf(product).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        return confirm;
    }

    @Test
    public void buyNowPlacesAnUnpaidOrderThatTheListShowsToPay() {
        logIn("13800000001");
        // 红枣礼盒 of 好品特产店, which sends for free.
        OrderConfirmActivity screen = open(OrderConfirmActivity.class, buyNow("9", 2));
        // Two pieces at ￥98.00 with free postage put each piece at 49.00. The total appears only
        // after the screen's data loads, hence the wait.
        waitUntil(() -> text(screen, R.id.tvTotalPriceInOrderConfirm).equals("￥98.00"));
        assertEquals("免邮", text(screen, R.id.tvPostFeeInOrderConfirm));
        assertEquals("共计 2件", text(screen, R.id.tvConfirmCount));
        assertEquals("王小明", text(screen, R.id.tvUserNameInOrderConfirm));

        click(screen, R.id.tvSubmitInOrderConfirm);
        // Alipay answers without its app: not paid. The result screen asks the server.
        waitUntil(screen::isFinishing);
        // A finished submit starts the pay result screen with the order's id and the price as the
        // bare string 98.00, without the ￥ sign the screen shows.
        Intent result = shadowOf(screen).getNextStartedActivity();
        String orderId = result.getStringExtra("orderId");
        assertEquals("98.00", result.getStringExtra("price"));
        PayResultActivity payResult = open(PayResultActivity.class, result);
        // With no payment recorded, the result screen reports failure but still shows the amount
        // from the price extra.
        waitUntil(() -> text(payResult, R.id.tvPayResult).equals("付款失败"));
        assertEquals("￥98.00", text(payResult, R.id.tvPaiedAmount));

        // Tab 0 is where the new order is expected. OrderRows.intent and OrderRows.orders must use
        // the same index, and the new order must be first in it.
        OrderActivity orders = open(OrderActivity.class, OrderRows.intent(0));
        waitUntil(() -> !OrderRows.orders(orders, 0).isEmpty());
        assertEquals(orderId, OrderRows.orders(orders, 0).get(0).getProductOrderId());
        String detailId = OrderRows.orders(orders, 0).get(0).getProductList().get(0).getOrderDetailId();
        // The row for the unpaid detail offers 付款 as its right-hand action.
        assertEquals("付款", ((TextView) OrderRows.product(orders, 0, detailId).findViewById(R.id.order_list_item_child_right)).getText().toString());
        JsonObject detail = findRow("orderDetails", "orderDetailId", detailId);
        // The new detail is stored with detailStatus 0 and keeps the count of 2 picked on the
        // product page.
        assertEquals(0, detail.get("detailStatus").getAsInt());
        assertEquals(2, detail.get("productCount").getAsInt());
    }

    @Test
    public void takesTheChosenAddressAndRefusesToSubmitWithoutOne() {
        logIn("13800000002");
        // The intent is built by hand rather than with buyNow, so the address list never runs for
        // this user and nothing is stored under "add". Here the count is an int and the price a
        // double, not strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("productId", "1").putExtra("attrId", "1").putExtra("productCount", 1)
                .putExtra("productName", "文创笔记本").putExtra("productImg", "").putExtra("price", 25.0)
                .putExtra("shopId", "1").putExtra("tvSelectedAttr", "已选【标准款】");
        OrderConfirmActivity screen = open(OrderConfirmActivity.class, intent);
        // 文创旗舰店 charges 10 for postage; user 1002 has no address yet.
        waitUntil(() -> text(screen, R.id.tvTotalPriceInOrderConfirm).equals("￥35.00"));
        // The total of ￥35.00 is the 25.0 price plus 10 of postage. The fee text shows unformatted
        // as 10.0.
        assertEquals("10.0", text(screen, R.id.tvPostFeeInOrderConfirm));
        click(screen, R.id.tvSubmitInOrderConfirm);
        // The toast is checked at once, so the missing address is caught before any request.
        assertEquals("没有获取到地址", toast());

        click(screen, R.id.llChooseAddress);
        // Choosing an address starts ActivityAddress. The test answers with receiveResult instead
        // of opening that screen.
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityAddress.class.getName(), choose.getComponent().getClassName());
        // The stored address row is turned into the same bean the list sends back under
        // addressBean.
        AddressListBean.DataBean chosen = new com.google.gson.Gson().fromJson(findRow("addresses", "addressId", "1"), AddressListBean.DataBean.class);
        // 999 is the result code the address list sets when a row is tapped, as
        // ActivityAddressTest checks.
        shadowOf(screen).receiveResult(choose, 999, new Intent().putExtra("addressBean", chosen));
        assertEquals(chosen.getRecipientAddress(), text(screen, R.id.tvAddInOrderConfirm));
    }
}
