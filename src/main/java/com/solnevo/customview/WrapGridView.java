/*
 * A GridView measured as tall as all its rows, whatever height its parent offers; the width is
 * measured as usual.
 */
package com.solnevo.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**测量时以AT_MOST方式放开高度,
 * 使GridView按内容完全展开(wrap_content)
 */

public class WrapGridView extends GridView{


	@TargetApi(21)
	public WrapGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public WrapGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WrapGridView(Context context) {
		super(context);
	}

	/**MeasureSpec的大小最多占30位以下,这里取(1<<29)-1 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every incoming height mode is replaced, EXACTLY included, so a fixed layout_height has
		// no effect.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
