/*
 * Draws a block of HTML action text on the camera overlay near a detected object, colored by which
 * of the current step's lists hold the object's barcode. The constructor stores the anchor point
 * and the overlay's image width and height. draw picks the color from
 * CV_MainActivity.current_step's lists and draw_mode, then wraps the HTML with StaticLayout over a
 * dim background. The marker color is a static field, so every instance reads and writes the same
 * value. A static line-wrapping helper and an HTML parser that picks the Html.fromHtml overload by
 * API level sit beside it.
 */
package ru.brinefen.simple_ui.barcodescanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.Global;

public class ActionGraphic extends CV_GraphicOverlay.Graphic {

    private static final float STROKE_WIDTH = 4.0f;
    private static final int TEXT_COLOR = Color.BLACK;
    /**
     * Shared by all ActionGraphic instances. draw overwrites it for draw modes 0 to 3. Any other
     * draw_mode keeps whatever the previous draw left, which is blue before the first draw.
     */
    private static int MARKER_COLOR = Color.BLUE;
    // Marks that no list has assigned a color to the object yet
    private static final int NO_MARKER_COLOR = -2;
    private static final float TEXT_SIZE = 54.0f;
    private String action;
    /**
     * Anchor of the panel; draw places the text to the right of xdraw and below ydraw.
     */
    float xdraw = 0;
    float ydraw = 0;
    float imageHeight;
    float imageWidth;
    private String barcode = "";

    public ActionGraphic(CV_GraphicOverlay overlay, String action, float x, float y, String barcode) {
        super(overlay);
        this.action = action;
        xdraw = x;
        ydraw = y;
        imageHeight = overlay.getImageHeight();
        // The image width read here bounds how wide the action text may wrap in draw.
        imageWidth = overlay.getImageWidth();
        this.barcode = barcode;
    }

