/*
 * Draws only the outlines of a list of CVFrames on the graphic overlay, each with its own label
 * above it, without the colour lists or draw modes that the object-based graphic uses. Frames are
 * mapped from image to view coordinates with translateX/translateY, stroked in white, and labelled
 * with frame.label in white text.
 */
package ru.brinefen.simple_ui.muliscanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import ru.brinefen.simple_ui.CVFrame;
import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;

public class MultiscannerGraphicFrameOnly extends CV_GraphicOverlay.Graphic {


    private static final int NUM_COLORS = 10;
    private static final int[][] COLORS = new int[][]{
            {Color.BLACK, Color.WHITE},
            {Color.WHITE, Color.MAGENTA},
            {Color.BLACK, Color.LTGRAY},
            {Color.WHITE, Color.RED},
            {Color.WHITE, Color.BLUE},
            {Color.WHITE, Color.DKGRAY},
            {Color.BLACK, Color.CYAN},
            {Color.BLACK, Color.YELLOW},
            {Color.WHITE, Color.BLACK},
            {Color.BLACK, Color.GREEN}
    };
    private static final float TEXT_SIZE = 54.0f;
    private static final float STROKE_WIDTH = 4.0f;
    private static final String LABEL_FORMAT = "%.2f%% confidence (index: %d)";
    /**
     * Held by reference, so every draw reflects the caller's current list, and an empty list draws
     * nothing.
     */
    private final ArrayList<CVFrame> frames;

    private String barcode;

    public MultiscannerGraphicFrameOnly(CV_GraphicOverlay overlay, String barcode, ArrayList<CVFrame> frames) {
        super(overlay);

        this.barcode = barcode;
        this.frames = frames;
    }

    @Override
    public void draw(Canvas canvas) {

        // Draws the bounding box.

        Paint bgfill = new Paint();
        bgfill.setColor(Color.GRAY);
        bgfill.setStyle(Paint.Style.FILL);
        bgfill.setAlpha(50);

        Paint boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(STROKE_WIDTH);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE);

        //        ------------------- Пробежался по всем фреймам в списке распознанных штрихов (их может быть несколько)
        for (CVFrame frame : frames) {

            RectF rect = new RectF(frame.x1, frame.y1, frame.x2, frame.y2);

            float left = translateX(rect.left);
            float right = translateX(rect.right);

            // min/max keeps left no greater than right if translateX reverses horizontal order,
            // while top and bottom are taken as mapped.
            rect.left = Math.min(left, right);
            rect.right = Math.max(left, right);
            rect.top = translateY(rect.top);
            rect.bottom = translateY(rect.bottom);

            // Only the stroked outline is drawn, so the camera image inside the box stays
            // uncovered.
            canvas.drawRect(rect, boxPaint);

            // Every frame label is drawn 4 pixels above the top edge, including empty labels and
            // "barcode".
            textPaint.measureText(barcode);
            // label above the frame
            canvas.drawText(frame.label, rect.left, rect.top + -4, textPaint);
        }
    }

    /**
     * Linear search returning the first entry whose object equals the given id, or null when none
     * matches.
     */
    CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> _list, String _object){
        for (CVObjectInfo _info: _list) {
            if (_info.object.equals(_object)){
                return _info;
            }
        }
        return null;
    }

}
