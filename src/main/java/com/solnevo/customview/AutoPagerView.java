/*
 * Wraps a full-size ViewPager and drives it with one runnable that reposts itself: attaching to a
 * window starts the cycle and detaching removes it.
 */
package com.solnevo.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner: a ViewPager that moves on to the next page every few seconds while it is on screen, and
 * from the last page back to the first.
 */
public class AutoPagerView extends FrameLayout {
    private static final long INTERVAL_MS = 4000;
    private final ViewPager viewPager;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With zero or one page there is nothing to advance, but the runnable still reposts
            // itself.
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to the first: with 3 pages, 2 + 1 = 3 becomes 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(advance, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching, so the runnable stops reposting and no longer holds the view
        // once it leaves the screen.
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
