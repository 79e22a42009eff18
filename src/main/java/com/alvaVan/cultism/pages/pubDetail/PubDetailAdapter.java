/*
 * PagerAdapter over a fixed list of prebuilt page views. instantiateItem adds the view at the
 * given position to the container and returns that same view as the page key. isViewFromObject
 * matches pages by identity, and destroyItem removes the view without discarding it, so a page
 * that comes back on screen reuses the same view.
 */
package com.alvaVan.cultism.pages.pubDetail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PubDetailAdapter extends PagerAdapter {

    private List<View> views;

    public PubDetailAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached here. It stays in the list and is added again when the pager
        // needs that position.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
