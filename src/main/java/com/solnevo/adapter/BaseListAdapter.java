/*
 * Generic adapter for list widgets: the count and the items come straight from the given list,
 * each item's id is its position, and getView asks ViewHolder for a recycled or new row and then
 * lets the subclass fill it.
 */
package com.solnevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevo.home.adapter.ViewHolder;

import java.util.List;

/**
 * List adapter over one row layout. Rows are recycled through ViewHolder, and subclasses fill a
 * row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Held by reference, not copied, so changes to the list show once notifyDataSetChanged is
     * called.
     */
    protected List<T> items;
    private final int layoutRes;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.mContext = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public abstract void convert(ViewHolder holder, T model, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView, when not null, is an earlier row handed back for reuse.
        ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, layoutRes, position);
        convert(holder, getItem(position), position);
        return holder.getRootView();
    }
}
