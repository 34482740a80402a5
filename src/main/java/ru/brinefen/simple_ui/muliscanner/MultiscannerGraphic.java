/*
 * Draws one ML Kit detected object onto the graphic overlay as a set of boxes, one per CVFrame
 * passed in. On every draw the object's tracking id is looked up in the shared
 * CV_MainActivity.current_step state. Its caption list can replace the label text, and its colour
 * lists and draw_mode choose the translucent fill colour. Each frame is mapped to view coordinates
 * with translateX/translateY, outlined in white, filled and labelled above its top edge, either as
 * plain text or as an HTML layout.
 */
package ru.brinefen.simple_ui.muliscanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;

import ru.brinefen.simple_ui.CVFrame;
import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.barcodescanner.ActionGraphic;

public class MultiscannerGraphic extends CV_GraphicOverlay.Graphic {

    private final DetectedObject object;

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
    private final ArrayList<CVFrame> frames;

    /**
     * Not final because draw overwrites it with a matching caption, and that caption stays in
     * place for later draws until another match replaces it.
     */
    private String barcode;

    /**
     * The frames list is kept by reference, so frames the caller adds or removes afterwards show
     * up on the next draw.
     */
    MultiscannerGraphic(CV_GraphicOverlay overlay, DetectedObject object, String barcode, ArrayList<CVFrame> frames) {
        super(overlay);

        this.object = object;
        this.barcode = barcode;
        this.frames = frames;
    }

    @Override
    public void draw(Canvas canvas) {

        // Draws the bounding box.
        String object_id = object.getTrackingId().toString();
        //        ------------------- Нашел в списке подпись объекта?
        CVObjectInfo _obj_info = findObjectCaption(CV_MainActivity.current_step.object_caption_list, object_id);
        // With no matching caption, the text from the previous draw, or the constructor value, is
        // kept.
        if (_obj_info != null) {
            barcode = _obj_info.info;
        }

        //        ------------------- Разукрасил фрейм в зависимости от режима отображения
        int boxColor=Color.RED;

        // Modes 0 and 3 check the lists in a fixed order where the last match wins, so an object
        // in both green_list and red_list is drawn red. Mode 1 only turns green-listed objects
        // green, and everything else keeps the initial RED. Mode 2 uses gray with green for
        // green-listed objects.
        if (CV_MainActivity.current_step.draw_mode == 0) {

            // base: object is in none of the lists
            boxColor = -2;

            //        ------------------- Нашел объект в списке, изменил цвет фрейма
            if (CV_MainActivity.current_step.green_list.contains(object_id))
                boxColor = Color.GREEN;

            if (CV_MainActivity.current_step.gray_list.contains(object_id))
                boxColor = Color.GRAY;

            if (CV_MainActivity.current_step.red_list.contains(object_id))
                boxColor = Color.RED;

            if (CV_MainActivity.current_step.yellow_list.contains(object_id))
                boxColor = Color.YELLOW;

            if (CV_MainActivity.current_step.blue_list.contains(object_id)) {
                boxColor = Color.BLUE;
            }

            // Hidden is checked last, so it overrides every other list, and the alpha rule below
            // then makes the fill fully invisible.
            if (CV_MainActivity.current_step.hidden_list.contains(object_id)) {
                boxColor = Color.TRANSPARENT;
            }
        } else if (CV_MainActivity.current_step.draw_mode == 1) {

            //        ------------------- Нашел объект в списке, изменил цвет фрейма
            if (CV_MainActivity.current_step.green_list.contains(object_id))
                boxColor = Color.GREEN;

        } else if (CV_MainActivity.current_step.draw_mode == 2) {
            boxColor = Color.GRAY;

            //        ------------------- Нашел объект в списке, изменил цвет фрейма
            if (CV_MainActivity.current_step.green_list.contains(object_id))
                boxColor = Color.GREEN;

        } else if (CV_MainActivity.current_step.draw_mode == 3) {

            // base: object is in none of the lists
            boxColor = -2;

            //        ------------------- Нашел объект в списке, изменил цвет фрейма
            if (CV_MainActivity.current_step.green_list.contains(object_id))
                boxColor = Color.GREEN;

            if (CV_MainActivity.current_step.gray_list.contains(object_id))
                boxColor = Color.GRAY;

            if (CV_MainActivity.current_step.red_list.contains(object_id))
                boxColor = Color.RED;

            if (CV_MainActivity.current_step.yellow_list.contains(object_id))
                boxColor = Color.YELLOW;

            if (CV_MainActivity.current_step.blue_list.contains(object_id)) {
                boxColor = Color.BLUE;
            }

            if (CV_MainActivity.current_step.hidden_list.contains(object_id)) {
                boxColor = Color.TRANSPARENT;
            }

            // Mode 3 differs from mode 0 only by this fallback, which turns an object found in
            // none of the lists gray instead of leaving the -2 value.
            if (boxColor == -2)
                boxColor = Color.GRAY;
        } else {
            // Any draw_mode other than 0 to 3 gives yellow.
            boxColor = Color.YELLOW;
        }

        Paint bgfill = new Paint();
        bgfill.setColor(boxColor);
        bgfill.setStyle(Paint.Style.FILL);
        // The alpha of 50 out of 255 keeps the camera image visible through the fill. TRANSPARENT
        // gets 0 because setColor followed by setAlpha would otherwise make it visible.
        bgfill.setAlpha(boxColor == Color.TRANSPARENT ? 0 : 50);

        Paint boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(STROKE_WIDTH);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE);

