/*
 * Supplies one SubFragment per TabPageBean to a ViewPager and passes the bean's shop id and the
 * page position as arguments. SubFragment uses the position to check whether it is the current
 * page. A null list gives zero pages.
 */
package com.alvaVan.cultism.shopHome;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvaVan.cultism.shopHome.common.TabPageBean;

import java.util.List;

public class SubPagerAdapter extends FragmentStatePagerAdapter {

    //数据 页卡标题
    private List<TabPageBean> tabPages;

    public SubPagerAdapter(FragmentManager fm, List<TabPageBean> tabPages) {
        super(fm);
        this.tabPages = tabPages;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on every call; the pager adapter decides when to call it.
        Fragment fragment = new SubFragment();
        Bundle args = new Bundle();
        args.putString("shopId", tabPages.get(position).getShopId());
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabPages == null ? 0 : tabPages.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the shop id itself.
        return tabPages.get(position).getShopId();
    }
}
