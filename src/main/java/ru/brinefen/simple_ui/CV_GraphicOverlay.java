package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View over the camera preview that draws the graphics of the current frame. Image coordinates are
 * mapped onto the view the way the preview shows the frame: scaled to cover the view and centred,
 * mirrored for the front camera.
 */
public class CV_GraphicOverlay extends View {
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();

    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;
    private float scaleFactor = 1.0f;
    private float postScaleWidthOffset;
    private float postScaleHeightOffset;
    private boolean needUpdateTransformation = true;

    /**
     * Base class for a graphic drawn on the overlay. Subclasses place image coordinates with
     * translateX/translateY and sizes with scale.
     */
    public abstract static class Graphic {
        private final CV_GraphicOverlay overlay;

        public Graphic(CV_GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Image pixels to view pixels. */
        public float scale(float imagePixel) {
            return imagePixel * overlay.scaleFactor;
        }

        public Context getApplicationContext() {
            return overlay.getContext().getApplicationContext();
        }

        /** An image x to a view x, mirrored when the image is flipped. */
        public float translateX(float x) {
            if (overlay.isImageFlipped) {
                return overlay.getWidth() - (scale(x) - overlay.postScaleWidthOffset);
            } else {
                return scale(x) - overlay.postScaleWidthOffset;
            }
        }

        /** An image y to a view y. */
        public float translateY(float y) {
            return scale(y) - overlay.postScaleHeightOffset;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public CV_GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        needUpdateTransformation = true);
    }

    /** Removes all graphics. */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /** Size of the frames the graphics refer to, and whether the frames are mirrored (front camera). */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        synchronized (lock) {
            if (this.imageWidth != imageWidth || this.imageHeight != imageHeight || this.isImageFlipped != isFlipped) {
                this.imageWidth = imageWidth;
                this.imageHeight = imageHeight;
                this.isImageFlipped = isFlipped;
                needUpdateTransformation = true;
            }
        }
        postInvalidate();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    private void updateTransformationIfNeeded() {
        if (!needUpdateTransformation || imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float viewAspectRatio = (float) getWidth() / getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        postScaleWidthOffset = 0;
        postScaleHeightOffset = 0;
        if (viewAspectRatio > imageAspectRatio) {
            // The image fills the width; the part above and below the view is cut off.
            scaleFactor = (float) getWidth() / imageWidth;
            postScaleHeightOffset = ((float) getWidth() / imageAspectRatio - getHeight()) / 2;
        } else {
            // The image fills the height; the part left and right of the view is cut off.
            scaleFactor = (float) getHeight() / imageHeight;
            postScaleWidthOffset = ((float) getHeight() * imageAspectRatio - getWidth()) / 2;
        }
        needUpdateTransformation = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Graphic> toDraw;
        synchronized (lock) {
            updateTransformationIfNeeded();
            toDraw = new ArrayList<>(graphics);
        }
        for (Graphic graphic : toDraw) {
            graphic.draw(canvas);
        }
    }
}
