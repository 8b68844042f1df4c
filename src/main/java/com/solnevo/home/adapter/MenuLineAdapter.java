/*
 * Shows menu names and hides the divider at positions 3, 7, 11 and so on, the last of each group
 * of four. The divider is made invisible, so it keeps its space.
 */
package com.solnevo.home.adapter;

import android.content.Context;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.MenuInfo;

import java.util.List;

public class MenuLineAdapter extends BaseListAdapter<MenuInfo> {

    public MenuLineAdapter(Context mContext, List<MenuInfo> items, int layoutRes) {
        super(mContext, items, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, MenuInfo model, int position) {
        holder.setText(R.id.tab_item_tv, items.get(position).getMenuName());
        if (position % 4 == 3) {
            holder.setVisible(R.id.line, false);
        } else {
            // Set back on explicitly because a recycled row may have had its divider hidden.
            holder.setVisible(R.id.line, true);
        }
    }
}
