/*
 * Shows category names and colours the one at selectedPosition with the primary colour and all
 * others grey.
 */
package com.solnevo.home.adapter;

import android.content.Context;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.AllCategoryRes;

import java.util.List;

public class TabCategoryAdapter extends BaseListAdapter<AllCategoryRes> {
    /**
     * Defaults to 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition;

    public TabCategoryAdapter(Context mContext, List<AllCategoryRes> items, int layoutRes) {
        super(mContext, items, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, AllCategoryRes model, int position) {

        holder.setText(R.id.tab_item_tv, items.get(position).getCategoryName());
        if (selectedPosition == position) {
            // A colour resource id is passed, which ViewHolder resolves to the actual colour.
            holder.setTextColor(R.id.tab_item_tv, R.color.colorPrimary);
        } else {
            holder.setTextColor(R.id.tab_item_tv, R.color.c_666666);
        }
    }

    /**
     * Only stores the index; the caller must refresh the adapter for rows to be recoloured.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
