/*
 * Serves the activity's ready-made fragments to the pager by position, one page per fragment in
 * the list.
 */
package com.alvaVan.cultism.pages.live;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LivePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    /**
     * The list is kept by reference. A raw ArrayList is accepted, so it must hold only Fragment
     * objects or getItem fails with a cast error.
     */
    public LivePagerAdapter(FragmentManager fm,ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
