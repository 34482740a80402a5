/*
 * Draws one overlay frame from static state shared through CV_MainActivity, in a fixed order: the
 * current step's frames, recent action marks, recent barcode boxes, and last the step's action and
 * info texts, so the texts sit on top. Marks and barcodes are filtered by age on every draw, so
 * they fade out once their timestamps grow old. drawhtml renders HTML text wrapped to a width over
 * a translucent black box. drawTextAndBreakLine does the same for plain text in two passes.
 */
package ru.brinefen.simple_ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

import ru.brinefen.simple_ui.barcodescanner.ActionGraphic;
import ru.brinefen.simple_ui.muliscanner.MultiscannerGraphicFrameOnly;

/** Overlay graphic that draws detection frames, action marks, barcodes and the current step's texts. */
public class CV_InferenceInfoGraphic extends CV_GraphicOverlay.Graphic {

  private static final float TEXT_SIZE = 60.0f;

  final float x = 30.0f;

  /**
   * Top offset of the action text in draw, read there as this.y because a local y shadows it.
   */
  final float y = 30.0f;

  private final Paint textPaint;
  private final CV_GraphicOverlay overlay;
  private final long frameLatency;
  private final long detectorLatency;

  private final Integer framesPerSecond;

  /**
   * Linear search returning the first entry whose object equals the name, or null when none
   * matches or the list is empty.
   */
  CVObjectInfo findObjectInfo(ArrayList<CVObjectInfo> info, String object_name)
  {
      for(CVObjectInfo info0 : info)
      {
          if (info0.object.equals(object_name))
              return(info0);
      }
      return(null);
  }
  @Override
  public synchronized void draw(Canvas canvas) {


      // Frames are drawn only for detector 6 when the step has frames and no object_frame.
      if ((CV_MainActivity.current_step.frames.size() > 0) && (CV_MainActivity.current_step.detector == 6)
              && (CV_MainActivity.current_step.object_frame == null))
      {

          // Copies get coordinates and label with an empty barcode, so the step's own frames are
          // never modified.
          ArrayList<CVFrame> _frames = new ArrayList<CVFrame>();


          for (CVFrame frame : CV_MainActivity.current_step.frames)
          {
              CVFrame _frame = new CVFrame();
              _frame.x1 = frame.x1;
              _frame.y1 = frame.y1;
              _frame.x2 = frame.x2;
              _frame.y2 = frame.y2;
              _frame.label = frame.label;
              _frame.barcode = "";

              _frames.add(_frame);
              new MultiscannerGraphicFrameOnly(this.overlay, frame.label, _frames).draw(canvas);
          }
      }

      for (DrawnMark mark : CV_MainActivity.drawn)
      {
          // A mark is shown only within 200 ms of its timestamp; a mark stamped at 1000 ms is
          // drawn until 1199 ms.
          if ((System.currentTimeMillis() - mark.time) < 200)
          {
              CVObjectInfo _info = findObjectInfo(CV_MainActivity.current_step.object_info_list, mark.barcode);
              if (_info != null) {
                  // Records the shown mark's barcode in the shared hashMap under "drawn_object".
                  CV_MainActivity.hashMap.put("drawn_object", mark.barcode);
                  new ActionGraphic(this.overlay, _info.info, mark.xmark, mark.ymark, mark.barcode).draw(canvas);
              }
          }
      }

      for (DrawnBarcode barcode : CV_MainActivity.drawnBarcodes)
      {
          if ((System.currentTimeMillis() - barcode.time) < 300) {
              canvas.drawRect(barcode.rect, barcode.rectPaint);
              float width = this.textPaint.measureText(barcode.text);

              // Label background starts 4 px left of the box and spans 68 px above its top edge,
              // sized by the measured text width plus 8.
              canvas.drawRect(barcode.rect.left - 4, barcode.rect.top - 60 - 8, barcode.rect.left + width + 8, barcode.rect.top, barcode.labelPaint);
              canvas.drawText(barcode.barcode, barcode.rect.left, barcode.rect.top - 4, this.textPaint);
          }
      }





      Paint _textPaint = new Paint();
      _textPaint.setColor(Color.YELLOW);
      _textPaint.setTextSize(TEXT_SIZE);


    // Info text top sits at 90% of the overlay height; for height 1000 that is 900.
    float y = (float)(this.overlay.getHeight() - this.overlay.getHeight() * 0.1);
    // Horizontal unit of 0.5% width; for width 1080 it is 5.4, giving a left edge of 21.6 and a
    // wrap width of 1036.
    float x = (float)(this.overlay.getWidth() * 0.005);

    drawhtml(canvas, x * 4, this.y, (int)(this.overlay.getWidth() - x * 8), Color.YELLOW, CV_MainActivity.current_step.action, 70);
    if ((CV_MainActivity.current_step.info).length() > 0) {
        Paint _textPaint2 = new Paint();
        _textPaint2.setColor(Color.WHITE);
        _textPaint2.setTextSize(TEXT_SIZE);

        drawhtml(canvas, x * 4, y, (int)(this.overlay.getWidth() - x * 8), Color.WHITE, CV_MainActivity.current_step.info, 50);
    }
  }

