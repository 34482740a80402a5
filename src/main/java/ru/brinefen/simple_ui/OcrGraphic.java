package ru.brinefen.simple_ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

import ru.brinefen.simple_ui.camera.GraphicOverlay;

/**
 * Graphic instance for rendering TextBlock position, size, and ID within an associated graphic
 * overlay view.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {

    /**
     * Never set by the constructor, so it reads 0 until setId is called.
     */
    private int mId;

    private static final int TEXT_COLOR = Color.WHITE;

    private static Paint sRectPaint;
    private static Paint sTextPaint;
    private final TextBlock mText;

    OcrGraphic(GraphicOverlay overlay, TextBlock text) {
        super(overlay);

        mText = text;

        // The paints are static. The first instance creates them and every later graphic shares
        // them.
        if (OcrGraphic.sRectPaint == null) {
            OcrGraphic.sRectPaint = new Paint();
            OcrGraphic.sRectPaint.setColor(OcrGraphic.TEXT_COLOR);
            OcrGraphic.sRectPaint.setStyle(Paint.Style.STROKE);
            OcrGraphic.sRectPaint.setStrokeWidth(4.0f);
        }

        if (OcrGraphic.sTextPaint == null) {
            OcrGraphic.sTextPaint = new Paint();
            OcrGraphic.sTextPaint.setColor(OcrGraphic.TEXT_COLOR);
            OcrGraphic.sTextPaint.setTextSize(54.0f);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }


    public TextBlock getTextBlock() {
        return mText;
    }

    /**
     * Checks whether a point is within the bounding box of this graphic.
     * The provided point should be relative to this graphic's containing overlay.
     * @param x An x parameter in the relative context of the canvas.
     * @param y A y parameter in the relative context of the canvas.
     * @return True if the provided point is contained within this graphic's bounding box.
     */
    @Override
    public boolean contains(float x, float y) {
        if (mText == null) {
            return false;
        }
        // The bounding box is in camera-frame coordinates. translateX/translateY map it into
        // overlay view coordinates before testing.
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        // Strict comparisons, so a point exactly on the border is outside.
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mText == null) {
            return;
        }

        // Отрисовываем контур вокруг всего найденного текста
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);

        canvas.drawRect(rect, OcrGraphic.sRectPaint);

        List<? extends Text> textComponents = mText.getComponents();

        // Отрисовываем каждую строку отдельно
        for(Text currentText : textComponents) {
            // Each line's text is drawn with its baseline at the bottom-left corner of that line's
            // box.
            float left = translateX(currentText.getBoundingBox().left);
            float bottom = translateY(currentText.getBoundingBox().bottom);
            canvas.drawText(currentText.getValue(), left, bottom, OcrGraphic.sTextPaint);
        }

    }
}
