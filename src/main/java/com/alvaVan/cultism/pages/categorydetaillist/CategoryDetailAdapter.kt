/*
 * Binds each product to the item layout passed in and opens ShopDetailActivity with that product's
 * productId when the item is tapped. It renders the same ArrayList the activity fills, so new data
 * appears only after the activity calls notifyDataSetChanged.
 */
package com.alvaVan.cultism.pages.categorydetaillist

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.tallatro.tea.helper.glide.loadUrlBig
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.CategoryDetailBean
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity

class CategoryDetailAdapter(context: Context, layoutId: Int, data: ArrayList<CategoryDetailBean.DataBean>)
    : CommonRecyclerViewAdapter<CategoryDetailBean.DataBean>(context,layoutId,data){
    private var mContext = context
    var data: ArrayList<CategoryDetailBean.DataBean> = data

    /**
     * holder and item are force-unwrapped, so a null from the base adapter throws a
     * NullPointerException. The price is shown with a "￥" prefix.
     */
    override fun convert(holder: CommonViewHolder?, item: CategoryDetailBean.DataBean?, position: Int) {
        val ivWc = holder!!.getView(R.id.ivWc) as ImageView
        val tvWcTitle = holder.getView(R.id.tvWcTitle) as TextView
        val tvWcPrice = holder.getView(R.id.tvWcPrice) as TextView
        val tvWcDesc = holder.getView(R.id.tvWcDesc) as TextView

        ivWc.loadUrlBig(item!!.productImage)
        tvWcTitle.text = item.productName
        tvWcPrice.text = "￥" + item.productPrice
        tvWcDesc.text = item.productDesc

        // The listener captures this item, so each tap sends the productId of the row it was bound
        // to.
        holder.itemView.clickWithTrigger {
            val intent = Intent(mContext, ShopDetailActivity::class.java)
            intent.putExtra("productId", item.productId)
            mContext.startActivity(intent)
        }
    }
}
