/*
 * Stand-in for BulletinAdapter of BulletinView (me.bakumon:bulletinview), which is not served.
 * Holds the bulletin items; the subclass makes one view per item.
 */
package me.bakumon.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Null data counts as no items; subclasses inflate item layouts through getRootView, with no
 * parent view.
 */
public abstract class BulletinAdapter<T> {
    private final Context mContext;
    protected List<T> mData;

    public BulletinAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public abstract View getView(int position);

    /** Inflates a layout for one item. */
    protected View getRootView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }
}
