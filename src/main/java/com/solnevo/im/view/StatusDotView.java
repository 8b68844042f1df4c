/*
 * Supplies DotIndicatorLayout with its selected and unselected dot drawables: 8 dp round dots in
 * the two opaque ARGB colours held in the fields.
 */
package com.solnevo.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.solnevo.utils.DensityUtil;

public class StatusDotView extends DotIndicatorLayout {

    private int selectedColor = 0xFF37B4F7;
    private int normalColor = 0xFFAAAAAA;

    public StatusDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(this.selectedColor);
        // A 4 dp corner radius on an 8 dp square is half the side, so the rectangle draws as a
        // full circle.
        gd.setCornerRadius(DensityUtil.instance.dp2px(getContext(), 4.0F));
        gd.setSize(DensityUtil.instance.dp2px(getContext(), 8.0F), DensityUtil.instance.dp2px(getContext(), 8.0F));
        return gd;
    }

    @Override
    public Drawable createNormalDrawable() {
        // Same shape and size as the selected dot; only the colour differs.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(this.normalColor);
        gd.setCornerRadius(DensityUtil.instance.dp2px(getContext(), 4.0F));
        gd.setSize(DensityUtil.instance.dp2px(getContext(), 8.0F), DensityUtil.instance.dp2px(getContext(), 8.0F));
        return gd;
    }
}
