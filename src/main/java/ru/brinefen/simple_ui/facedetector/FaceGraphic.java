/*
 * Draws one detected face on the overlay: a dot at the box center, the box outline and a filled
 * caption bar above it. The colour comes from the current step's draw_mode and colour lists. The
 * caption is the info of the CVObjectInfo whose object equals the tracking id, or the id itself.
 * Drawing also changes shared state: it records the id in CV_MainActivity.detected and, for
 * green-listed ids, puts it in hashMap under drawn_object.
 */
package ru.brinefen.simple_ui.facedetector;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.ArrayList;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;

/**
 * Graphic instance for rendering face position, bounding box and caption within the associated
 * graphic overlay view.
 */
public class FaceGraphic extends CV_GraphicOverlay.Graphic  {
    private static final float FACE_POSITION_RADIUS = 8.0f;
    private static final float ID_TEXT_SIZE = 30.0f;
    private static final float ID_Y_OFFSET = 40.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;
    private static final float STROKE_WIDTH = 4.0f;
    private static final int NUM_COLORS = 10;
    private static final float TEXT_SIZE = 42.0f;

    private static final int[][] COLORS =
            new int[][]{
                    //{Color Text, Color Marker}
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
     * Static, so it is shared by all instances. draw_mode values 0 to 3 set it before it is used;
     * any other mode reuses whatever colour the last draw left, or YELLOW at first.
     */
    private static int MARKER_COLOR = Color.YELLOW;

    private final Paint facePositionPaint;
    private final Paint[] idPaints;
    private final Paint[] boxPaints;
    private final Paint[] labelPaints;

    Activity activity;

    /**
     * volatile, and read once into a local in draw so one draw call uses a single reference.
     */
    private volatile Face face;
    private String result;

    public FaceGraphic(CV_GraphicOverlay overlay, Face face, Activity activity) {
        super(overlay);
        this.face = face;
        this.activity=activity;

        facePositionPaint= new Paint();
        facePositionPaint.setColor(Color.WHITE);

        // Paint arrays get one slot per COLORS row.
        int numColors = COLORS.length;
        idPaints = new Paint[numColors];
        boxPaints = new Paint[numColors];
        labelPaints = new Paint[numColors];
    }

    @Override
    public void draw(Canvas canvas) {
        Face face = this.face;
        if (face == null)
            return;

        // With tracking off, getTrackingId is null and the id becomes the string "null".
        String id = String.valueOf(face.getTrackingId());
        CVObjectInfo current = findObjectCaption(CV_MainActivity.current_step.object_caption_list, id);
        String info = "";
        if(current!=null)
            info = current.info;
        else
            info = id;
        // Each id is added to detected only once.
        if(!CV_MainActivity.detected.contains(id))CV_MainActivity.detected.add(id);

        //Colour parameters of markers; -2 means that no list matched
        if(CV_MainActivity.current_step.draw_mode==0) {
            // Lists are checked in a fixed order, and a later match overrides an earlier one. For
            // example, an id in both green_list and red_list is drawn RED, but it still sets
            // drawn_object. An id in no list is not drawn at all in this mode.
            MARKER_COLOR=-2;
            if(CV_MainActivity.current_step.green_list.contains(id)) {
                MARKER_COLOR=Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", id);
            }
            if(CV_MainActivity.current_step.gray_list.contains(id))
                MARKER_COLOR=Color.GRAY;
            if(CV_MainActivity.current_step.red_list.contains(id))
                MARKER_COLOR=Color.RED;
            if(CV_MainActivity.current_step.yellow_list.contains(id))
                MARKER_COLOR=Color.YELLOW;
            if(CV_MainActivity.current_step.blue_list.contains(id))
                MARKER_COLOR=Color.BLUE;
            if(CV_MainActivity.current_step.hidden_list.contains(id))
                MARKER_COLOR=Color.TRANSPARENT;
            if(MARKER_COLOR == -2)
                return;
        }
        else if(CV_MainActivity.current_step.draw_mode==1) {
            // Mode 1 draws green-listed ids green and every other id red.
            if(CV_MainActivity.current_step.green_list.contains(id)) {
                MARKER_COLOR=Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", id);
            }
            else
                MARKER_COLOR=Color.RED;
        }
        else if(CV_MainActivity.current_step.draw_mode==2) {
            // Mode 2 draws green-listed ids green and every other id gray.
            if(CV_MainActivity.current_step.green_list.contains(id)) {
                MARKER_COLOR=Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", id);
            }
            else
                MARKER_COLOR=Color.GRAY;
        }
        else if(CV_MainActivity.current_step.draw_mode==3) {
            // Same order and overrides as mode 0; hidden ids get TRANSPARENT, so their box and bar
            // are invisible.
            MARKER_COLOR=-2;
            if(CV_MainActivity.current_step.green_list.contains(id)) {
                MARKER_COLOR=Color.GREEN;
                CV_MainActivity.hashMap.put("drawn_object", id);
            }
            if(CV_MainActivity.current_step.gray_list.contains(id))
                MARKER_COLOR=Color.GRAY;
            if(CV_MainActivity.current_step.red_list.contains(id))
                MARKER_COLOR=Color.RED;
            if(CV_MainActivity.current_step.yellow_list.contains(id))
                MARKER_COLOR=Color.YELLOW;
            if(CV_MainActivity.current_step.blue_list.contains(id))
                MARKER_COLOR=Color.BLUE;
            if(CV_MainActivity.current_step.hidden_list.contains(id))
                MARKER_COLOR=Color.TRANSPARENT;
            //If no list matched, draw in gray
            if(MARKER_COLOR == -2)
                MARKER_COLOR=Color.GRAY;
        }

        // p fills the caption bar, p_text_frame outlines the box with a 10 px stroke, and p2 draws
        // the black caption text.
        Paint p = new Paint();
        p.setColor(MARKER_COLOR);
        p.setStyle(Paint.Style.FILL);

        Paint p_text_frame = new Paint();
        p_text_frame.setColor(MARKER_COLOR);
        p_text_frame.setStyle(Paint.Style.STROKE);
        p_text_frame.setStrokeWidth(10);

        Paint p2 = new Paint();
        p2.setColor(Color.BLACK);
        p2.setTextSize(TEXT_SIZE);

        // left and top hold the box center in view coordinates, not a corner.
        float left = translateX(face.getBoundingBox().centerX());
        float top = translateY(face.getBoundingBox().centerY());
        canvas.drawCircle(left, top, FACE_POSITION_RADIUS, facePositionPaint);

        // Box edges are the center plus or minus the scaled half width and height. For example,
        // center x 300 with a scaled half width of 80 gives 220 to 380.
        float leftRect = left-scale(face.getBoundingBox().width() / 2.0f);
        float topRect = top - scale(face.getBoundingBox().height() / 2.0f);
        float rightRect = left+scale(face.getBoundingBox().width() / 2.0f);
        float bottomRect = top + scale(face.getBoundingBox().height() / 2.0f);

        // With a tracking id, the bar rises 35 px above the box. Without one, the bar is only a 5
        // px strip.
        float yOffset = (face.getTrackingId() == null) ? 0.0f : -35.0f;
        //Draw background rectangle for the caption above the box
        canvas.drawRect(leftRect - 5.0f, topRect + yOffset - 5, leftRect + 15.0f + Math.max(p.measureText(info), p2.measureText(info)), topRect, p);

        canvas.drawRect(leftRect, topRect, rightRect , bottomRect , p_text_frame);
        if (face.getTrackingId() != null) {
            // The baseline sits at topRect - 35 + 30, which is 5 px above the box top, inside the
            // bar.
            canvas.drawText(info, leftRect, topRect + yOffset + ID_TEXT_SIZE, p2);
        }
    }

    /**
     * Linear search that returns the first entry whose object equals the id, or null if there is
     * none. caption_list must not be null.
     */
    CVObjectInfo findObjectCaption(ArrayList<CVObjectInfo> caption_list, String object){
        for(CVObjectInfo cp:caption_list)
            if(cp.object.equals(object))
                return cp;
        return null;
    }

    /**
     * Draws text wrapped to maxWidth, one breakText chunk per line, moving y down by descent minus
     * ascent each time. For example, "abcdef" split as 4 and 2 draws "abcd" at y and "ef" at y +
     * height. The loop ends when a chunk takes all the remaining text. Empty text draws one empty
     * string.
     */
    public static void drawTextAndBreakLine(Canvas canvas, Paint paint, float x, float y, float maxWidth, String text) {
        float height = paint.descent() - paint.ascent();
        int textLength, breakTextLen;
        textLength = text.length();
        String output = text;
        do {
            textLength = output.length();
            char[] charArray = output.toCharArray();
            breakTextLen = paint.breakText(charArray, 0, charArray.length, maxWidth, null);
            if (breakTextLen == 0 && textLength > 0) breakTextLen = 1;
            String s = output.substring(0, breakTextLen);
            output = output.substring(breakTextLen, output.length());
        } while (breakTextLen < textLength);

        height = paint.descent() - paint.ascent();

        do {
            textLength = text.length();
            char[] charArray = text.toCharArray();
            breakTextLen = paint.breakText(charArray, 0, charArray.length, maxWidth, null);
            // Forcing at least one character when breakText returns 0, such as when maxWidth is
            // narrower than one glyph, makes sure each pass shortens the text.
            if (breakTextLen == 0 && textLength > 0) breakTextLen = 1;
            String s = text.substring(0, breakTextLen);
            text = text.substring(breakTextLen, text.length());
            canvas.drawText(s, x, y, paint);
            y += height;
        } while (breakTextLen < textLength);
    }

    /**
     * Draws a dot at the landmark position in view coordinates, and skips landmarks the face does
     * not have.
     */
    private void drawFaceLandmark(Canvas canvas, int landmarkType) {
        FaceLandmark faceLandmark = face.getLandmark(landmarkType);
        if (faceLandmark != null) {
            canvas.drawCircle(
                    translateX(faceLandmark.getPosition().x),
                    translateY(faceLandmark.getPosition().y),
                    FACE_POSITION_RADIUS,
                    facePositionPaint);
        }
    }
}
