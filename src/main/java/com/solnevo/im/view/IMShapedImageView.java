/*
 * Image view that clips its drawn content to the opaque area of a mask drawable. The mask resource
 * comes from the first ShapeImageView attribute or from setShapeResID. onDraw scales the mask to
 * the view size through getShape, caches it, and composites it over the image. Changing the mask
 * or the size drops the cache, so the next draw rebuilds it.
 */
package com.solnevo.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.solnevo.R;

import java.lang.ref.WeakReference;

public class IMShapedImageView extends AppCompatImageView {
    private int shapeResId;
    /**
     * Held weakly so the scaled mask can be reclaimed under memory pressure. It is rebuilt on the
     * next draw, and dropped when the shape or the size changes.
     */
    private WeakReference<Bitmap> cachedShape = new WeakReference<>(null);

    private Xfermode maskMode;
    private Paint paint;

    public IMShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_IN keeps destination pixels only where the mask is opaque, scaling their alpha by
        // the mask's alpha.
        this.maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        // Zero means no mask; onDraw then draws the image unchanged.
        this.shapeResId = t.getResourceId(0, 0);
        t.recycle();
    }

    public IMShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setShapeResID(int shapeResId) {
        this.shapeResId = shapeResId;
        this.cachedShape.clear();
        invalidate();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.cachedShape.clear();
    }

    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer lets DST_IN cut only this view's pixels, not whatever is
        // already on the canvas beneath it.
        int state = canvas.saveLayer(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        // Keep only the drawn pixels covered by the shape bitmap
        if (shapeResId != 0) {
            Bitmap shape = this.cachedShape.get();
            if (shape == null) {
                shape = getShape();
                this.cachedShape = new WeakReference<>(shape);
            }
            this.paint.setXfermode(this.maskMode);
            canvas.drawBitmap(shape, 0.0F, 0.0F, this.paint);
            this.paint.setXfermode(null);
        }
        canvas.restoreToCount(state);
    }

    private Bitmap getShape() {
        Bitmap oBmp = BitmapFactory.decodeResource(getResources(), this.shapeResId);

        int vWidth = getMeasuredWidth();
        int vHeight = getMeasuredHeight();
        int bWidth = oBmp.getWidth();
        int bHeight = oBmp.getHeight();

        Matrix m = new Matrix();
        // Separate x and y factors stretch the mask to fill the view; for example, a 50x50 mask in
        // a 200x100 view scales by 4 and 2.
        m.postScale((float) vWidth / bWidth, (float) vHeight / bHeight);

        return Bitmap.createBitmap(oBmp, 0, 0, bWidth, bHeight, m, true);
    }
}
