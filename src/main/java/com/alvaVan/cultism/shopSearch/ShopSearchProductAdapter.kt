/*
 * A RecyclerView adapter for product search results. CommonRecyclerViewAdapter calls convert for
 * each row, which fills the image, title, price and description from a SearchResultData. It also
 * sets a tap handler that opens ShopDetailActivity for that product.
 */
package com.alvaVan.cultism.shopSearch

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.tallatro.tea.helper.glide.loadUrlBig
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.SearchResultData
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity

/**
 * Search results in the shop product row layout; tapping a row opens its product.
 */
class ShopSearchProductAdapter(context: Context, layoutId: Int, data: ArrayList<SearchResultData>) :
    CommonRecyclerViewAdapter<SearchResultData>(context, layoutId, data) {

    /**
     * holder and item are nullable in the signature, but both are forced with !!, so a null one
     * throws.
     */
    override fun convert(holder: CommonViewHolder?, item: SearchResultData?, position: Int) {
        val ivWc = holder!!.getView(R.id.ivWc) as ImageView
        val tvWcTitle = holder.getView(R.id.tvWcTitle) as TextView
        val tvWcPrice = holder.getView(R.id.tvWcPrice) as TextView
        val tvWcDesc = holder.getView(R.id.tvWcDesc) as TextView
        ivWc.loadUrlBig(item!!.productImage)
        tvWcTitle.text = item.productName
        // The price is text after a fullwidth yen sign, so a productPrice of 12.5 shows as
        // "￥12.5".
        tvWcPrice.text = "￥" + item.productPrice
        tvWcDesc.text = item.productDesc
        // Set again on every bind and capturing this item, so a recycled row opens the product it
        // now shows.
        holder.itemView.clickWithTrigger {
            val intent = Intent(mContext, ShopDetailActivity::class.java)
            // The product is passed to the detail screen under the "productId" key.
            intent.putExtra("productId", item.productId)
            mContext.startActivity(intent)
        }
    }
}
