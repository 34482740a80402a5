/*
 * Draws one detected barcode on the camera overlay and feeds each detection back into the scanning
 * screen's shared state. draw derives the value, cutting it by configured positions and, for
 * DataMatrix, re-decoding it with ZXing. It records the value, picks a marker color from the
 * current step's lists and draw_mode, and draws a tinted box with a caption above it. It then
 * looks the value up in CV_MainActivity.drawn. A known value only refreshes its mark; a new one
 * fires the step's OnObjectDetected input unless the step stops it, and then gets a mark.
 */
package ru.brinefen.simple_ui.barcodescanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.MainActivity;
import ru.brinefen.simple_ui.RectArea;
import ru.brinefen.simple_ui.objectdetector.ObjectDetectorProcessor;

/**
 * Graphic instance for rendering barcode position, size, and value within an associated graphic
 * overlay view.
 */
public class BarcodeGraphic extends CV_GraphicOverlay.Graphic {

    private static final float STROKE_WIDTH = 4.0f;
    private static final int TEXT_COLOR = Color.BLACK;
    Activity activity;

    /**
     * Shared across instances and draws. A draw_mode outside 0 to 3 reuses the last color set,
     * which is yellow before the first draw.
     */
    private static int MARKER_COLOR = Color.YELLOW;
    // Marks that no list has assigned a color to the object yet
    private static final int NO_MARKER_COLOR = -2;


    private static final float TEXT_SIZE = 42.0f;

    private Paint rectPaint;
    private Paint barcodePaint;
    private Paint labelPaint;
    private final Barcode barcode;

    BarcodeGraphic(CV_GraphicOverlay overlay, Barcode barcode, Activity activity) {
        super(overlay);

        this.barcode = barcode;
        this.activity = activity;
    }

