/*
 * Frames go through detectInImage to the recognizer, whose result comes back to onSuccess, which
 * walks every block and line and adds one TextLineGraphic per line that OCRdetector keeps with a
 * non-empty value. Each graphic's draw works on the static lists CV_MainActivity.drawnBarcodes and
 * CV_MainActivity.drawn, searching them by value and appending to them. Because of this, a value
 * seen on many frames keeps one box and one mark, and only the first sighting can raise an event.
 * The recognizer field may stay null, and every method that uses it checks for that.
 */
package ru.brinefen.simple_ui.textdetector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import org.json.JSONException;

import ru.brinefen.simple_ui.CVStep;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnBarcode;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.OCRdetector;
import ru.brinefen.simple_ui.RectArea;

/**
 * Text processor of the camera screen (detector 1). Each recognised line is judged by OCRdetector
 * against the step's vision settings; an accepted value is boxed on the screen and, when new, sent
 * to the step's handler as OnObjectDetected. Where ML Kit's recognizer cannot be created (its model
 * is native, absent on a plain JVM), the frames show only the step's texts.
 */
public class TextRecognitionProcessorCV extends CVVisionProcessorBase<Text> {

    private static final String TAG = "TextRecProcessor";

    /**
     * Null when the constructor's attempt to create it threw; detectInImage and stop both test for
     * this before using it.
     */
    private final TextRecognizer textRecognizer;

    private final Context context;

    Activity activity;

    public TextRecognitionProcessorCV(Context context) {
        super(context);
        this.context = context;
        activity = (Activity) context;
        TextRecognizer recognizer = null;
        // Only RuntimeException is caught, so the processor is still built and the field is left
        // null.
        try {
            recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        } catch (RuntimeException e) {
            Log.w(TAG, "ML Kit text recognizer unavailable, frames show the step's texts only: " + e);
        }
        textRecognizer = recognizer;
    }

    @Override
    public void stop() {
        super.stop();
        if (textRecognizer != null) {
            textRecognizer.close();
        }
    }

    @Override
    protected Task<Text> detectInImage(InputImage image) {
        // With no recognizer there is no task to return, so the base class receives null.
        if (textRecognizer == null) {
            return null;
        }
        return textRecognizer.process(image);
    }

