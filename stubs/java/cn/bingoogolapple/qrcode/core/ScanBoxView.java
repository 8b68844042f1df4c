/*
 * Stand-in for ScanBoxView of the BGAQRCode library (cn.bingoogolapple.qrcode.core; not served).
 * Draws the scan window: a white frame of the set width and height, centred in the view.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectWidth;
    private int rectHeight;

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectWidth <= 0 || rectHeight <= 0) {
            return;
        }
        float left = (getWidth() - rectWidth) / 2f;
        float top = (getHeight() - rectHeight) / 2f;
        // Only a frame is drawn; the library's ScanBoxView also shades the area around it and
        // draws corner marks and a moving scan line.
        canvas.drawRect(left, top, left + rectWidth, top + rectHeight, paint);
    }
}
