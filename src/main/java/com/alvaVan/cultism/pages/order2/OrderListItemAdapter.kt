/*
 * Binds each product line of an order to a list row, showing its image, name, count, style and
 * price. It turns the line's detailStatus into a pair of action buttons whose text, visibility and
 * click targets depend on the status and on isDetail, which marks whether the adapter sits on an
 * order detail screen. Most buttons start another screen directly and pass ids such as productId,
 * orderDetailId or postageId as intent extras. Paying and confirming receipt are instead handed
 * back to the host through OnClickItemChildToSubmitListener, which must be registered with
 * setOnClickItemChildToSubmitListener before those buttons do anything. Rows are recycled, so
 * every status branch sets the visibility of both buttons on each bind.
 */
package com.alvaVan.cultism.pages.order2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tallatro.tea.helper.glide.loadUrlWidthAndHeight
import com.alvaVan.cultism.bean.OrderListDetailProductData
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.afterSale.AfterSaleActivity
import com.alvaVan.cultism.pages.afterSale.ReturnGoodsDetailActivity
import com.alvaVan.cultism.pages.afterSale.ReturnMoneyDetailActivity
import com.alvaVan.cultism.pages.order.orderDetail.OrderDetailActivity
import com.alvaVan.cultism.pages.score.ScoreActivity
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity
import com.alvaVan.cultism.pages.transit.TransitActivity

import java.util.ArrayList

/**
 * productOrderId identifies the whole order and is passed unchanged in pay callbacks. isDetail is
 * fixed for the adapter's lifetime and picks detail-screen behaviour over list behaviour in
 * several branches.
 */