        //        ------------------- Пробежался по всем фреймам в списке распознанных штрихов (их может быть несколько)
        for (CVFrame frame : frames) {

            // Frame coordinates are in detector image space and are converted to view space below.
            RectF rect = new RectF(frame.x1, frame.y1, frame.x2, frame.y2);

            float left = translateX(rect.left);
            float right = translateX(rect.right);

            // min/max keeps left no greater than right even when translateX reverses their order.
            // Top and bottom are not reordered.
            rect.left = Math.min(left, right);
            rect.right = Math.max(left, right);
            rect.top = translateY(rect.top);
            rect.bottom = translateY(rect.bottom);

            canvas.drawRect(rect, boxPaint);

            // fill the frame unless it is a generic object
            if (!object_id.equals("object")) {
                canvas.drawRect(rect, bgfill);
            }

            float text_width = textPaint.measureText(barcode);

            // print label for the object.
            if (!frame.label.equals("barcode")) {
                // если это не штрих, рисуем лейбл вверху
                if (frame.label.length() > 0) {
                    // The label and the caption are joined with a colon and drawn on a baseline 4
                    // pixels above the box.
                    canvas.drawText(frame.label + ":" + barcode, rect.left, rect.top + -4, textPaint);
                } else {
                    if (barcode.length() > 0) {
                        // With an empty frame label, the caption is treated as HTML and wrapped
                        // inside a layout as wide as the box.
                        Spanned title = ActionGraphic.fromHtml(barcode,Html.FROM_HTML_MODE_LEGACY);
                        TextPaint titlePt = new TextPaint();
                        titlePt.setColor(Color.BLACK);
                        titlePt.setTextSize(40);

                        // Line spacing uses multiplier 1 with no extra and without font padding,
                        // so getHeight gives the exact height of the wrapped text block.
                        final StaticLayout alBody = new StaticLayout(title, titlePt, (int) (rect.right - rect.left), Layout.Alignment.ALIGN_NORMAL, 1,
                                0, false);

                        float b_h = alBody.getHeight();

                        Paint headerTextPaint = new Paint();
                        headerTextPaint.setColor(Color.BLACK);
                        headerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        headerTextPaint.setStrokeWidth(10);
                        headerTextPaint.setAlpha(55);

                        // This draws a solid white backdrop, using textPaint, of exactly the
                        // layout height above the box so the black HTML text stays readable.
                        canvas.drawRect(rect.left - 4, rect.top - b_h, rect.right, rect.top, textPaint);

                        // The layout always draws at the canvas origin, so the canvas is shifted
                        // to the backdrop's corner and restored afterwards to keep later frames in
                        // place.
                        canvas.save();
                        canvas.translate(rect.left-4, rect.top-b_h);
                        alBody.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Linear search by object id that returns the first match, or null when there is none or the
     * list is empty.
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