    /**
     * Linear search that returns the first caption whose object equals the value, or null when
     * none matches. When entries are duplicated, the earliest one wins.
     */
    CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> arrayList, String object) {
        for (CVObjectInfo oi : arrayList) {
            if (oi.object.equals(object)) {return oi;}
        }
        return null;
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF maps a
     * negative byte into 0 to 255, so byte -1 gives FF and 0x1F gives 1F. An empty array gives an
     * empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }

    @Override
    public void draw(Canvas canvas) {

        // A null barcode fails fast, before any shared state is touched.
        if (barcode == null) {
            throw new IllegalStateException("Attempting to draw a null barcode.");
        }

        String fullQrcode = this.barcode.getRawValue();

        // Optionally cut the barcode value by configured start/end positions
        if (MainActivity.GlobalhashMap.containsKey("_cv_cut_barcode_start")) {
            // The start cut is applied first, and the end cut counts on the already shortened
            // value; both are clamped to the current length. Example: raw ABCDEFGH with start 2
            // and end 3 becomes CDEFGH, then CDE.
            fullQrcode = fullQrcode.substring(Math.min(Integer.valueOf(MainActivity.GlobalhashMap.get("_cv_cut_barcode_start")), fullQrcode.length()));
        }

        if (MainActivity.GlobalhashMap.containsKey("_cv_cut_barcode_end")) {
            fullQrcode = fullQrcode.substring(0, Math.min(Integer.valueOf(MainActivity.GlobalhashMap.get("_cv_cut_barcode_end")), fullQrcode.length()));
        }

        String ncv_barcode = fullQrcode;
        // Re-read DataMatrix codes with ZXing from the cropped camera image
        if (barcode.getFormat() == Barcode.FORMAT_DATA_MATRIX && MainActivity.GlobalhashMap.containsKey("_RA_DataMatrix")) {
            Rect rect = this.barcode.getBoundingBox();
            // The crop is taken from CV_MainActivity.globalimage using the ML Kit bounding box.
            // Its ARGB pixels feed ZXing's luminance source and a hybrid binarizer.
            Bitmap bitmapCV = ObjectDetectorProcessor.cropBitmapPlus(CV_MainActivity.globalimage, rect);
            int intArray[] = new int[bitmapCV.getWidth() * bitmapCV.getHeight()];
            bitmapCV.getPixels(intArray, 0, bitmapCV.getWidth(), 0, 0, bitmapCV.getWidth(), bitmapCV.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmapCV.getWidth(), bitmapCV.getHeight(), intArray);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new DataMatrixReader();
            Result result = null;
            try {
                result = reader.decode(bitmap);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
            // On success, the ZXing text replaces the value without the start/end cut. On any of
            // the three decode exceptions, the cut ML Kit value stays.
            if (result != null) {
                fullQrcode = result.getText();
            }
        }


        // detected keeps each distinct value once.
        if (!CV_MainActivity.detected.contains(fullQrcode)) {
            CV_MainActivity.detected.add(fullQrcode);
        }

        if (CV_MainActivity.current_step.draw_mode == 0) {
            ncv_barcode = fullQrcode;
            // Later lists overwrite earlier ones, so hidden wins over blue, yellow, red, gray and
            // green. A green match stores drawn_object even if a later list changes the color. An
            // unlisted value gets a transparent marker but still goes through the caption and mark
            // handling below.
            MARKER_COLOR = NO_MARKER_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", fullQrcode);
            }

            if (CV_MainActivity.current_step.gray_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GRAY;
            }

            if (CV_MainActivity.current_step.red_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.RED;
            }

            if (CV_MainActivity.current_step.yellow_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.YELLOW;
            }

            if (CV_MainActivity.current_step.blue_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.BLUE;
            }

            if (CV_MainActivity.current_step.hidden_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.TRANSPARENT;
            }

            if (MARKER_COLOR == NO_MARKER_COLOR) {MARKER_COLOR = Color.TRANSPARENT;}
        }
        else if (CV_MainActivity.current_step.draw_mode == 1) {
            // Modes 1 and 2 are binary: values in green_list are green and record drawn_object;
            // all others are red in mode 1 or gray in mode 2.
            ncv_barcode = fullQrcode;

            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", fullQrcode);
            }
            else
            {
                MARKER_COLOR = Color.RED;
            }
        }
        else if (CV_MainActivity.current_step.draw_mode == 2) {
            ncv_barcode = fullQrcode;
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", fullQrcode);
            }
            else
            {
                MARKER_COLOR = Color.GRAY;
            }
        }
        else if (CV_MainActivity.current_step.draw_mode == 3) {
            ncv_barcode = fullQrcode;
            // Uses the same precedence as mode 0, but an unlisted value defaults to gray.
            MARKER_COLOR = NO_MARKER_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", fullQrcode);
            }

            if (CV_MainActivity.current_step.gray_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GRAY;
            }

            if (CV_MainActivity.current_step.red_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.RED;
            }

            if (CV_MainActivity.current_step.yellow_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.YELLOW;
            }

            if (CV_MainActivity.current_step.blue_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.BLUE;
            }

            if (CV_MainActivity.current_step.hidden_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.TRANSPARENT;
            }

            if (MARKER_COLOR == NO_MARKER_COLOR) {MARKER_COLOR = Color.GRAY;}
        }

        rectPaint = new Paint();
        rectPaint.setColor(MARKER_COLOR);
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setStrokeWidth(STROKE_WIDTH);
        // setAlpha after setColor overrides the color's own alpha, so the box is a faint tint at
        // 50, or invisible for a transparent marker.
        rectPaint.setAlpha(MARKER_COLOR == Color.TRANSPARENT ? 0 : 50);

        barcodePaint = new Paint();
        barcodePaint.setColor(TEXT_COLOR);
        barcodePaint.setTextSize(TEXT_SIZE);

        labelPaint = new Paint();
        labelPaint.setColor(MARKER_COLOR);
        labelPaint.setStyle(Paint.Style.FILL);

        // Draws the bounding box around the barcode.
        RectF rect = new RectF(barcode.getBoundingBox());
        // translateX maps image coordinates to view coordinates; min and max keep left no greater
        // than right even if the mapping reverses their order.
        float translatedLeft = translateX(rect.left);
        float translatedRight = translateX(rect.right);
        rect.left = Math.min(translatedLeft, translatedRight);
        rect.right = Math.max(translatedLeft, translatedRight);
        rect.top = translateY(rect.top);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, rectPaint);

        barcodePaint.measureText(fullQrcode);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        textPaint.setSubpixelText(true);

        // Draws a caption above the barcode: the configured object info or the barcode value
        CVObjectInfo objectInfo = findObjectCaption(CV_MainActivity.current_step.object_caption_list, fullQrcode);
        // The caption is wrapped to the box width and placed so its bottom sits on the box top.
        // Its background is drawn with labelPaint, the marker color.
        if (objectInfo != null) {
            Spanned htmlText = ActionGraphic.fromHtml(objectInfo.info, 0);
            TextPaint textPaintWrap = new TextPaint();
            textPaintWrap.setColor(Color.BLACK);
            textPaintWrap.setTextSize(40);
            int width = (int) (rect.right - rect.left);
            StaticLayout textLayout = new StaticLayout(htmlText, textPaintWrap, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            float thisY = textLayout.getHeight();
            float dx = rect.left - 4;
            float dy = rect.top - thisY;
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.BLACK);
            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            bgPaint.setStrokeWidth(10);
            bgPaint.setAlpha(55);
            canvas.drawRect(rect.left - 4, rect.top - thisY, rect.right, rect.top, labelPaint);
            canvas.save();
            canvas.translate(dx, dy);
            textLayout.draw(canvas);
            canvas.restore();
        }
        else {
            String displayValue = fullQrcode;

            // draw_display_barcode in CV_MainActivity.hashMap switches the label to ML Kit's
            // display value, which has neither the cut nor the ZXing re-read applied.
            if (CV_MainActivity.hashMap.containsKey("draw_display_barcode")) {
                displayValue = barcode.getDisplayValue();
            }
            // A fixed 50 px strip sits above the box. The text baseline is 4 px above the box top,
            // so the first line falls inside the strip and any further lines run down over the
            // box.
            canvas.drawRect(rect.left - 4, rect.top - 50, rect.right, rect.top, labelPaint);
            drawTextAndBreakLine(canvas, textPaint, rect.left, rect.top - 4, rect.right, displayValue);

        }
        boolean exist_barcode = false;
        // Matching uses the final value, so a code seen in later frames is found here. It does not
        // fire OnObjectDetected again while its mark remains in drawn.
        for (DrawnMark dm : CV_MainActivity.drawn) {
            if (dm.barcode.equals(fullQrcode)) {
                dm.time = System.currentTimeMillis();
                // Update the mark's position only when the barcode has moved noticeably
                if (Math.abs(dm.xmark - rect.left) > 150 || Math.abs(dm.ymark - (rect.bottom + 15)) > 150) {
                    // Example: a mark at x 100 moves when the new left is 260 (difference 160) but
                    // stays when the new left is 200 (difference 100).
                    dm.xmark = rect.left;
                    dm.ymark = rect.bottom + 15;
                    RectArea rectArea = new RectArea();
                    rectArea.x1 = (int) rect.left;
                    rectArea.x2 = (int) rect.right;
                    rectArea.y1 = (int) rect.top;
                    rectArea.y2 = (int) rect.bottom + 15;
                    dm.ra = rectArea;
                }
                exist_barcode = true;
                break;
            }
        }
        if (!exist_barcode) {

            boolean stop_listener = false;
            // Values in the step's stop_listener_list still get a mark but fire no event.
            if (CV_MainActivity.current_step.stop_listener_list.contains(fullQrcode)) {stop_listener = true;}

            if (!stop_listener) {
                // These keys are set before SendInput so the OnObjectDetected handling can read
                // them. A failure in SendInput is printed, and the mark is still added below.
                CV_MainActivity.hashMap.put("current_object", fullQrcode);
                CV_MainActivity.hashMap.put("current_object_display_value", barcode.getDisplayValue());
                try {
                    CV_MainActivity.SendInput(getApplicationContext(), activity, CV_MainActivity.current_step, "OnObjectDetected");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DrawnMark dm = new DrawnMark();
            dm.text = "sResult" + fullQrcode;
            dm.barcode = fullQrcode;
            // The new mark sits 15 px below the box at its left edge, and its integer area covers
            // the box plus that margin.
            dm.xmark = rect.left;
            dm.ymark = rect.bottom + 15;
            dm.time = System.currentTimeMillis();
            RectArea rectArea = new RectArea();
            rectArea.x1 = (int) rect.left;
            rectArea.x2 = (int) rect.right;
            rectArea.y1 = (int) rect.top;
            rectArea.y2 = (int) rect.bottom + 15;
            dm.ra = rectArea;
            CV_MainActivity.drawn.add(dm);
        }
    }

    /**
     * Wraps text with Paint.breakText, drawing each chunk at baseline y and then moving down one
     * line height. The loop stops when the remainder fits on one line or the line cap is reached.
     * If nothing fits, count stays 0, so only the cap ends the loop and the remaining passes draw
     * empty chunks.
     */
    public static void drawTextAndBreakLine(Canvas canvas,Paint paint,float x,float y,float width,String text){
        float fontHeight = paint.descent() - paint.ascent();
        int currenLine = 0;
        String str = text;
        int length;
        int count;
        // Draws at most five lines
        do {
            currenLine++;
            length = str.length();
            count = paint.breakText(str.toCharArray(), 0, str.length(), width, null);
            String sss = str.substring(0, count);
            str = str.substring(count, str.length());
            canvas.drawText(sss, x,y, paint);
            y += fontHeight;
        } while (count < length && currenLine < 5);
    }

}
