/*
 * Stand-in for CropImageView of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper),
 * which is not served. Shows an image with a crop window over it; dragging inside the window moves
 * it, dragging a corner resizes it, and getCroppedImage cuts that part out of the bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    private static final String TAG = "CropImageView";
    /** Larger images are decoded subsampled so that neither side exceeds this. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final int DRAG_NONE = -1;
    private static final int DRAG_MOVE = 4;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    /** DRAG_NONE, DRAG_MOVE or the dragged corner: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    private int dragMode = DRAG_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x88000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(2 * density);
        touchRadius = 24 * density;
    }

    /** Decodes the image off the main thread, then shows it with the crop window over it. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is shown as stored, while Android-Image-Cropper turns a loaded image
                // by its EXIF orientation, so a photo saved sideways stays sideways here.
                final Bitmap loaded = decode(context, uri);
                post(new Runnable() {
                    @Override
                    public void run() {
                        showBitmap(loaded);
                    }
                });
            }
        }).start();
    }

    /** Returns the part of the image inside the crop window, or null when no image is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(cropRect.left);
        int top = Math.round(cropRect.top);
        int width = Math.min(Math.round(cropRect.width()), bitmap.getWidth() - left);
        int height = Math.min(Math.round(cropRect.height()), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (IOException | RuntimeException e) {
            // A failed load is only logged and the view is left with no image, where the library
            // reports the error to its OnSetImageUriCompleteListener.
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    private void showBitmap(Bitmap loaded) {
        bitmap = loaded;
        setImageBitmap(loaded);
        if (loaded != null) {
            // The window starts at the middle 80% of the image.
            float w = loaded.getWidth();
            float h = loaded.getHeight();
            cropRect.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
    }

    /** The crop window in view coordinates. */
    private RectF viewCropRect() {
        RectF r = new RectF();
        getImageMatrix().mapRect(r, cropRect);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    /** Maps a touch point to bitmap pixels. */
    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = viewCropRect();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, r.top, shadePaint);
        canvas.drawRect(0, r.bottom, w, h, shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, shadePaint);
        // Only the shade and a plain border are drawn, while the library also draws corner handles
        // and guidelines.
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = viewCropRect();
                float[] xs = {r.left, r.right, r.right, r.left};
                float[] ys = {r.top, r.top, r.bottom, r.bottom};
                dragMode = DRAG_NONE;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(event.getX() - xs[i], event.getY() - ys[i]) < touchRadius) {
                        dragMode = i;
                        break;
                    }
                }
                if (dragMode == DRAG_NONE && r.contains(event.getX(), event.getY())) {
                    dragMode = DRAG_MOVE;
                }
                lastX = p[0];
                lastY = p[1];
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != DRAG_NONE) {
                    drag(p[0] - lastX, p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Moves the window or its dragged corner by (dx, dy) bitmap pixels, keeping it on the image. */
    private void drag(float dx, float dy) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float min = Math.min(bw, bh) * 0.1f;
        if (dragMode == DRAG_MOVE) {
            dx = Math.max(-cropRect.left, Math.min(dx, bw - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, bh - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        if (dragMode == 0 || dragMode == 3) {
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
        } else {
            cropRect.right = Math.min(bw, Math.max(cropRect.right + dx, cropRect.left + min));
        }
        if (dragMode == 0 || dragMode == 1) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
        } else {
            cropRect.bottom = Math.min(bh, Math.max(cropRect.bottom + dy, cropRect.top + min));
        }
    }
}
