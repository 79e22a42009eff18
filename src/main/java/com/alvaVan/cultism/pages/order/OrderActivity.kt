/*
 * Shows a user's orders as four swipeable pages with a matching row of four tab headers, and keeps
 * the two in step. Each page is an OrderListFragment given a "type" argument from 0 to 3, in the
 * same order as the tabs. Both a page swipe (onPageSelected) and a header tap (onClick) funnel
 * into selectTab, which recolours all four headers from their shared index. initData must run
 * initIndicators before initPages, because the pager's callbacks call selectTab, which reads the
 * indicator lists.
 */
package com.alvaVan.cultism.pages.order

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.pages.live.LivePagerAdapter
import com.alvaVan.cultism.pages.order2.OrderListFragment
import com.alvaVan.cultism.view.TitleBar

class OrderActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Replaced in initData by the intent's "type" extra, which defaults to 1 when absent, so the
     * activity opens on the second tab unless told otherwise.
     */
    private var initialTab = 0
    /**
     * Parallel to indicatorLines: index i in both lists is tab i, in the order buy, receive,
     * complete, service.
     */
    private lateinit var indicatorTexts: ArrayList<TextView>
    private lateinit var indicatorLines: ArrayList<View>
    lateinit var mList: ArrayList<Fragment>
    override fun setLayoutId(): Int = R.layout.activity_order

    override fun initView() {
        findViewById<TitleBar>(R.id.tbOrder).setTitle("我的订单")
        findViewById<View>(R.id.rlTab2Buy).setOnClickListener(this)
        findViewById<View>(R.id.rlTab2Receive).setOnClickListener(this)
        findViewById<View>(R.id.rlTab2Complete).setOnClickListener(this)
        findViewById<View>(R.id.rlTab2Service).setOnClickListener(this)
        findViewById<ViewPager>(R.id.vpOrder).setOnPageChangeListener(this)
    }

    override fun initData() {
        // Read before initPages, whose final step moves the pager to this index.
        initialTab = intent.getIntExtra("type", 1)

        initIndicators()

        initPages()
    }

    /**
     * Recomputes all four headers on every call, so calling it twice with the same id gives the
     * same result. For example, selectTab(2) colours header 2 and shows its line, and resets
     * headers 0, 1 and 3 to black with their lines hidden. An id outside 0..3 leaves every tab
     * unselected.
     */
    private fun selectTab(id: Int) {
        val defaultTextColor = resources.getColor(R.color.black)
        val selectedTextColor = resources.getColor(R.color.color_tab_selected)
        for (i in 0..3) {
            if (id == i) {
                indicatorTexts[i].setTextColor(selectedTextColor)
                indicatorLines[i].setVisibility(View.VISIBLE)
            } else {
                indicatorTexts[i].setTextColor(defaultTextColor)
                // Unselected lines get their colour here while hidden, so they already carry the
                // selected colour when a later call makes them visible.
                indicatorLines[i].setBackgroundColor(selectedTextColor)
                indicatorLines[i].setVisibility(View.INVISIBLE)
            }
        }

    }

    private fun initIndicators() {
        indicatorTexts = ArrayList<TextView>()
        indicatorTexts.add(findViewById<TextView>(R.id.tvTab2Buy))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTab2Receive))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTab2Complete))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTab2Service))
        indicatorLines = ArrayList<View>()
        indicatorLines.add(findViewById<View>(R.id.indicatorTab2Buy))
        indicatorLines.add(findViewById<View>(R.id.indicatorTab2Receive))
        indicatorLines.add(findViewById<View>(R.id.indicatorTab2Complete))
        indicatorLines.add(findViewById<View>(R.id.indicatorTab2Service))
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Pager positions 0 to 3 map one-to-one to tab indexes, and any other position is ignored.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> selectTab(0)
            1 -> selectTab(1)
            2 -> selectTab(2)
            3 -> selectTab(3)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(v: View?) {
        // Each header highlights its tab at once and moves the pager. The resulting page change
        // may call selectTab again through onPageSelected, which gives the same result.
        when (v?.id) {
            R.id.rlTab2Buy -> {
                selectTab(0)
                findViewById<ViewPager>(R.id.vpOrder).setCurrentItem(0)
            }
            R.id.rlTab2Receive -> {
                selectTab(1)
                findViewById<ViewPager>(R.id.vpOrder).setCurrentItem(1)
            }
            R.id.rlTab2Complete -> {
                selectTab(2)
                findViewById<ViewPager>(R.id.vpOrder).setCurrentItem(2)
            }
            R.id.rlTab2Service -> {
                selectTab(3)
                findViewById<ViewPager>(R.id.vpOrder).setCurrentItem(3)
            }
        }
    }

    private fun initPages() {
        mList = ArrayList<Fragment>()
        val pageOne = OrderListFragment()
        // A new Bundle goes to each fragment. Reusing one would leave all four sharing one object
        // that ends up holding the last "type", 3.
        var bundle = Bundle()
        bundle.putInt("type", 0)
        pageOne.arguments = bundle

        val pageTwo = OrderListFragment()
        bundle = Bundle()
        bundle.putInt("type", 1)
        pageTwo.arguments = bundle

        val pageThree = OrderListFragment()
        bundle = Bundle()
        bundle.putInt("type", 2)
        pageThree.arguments = bundle

        val pageFour = OrderListFragment()
        bundle = Bundle()
        bundle.putInt("type", 3)
        pageFour.arguments = bundle

        mList.add(pageOne)
        mList.add(pageTwo)
        mList.add(pageThree)
        mList.add(pageFour)
        // 设置适配器

        val pagerAdapter: LivePagerAdapter = LivePagerAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.vpOrder).adapter = pagerAdapter

        // With four pages, a limit of 3 keeps every other page alive, so each list fragment is
        // created once rather than rebuilt when swiped away.
        findViewById<ViewPager>(R.id.vpOrder).offscreenPageLimit = 3
        // Called after the adapter is attached, so the index refers to the four pages just added.
        findViewById<ViewPager>(R.id.vpOrder).setCurrentItem(initialTab)
    }
}
