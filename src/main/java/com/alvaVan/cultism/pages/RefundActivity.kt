/*
 * Shows the after-sales screen, setting only its title bar; initData is empty, so nothing is
 * loaded.
 */
package com.alvaVan.cultism.pages

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar

class RefundActivity: BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_refund
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tbRefund)
            .setTitle("售后")
    }

    override fun initData() {

    }
}
