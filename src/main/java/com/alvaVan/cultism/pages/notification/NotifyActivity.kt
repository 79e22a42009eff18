/*
 * Shows a two-page notification screen: a ViewPager holding a message list and a logistics page,
 * paired with a TabLayout. initData builds the pages and the pager adapter first, then configures
 * the tabs, because linking the tabs to the pager relies on that adapter. The back image only
 * finishes the activity.
 */
package com.alvaVan.cultism.pages.notification

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.live.LivePagerAdapter
import com.alvaVan.cultism.pages.message.MessageListExFragment

class NotifyActivity : BaseActivity() {
/**
 * Pages in tab order; it is assigned in setupFragments, so reading it before initData runs throws.
 */
lateinit var mList:ArrayList<Fragment>

    override fun initView() {
        findViewById<ImageView>(R.id.notify_back).clickWithTrigger {
            finish()
        }
    }

    override fun initData() {
        setupFragments()
        setupTabs()
    }

    private fun setupFragments() {
        mList=ArrayList()
        val f1=MessageListExFragment()
        val b1=Bundle()
        // Both pages get an int "type" argument, 1 here and 2 for the second page.
        b1.putInt("type",1)
        f1.arguments=b1

        val f2=TraficFragment()
        val b2=Bundle()
        b2.putInt("type",2)
        f2.arguments=b2

        mList.add(f1)
  mList.add(f2)

        val adapter = LivePagerAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.vpNotify).setAdapter(adapter)
    }

    private fun setupTabs() {
        val normalTextColor = resources.getColor(R.color.black)
        val selectedTextColor = resources.getColor(R.color.color_tab_selected)
        findViewById<TabLayout>(R.id.tlNotify).setTabTextColors(normalTextColor, selectedTextColor) //设置两种不同的tab字体颜色（上面是没被选中的字体颜色，下面的是被选中的字体颜色）
        findViewById<TabLayout>(R.id.tlNotify).setSelectedTabIndicatorColor(selectedTextColor) //设置底下颜色
        // The value is in pixels, so its on-screen size varies with screen density.
        findViewById<TabLayout>(R.id.tlNotify).setSelectedTabIndicatorHeight(5) //设置下划线的宽度


        val myTab0 = findViewById<TabLayout>(R.id.tlNotify).newTab()
        val myTab1 = findViewById<TabLayout>(R.id.tlNotify).newTab()
        findViewById<TabLayout>(R.id.tlNotify).addTab(myTab0, true)
        findViewById<TabLayout>(R.id.tlNotify).addTab(myTab1, false)
        findViewById<TabLayout>(R.id.tlNotify).setupWithViewPager(findViewById<ViewPager>(R.id.vpNotify))

        // Titles are set only after setupWithViewPager because that call rebuilds the tabs from
        // the adapter. Indexes 0 and 1 follow the order the pages were added to mList, and the !!
        // relies on the pager reporting at least two pages.
        val tab0 = findViewById<TabLayout>(R.id.tlNotify).getTabAt(0)!!
        tab0.setText("消息")
        val tab1 = findViewById<TabLayout>(R.id.tlNotify).getTabAt(1)!!
        tab1.setText("物流通知")
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_notify
    }

}