    @Override
    protected void onSuccess(Text text, CV_GraphicOverlay graphicOverlay) {
        for (Text.TextBlock block : text.getTextBlocks()) {
            for (Text.Line line : block.getLines()) {
                // A detector is built and invoked for each line; when is() reports true the line
                // is skipped and gets no graphic.
                OCRdetector ocRdetector = new OCRdetector(line, context).invoke();
                if (ocRdetector.is()) {
                    continue;
                }
                String raw_barcode = ocRdetector.getRaw_barcode();
                // A line that passed the check but yields an empty value still gets no graphic.
                if (raw_barcode.length() > 0) {
                    graphicOverlay.add(new TextLineGraphic(graphicOverlay, line, raw_barcode, activity));
                }
            }
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.w(TAG, "Text detection failed." + e);
    }

    /**
     * An accepted line: keeps its DrawnBarcode (the box CV_InferenceInfoGraphic draws) and its
     * DrawnMark up to date, and sends OnObjectDetected the first time the value is seen.
     */
    private static class TextLineGraphic extends CV_GraphicOverlay.Graphic {
        private final Text.Line line;
        private final String value;
        private final Activity activity;

        TextLineGraphic(CV_GraphicOverlay overlay, Text.Line line, String value, Activity activity) {
            super(overlay);
            this.line = line;
            this.value = value;
            this.activity = activity;
        }

        @Override
        public void draw(Canvas canvas) {
            // translateX can return the two sides in either order, so min and max keep left no
            // greater than right; translated sides 300 and 120 give left 120, right 300.
            RectF rect = new RectF(line.getBoundingBox());
            float left = translateX(rect.left);
            float right = translateX(rect.right);
            rect.left = Math.min(left, right);
            rect.right = Math.max(left, right);
            rect.top = translateY(rect.top);
            rect.bottom = translateY(rect.bottom);
            long now = System.currentTimeMillis();

            // The colour is recomputed on every draw, so a change to the current step's lists
            // shows on the next frame.
            int color = markerColor(CV_MainActivity.current_step, value);
            DrawnBarcode drawnBarcode = null;
            // Boxes are matched by value, so each distinct value reuses one DrawnBarcode across
            // frames instead of adding a new one on each draw.
            for (DrawnBarcode db : CV_MainActivity.drawnBarcodes) {
                if (db.barcode.equals(value)) {
                    drawnBarcode = db;
                    break;
                }
            }
            if (drawnBarcode == null) {
                drawnBarcode = new DrawnBarcode();
                drawnBarcode.text = value;
                drawnBarcode.barcode = value;
                drawnBarcode.rectPaint = new Paint();
                drawnBarcode.rectPaint.setStyle(Paint.Style.STROKE);
                drawnBarcode.rectPaint.setStrokeWidth(4.0f);
                drawnBarcode.labelPaint = new Paint();
                drawnBarcode.labelPaint.setStyle(Paint.Style.FILL);
                CV_MainActivity.drawnBarcodes.add(drawnBarcode);
            }
            drawnBarcode.rectPaint.setColor(color);
            drawnBarcode.labelPaint.setColor(color);
            drawnBarcode.rect = rect;
            drawnBarcode.time = now;

            RectArea rectArea = new RectArea();
            rectArea.x1 = (int) rect.left;
            rectArea.x2 = (int) rect.right;
            rectArea.y1 = (int) rect.top;
            // The area reaches 15 pixels below the box, the same offset used for the mark's y
            // position.
            rectArea.y2 = (int) rect.bottom + 15;
            // An existing mark for this value means it was seen before: the mark is refreshed and
            // the method returns, so OnObjectDetected is not sent again.
            for (DrawnMark dm : CV_MainActivity.drawn) {
                if (dm.barcode.equals(value)) {
                    dm.time = now;
                    dm.xmark = rect.left;
                    dm.ymark = rect.bottom + 15;
                    dm.ra = rectArea;
                    return;
                }
            }
            // Values in the step's stop_listener_list still get a mark but raise no event.
            if (!CV_MainActivity.current_step.stop_listener_list.contains(value)) {
                // Set before the send, so the handler runs with current_object already holding
                // this value.
                CV_MainActivity.hashMap.put("current_object", value);
                try {
                    CV_MainActivity.SendInput(getApplicationContext(), activity, CV_MainActivity.current_step, "OnObjectDetected");
                } catch (JSONException e) {
                    // A failed send is only printed; the mark below is still added.
                    e.printStackTrace();
                }
            }
            // The mark is added after the event, so later draws of the same value end at the early
            // return above.
            DrawnMark dm = new DrawnMark();
            dm.text = value;
            dm.barcode = value;
            dm.xmark = rect.left;
            dm.ymark = rect.bottom + 15;
            dm.time = now;
            dm.ra = rectArea;
            CV_MainActivity.drawn.add(dm);
        }

        /** The colour the step's lists give a value, as for barcodes. */
        private static int markerColor(CVStep step, String value) {
            // Modes 1 and 2 look only at green_list: a listed value is green, any other is red in
            // mode 1 and gray in mode 2.
            if (step.draw_mode == 1 || step.draw_mode == 2) {
                if (step.green_list.contains(value)) {
                    return Color.GREEN;
                }
                return step.draw_mode == 1 ? Color.RED : Color.GRAY;
            }
            // Other modes start gray in mode 3 and transparent otherwise, then each later list
            // overrides the earlier ones, so a value in both red_list and hidden_list ends
            // transparent.
            int color = step.draw_mode == 3 ? Color.GRAY : Color.TRANSPARENT;
            if (step.green_list.contains(value)) color = Color.GREEN;
            if (step.gray_list.contains(value)) color = Color.GRAY;
            if (step.red_list.contains(value)) color = Color.RED;
            if (step.yellow_list.contains(value)) color = Color.YELLOW;
            if (step.blue_list.contains(value)) color = Color.BLUE;
            if (step.hidden_list.contains(value)) color = Color.TRANSPARENT;
            return color;
        }
    }
}
