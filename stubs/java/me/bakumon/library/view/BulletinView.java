/*
 * Stand-in for BulletinView (me.bakumon:bulletinview), which is not served. Shows the adapter's
 * items one at a time, sliding the next one up every few seconds.
 */
package me.bakumon.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import me.bakumon.library.adapter.BulletinAdapter;

/**
 * Builds one full-size page per adapter item. It flips only when there are two or more items,
 * every 3 s, and each new page slides up into place over 0.5 s.
 */
public class BulletinView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    public BulletinView(Context context) {
        this(context, null);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    public void setAdapter(BulletinAdapter<?> adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adapter.getCount() > 1) {
            startFlipping();
        }
    }
}
