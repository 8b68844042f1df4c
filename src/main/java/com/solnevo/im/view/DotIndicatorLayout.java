/*
 * Horizontal row of image dots marking one current position: setup builds count dots and
 * highlights index 0, then setCurrent moves the highlight. Subclasses supply both drawables, which
 * every dot shares. setup must run before setCurrent, because the dot array is created there.
 */
package com.solnevo.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DotIndicatorLayout extends LinearLayout {
	private ImageView [] dotViews;
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int length;
	private int lastPosition;
	
	public void setup(int count, int gravity) {
		removeAllViews();
		lastPosition = 0;
		setOrientation(HORIZONTAL);
		// Values other than 0, 1 and 2 leave the existing gravity untouched.
		switch (gravity) {
		case 0:
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			break;
		case 1:
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		break;
		case 2:
			setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			break;
		}
		
		length = count;
		dotViews = new ImageView[count];
		
		// The drawable from createSelectedDrawable marks the current dot, and
		// createNormalDrawable's drawable goes on all the others.
		normalDrawable = createSelectedDrawable();
		selectedDrawable = createNormalDrawable();
		
		for (int i = 0; i < count; i++) {
			dotViews[i] = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			dotViews[i].setLayoutParams(lp);
			dotViews[i].setBackgroundDrawable(selectedDrawable);
			addView(dotViews[i]);
		}
		setCurrent(0);
	}
	
	public void setCurrent(int position) {
		// Out-of-range positions are ignored. With count 0 every position is out of range, so
		// setup's setCurrent(0) does nothing.
		if (position < 0 || position > length - 1) {
			return;
		}
		
		dotViews[lastPosition].setBackgroundDrawable(selectedDrawable);
		dotViews[position].setBackgroundDrawable(normalDrawable);
		lastPosition = position;
	}
	
	public abstract Drawable createSelectedDrawable();
	public abstract Drawable createNormalDrawable();

	protected DotIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
