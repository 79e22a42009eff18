/*
 * Binds each order row to its price and to a nested vertical list of its products drawn by
 * OrderListItemAdapter. Submit events from that nested list are passed on to mListenerChild
 * together with the order's price, and a tap on the row opens the order detail page.
 */
package com.alvaVan.cultism.pages.order2

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.OrderListDetailData
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.order.orderDetail.OrderDetailActivity

class OrderListAdapter(context: Context, layoutId: Int, data: ArrayList<OrderListDetailData>) :
    CommonRecyclerViewAdapter<OrderListDetailData>(context, layoutId, data) {

    var data: ArrayList<OrderListDetailData> = data
    private var context: Context = context

    override fun convert(holder: CommonViewHolder?, item: OrderListDetailData?, position: Int) {
        // Both holder and item are asserted non-null.
        var recyclerView = holder!!.getView(R.id.order_list_item_rc) as RecyclerView
        (holder.getView(R.id.order_list_item_price) as TextView).text = "￥${item!!.orderPrice}"

        // Rows are recycled, so the divider is added only when none is present; otherwise each
        // rebind would stack another 10-unit gap.
        if (recyclerView.itemDecorationCount < 1) {
            recyclerView.addItemDecoration(
                RecyclerViewDivider.Builder(context).setStyle(RecyclerViewDivider.STYLE_BETWEEN)
                    .setColorRes(R.color.transparent).setSize(10f).build()
            )
        }
        // A new layout manager and child adapter are created on every bind, replacing those the
        // recycled view held.
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adpater =
            OrderListItemAdapter(context, R.layout.order_list_item_child, item.productList, item.productOrderId,
                false)

        recyclerView.adapter = adpater
        // The listener captures this row's item so that forwarded events carry its orderPrice; if
        // no outer listener is set, events are dropped.
        adpater.setOnClickItemChildToSubmitListener(object : OrderListItemAdapter.OnClickItemChildToSubmitListener{
            override fun onUpItemChildToSubmit(productOrderId: String, type: Int, childPosition: Int) {
                mListenerChild?.onUpItemToSubmit(productOrderId, type, childPosition, item.orderPrice)
            }
        })

        // A tap on the whole row opens the order detail, keyed by its first product's orderDetailId.
        holder.itemView.clickWithTrigger {
            context.startActivity(Intent(context, OrderDetailActivity::class.java).apply {
                // The row expects at least one product in productList.
                putExtra("orderDetailId", item.productList[0].orderDetailId)
            })
        }
    }

    //回调
    private var mListenerChild: OnClickItemToSubmitListener? = null

    fun setOnClickItemToSubmitListener(listenerChild: OnClickItemToSubmitListener) {
        mListenerChild = listenerChild
    }

    /**
     * Gets the order id, action type and child position from the nested list, plus the whole
     * order's price as a string.
     */
    interface OnClickItemToSubmitListener {
        fun onUpItemToSubmit(productOrderId: String, type: Int, childPosition: Int, allPrice: String)
    }

}
