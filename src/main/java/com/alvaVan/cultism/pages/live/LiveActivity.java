/*
 * Hosts a two-page swipe screen: one page lists live broadcasts and the other lists playback
 * videos, with a tab strip above the pager and a back control that closes the screen. initView
 * must run before initData, because initData hands the pager and tab strip found in initView to
 * the adapter and the tab setup.
 */
package com.alvaVan.cultism.pages.live;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;

import java.util.ArrayList;

public class LiveActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    LinearLayout backLayout;
    ArrayList<Fragment> fragments;
    TabLayout tabLayout;

    @Override
    public void initView() {

        backLayout = findViewById(R.id.llBackLive);
        backLayout.setOnClickListener(this);

        tabLayout = findViewById(R.id.tlLive);

        viewPager = findViewById(R.id.vpLive);

    }

    @Override
    public void initData() {
        // The pager gets its adapter before the tabs are linked to it, so that setupWithViewPager
        // in initTabs can build one tab per page.
        initPager();
        initTabs();
    }

    private void initPager() {
        fragments = new ArrayList<>();

        LiveFragment liveFragment = new LiveFragment();
        Bundle liveArgs = new Bundle();
        // Each fragment only requests its list when this type matches the one it expects, 1 for
        // LiveFragment and 2 for LiveFragment2, so these values must stay paired with their
        // classes.
        liveArgs.putInt("type",1);
        liveFragment.setArguments(liveArgs);

        LiveFragment2 playbackFragment = new LiveFragment2();
        Bundle playbackArgs = new Bundle();
        playbackArgs.putInt("type",2);
        playbackFragment.setArguments(playbackArgs);
        fragments.add(liveFragment);
        fragments.add(playbackFragment);

        LivePagerAdapter pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        int textColor = getResources().getColor(R.color.black);
        int tabColor = getResources().getColor(R.color.color_tab_selected);

        tabLayout.setTabTextColors(textColor,tabColor);
        tabLayout.setSelectedTabIndicatorColor(tabColor);
        tabLayout.setSelectedTabIndicatorHeight(5);
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();

        tabLayout.addTab(tab1,true);
        tabLayout.addTab(tab2,false);

        // Linking rebuilds the tabs from the adapter's pages. LivePagerAdapter gives no page
        // titles, so the labels are set afterwards on the rebuilt tabs at indexes 0 and 1.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("直播") ;
        tabLayout.getTabAt(1).setText("回放");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBackLive:
                finish();
                break;
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_live;
    }
}
