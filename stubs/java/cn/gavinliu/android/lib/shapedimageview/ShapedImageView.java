/*
 * Stand-in for ShapedImageView (cn.gavinliu.android.lib:ShapedImageView), which is not served.
 * An ImageView clipped to a circle (the default) or, after setShape(SHAPE_ROUND_RECT, radius), to a
 * rectangle with rounded corners.
 */
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapedImageView extends ImageView {
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int shape = SHAPE_CIRCLE;
    private float radius;

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        // attrs go only to ImageView, so the XML shape and radius attributes do nothing here; the
        // library reads them in its constructor.
        super(context, attrs);
    }

    /** shape is SHAPE_ROUND_RECT or SHAPE_CIRCLE; radius is the corner radius in px. */
    public void setShape(int shape, float radius) {
        this.shape = shape;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (shape == SHAPE_ROUND_RECT) {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            clipPath.addCircle(bounds.centerX(), bounds.centerY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
