/*
 * A ListView measured as tall as all its items, which also keeps that measured height for callers
 * of getWrapHeight.
 */
package com.solnevo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**可以根据其自身内容进行wrap_content的ListView
 * 垂直方向使用MeasureSpec.AT_MOST和(1<<29)-1进行测量
 */

public class WrapListView extends ListView{

	/**测量后的高度
	 */
	private int mHeight;

	public WrapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**测量的时候直接呈现根据item创建的大小 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);// 重新计算控件的宽高
		// Stays 0 until the first measure pass.
		mHeight = getMeasuredHeight();
	}

	public int getWrapHeight() {
		return mHeight;
	}

}
