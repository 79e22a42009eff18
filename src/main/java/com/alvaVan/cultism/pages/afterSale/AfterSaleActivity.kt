/*
 * Shows one ordered product passed in from the previous screen and offers two after-sale paths for
 * it. initData reads the "bundle" extra, keeps the product and fills in its image, name, style and
 * count; each option row then forwards that product under the same keys to its next screen.
 */
package com.alvaVan.cultism.pages.afterSale

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.OrderListDetailProductData
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.utils.UtilImg
import com.alvaVan.cultism.view.TitleBar

/**
 * 售后服务
 */
class AfterSaleActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_after_sale
    }

    /**
     * Assigned only when the extra is an OrderListDetailProductData; otherwise it stays unset, and
     * tapping either row throws UninitializedPropertyAccessException.
     */
    private lateinit var product: OrderListDetailProductData

    override fun initView() {
        findViewById<TitleBar>(R.id.after_sale_product_title).setTitle("售后")
        findViewById<LinearLayout>(R.id.after_sale_product_jtk).clickWithTrigger {
            val intent = Intent(this, ReturnMoneyActivity::class.java)
            Bundle().apply {
                this.putSerializable("product", product)
                intent.putExtra("bundle", this)
            }
            startActivity(intent)
            // Finishing closes this chooser, so going back from the next screen skips it.
            finish()
        }
        findViewById<LinearLayout>(R.id.after_sale_product_thtk).clickWithTrigger {
            val intent = Intent(this, ReturnAllActivity::class.java)
            Bundle().apply {
                this.putSerializable("product", product)
                intent.putExtra("bundle", this)
                // Only this path adds isReturnAll and a title; the refund path sends the bundle
                // alone.
                intent.putExtra("isReturnAll",true)
                intent.putExtra("title","退换货")
            }
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
        with(intent.getBundleExtra("bundle").getSerializable("product")){
            if (this is OrderListDetailProductData){
                this@AfterSaleActivity.product = this
                UtilImg.loadImg(this@AfterSaleActivity,
                    product.productImage,
                    findViewById(R.id.after_sale_product_pic))
                findViewById<TextView>(R.id.after_sale_product_name).text = product.productName
                // For example, style "Red" shows as 已选[Red].
                findViewById<TextView>(R.id.after_sale_product_format).text = "已选[${product.productStyle}]"
                findViewById<TextView>(R.id.after_sale_product_num).text = "X${product.productCount}"
            }
        }
    }

}
