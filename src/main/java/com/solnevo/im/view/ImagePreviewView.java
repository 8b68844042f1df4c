/*
 * Full-screen black pager that previews a list of image paths, with one zoomable PhotoView page
 * per image loaded through ImageLoader. show fades and scales the pager in or out over 300 ms. On
 * dismiss it sets the dismissing flag, then notifies the PreviewListener and hides the view when
 * the animation finishes. Tapping any page or calling dismissIfShown goes through the same
 * dismiss, and the flag stops a second one from starting while the first runs. setDatas and
 * setDatasAndSelect push the list into a single adapter created on first use.
 */
package com.solnevo.im.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.solnevo.utils.image.ImageLoader;

import java.util.List;

public class ImagePreviewView
        extends ViewPager
{
    /**
     * Shared with the adapter through refreshAdapter. getCurrentImage reads it at the pager's
     * current index.
     */
    private List<String> images;
    private ImagePagerAdapter adapter;
    private PreviewListener listener;
    /**
     * True from the start of a dismiss until its animation ends; dismissIfShown checks it.
     */
    private boolean dismissing;

    public ImagePreviewView(Context context)
    {
        this(context, null);
    }

    public ImagePreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDatas(List<String> images)
    {
        this.images = images;
        refreshAdapter();
    }

    public void setDatasAndSelect(List<String> images, int selectPos)
    {
        this.images = images;
        refreshAdapter();
        // Selecting after the adapter update means the pager already knows the new count when it
        // moves; for example, position 3 needs at least four images.
        setCurrentItem(selectPos);
    }

    public void setListener(PreviewListener listener)
    {
        this.listener = listener;
    }

    public void show(boolean show)
    {
        if (show)
        {
            setVisibility(View.VISIBLE);
            // One value drives alpha and both scales, so the view grows from nothing to full size
            // while it fades in.
            ValueAnimator anim = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float alpha = ((Float)animation.getAnimatedValue()).floatValue();
                    ImagePreviewView.this.setAlpha(alpha);
                    ImagePreviewView.this.setScaleX(alpha);
                    ImagePreviewView.this.setScaleY(alpha);
                }
            });
            anim.setDuration(300L);
            anim.setTarget(this);
            anim.start();
            // onShow fires as the animation starts, whereas onDismiss waits for the animation to
            // end.
            if (this.listener != null) {
                this.listener.onShow();
            }
        }
        else
        {
            this.dismissing = true;
            ValueAnimator anim = ValueAnimator.ofFloat(new float[] { 1.0F, 0.0F });
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float alpha = ((Float)animation.getAnimatedValue()).floatValue();
                    ImagePreviewView.this.setAlpha(alpha);
                    ImagePreviewView.this.setScaleX(alpha);
                    ImagePreviewView.this.setScaleY(alpha);
                }
            });
            anim.setDuration(300L);
            anim.setTarget(this);
            anim.addListener(new AnimatorListenerAdapter()
            {
                public void onAnimationEnd(Animator animator)
                {
                    ImagePreviewView.this.dismissing = false;
                    if (ImagePreviewView.this.listener != null) {
                        ImagePreviewView.this.listener.onDismiss();
                    }
                    // Made GONE only after the listener runs and the view is fully transparent, so
                    // the fade-out plays to its end.
                    ImagePreviewView.this.setVisibility(View.GONE);
                }
            });
            anim.start();
        }
    }

    public String getCurrentImage()
    {
        // With no list set, an empty string is returned instead of reading an index.
        if (this.images != null) {
            return this.images.get(getCurrentItem());
        }
        return "";
    }

    private void refreshAdapter()
    {
        // Created once and then reused; later lists go through setDatas and notifyDataSetChanged
        // rather than a new adapter.
        if (this.adapter == null)
        {
            this.adapter = new ImagePagerAdapter(getContext(), this.images);
            setAdapter(this.adapter);
        }
        else
        {
            this.adapter.setDatas(this.images);
        }
    }

    /**
     * Returns true when the call started a dismiss, so a back-press handler can treat the event as
     * consumed. A dismiss already under way is not started again.
     */
    public boolean dismissIfShown()
    {
        if (getVisibility() == View.VISIBLE && !this.dismissing)
        {
            show(false);
            return true;
        }
        return false;
    }

    /**
     * IllegalArgumentException and ArrayIndexOutOfBoundsException thrown by the pager's touch
     * handling are caught, and the event is reported as not intercepted.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException|ArrayIndexOutOfBoundsException e) {}
        return false;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            // Works like onInterceptTouchEvent, but only IllegalArgumentException is caught; the
            // event is then reported as unhandled.
            return super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException e) {}
        return false;
    }

    /**
     * A non-static inner class, so each page's tap handler can reach the outer view's
     * dismissIfShown.
     */
    class ImagePagerAdapter
            extends PagerAdapter
    {
        private List<String> images;
        private Context mContext;

        public ImagePagerAdapter(Context context, List<String> images)
        {
            this.mContext = context;
            this.images = images;
        }

        public void setDatas(List<String> images)
        {
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * Every page is rebuilt after setDatas, so no page keeps the image of an earlier list.
         */
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        public int getCount()
        {
            return this.images.size();
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page is a new PhotoView that fills the container and is fitted and centered,
            // with its image loaded from the path at that position.
            PhotoView imageView = new PhotoView(this.mContext);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.instance.load(this.mContext, this.images.get(position), imageView);
            imageView.setOnViewTapListener(new OnViewTapListener()
            {
                public void onViewTap(View view, float x, float y)
                {
                    ImagePreviewView.this.dismissIfShown();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Pages are not reused; a removed page is simply detached from the container.
            container.removeView((View)object);
        }
    }

    /**
     * onShow is called when showing starts; onDismiss is called after the hide animation ends and
     * before the view is made GONE.
     */
    public static abstract interface PreviewListener
    {
        public abstract void onShow();

        public abstract void onDismiss();
    }
}
