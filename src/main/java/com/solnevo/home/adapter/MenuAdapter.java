/*
 * Fills each menu row with its name and an icon loaded from the item's image URL, both read from
 * items by position rather than from the model argument.
 */
package com.solnevo.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.MenuInfo;
import com.solnevo.utils.image.ImageLoader;

import java.util.List;

public class MenuAdapter extends BaseListAdapter<MenuInfo> {

    public MenuAdapter(Context mContext, List<MenuInfo> items, int layoutRes) {
        super(mContext, items, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, MenuInfo model, int position) {
        holder.setText(R.id.tab_item_tv, items.get(position).getMenuName());
        ImageLoader.INSTANCE.load(mContext,items.get(position).getImgUrl(),(ImageView)holder.getView(R.id.tab_item_iv));
    }
}
