/*
 * A plain FrameLayout with only the constructor needed to inflate it from XML, adding no behaviour
 * of its own.
 */
package com.solnevo.customview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the category screen's list (R.id.refresh). CategorySelectActivity only looks it up;
 * the list inside does its own pull handling.
 */
public class MyPtrFrameLayout extends FrameLayout {
    public MyPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
