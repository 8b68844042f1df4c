/*
 * Shows each category's name in the health_name text, taking the row from items by position.
 */
package com.solnevo.home.adapter;

import android.content.Context;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.AllCategoryRes;

import java.util.List;

public class HealthCategoryAdapter extends BaseListAdapter<AllCategoryRes> {
    public HealthCategoryAdapter(Context mContext, List<AllCategoryRes> items, int layoutId) {
        super(mContext, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AllCategoryRes model, int position) {
        holder.setText(R.id.health_name, items.get(position).getCategoryName());
    }
}
