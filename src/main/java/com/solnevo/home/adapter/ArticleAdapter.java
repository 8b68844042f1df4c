/*
 * Binds news rows in two styles chosen by section: section 1 uses the small-icon panel and
 * divider, every other section a large picture. Both styles set the same title, read count ("阅读量
 * ") and publish date, and differ only in which views show and which image view gets the picture.
 */
package com.solnevo.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.ArticResInfo;
import com.solnevo.utils.image.ImageLoader;

import java.util.List;

public class ArticleAdapter extends BaseListAdapter<ArticResInfo> {

    public ArticleAdapter(Context mContext, List<ArticResInfo> datas, int layoutInt) {
        super(mContext, datas, layoutInt);
    }

    @Override
    public void convert(ViewHolder holder, ArticResInfo model, int position) {
        // The row is read from items by position rather than from the model argument.
        ArticResInfo articInfo = items.get(position);
        // Every branch sets all three visibilities both ways, since a recycled row may still have
        // the other style's layout.
        if (articInfo.getSectionId() != 1) {
            holder.getView(R.id.small_icon_panel).setVisibility(View.GONE
            );
            holder.getView(R.id.line).setVisibility(View.GONE
            );
            holder.getView(R.id.iv_home_big).setVisibility(View.VISIBLE
            );
            holder.setText(R.id.tv_home_cell, articInfo.getTitle());
            holder.setText(R.id.item_level, "阅读量 "+articInfo.getHits());
            holder.setText(R.id.distance,  articInfo.getPublishDateStr());
            ImageLoader.INSTANCE.load(mContext, articInfo.getPicture(), (ImageView) holder.getView(R.id.iv_home_big));
        } else {
            holder.getView(R.id.small_icon_panel).setVisibility(View.VISIBLE
            );
            holder.getView(R.id.line).setVisibility(View.VISIBLE
            );
            holder.getView(R.id.iv_home_big).setVisibility(View.GONE
            );
            holder.setText(R.id.tv_home_cell, articInfo.getTitle());
            holder.setText(R.id.item_level, "阅读量 "+articInfo.getHits());
            holder.setText(R.id.distance,  articInfo.getPublishDateStr());
            ImageLoader.INSTANCE.load(mContext, articInfo.getPicture(), (ImageView) holder.getView(R.id.iv_news_item));
        }

    }

}
