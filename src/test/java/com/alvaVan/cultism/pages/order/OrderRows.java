/*
 * Helpers that find order data and views inside OrderActivity's tab fragments by orderDetailId.
 * list reaches a tab's RecyclerView through getMList and the fragment's view, orders reads the
 * OrderListAdapter's data, and orderOf scans that data for the order holding a product. product
 * combines them: the order's row in the outer list, then the matching product's row in that
 * order's nested list. A tab's fragment must have a view, so callers open the activity first and
 * wait until the tab has loaded.
 */
package com.alvaVan.cultism.pages.order;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderListDetailData;
import com.alvaVan.cultism.bean.OrderListDetailProductData;
import com.alvaVan.cultism.pages.order2.OrderListAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Finds the rows of OrderActivity's tabs, laid out as on a screen, for the order tests. */
public final class OrderRows {

    private OrderRows() {
    }

    /** What Mine's order entry of the tab starts. */
    public static Intent intent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", type);
    }

    public static RecyclerView list(OrderActivity screen, int tab) {
        // requireView throws IllegalStateException if the tab's fragment has no view yet.
        return screen.getMList().get(tab).requireView().findViewById(R.id.order_recycler);
    }

    /** The orders the tab's list holds (empty until it has loaded). */
    public static List<OrderListDetailData> orders(OrderActivity screen, int tab) {
        return ((OrderListAdapter) list(screen, tab).getAdapter()).getData();
    }

    /** Position of the order holding the ordered product, or -1. */
    public static int orderOf(OrderActivity screen, int tab, String orderDetailId) {
        List<OrderListDetailData> orders = orders(screen, tab);
        for (int i = 0; i < orders.size(); i++) {
            // The first order containing the product wins; ids are compared with equals, so they
            // must match as strings.
            for (OrderListDetailProductData product : orders.get(i).getProductList()) {
                if (product.getOrderDetailId().equals(orderDetailId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The product row (with its two buttons) of an ordered product in the tab's list. */
    public static View product(OrderActivity screen, int tab, String orderDetailId) {
        int order = orderOf(screen, tab, orderDetailId);
        View row = AppTest.row(list(screen, tab), order);
        List<OrderListDetailProductData> products = orders(screen, tab).get(order).getProductList();
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getOrderDetailId().equals(orderDetailId)) {
                // A product's index in its order's product list is also its row position in the
                // nested order_list_item_rc list, so the same i serves both.
                return AppTest.row(row.findViewById(R.id.order_list_item_rc), i);
            }
        }
        throw new AssertionError("no product " + orderDetailId);
    }
}
