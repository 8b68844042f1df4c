/*
 * RecyclerView decoration that converts a dp gap to pixels once, in its constructor, and sets that
 * gap as every item's top offset.
 */
package com.solnevo.customview.itemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnevo.utils.DensityUtil;

/**
 * Leaves a gap of the given number of dp above every item of a list.
 */
public class ItemPaddingDecoration extends RecyclerView.ItemDecoration {
    private final int paddingPx;

    public ItemPaddingDecoration(Context context, int paddingDp) {
        this.paddingPx = DensityUtil.instance.dp2px(context, paddingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only top is set, so the first item is pushed down too, and the other sides get no
        // offset.
        outRect.top = paddingPx;
    }
}
