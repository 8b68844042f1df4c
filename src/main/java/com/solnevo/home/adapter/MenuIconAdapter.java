/*
 * Shows only the menu icon, loaded from the item's image URL into tab_item_iv; the name is not
 * bound.
 */
package com.solnevo.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.MenuInfo;
import com.solnevo.utils.image.ImageLoader;

import java.util.List;

public class MenuIconAdapter extends BaseListAdapter<MenuInfo> {

    public MenuIconAdapter(Context mContext, List<MenuInfo> items, int layoutRes) {
        super(mContext, items, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, MenuInfo model, int position) {
        ImageLoader.INSTANCE.load(mContext,items.get(position).getImgUrl(),(ImageView)holder.getView(R.id.tab_item_iv));
    }
}
