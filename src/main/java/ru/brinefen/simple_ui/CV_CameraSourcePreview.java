/*
 * Draws the latest camera frame handed in through showFrame onto this layout's own canvas. start
 * hands the camera source this view and keeps the source so that stop can halt it. Each frame is
 * scaled to cover the view, centred, and mirrored when flipped is set.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the camera's frames, scaled to cover the view and centred (mirrored for the front camera),
 * as the overlay laid over it maps them.
 */
public class CV_CameraSourcePreview extends FrameLayout {
    private CV_CameraSource cameraSource;
    /**
     * Written by showFrame and read in onDraw; volatile lets a frame stored from another thread be
     * seen by the drawing thread.
     */
    private volatile Bitmap frame;
    private volatile boolean flipped;

    public CV_CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so drawing must be switched on for the frame to
        // appear.
        setWillNotDraw(false);
    }

    public void start(CV_CameraSource cameraSource, CV_GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start(this);
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    void showFrame(Bitmap frame, boolean flipped) {
        this.frame = frame;
        this.flipped = flipped;
        // postInvalidate can be called from any thread, so showFrame does not have to run on the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The volatile field is read once, so the null check and the drawing use the same bitmap.
        Bitmap shown = frame;
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio covers the whole view. For example, a 640x480 frame in a 1080x1920 view
        // gives max(1.6875, 4.0) = 4.0, so the frame is drawn at 2560x1920.
        float scale = Math.max((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // With the example above, x is shifted by (1080 - 2560) / 2 = -740 and y by 0.
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2, (getHeight() - shown.getHeight() * scale) / 2);
        if (flipped) {
            // This mirrors about the view's vertical centre line after centring, so the visible
            // picture flips in place.
            matrix.postScale(-1, 1, getWidth() / 2f, 0);
        }
        canvas.drawBitmap(shown, matrix, null);
    }
}
