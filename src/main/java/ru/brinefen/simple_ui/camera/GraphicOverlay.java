package ru.brinefen.simple_ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View over the OCR camera preview that draws the graphics of the current frame. Frame coordinates
 * are scaled to the view.
 *
 * @param <T> the graphic type
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private final List<T> mGraphics = new ArrayList<>();
    private int mPreviewWidth;
    private int mPreviewHeight;

    /** A graphic on the overlay; it places frame coordinates with translateX/translateY. */
    public abstract static class Graphic {
        private final GraphicOverlay<?> mOverlay;

        public Graphic(GraphicOverlay<?> overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Whether the view point (x, y) lies on this graphic. */
        public abstract boolean contains(float x, float y);

        public float translateX(float x) {
            return x * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float translateY(float y) {
            return y * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    /** Size of the camera frames the graphics refer to. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<T> graphics;
        synchronized (mLock) {
            if (mPreviewWidth == 0 || mPreviewHeight == 0) {
                return;
            }
            graphics = new ArrayList<>(mGraphics);
        }
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
