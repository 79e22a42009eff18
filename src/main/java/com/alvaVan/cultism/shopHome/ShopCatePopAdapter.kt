/*
 * Binds shop category entries to rows, with the category image loaded through loadUrlBig and the
 * category name as text. Assigning `data` also replaces the base adapter's mDatas, so later rows
 * come from the new list.
 */
package com.alvaVan.cultism.shopHome

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tallatro.tea.helper.glide.loadUrlBig
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ShopCateInfoBean
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder

class ShopCatePopAdapter(context: Context, layoutId: Int, data: ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean>) :
    CommonRecyclerViewAdapter<ShopCateInfoBean.DataBean.ShopCategoryListBean>(context, layoutId, data) {
    private var context: Context = context
    /**
     * The setter sets mDatas too, keeping both references on the same list.
     */
    var data: java.util.ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> = data
        set(value) { field = value; mDatas = value }

    override fun convert(
        holder: CommonViewHolder?,
        t: ShopCateInfoBean.DataBean.ShopCategoryListBean?,
        position: Int
    ) {
        // Both holder and t are asserted non-null, so a null from the base adapter throws
        // NullPointerException.
        val ivCateInCateItem = holder!!.getView(R.id.ivCateInCateItem) as ImageView
        val tvProdNameInCateItem = holder.getView(R.id.tvProdNameInCateItem) as TextView
        ivCateInCateItem.loadUrlBig(t!!.categoryImage)
        tvProdNameInCateItem.text = t.categoryName
    }
}
