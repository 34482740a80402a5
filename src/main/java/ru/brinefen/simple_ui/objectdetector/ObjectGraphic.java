/*
 * Draws one detected object on the overlay as a translucent filled box over its bounding box and a
 * caption tab above it. The color depends on which of the current step's lists the read value is
 * in, interpreted through the step's draw_mode, and some modes draw nothing for unlisted or hidden
 * values. Drawing also adds the value to CV_MainActivity.detected if absent. The caption is the
 * value itself or, when the step's object_caption_list has an entry for it, that entry's info.
 */
package ru.brinefen.simple_ui.objectdetector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;

/**
 * Graphic instance for rendering detected object information in an overlay view.
 */
public class ObjectGraphic extends CV_GraphicOverlay.Graphic {

    /**
     * Used as both the caption text size and the height of the tab behind it.
     */
    private static final float TEXT_SIZE = 54.0f;
    private static final float STROKE_WIDTH = 4.0f;
    private static final String LABEL_FORMAT = "%.2f%% confidence (index: %d)";

    private static final int NUM_COLORS = 10;
    // Marks an object that is in none of the color lists
    private static final int NO_COLOR = -2;
    /**
     * Pairs of text and box colors; the constructor builds a text, box and fill Paint for each
     * pair.
     */
    private static final int[][] COLORS = {
            // {Text color, box color}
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

    private final DetectedObject object;
    /**
     * Read value shown as the label and matched against the step's color, hidden and caption
     * lists.
     */
    private String barcode;
    private final Paint[] textPaints;
    private final Paint[] boxPaints;
    private final Paint[] labelPaints;

    ObjectGraphic(CV_GraphicOverlay overlay, DetectedObject object, String barcode) {
        super(overlay);

        this.object = object;
        this.barcode = barcode;

        int numColors = COLORS.length;

        textPaints = new Paint[numColors];
        boxPaints = new Paint[numColors];
        labelPaints = new Paint[numColors];
        for (int i = 0; i < numColors; i++) {
            textPaints[i] = new Paint();
            textPaints[i].setColor(COLORS[i][0] /* text color */);
            textPaints[i].setTextSize(TEXT_SIZE);

            boxPaints[i] = new Paint();
            boxPaints[i].setColor(COLORS[i][1] /* box color */);
            boxPaints[i].setStyle(Paint.Style.STROKE);
            boxPaints[i].setStrokeWidth(STROKE_WIDTH);

            // ObjectsLabelsFill

            labelPaints[i] = new Paint();
            labelPaints[i].setColor(COLORS[i][1] /* box color */);
            labelPaints[i].setStyle(Paint.Style.FILL);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        String _text = barcode;

        // Each draw call records the value in the shared detected list, keeping a single copy.
        if (!CV_MainActivity.detected.contains(_text)) {
            CV_MainActivity.detected.add(_text);
        }

        int COLOR_CHOICE = Color.RED;

        // Mode 0 picks the color from the lists, with later checks overriding earlier ones: a
        // value in both the green and red lists is drawn red, the hidden list beats all, and a
        // value in no list is not drawn.
        if (CV_MainActivity.current_step.draw_mode == 0) {

            COLOR_CHOICE = NO_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(_text)) COLOR_CHOICE = Color.GREEN;
            if (CV_MainActivity.current_step.gray_list.contains(_text)) COLOR_CHOICE = Color.GRAY;
            if (CV_MainActivity.current_step.red_list.contains(_text)) COLOR_CHOICE = Color.RED;
            if (CV_MainActivity.current_step.yellow_list.contains(_text)) COLOR_CHOICE = Color.YELLOW;
            if (CV_MainActivity.current_step.blue_list.contains(_text)) COLOR_CHOICE = Color.BLUE;
            if (CV_MainActivity.current_step.hidden_list.contains(_text)) COLOR_CHOICE = Color.TRANSPARENT;
            if (COLOR_CHOICE == NO_COLOR) return;

        } else if (CV_MainActivity.current_step.draw_mode == 1) {

            // Mode 1 draws green for values in the green list and red, the starting color, for all
            // others.
            if (CV_MainActivity.current_step.green_list.contains(_text)) COLOR_CHOICE = Color.GREEN;

        } else if (CV_MainActivity.current_step.draw_mode == 2) {

            // Mode 2 draws green for values in the green list and gray for all others.
            if (CV_MainActivity.current_step.green_list.contains(_text)) COLOR_CHOICE = Color.GREEN;
            else COLOR_CHOICE = Color.GRAY;

        } else if (CV_MainActivity.current_step.draw_mode == 3) {

            // Mode 3 uses the same list order as mode 0 but draws unlisted values gray instead of
            // skipping them.
            COLOR_CHOICE = NO_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(_text)) COLOR_CHOICE = Color.GREEN;
            if (CV_MainActivity.current_step.gray_list.contains(_text)) COLOR_CHOICE = Color.GRAY;
            if (CV_MainActivity.current_step.red_list.contains(_text)) COLOR_CHOICE = Color.RED;
            if (CV_MainActivity.current_step.yellow_list.contains(_text)) COLOR_CHOICE = Color.YELLOW;
            if (CV_MainActivity.current_step.blue_list.contains(_text)) COLOR_CHOICE = Color.BLUE;
            if (CV_MainActivity.current_step.hidden_list.contains(_text)) COLOR_CHOICE = Color.TRANSPARENT;

            if (COLOR_CHOICE == NO_COLOR) COLOR_CHOICE = Color.GRAY;
        }
        else {

            // Any other draw_mode draws every value yellow.
            COLOR_CHOICE = Color.YELLOW;

        }

        // Values in the hidden list reach here as TRANSPARENT and are not drawn.
        if (COLOR_CHOICE == Color.TRANSPARENT) return;

        Paint PaintBlue2 = new Paint();
        PaintBlue2.setColor(COLOR_CHOICE);
        PaintBlue2.setStyle(Paint.Style.FILL_AND_STROKE);
        PaintBlue2.setStrokeWidth(4.0f);
        // Setting alpha after the color leaves 50 of 255, so the object stays visible under the
        // filled box.
        PaintBlue2.setAlpha(50);

        Paint PainText = new Paint();
        PainText.setColor(Color.BLACK);
        PainText.setTextSize(TEXT_SIZE);

        Paint LabelText = new Paint();
        LabelText.setColor(COLOR_CHOICE);
        LabelText.setStyle(Paint.Style.FILL);


        String sObj = barcode;

        // The text width sets the tab's width; it is measured again when a caption replaces the
        // value.
        float tW = PainText.measureText(barcode);
        String caption = barcode;
        // FIND
        CVObjectInfo coi = findObjectCaption(CV_MainActivity.current_step.object_caption_list, caption);
        if (coi != null) {
            sObj = coi.info;
            tW = PainText.measureText(sObj);
        }

        // The box is mapped from image to view coordinates; taking min and max keeps left at or
        // before right when translateX reverses their order.
        RectF boxTmp = new RectF(object.getBoundingBox());

        float left_tmp = translateX(boxTmp.left);
        float right_tmp = translateX(boxTmp.right);
        boxTmp.left = Math.min(left_tmp, right_tmp);
        boxTmp.right = Math.max(left_tmp, right_tmp);
        boxTmp.top = translateY(boxTmp.top);
        boxTmp.bottom = translateY(boxTmp.bottom);

        canvas.drawRect(boxTmp, PaintBlue2);
        // The tab spans from TEXT_SIZE + 4 above the box top down to the top, and from one stroke
        // width left of the box to two stroke widths past the text; for a box top of 500 it covers
        // 442 to 500 and the text baseline sits at 496.
        canvas.drawRect(boxTmp.left - STROKE_WIDTH, boxTmp.top + (-1 * (TEXT_SIZE + 4)), boxTmp.left + tW + STROKE_WIDTH*2,
                boxTmp.top,
        LabelText);
        canvas.drawText(sObj.toString(), boxTmp.left, boxTmp.top + (-1 * STROKE_WIDTH), PainText);
    }

    /**
     * Linear search for the first entry whose object equals the value exactly; returns null when
     * none matches, and the value is then shown as is.
     */
    CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> objs, String _name) {
        for (CVObjectInfo arg : objs) {
            if (arg.object.equals(_name)) {
                return arg;
            }
        }
        return null;
    }
}
