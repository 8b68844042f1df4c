/*
 * Stand-in for TagFlowLayout of zhy flowlayout (com.zhy:flowlayout-lib), which is not served.
 * A FlowLayout whose children are the views a TagAdapter makes for its tags.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each adapter view is added directly, unlike the library, which wraps each tag in a TagView and
 * handles tag clicks and selection.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
        }
    }
}
