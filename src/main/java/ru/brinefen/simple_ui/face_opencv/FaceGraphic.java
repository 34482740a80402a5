/*
 * Draws one detected face on a camera overlay, colored and labeled from a JSON recognition result
 * kept as a string. draw parses id and confidence from that result and records the id in
 * CV_MainActivity.detected. It then picks a marker color from the current step's draw_mode and
 * color lists, and draws a center dot, a filled label strip and an outlined box. It keeps
 * CV_MainActivity.drawn in line with where the face is on screen. For an id that has no DrawnMark
 * yet, it stores the id as current_object and calls SendInput with OnObjectDetected, unless the
 * step lists that id in stop_listener_list.
 */
package ru.brinefen.simple_ui.face_opencv;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.RectArea;

/** Graphic instance for rendering a recognized face's position, bounding box and label within an associated graphic overlay view. */
public class FaceGraphic extends CV_GraphicOverlay.Graphic {
  private static final float FACE_POSITION_RADIUS = 8.0f;
  private static final float ID_TEXT_SIZE = 30.0f;
  private static final float ID_Y_OFFSET = 40.0f;
  private static final float BOX_STROKE_WIDTH = 5.0f;
  private static final float STROKE_WIDTH = 4.0f;
  private static final float TEXT_SIZE = 42.0f;

