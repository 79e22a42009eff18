/*
 * Binds each shop product to a list row: its image, name, yuan-prefixed price and description. A
 * tap on the row opens the product detail screen. The row view ids come from the layout whose id
 * is passed to the constructor.
 */
package com.alvaVan.cultism.shopHome

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.tallatro.tea.helper.glide.loadUrlBig
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ShopProduct
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity

class ShopHomePageListAdapter(
    context: Context,
    layoutId: Int,
    var data: ArrayList<ShopProduct>
) :
    CommonRecyclerViewAdapter<ShopProduct>(context, layoutId, data) {
    /**
     * The constructor's context, kept here because the row click handler uses it to start the
     * detail activity.
     */
    private var mContext: Context = context

    /**
     * Both holder and t are force-unwrapped, so a null row or product throws instead of leaving
     * the row blank.
     */
    override fun convert(holder: CommonViewHolder?, t: ShopProduct?, position: Int) {
        val ivWc = holder!!.getView(R.id.ivWc) as ImageView
        val tvWcTitle = holder.getView(R.id.tvWcTitle) as TextView
        val tvWcPrice = holder.getView(R.id.tvWcPrice) as TextView
        val tvWcDesc = holder.getView(R.id.tvWcDesc) as TextView
        ivWc.loadUrlBig(t!!.productImage)
        tvWcTitle.text = t.productName
        // The price is joined to its string form, so a productPrice of 12.5 shows as "￥12.5".
        tvWcPrice.text = "￥"+ t.productPrice
        tvWcDesc.text = t.productDesc
        holder.itemView.clickWithTrigger {
            val intent = Intent(mContext, ShopDetailActivity::class.java)
            // Only the product id is handed to the detail screen, under the key "productId".
            intent.putExtra("productId", t.productId)
            mContext.startActivity(intent)
        }
    }
}