class OrderListItemAdapter(context: Context, layoutId: Int, data: ArrayList<OrderListDetailProductData>, var productOrderId: String, var isDetail: Boolean) : CommonRecyclerViewAdapter<OrderListDetailProductData>(context, layoutId, data) {
    /**
     * Click handlers start activities from this context, while some handlers use the base class's
     * mContext instead.
     */
    private val context: Context = context
    var data: ArrayList<OrderListDetailProductData> = data
    /**
     * Null until setOnClickItemChildToSubmitListener is called. Calls go through ?., so pay and
     * confirm-receipt taps are silently ignored while it is null.
     */
    private var listener: OnClickItemChildToSubmitListener? =null
    interface OnClickItemChildToSubmitListener{
        /**
         * type 0 means pay and carries the adapter's productOrderId. type 1 means confirm receipt
         * and carries the item's orderDetailId, despite the parameter name. position is the row's
         * adapter position.
         */
        fun onUpItemChildToSubmit(productOrderId: String,  type: Int, position:Int)
    }
    /**
     * holder and item are force-unwrapped, so a null from the base adapter throws a
     * NullPointerException here.
     */
    override fun convert(holder: CommonViewHolder?, item: OrderListDetailProductData?, position: Int) {
        var pic = holder!!.getView<ImageView>(com.alvaVan.cultism.R.id.order_list_item_child_pic)
        var name = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_name)
        var num = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_num)
        var attr = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_attr)
        var price = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_price)
        var btLl = holder.getView<LinearLayout>(com.alvaVan.cultism.R.id.order_list_item_child_bt_ll)
        var buttonLeft = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_left)
        var buttonRight = holder.getView<TextView>(com.alvaVan.cultism.R.id.order_list_item_child_right)
        pic.loadUrlWidthAndHeight( item!!.productImage, 0,0,375,315)
        name.text = item.productName
        // The count gets an "X" prefix, so a count of 3 reads "X3". The style is wrapped in
        // "已选[...]" and the price gets a full-width yuan sign.
        num.text = "X${item.productCount}"
        attr.text = "已选[${item.productStyle}]"
        attr.setSelected(true)
        price.text = "￥${item.price}"
        // In list mode, tapping the whole row opens the order detail screen for this line's
        // orderDetailId. In detail mode no row click is set here.
        if(!isDetail) {
            holder.itemView.clickWithTrigger() {
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderDetailId",item.orderDetailId)
                context.startActivity(intent)
            }
        }
            when(item.detailStatus){
                // Status 0: the left button opens the after-sales screen with the whole item
                // serialized into a Bundle under "product", which requires
                // OrderListDetailProductData to be Serializable. The right button reports type 0
                // with the order-wide productOrderId.
                0->{
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonLeft.setText("取消订单")
                    buttonRight.setText("付款")
                    buttonLeft.clickWithTrigger(){
                        var intent = Intent(mContext, AfterSaleActivity::class.java)
                        var bundle = Bundle()
                        bundle.putSerializable("product",item)
                        intent.putExtra("bundle",bundle)
                        mContext.startActivity(intent)
                    }
                    buttonRight.clickWithTrigger(){
                        listener?.onUpItemChildToSubmit(productOrderId,0,position)
                    }
                }
                1->{
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    // Only the exact status name "待发货" (awaiting shipment) gets after-sales plus
                    // buy-again. Any other name, null included, takes the else path.
                    if(item.detailStatusName == "待发货"){
                        buttonLeft.setVisibility(View.VISIBLE)
                        buttonRight.setVisibility(View.VISIBLE)
                        buttonLeft.setText("申请售后")
                        buttonLeft.clickWithTrigger(){
                            var intent = Intent(mContext, AfterSaleActivity::class.java)
                            var bundle = Bundle()
                            bundle.putSerializable("product",item)
                            intent.putExtra("bundle",bundle)
                            mContext.startActivity(intent)
                        }
                        buttonRight.setText("再次购买")
                        buttonRight.clickWithTrigger(){
                            val intent = Intent(context, ShopDetailActivity::class.java)
                            intent.putExtra("productId",item.productId)
                            context.startActivity(intent)
                        }
                    }else{
                        // The left button is INVISIBLE here, so it keeps its layout space and the
                        // right button does not shift. Android sends no taps to invisible views,
                        // even though text and a logistics handler are set on it.
                        buttonLeft.setVisibility(View.INVISIBLE)
                        buttonRight.setVisibility(View.VISIBLE)
                        buttonLeft.setText("查看物流")
                        buttonLeft.clickWithTrigger(){
                            val intent = Intent(context, TransitActivity::class.java)
                            intent.putExtra("postageId",item.postageId)
                            context.startActivity(intent)
                        }
                        // Example: status 1, name not "待发货", isDetail false. The right button
                        // reads "确认收货", and a tap calls the listener with (orderDetailId, 1,
                        // position).
                        if (isDetail){
                            buttonRight.setText("再次购买")
                            buttonRight.clickWithTrigger(){
                                val intent = Intent(context, ShopDetailActivity::class.java)
                                intent.putExtra("productId",item.productId)
                                context.startActivity(intent)
                            }
                        }else{
                            buttonRight.setText("确认收货")
                            buttonRight.clickWithTrigger(){
                                listener?.onUpItemChildToSubmit(item.orderDetailId,1,position)
                            }
                        }

                    }
                }
                // Status 2 shows only the buy-again button. The left button stays hidden while
                // still receiving review text and a handler.
                2->{


                    buttonLeft.setVisibility(View.INVISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonLeft.setText("评价")
                    buttonRight.setText("再次购买")
                    buttonLeft.clickWithTrigger(){
                        // ScoreActivity receives productId, orderDetailId and productImg extras.
                        // The Log.e call only prints the id with a marker.
                        val intent = Intent(context, ScoreActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        Log.e("tagg", "${item.orderDetailId}<<<2222")
                        intent.putExtra("orderDetailId",item.orderDetailId)
                        intent.putExtra("productImg",item.productImage)
                        context.startActivity(intent)
                    }
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }

                }
                3->{
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    // TextUtils.isEmpty is true for both null and "", so a line without a postage
                    // id offers after-sales instead of logistics. Example: postageId "" with
                    // isDetail false gives an after-sales left button and a confirm-receipt right
                    // button that reports type 1.
                    if (!TextUtils.isEmpty(item.postageId)){
                        buttonLeft.setText("查看物流")
                        buttonLeft.clickWithTrigger() {
                            val intent = Intent(context, TransitActivity::class.java)
                            intent.putExtra("postageId",item.postageId)
                            context.startActivity(intent)
                        }
                    }else{
                        buttonLeft.setText("申请售后")
                        buttonLeft.clickWithTrigger(){
                            var intent = Intent(mContext, AfterSaleActivity::class.java)
                            var bundle = Bundle()
                            bundle.putSerializable("product",item)
                            intent.putExtra("bundle",bundle)
                            mContext.startActivity(intent)
                        }

                    }
                    // The same split as status 1: detail mode offers buy-again, while list mode
                    // lets the host confirm receipt for this single line.
                    if (isDetail){
                        buttonRight.setText("再次购买")
                        buttonRight.clickWithTrigger(){
                            val intent = Intent(context, ShopDetailActivity::class.java)
                            intent.putExtra("productId",item.productId)
                            context.startActivity(intent)
                        }
                    }else{
                        buttonRight.setText("确认收货")
                        buttonRight.clickWithTrigger(){
                            listener?.onUpItemChildToSubmit(item.orderDetailId,1,position)
                        }
                    }
                }
                // Status 4: the right button is always buy-again. The left button is after-sales
                // on the detail screen and review in the list.
                4->{
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonRight.setText("再次购买")
                    if (isDetail){
                        buttonLeft.setText("申请售后")
                        buttonLeft.clickWithTrigger(){
                            var intent = Intent(mContext, AfterSaleActivity::class.java)
                            var bundle = Bundle()
                            bundle.putSerializable("product",item)
                            intent.putExtra("bundle",bundle)
                            mContext.startActivity(intent)
                        }
                    }else{
                        buttonLeft.setText("评价")
                        buttonLeft.clickWithTrigger(){
                            val intent = Intent(context, ScoreActivity::class.java)
                            intent.putExtra("productId",item.productId)
                            Log.e("tagg", "${item.orderDetailId}<<<4444")
                            intent.putExtra("orderDetailId",item.orderDetailId)
                            intent.putExtra("productImg",item.productImage)
                            context.startActivity(intent)
                        }
                    }

                    // This handler is attached after the if/else, so it applies in both modes.
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }
                }
                // Status 5: the left button appears only on the detail screen. In the list it is
                // hidden and its text cleared, so no stale label from a recycled row can show.
                5->{
                    if (isDetail){
                        buttonLeft.setVisibility(View.VISIBLE)
                        buttonLeft.setText("申请售后")
                        buttonLeft.clickWithTrigger(){
                            var intent = Intent(mContext, AfterSaleActivity::class.java)
                            var bundle = Bundle()
                            bundle.putSerializable("product",item)
                            intent.putExtra("bundle",bundle)
                            mContext.startActivity(intent)
                        }
                    }else{
                        buttonLeft.setVisibility(View.INVISIBLE)
                        buttonLeft.setText("")
                    }

                    buttonRight.setVisibility(View.VISIBLE)
                    buttonRight.setText("再次购买")
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }
                }
                6->{
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonLeft.setText("退款详情")
                    // This uses plain setOnClickListener rather than clickWithTrigger, so whatever
                    // clickWithTrigger adds around the click does not apply to this button. Status
                    // 7 and the rest of its group below do the same.
                    buttonLeft.setOnClickListener(View.OnClickListener {
                        val intent = Intent(context, ReturnMoneyDetailActivity::class.java)
                        Log.e("tagg", ">>>${item.orderDetailId}<<<")
                        intent.putExtra("orderDetailId",item.orderDetailId)
                        context.startActivity(intent)
                    })
                    buttonRight.setText("再次购买")
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }
                }

                // Statuses 7 to 11 and 14 share this return/exchange branch. The left button opens
                // ReturnGoodsDetailActivity with the line's orderDetailId.
                7,8,9,10,11,14->{ //退换货
                    buttonLeft.setVisibility(View.VISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonLeft.setText("退换货详情")
                    buttonLeft.setOnClickListener(View.OnClickListener {
                        val intent = Intent(context, ReturnGoodsDetailActivity::class.java)
                        Log.e("tagg", ">>>${item.orderDetailId}<<<")
                        intent.putExtra("orderDetailId",item.orderDetailId)
                        context.startActivity(intent)
                    })
                    buttonRight.setText("再次购买")
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }
                }

                else->{
                    // Any status not listed above, including 12 and 13, hides the left button and
                    // offers only buy-again.
                    buttonLeft.setVisibility(View.INVISIBLE)
                    buttonRight.setVisibility(View.VISIBLE)
                    buttonRight.setText("再次购买")
                    buttonRight.clickWithTrigger(){
                        val intent = Intent(context, ShopDetailActivity::class.java)
                        intent.putExtra("productId",item.productId)
                        context.startActivity(intent)
                    }
                }
            }
    }
    /**
     * Replaces any earlier listener, since only one is held. It must be set before rows can be
     * tapped, or the pay and confirm-receipt buttons do nothing.
     */
    fun setOnClickItemChildToSubmitListener(listenerChild: OnClickItemChildToSubmitListener) {
        this.listener = listenerChild
    }

}