  public CV_InferenceInfoGraphic(
      CV_GraphicOverlay overlay, long frameLatency, long detectorLatency, Integer framesPerSecond) {
    super(overlay);
    this.overlay = overlay;
    this.frameLatency = frameLatency;
    this.detectorLatency = detectorLatency;
    this.framesPerSecond = framesPerSecond;
    textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(TEXT_SIZE);
    postInvalidate();
  }

  /**
   * The box is one line height taller than the laid-out text. save and restore keep the
   * translation from shifting later draws.
   */
  public void drawhtml(Canvas canvas, float x, float y, int viewWidth, int color, String _text, int size)
  {
      TextPaint txtPaint = new TextPaint();
      txtPaint.setColor(color);
      txtPaint.setTextSize(size);

      float spaceHeight = txtPaint.descent() - txtPaint.ascent();

      StaticLayout mTextLayout = new StaticLayout(fromHtml(_text, 0), txtPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

      float staticLayoutY = mTextLayout.getHeight();

      // semi-transparent background behind the text block
      Paint backgroundPaint = new Paint();
      backgroundPaint.setColor(Color.BLACK);
      backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      backgroundPaint.setStrokeWidth(10);
      backgroundPaint.setAlpha(70);

      canvas.drawRect(x, y, x + viewWidth, y + staticLayoutY + spaceHeight, backgroundPaint);

      // and finally draw it on your given canvas

      canvas.save();
      canvas.translate(x, y);

      mTextLayout.draw(canvas);
      canvas.restore();
  }

    /**
     * The flags argument is used only on API 24 and above; older versions fall back to the
     * single-argument call.
     */
    public static Spanned fromHtml(String html, int t) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, t);
        } else {
            return Html.fromHtml(html);
        }
    }


  /**
   * The first pass counts wrapped lines by advancing y one line height each, then draws the
   * background from y_ minus one line to the end plus one line. The second pass draws each line
   * with baselines at y_, y_+v and so on. For 3 lines, v=70 and y_=100, the box spans 30 to 380
   * and the baselines fall at 100, 170 and 240.
   */
  public static void drawTextAndBreakLine(Canvas canvas, Paint textPaint, float x_, float y_, float viewWidth, String _text)
  {

      int len;
      int lastIndex;
      float v = textPaint.descent() - textPaint.ascent();

      float y = y_;
      String rest = _text;

      // first pass only measures the height of the wrapped text
      do {
          lastIndex = rest.length();
          len = textPaint.breakText(rest.toCharArray(), 0, rest.toCharArray().length, viewWidth, null);

          rest = rest.substring(len, rest.length());

          y += v;
      } while (len < lastIndex);

      Paint backgroundPaint = new Paint();
      backgroundPaint.setColor(Color.BLACK);
      backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      backgroundPaint.setStrokeWidth(10);
      backgroundPaint.setAlpha(50);

      canvas.drawRect(x_, y_ - v, x_ + viewWidth, y + v, backgroundPaint);

      float v0 = textPaint.descent() - textPaint.ascent();

      float y0 = y_;
      rest = _text;

      do {
          lastIndex = rest.length();
          len = textPaint.breakText(rest.toCharArray(), 0, rest.toCharArray().length, viewWidth, null);

          String line = rest.substring(0,len);
          rest = rest.substring(len, rest.length());

          canvas.drawText(line, x_,y0, textPaint);
          y0 += v0;
      } while (len < lastIndex);



  }

}
