/*
 * Stand-in for QRCodeView of the BGAQRCode library (cn.bingoogolapple.qrcode.core; not served).
 * A scanning view with no camera of its own: a camera frame is handed to it as a Bitmap through
 * decodeFrame(Bitmap). While the preview runs (startCamera) and spotting is on (startSpot), the
 * subclass decodes the frame; a QR text goes to Delegate.onScanQRCodeSuccess and stops spotting
 * until startSpot is called again. startCamera without the CAMERA permission reports
 * Delegate.onScanQRCodeOpenCameraError and starts nothing.
 */
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        /**
         * Never called by this stub; BGAQRCode calls it from preview frames when the ambient
         * brightness changes.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Starts the preview, or reports onScanQRCodeOpenCameraError without the CAMERA permission. */
    public void startCamera() {
        if (previewing) {
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        previewing = true;
    }

    /** Turns on recognition of the frames the preview gets. */
    public void startSpot() {
        // Here this only sets a flag and starts no preview, so startCamera must come first; in
        // BGAQRCode startSpot also starts the camera.
        spotting = true;
    }

    /** Stops recognition and the preview. */
    public void stopCamera() {
        spotting = false;
        previewing = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * A camera frame. Returns the QR text found in it, or null when there is none or when the
     * preview or spotting is off (then the delegate hears nothing). A found text also goes to
     * the delegate, and spotting stops until startSpot().
     */
    public String decodeFrame(Bitmap frame) {
        if (!previewing || !spotting) {
            return null;
        }
        String result = decode(frame);
        if (result == null) {
            return null;
        }
        spotting = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
        return result;
    }

    /** The QR text in the picture, or null when it holds none. */
    protected abstract String decode(Bitmap picture);
}
