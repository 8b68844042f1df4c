/*
 * Turns a banner's pages into pager items. getCount returns getRealCount, instantiateItem asks the
 * subclass for a new view and adds it to the container, and destroyItem removes that view again.
 * Each page object is its own view, so isViewFromObject is an identity test.
 */
package com.solnevo.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a banner: getRealCount() pages, each made fresh by getItemView when the pager needs it.
 * The pager passed in is the one the adapter is made for; the adapter itself does not need it.
 */
public abstract class BannerPagerAdapter extends PagerAdapter {

    public BannerPagerAdapter(ViewPager viewPager) {
    }

    public abstract int getRealCount();

    public abstract View getItemView(ViewGroup container, int position);

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
