/*
 * Binds each shop group of an order to a row that holds a nested RecyclerView of that group's
 * products, shown by OrderListItemAdapter. A click on a product arrives through the child
 * adapter's listener and is passed up unchanged through one listener that the activity sets. Each
 * bind creates a fresh child adapter and layout manager, but the spacing decoration is added only
 * once per recycled view.
 */
package com.alvaVan.cultism.pages.order.orderDetail

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.OrderDetailListData
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.pages.order2.OrderListItemAdapter

/**
 * data must contain non-null items, because convert dereferences each one.
 */
class OrderDetailListAdapter(context: Context, layoutId: Int, var data: ArrayList<OrderDetailListData>,
                             var productOrderId:String) : CommonRecyclerViewAdapter<OrderDetailListData?>(context, layoutId, data) {
    private var context: Context = context
    override fun convert(holder: CommonViewHolder?, t: OrderDetailListData?, position: Int) {
        val childRc = holder!!.getView<RecyclerView>(R.id.order_detail_list_item_rc)
        // Holders are recycled, so without this check every rebind would stack another 10-unit gap
        // between child rows.
        if (childRc.itemDecorationCount < 1) {
            val detailItemTypeDeco = RecyclerViewDivider
                    .Builder(context)
                    .setStyle(RecyclerViewDivider.STYLE_BETWEEN)
                    .setColorRes(R.color.transparent)
                    .setSize(10f)
                    .build()
            childRc.addItemDecoration(detailItemTypeDeco)
        }
        childRc.layoutManager = LinearLayoutManager(context)

        // A new child adapter is created on every bind, and each product row gets the order-level
        // productOrderId.
        val orderDetailListChildAdapter = OrderListItemAdapter(context, R.layout.order_list_item_child, t!!.productList, productOrderId,true)
        childRc.adapter = orderDetailListChildAdapter
        orderDetailListChildAdapter.setOnClickItemChildToSubmitListener(object : OrderListItemAdapter.OnClickItemChildToSubmitListener {
            override fun onUpItemChildToSubmit(productOrderId: String, type: Int, position: Int) {
                // position is the product's index within this group, not this row's index. Clicks
                // made before a listener is set are dropped.
                listener?.onUpItemDetailToSubmit(productOrderId, type, position)
            }

        })
    }

    /**
     * Only one listener is kept; a later set replaces the earlier one for all rows.
     */
    private var listener: OnClickDetailItemToSubmitListener? = null

    interface OnClickDetailItemToSubmitListener {
        fun onUpItemDetailToSubmit(productOrderId: String, type: Int, childPosition: Int)
    }

    fun setOnClickDetailItemToSubmitListener(listenerDetailChild: OnClickDetailItemToSubmitListener) {
        listener = listenerDetailChild
    }
}
