/*
 * Draws one detected object on the graphic overlay as an outlined box with a text label. The
 * colour comes from the current step's draw_mode and from which of its id lists contains the
 * object's tracking id. The label is the caption matched in object_caption_list, or else the
 * string passed in. All of this is read from CV_MainActivity.current_step on each draw, so edits
 * made by event handlers show up on the next frame.
 */
package ru.brinefen.simple_ui.object_opencv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;

public class ObjectscannerGraphic extends CV_GraphicOverlay.Graphic {
  private static final float TEXT_SIZE = 54.0f;
  private static final float STROKE_WIDTH = 4.0f;
  private static final String LABEL_FORMAT = "%.2f%% confidence (index: %d)";
  private static final int NUM_COLORS = 10;
  private static final int[][] COLORS = new int[][] {
      // {Text color, background color}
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
   * The label text. draw() overwrites it with a matching caption, and the caption then stays for
   * later draws.
   */
  private String barcode;
  /**
   * Box in image coordinates; it is mapped to overlay coordinates in draw().
   */
  private final Rect frame;
  private boolean iswiner;

  ObjectscannerGraphic(CV_GraphicOverlay overlay, DetectedObject object, String barcode, Rect frame, boolean iswiner) {
    super(overlay);
    this.object = object;
    this.barcode = barcode;
    this.frame = frame;
    this.iswiner = iswiner;
  }

  @Override
  public void draw(Canvas canvas) {

    String trackingid = object.getTrackingId().toString();

    // A caption matches when its "object" value equals the tracking id string exactly.
    CVObjectInfo caption = findObjectCaption(CV_MainActivity.current_step.object_caption_list, trackingid);
    if (caption != null)
      barcode=caption.info;

    // 0xFFFFFFFE: near-white color of an object that is in none of the lists
    int colorint = 0xFFFFFFFE;
    // Each later check overrides an earlier one, so an id found in several lists takes the last
    // match, in the order hidden, blue, yellow, red, gray, green.
    if (CV_MainActivity.current_step.draw_mode == 0) { //паттерн по умолчанию
      if (CV_MainActivity.current_step.green_list.contains(trackingid))
        colorint = Color.GREEN;
      if (CV_MainActivity.current_step.gray_list.contains(trackingid))
        colorint = Color.GRAY;
      if (CV_MainActivity.current_step.red_list.contains(trackingid))
        colorint = Color.RED;
      if (CV_MainActivity.current_step.yellow_list.contains(trackingid))
        colorint = Color.YELLOW;
      if (CV_MainActivity.current_step.blue_list.contains(trackingid))
        colorint = Color.BLUE;
      if (CV_MainActivity.current_step.hidden_list.contains(trackingid))
        colorint = Color.TRANSPARENT;

    } else if (CV_MainActivity.current_step.draw_mode == 1) {
      // Mode 1 is two-colour: green ids and all others in red.
      if (CV_MainActivity.current_step.green_list.contains(trackingid))
        colorint = Color.GREEN;
      else
        colorint = Color.RED;
    } else if (CV_MainActivity.current_step.draw_mode == 2) {
      // Mode 2 is like mode 1, but all others are gray.
      if (CV_MainActivity.current_step.green_list.contains(trackingid))
        colorint = Color.GREEN;
      else
        colorint = Color.GRAY;
    } else if (CV_MainActivity.current_step.draw_mode == 3) { // objects in none of the lists are drawn gray
      // Mode 3 uses the same priority as mode 0.
      if (CV_MainActivity.current_step.green_list.contains(trackingid))
        colorint = Color.GREEN;
      else
        colorint = 0xFFFFFFFE;
      if (CV_MainActivity.current_step.gray_list.contains(trackingid))
        colorint = Color.GRAY;
      if (CV_MainActivity.current_step.red_list.contains(trackingid))
        colorint = Color.RED;
      if (CV_MainActivity.current_step.yellow_list.contains(trackingid))
        colorint = Color.YELLOW;
      if (CV_MainActivity.current_step.blue_list.contains(trackingid))
        colorint = Color.BLUE;
      if (CV_MainActivity.current_step.hidden_list.contains(trackingid))
        colorint = Color.TRANSPARENT;
      if (colorint == 0xFFFFFFFE)
        colorint = Color.GRAY;
    } else {
      // Any other draw_mode value draws every object yellow.
      colorint = Color.YELLOW;
    }

    final Paint fillRectPaint = new Paint();
    fillRectPaint.setColor(colorint);
    fillRectPaint.setStyle(Paint.Style.FILL);
    // This must come after setColor, because setColor also sets the alpha. It gives a translucent
    // fill of 50 out of 255, or none for a transparent colour.
    fillRectPaint.setAlpha(colorint == Color.TRANSPARENT ? 0 : 50);

    final Paint rectPaint = new Paint();
    rectPaint.setColor(colorint);
    rectPaint.setStyle(Paint.Style.STROKE);
    rectPaint.setStrokeWidth(STROKE_WIDTH);

    final Paint textPaint = new Paint();
    textPaint.setColor(colorint);
    textPaint.setTextSize(TEXT_SIZE);


    // translateX and translateY map image coordinates onto the overlay's view.
    RectF rectF = new RectF(frame.left, frame.top, frame.right, frame.bottom);
    // Переводим координаты фрейма в систему координат оверлея методами translateX/translateY.
    rectF.left = translateX(rectF.left);
    rectF.right = translateX(rectF.right);
    // min and max keep left at or below right, even if translateX reverses the order of x values.
    float tmp = rectF.left;
    rectF.left = Math.min(rectF.left, rectF.right);
    rectF.right = Math.max(tmp, rectF.right);
    rectF.top = translateY(rectF.top);
    rectF.bottom = translateY(rectF.bottom);

    canvas.drawRect(rectF, rectPaint);
    // The translucent fill is only drawn when face_mode equals "predict".
    if (CV_MainActivity.current_step.face_mode.equals("predict"))
      canvas.drawRect(rectF, fillRectPaint);

    float textWidth = textPaint.measureText(barcode);
    // The text baseline sits STROKE_WIDTH above the box's top edge, so the label stands just over
    // the outline.
    canvas.drawText(barcode, rectF.left, rectF.top + -1 * STROKE_WIDTH, textPaint);

  }
  /**
   * Returns the first entry whose object equals key, or null when none does or the list is empty.
   */
  CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> object_caption_list, String key) {
    for (CVObjectInfo ci : object_caption_list) {
        if (ci.object.equals(key)) return ci;
    }
    return null;
  }
}