  private static final int NUM_COLORS = 10;
  /**
   * Only the length of this table is read, to size the three paint arrays in the constructor.
   */
  private static final int[][] COLORS =
      new int[][] {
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
  /**
   * Static, so every FaceGraphic shares it; draw overwrites it and reads it back for its paints,
   * so a draw_mode outside 0–3 reuses the previous color, or yellow before any draw.
   */
  private static int MARKER_COLOR = Color.YELLOW;

  private final Paint facePositionPaint;
  private final Paint[] idPaints;
  private final Paint[] boxPaints;
  private final Paint[] labelPaints;

  /**
   * draw copies this into a local once, so one call works on a single Face even if the field
   * changes meanwhile.
   */
  private volatile Face face;

  /**
   * JSON text read by draw; it must hold "id" and "confidence" keys, and a null value draws
   * nothing.
   */
  private String result;

  Activity activity;

  /**
   * Only facePositionPaint is configured here; draw builds its own box, outline and text paints on
   * every call.
   */
  FaceGraphic(CV_GraphicOverlay overlay, Face face, String result, Activity activity) {
    super(overlay);

    this.face = face;
    this.result = result;
    this.activity = activity;

    facePositionPaint = new Paint();
    facePositionPaint.setColor(Color.WHITE);

    int numColors = COLORS.length;
    idPaints = new Paint[numColors];
    boxPaints = new Paint[numColors];
    labelPaints = new Paint[numColors];
  }

  /** Draws the face annotations for position on the supplied canvas. */
  @Override
  public void draw(Canvas canvas) {
    Face face = this.face;
    if (face == null) {
      return;
    }

    if(this.result==null) return;
    String id ="";
    String confidence = "";
    try {
      // get throws JSONException for a missing key, so a result lacking id or confidence stops the
      // draw; String.valueOf turns a numeric id 7 into "7".
      JSONObject jObject = new JSONObject(this.result);
      id = String.valueOf(jObject.get("id"));
      if(jObject.has("info")) jObject.get("info");
      confidence = String.valueOf(jObject.get("confidence"));
    }catch (JSONException j){
      j.printStackTrace();
      return;
    }

    // Each distinct raw id is added once, before any caption replaces it.
    if(!CV_MainActivity.detected.contains(id)) CV_MainActivity.detected.add(id);

    // Later list checks override earlier ones, so the priority is hidden, blue, yellow, red, gray,
    // then green; an id in both green and red is drawn red, yet drawn_object is still set to it.
    if(CV_MainActivity.current_step.draw_mode ==0) {
      // -2 marks an object that is in none of the lists
      MARKER_COLOR = -2;
      if(CV_MainActivity.current_step.green_list.contains(id)) {
        MARKER_COLOR = Color.GREEN;
        CV_MainActivity.hashMap.put("drawn_object", id);
      }
      if(CV_MainActivity.current_step.gray_list.contains(id)) {
        MARKER_COLOR = Color.GRAY;
      }
      if(CV_MainActivity.current_step.red_list.contains(id)) {
        MARKER_COLOR = Color.RED;
      }
      if(CV_MainActivity.current_step.yellow_list.contains(id)) {
        MARKER_COLOR = Color.YELLOW;
      }
      if(CV_MainActivity.current_step.blue_list.contains(id)) {
        MARKER_COLOR = Color.BLUE;
      }
      if(CV_MainActivity.current_step.hidden_list.contains(id)) {
        MARKER_COLOR = Color.TRANSPARENT;
      }
      if( MARKER_COLOR == -2){
        return;
      }
    }else
    if(CV_MainActivity.current_step.draw_mode ==1){

      if(CV_MainActivity.current_step.green_list.contains(id)) {
        MARKER_COLOR = Color.GREEN;
        CV_MainActivity.hashMap.put("drawn_object", id);
      }
      else
        MARKER_COLOR = Color.RED;

    }else
    if(CV_MainActivity.current_step.draw_mode ==2){
      if(CV_MainActivity.current_step.green_list.contains(id)) {
        MARKER_COLOR = Color.GREEN;
        CV_MainActivity.hashMap.put("drawn_object", id);
      }
      else MARKER_COLOR = Color.GRAY;

    }else
    if(CV_MainActivity.current_step.draw_mode ==3){
      // -2 marks an object that is in none of the lists
      MARKER_COLOR = -2;
      if(CV_MainActivity.current_step.green_list.contains(id)) {
        MARKER_COLOR = Color.GREEN;
        CV_MainActivity.hashMap.put("drawn_object", id);
      }
      if(CV_MainActivity.current_step.gray_list.contains(id)) {
        MARKER_COLOR = Color.GRAY;
      }
      if(CV_MainActivity.current_step.red_list.contains(id)) {
        MARKER_COLOR = Color.RED;
      }
      if(CV_MainActivity.current_step.yellow_list.contains(id)) {
        MARKER_COLOR = Color.YELLOW;
      }
      if(CV_MainActivity.current_step.blue_list.contains(id)) {
        MARKER_COLOR = Color.BLUE;
      }
      if(CV_MainActivity.current_step.hidden_list.contains(id)) {
        MARKER_COLOR = Color.TRANSPARENT;
      }
      if( MARKER_COLOR == -2) MARKER_COLOR = Color.GRAY;
    }

    // boxPaint fills the label strip; mboxPaint draws the face outline 10 px wide in the same
    // color.
    Paint boxPaint = new Paint();
    boxPaint.setColor(MARKER_COLOR);
    boxPaint.setStyle(Paint.Style.FILL);
    Paint mboxPaint = new Paint();
    mboxPaint.setColor(MARKER_COLOR);
    mboxPaint.setStyle(Paint.Style.STROKE);
    mboxPaint.setStrokeWidth(10);

    Paint textPaint = new Paint();
    textPaint.setColor(Color.BLACK);
    textPaint.setTextSize(TEXT_SIZE);

    // translateX and translateY map the box center from image to view coordinates; scale converts
    // the half sizes, so each edge is the center plus or minus a scaled half width or height.
    float x = translateX(face.getBoundingBox().centerX());
    float y = translateY(face.getBoundingBox().centerY());
    canvas.drawCircle(x, y, FACE_POSITION_RADIUS, facePositionPaint);

    // Calculate positions.
    float left = x - scale(face.getBoundingBox().width() / 2.0f);
    float top = y - scale(face.getBoundingBox().height() / 2.0f);
    float right = x + scale(face.getBoundingBox().width() / 2.0f);
    float bottom = y + scale(face.getBoundingBox().height() / 2.0f);
    float lineHeight = ID_TEXT_SIZE + BOX_STROKE_WIDTH;
    // With a tracking id the strip spans one line height (30 + 5 = 35) above top; without one, it
    // shrinks to the 5 px stroke band.
    float yLabelOffset = (face.getTrackingId() == null) ? 0 : -lineHeight;

// Calculate width and height of label box
    float textWidth =
            boxPaint.measureText("ID: " + id+"("+confidence+")");
    // A caption replaces id with its info text for display and for DrawnMark matching; the list
    // lookups above used the raw id.
    CVObjectInfo objectInfo = findObjectCaption(CV_MainActivity.current_step.object_caption_list, id);
    if(objectInfo!=null) id = objectInfo.info;

    DrawnMark dm =null;
    // A match refreshes the mark's time, but its anchor (left, bottom + 15) and area move only
    // when either axis drifts over 150 px: a 100 px shift keeps the old spot, a 200 px shift moves
    // it.
    Iterator i = CV_MainActivity.drawn.iterator();
    while (i.hasNext()){
      DrawnMark m = (DrawnMark)i.next();
      if(m.barcode.equals(id)){
        m.time = System.currentTimeMillis();
        if(Math.abs(m.xmark - left) > 150 || Math.abs(m.ymark - (bottom+15)) > 150){
          m.xmark = left;
          m.ymark = bottom+15;
          RectArea ra  = new RectArea();
          ra.x1 = (int)left; ra.x2 = (int)right; ra.y1 = (int)top; ra.y2 = (int)bottom+15;
          m.ra = ra;
        }
        dm = m;
        break;
      }

    }

    // No mark means this id is seen for the first time; adding one below keeps later frames from
    // firing the event again.
    if(dm==null) {
      if (!CV_MainActivity.current_step.stop_listener_list.contains(id)) {
        try {
          CV_MainActivity.hashMap.put("current_object", id);
          CV_MainActivity.SendInput(getApplicationContext(), activity, CV_MainActivity.current_step, "OnObjectDetected");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      DrawnMark dm2 = new DrawnMark();
      dm2.text = "sResult" + id;
      dm2.barcode = id;
      dm2.xmark = left;
      dm2.ymark = bottom + 15;
      dm2.time = System.currentTimeMillis();
      RectArea ra  = new RectArea();
      ra.x1 = (int)left; ra.x2 = (int)right; ra.y1 = (int)top; ra.y2 = (int)bottom+15;
      dm2.ra = ra;
      CV_MainActivity.drawn.add(dm2);
    }
    float textWidth2 = textPaint.measureText(id+"("+confidence+")");
    float max = Math.max(textWidth, textWidth2);
    // Draw labels

    canvas.drawRect(
            left - BOX_STROKE_WIDTH,
            top + yLabelOffset - BOX_STROKE_WIDTH,
            left + max + BOX_STROKE_WIDTH+10,
            top,
            boxPaint);

    // Draws a bounding box around the face.
    canvas.drawRect(left, top, right, bottom, mboxPaint);

    // Text is drawn only for tracked faces; an empty confidence shows the id alone, otherwise
    // "id(confidence)".
    if (face.getTrackingId() != null) {

      if(confidence.length() == 0)
        canvas.drawText(
              id,
              left ,
              top + yLabelOffset + ID_TEXT_SIZE,
              textPaint);
      else canvas.drawText(
              id+"("+confidence+")",
              left ,
              top + yLabelOffset + ID_TEXT_SIZE,
              textPaint);
    }

  }

  /**
   * Linear scan that returns the first entry whose object equals id, or null when none does.
   */
  CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> list, String id) {
    for( CVObjectInfo objectInfo: list) {
      if(objectInfo.object.equals(id)) return objectInfo;
    }
    return null;
  }

  /**
   * Draws text as lines no wider than w, starting at baseline y and stepping down by the font
   * height (descent minus ascent). breakText returns how many chars fit. For example, 25 chars
   * with 10 fitting per line draw 10, 10 and 5 at y, y + h and y + 2h.
   */
  public static void drawTextAndBreakLine(Canvas canvas, Paint paint, float x, float y, float w, String text) {
    //得到总高度
    float fontHeight = paint.descent() - paint.ascent();

    // Splits a copy of the text into lines without drawing it
    String rest = text;
    int length;
    int breakRequest;
    do {
      length = rest.length();
      char[] chars1 = rest.toCharArray();
      breakRequest = paint.breakText(chars1, 0, chars1.length, w, null);
      rest = rest.substring(breakRequest, rest.length());
    } while (breakRequest < length);

    // Loops while fewer chars fit than remain; empty text draws one empty line and stops, since 0
    // < 0 is false.
    do {
      length = text.length();
      char[] chars = text.toCharArray();
      breakRequest = paint.breakText(chars, 0, chars.length, w, null);
      String retrunString = text.substring(0, breakRequest);
      text = text.substring(retrunString.length(), text.length());
      canvas.drawText(retrunString, x, y, paint);
      y += fontHeight;
    } while (breakRequest < length);

  }

  /**
   * Draws a dot only for a landmark the detector reported; getLandmark gives null otherwise.
   */
  private void drawFaceLandmark(Canvas canvas, int landmarkID) {
    FaceLandmark faceLandmark = face.getLandmark(landmarkID);
    if (faceLandmark != null) {
      float cx = translateX(faceLandmark.getPosition().x);
      float cy = translateY(faceLandmark.getPosition().y);
      canvas.drawCircle(cx, cy, FACE_POSITION_RADIUS, facePositionPaint);
    }
  }

}
