/*
 * Draws one detected object's box and label on the overlay. The color comes from current_step's
 * per-id lists according to draw_mode, and the image-space box is mapped into view coordinates. In
 * "predict" mode the box is also filled with translucent color. A caption from object_caption_list
 * replaces the label when its id matches. FeatureDetectorProcessor.onSuccess creates one of these
 * for each object in each frame, passing the box and the winner flag.
 */
package ru.brinefen.simple_ui.feauturescanner;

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

/** Graphic instance for rendering object position and label in an associated {@link
 * CV_GraphicOverlay}. */
public class FeaturescannerGraphic extends CV_GraphicOverlay.Graphic {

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
   * When true, the label text is drawn green whatever the box color is.
   */
  private boolean iswiner;
  private String barcode;
  /**
   * Bounding box in image coordinates, mapped into view coordinates only in draw.
   */
  private final Rect frame;

  FeaturescannerGraphic(CV_GraphicOverlay overlay, DetectedObject object,String barcode,Rect frame,boolean iswiner) {
    super(overlay);

    this.object = object;
    this.barcode =barcode;
    this.frame =frame;
    this.iswiner =iswiner;
  }

  @Override
  public void draw(Canvas canvas) {
    // The tracking id text is the key for every color list and caption lookup.
    String tid = object.getTrackingId().toString();

    CVObjectInfo coi = findObjectCaption(CV_MainActivity.current_step.object_caption_list,tid);
    if (coi != null){
      barcode = coi.info;
    }
    int col = Color.YELLOW;
    // In modes 0 and 3, later checks override earlier ones, so a tid in both green_list and
    // red_list is drawn red, and hidden_list beats all the others. Mode 1 gives green or red, mode
    // 2 gives green or gray, mode 3 turns unlisted ids gray, and any other mode keeps yellow.
    if (CV_MainActivity.current_step.draw_mode == 0){
      // near-white default for objects that are in none of the lists
      col = -2;
      if(CV_MainActivity.current_step.green_list.contains(tid)){col =Color.GREEN;}
      if(CV_MainActivity.current_step.gray_list.contains(tid)){col =Color.GRAY;}
      if(CV_MainActivity.current_step.red_list.contains(tid)){col =Color.RED;}
      if(CV_MainActivity.current_step.yellow_list.contains(tid)){col =Color.YELLOW;}
      if(CV_MainActivity.current_step.blue_list.contains(tid)){col =Color.BLUE;}
      if(CV_MainActivity.current_step.hidden_list.contains(tid)){col =Color.TRANSPARENT;}
    }else if (CV_MainActivity.current_step.draw_mode == 1){
      if(CV_MainActivity.current_step.green_list.contains(tid)){col =Color.GREEN;}else{col =Color.RED;}
    }else if (CV_MainActivity.current_step.draw_mode == 2){
      if(CV_MainActivity.current_step.green_list.contains(tid)){col =Color.GREEN;}else{col =Color.GRAY;}
    }else if (CV_MainActivity.current_step.draw_mode == 3){
      col = -2;
      if(CV_MainActivity.current_step.green_list.contains(tid)){col =Color.GREEN;}
      if(CV_MainActivity.current_step.gray_list.contains(tid)){col =Color.GRAY;}
      if(CV_MainActivity.current_step.red_list.contains(tid)){col =Color.RED;}
      if(CV_MainActivity.current_step.yellow_list.contains(tid)){col =Color.YELLOW;}
      if(CV_MainActivity.current_step.blue_list.contains(tid)){col =Color.BLUE;}
      if(CV_MainActivity.current_step.hidden_list.contains(tid)){col =Color.TRANSPARENT;}
      if(col == -2){col = Color.GRAY;}
    }
    Paint surfacePaint = new Paint();
    surfacePaint.setColor(col);
    surfacePaint.setStyle(Paint.Style.FILL );

    // setAlpha after setColor overrides the color's own alpha, giving a fill at about 50/255
    // opacity, or an invisible fill for hidden objects.
    surfacePaint.setAlpha(col == Color.TRANSPARENT ? 0 : 50);

    Paint rectPaint = new Paint();
    rectPaint.setColor(col);
    rectPaint.setStyle(Paint.Style.STROKE );
    rectPaint.setStrokeWidth(STROKE_WIDTH);

    Paint textPaint = new Paint();
    if (iswiner){textPaint.setColor(Color.GREEN);}else {
      textPaint.setColor(col);
    }
    textPaint.setTextSize(TEXT_SIZE);

    RectF rect = new RectF(frame.left, frame.top , frame.right , frame.bottom);
    // Taking min and max keeps left ≤ right even if translateX reverses the horizontal order; top
    // and bottom are not reordered.
    float x0 = translateX(rect.left);
    float x1 = translateX(rect.right);
    rect.left = Math.min(x0, x1);
    rect.right = Math.max(x0, x1);
    rect.top = translateY(rect.top);
    rect.bottom = translateY(rect.bottom);

    canvas.drawRect(rect, rectPaint);

    if (CV_MainActivity.current_step.face_mode.equals("predict")) {canvas.drawRect(rect, surfacePaint);}

    float textWidth = textPaint.measureText(barcode);
    // The label's baseline sits 4 px above the top of the box.
    canvas.drawText(
            barcode, rect.left, (rect.top + -1 * 4), textPaint);
  }
  /**
   * Linear search that returns the first caption whose object equals id, or null when there is
   * none.
   */
  CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> list,String id){
    for(CVObjectInfo e:list){
      if (e.object.equals(id)){
        return e;
      }
    }
   return null;
  }
}
