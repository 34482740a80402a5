/*
 * Draws the latest frame from CameraSource and passes start, stop and release on to it. showFrame
 * runs on the camera's background thread. It stores the bitmap in a volatile field and calls
 * postInvalidate, so onDraw picks the frame up on the UI thread.
 */
package ru.brinefen.simple_ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/** Shows the OCR camera's frames, stretched to the view as the overlay over it maps them. */
public class CameraSourcePreview extends FrameLayout {
    private CameraSource mCameraSource;
    private volatile Bitmap mFrame;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so without this no frame would ever be drawn.
        setWillNotDraw(false);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        mCameraSource = cameraSource;
        // CameraSource.start stops any earlier feed first, so calling start again replaces the
        // running frames.
        cameraSource.start(this, overlay);
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            // Clearing the source makes later stop() and release() calls do nothing.
            mCameraSource = null;
        }
    }

    void showFrame(Bitmap frame) {
        mFrame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The field is read once, so a frame swapped in by the camera thread during drawing does
        // not matter.
        Bitmap frame = mFrame;
        if (frame != null) {
            // A null source rectangle takes the whole bitmap and stretches it to the view on each
            // axis. Its aspect ratio is not kept, just as the overlay scales x and y separately.
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
