/*
 * Hosts a two-page pager of collection lists under a tab strip, with shop collections first and
 * goods collections second. The back layout closes the screen. The pager adapter is built before
 * the tabs are wired, because the tabs are filled from that adapter.
 */
package com.alvaVan.cultism.pages.collection

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.pages.live.LivePagerAdapter
import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity : BaseActivity() {

    // Holds the pager's fragments in page order; it is filled in setupPager, so reading it before
    // then throws.
    lateinit var mList: ArrayList<Fragment>

    override fun initView() {
        backLayout.setOnClickListener { finish() }
    }

    override fun initData() {
        // Order matters: setupTabs links the tab strip to the pager and then reads tabs 0 and 1,
        // which exist only once the adapter is set.
        setupPager()
        setupTabs()
    }

    /**
     * 设置viewpager
     */
    private fun setupPager() {
        mList = arrayListOf()
        val shopFragment = ShopCollectFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 1)
            }
        }
        val goodsFragment = GoodsCollectionFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 2)
            }
        }
        // The add order fixes page positions: shop is page 0 and goods is page 1, matching the tab
        // texts set in setupTabs.
        mList.add(shopFragment)
        mList.add(goodsFragment)
        val adapter = LivePagerAdapter(supportFragmentManager, mList)
        vpCollection.adapter = adapter
    }

    /**
     * 设置tabLayout
     */
    private fun setupTabs() {
        val unSelectedColor = resources.getColor(R.color.black)
        val selectedColor = resources.getColor(R.color.color_tab_selected)
        tlCollection.setTabTextColors(unSelectedColor, selectedColor)
        tlCollection.setSelectedTabIndicatorColor(selectedColor)
        tlCollection.setSelectedTabIndicatorHeight(5)
        val tab1 = tlCollection.newTab()
        val tab2 = tlCollection.newTab()
        tlCollection.addTab(tab1, true)
        tlCollection.addTab(tab2, false)
        tlCollection.setupWithViewPager(vpCollection)
        // Titles are set after setupWithViewPager, because that call rebuilds the tabs from the
        // pager adapter and would replace any earlier text.
        tlCollection.getTabAt(0)!!.setText("店铺")
        tlCollection.getTabAt(1)!!.setText("商品")
    }

    override fun setLayoutId() = R.layout.activity_collection
}
