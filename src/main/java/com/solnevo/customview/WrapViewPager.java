/*
 * A ViewPager sized to the natural height of the child at the current item's index: that child is
 * measured first, and its height is passed to the normal pager measure as an exact value.
 */
package com.solnevo.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随当前页的内容高度变化的ViewPager。
 */
public class WrapViewPager extends ViewPager {

	public WrapViewPager(Context context) {
		super(context);
	}

	public WrapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**只测量当前项对应的子View,以其高度作为自身高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View measureView = getChildAt(getCurrentItem());
		// Before any child exists, the parent's height spec is used as it is.
		if (measureView != null) {
			// UNSPECIFIED lets the page take its full content height.
			measureView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int measuredHeight = measureView.getMeasuredHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