    @Override
    public void draw(Canvas canvas) {
        String ncv_barcode = barcode;
        // The panel starts dpFromPx(75) below the anchor. Its width runs from xdraw to the image's
        // right edge, less dpFromPx(35). Example: imageWidth 1080, xdraw 300 and dpFromPx
        // returning 90 for 35 give width 690.
        float faPanelY = ydraw + CV_MainActivity.dpFromPx(getApplicationContext(), 75);
        int width = (int)(imageWidth - xdraw
                - CV_MainActivity.dpFromPx(getApplicationContext(), 35));
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.YELLOW);
        if (CV_MainActivity.current_step.draw_mode == 0) {
            // Lists are checked in order and each match overwrites the last, so a barcode in
            // several lists keeps the color of the last one: hidden beats yellow, yellow beats
            // red, and so on. If no list matches, draw returns without drawing anything.
            MARKER_COLOR = NO_MARKER_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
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
            if (CV_MainActivity.current_step.hidden_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.TRANSPARENT;
            }

            if (MARKER_COLOR == NO_MARKER_COLOR) {return;}
        }
        else if (CV_MainActivity.current_step.draw_mode == 1) {
            // Modes 1 and 2 are binary: barcodes in green_list are green, and every other barcode
            // is red in mode 1 or gray in mode 2.
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
            }
            else
            {
                MARKER_COLOR = Color.RED;
            }
        }
        else if (CV_MainActivity.current_step.draw_mode == 2) {
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
            }
            else
            {
                MARKER_COLOR = Color.GRAY;
            }
        }
        else if (CV_MainActivity.current_step.draw_mode == 3) {
            // Uses the same precedence as mode 0, but an unlisted barcode is drawn gray instead of
            // being skipped.
            MARKER_COLOR = NO_MARKER_COLOR;
            if (CV_MainActivity.current_step.green_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.GREEN;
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
            if (CV_MainActivity.current_step.hidden_list.contains(ncv_barcode))
            {
                MARKER_COLOR = Color.TRANSPARENT;
            }

            if (MARKER_COLOR == NO_MARKER_COLOR) {MARKER_COLOR = Color.GRAY;}
        }

        textPaint.setColor(MARKER_COLOR);

        // The text size is fixed at 50 here. textHeight is the height of one line and pads the
        // background below the wrapped text.
        textPaint.setTextSize(50);
        float textHeight = textPaint.descent() - textPaint.ascent();
        try {

            boolean skip_faView = false;
            if (action == null) {skip_faView = true;}
            if (width < 2) {skip_faView = true;}
            // A barcode in the hidden list draws no panel.
            if (MARKER_COLOR == Color.TRANSPARENT) {skip_faView = true;}

            // The short-circuit keeps fromHtml from receiving a null action. Markup that renders
            // to no characters also skips the panel.
            if (!skip_faView && fromHtml(action, 0).length() == 0) {skip_faView = true;}

                if (!skip_faView) {
                    StaticLayout textLayout;
                    // Wraps the parsed HTML to width pixels with line-spacing multiplier 1 and no
                    // extra spacing; widths below 2 were already excluded above.
                    textLayout = new StaticLayout(fromHtml(action, 0), textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    float thisY = textLayout.getHeight();

                    // Semi-transparent background behind the wrapped action text
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(Color.BLACK);
                    bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    bgPaint.setStrokeWidth(10);
                    bgPaint.setAlpha(55);
                    // The background starts 5 px above the text and spans the layout height plus
                    // one extra line height.
                    float aaaa = faPanelY - 5;
                    canvas.drawRect(xdraw, aaaa,
                            xdraw + width,
                            aaaa + thisY + textHeight,
                            bgPaint);

                    // StaticLayout draws from the canvas origin, so the canvas is shifted to the
                    // panel corner. It is then restored so later graphics on the same canvas keep
                    // the original transform.
                    canvas.save();
                    canvas.translate(xdraw, faPanelY);
                    textLayout.draw(canvas);
                    canvas.restore();
                }
        } catch (Exception ee) {
            // Any failure while laying out or drawing is logged with the barcode and caught, so
            // draw returns normally.
            Global.logger.logMessage("View info for " + ncv_barcode + " exception", "Action CV", "", ee.getMessage());
            ee.printStackTrace();
        }

    }
    /**
     * Draws text wrapped to width with Paint.breakText over a dim box; y is the baseline of the
     * first line. Both passes end when breakText fits the rest of the string or fits nothing.
     * Example: 25 characters with 10 fitting per line give chunks of 10, 10 and 5, so const_y ends
     * at y plus three line heights and three lines are drawn.
     */
    public static void drawTextAndBreakLine(Canvas canvas,Paint paint,float x,float y,float width,String text){
        float const_y = y;
        float fontHeight = paint.descent() - paint.ascent();

        // First pass measures how many lines the text takes
        String str = text;
        int length;
        int count;
        do {
            length = str.length();
            count = paint.breakText(str.toCharArray(), 0, str.length(), width, null);

            str = str.substring(count, str.length());

            const_y += fontHeight;

        } while (count > 0 && count < length);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(10);
        bgPaint.setAlpha(50);

        // The box runs from one line height above the first baseline, which covers its ascent, to
        // one line height past the measured end.
        canvas.drawRect(x, y - fontHeight, x + width, const_y + fontHeight, bgPaint);
        fontHeight = paint.descent() - paint.ascent();

        // Second pass draws the text line by line
        str = text;
        do {
            length = str.length();
            count = paint.breakText(str.toCharArray(), 0, str.length(), width, null);
            String sss = str.substring(0, count);
            str = str.substring(count, str.length());
            canvas.drawText(sss, x, y, paint);
            y += fontHeight;
        } while (count > 0 && count < length);
    }

    /**
     * The fr flags are used only on API 24 and above; older devices call the single-argument
     * overload, which ignores fr.
     */
    public static Spanned fromHtml(String val, int fr) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(val, fr);
        } else {
            return Html.fromHtml(val);
        }
    }

}
