/*
 * Runs ML Kit object detection on each camera frame and, for every detected object, crops its box
 * out of the shared full-frame bitmap globalimage and runs barcode scanning, text recognition or
 * both on the crop. Each result is drawn onto the graphic overlay and reported by writing a JSON
 * object under "current_object" in the shared hashMap, then calling SendInput with the event
 * "OnObjectDetected". Which scanners run for an object depends on the CVDetectors setting and on a
 * per-object mode list keyed by tracking id. When current_step.object_frame is null, whole objects
 * are scanned, optionally only those inside the step's frames. Otherwise objects whose aspect
 * ratio matches that template frame have each template sub-frame mapped onto them and scanned with
 * the scanner the sub-frame names. The base class calls detectInImage and then onSuccess with its
 * result, and stop releases all three ML Kit clients.
 */
package ru.brinefen.simple_ui.muliscanner;

import static ru.brinefen.simple_ui.CV_MainActivity.SendInput;
import static ru.brinefen.simple_ui.CV_MainActivity.current_step;
import static ru.brinefen.simple_ui.CV_MainActivity.detectors_mode;
import static ru.brinefen.simple_ui.CV_MainActivity.drawn;
import static ru.brinefen.simple_ui.CV_MainActivity.drawnObjects;
import static ru.brinefen.simple_ui.CV_MainActivity.globalimage;
import static ru.brinefen.simple_ui.CV_MainActivity.hashMap;
import static ru.brinefen.simple_ui.MainActivity.GlobalhashMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.ObjectDetectorOptionsBase;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVFrame;
import ru.brinefen.simple_ui.CVObjects;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.RectArea;

/**
 * Object detection is the only task whose result reaches the base class; barcode and text scanning
 * are started from onSuccess and report back through their own listeners.
 */
public class MultiscannerDetectorProcessor extends CVVisionProcessorBase<List<DetectedObject>> {

  /**
   * Used only as the log tag in onFailure.
   */
  private static final String TAG = "ObjectDetectorProcessor";

  /**
   * Runs on whole frames through detectInImage, while the barcode scanner and text recognizer
   * below run only on cropped bitmaps inside onSuccess.
   */
  private final ObjectDetector detector;
  private final BarcodeScanner scanner_barcode;
  private final TextRecognizer recognizer;

  /**
   * Passed on to SendInput with every reported result.
   */
  private Context context;
  /**
   * Maps Surface rotation constants to degrees, read by getRotationCompensation.
   */
  private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

  static {
    ORIENTATIONS.append(Surface.ROTATION_0, 0);
    ORIENTATIONS.append(Surface.ROTATION_90, 90);
    ORIENTATIONS.append(Surface.ROTATION_180, 180);
    ORIENTATIONS.append(Surface.ROTATION_270, 270);
  }

  /**
   * Passed to SendInput and used by getRotationCompensation to reach the window manager and the
   * camera service.
   */
  Activity activity;

  InputImage globalImage;

  /**
   * The three clients are created once and reused for every frame until stop closes them; the
   * object detector takes the caller's options, the barcode scanner uses defaults, and the text
   * recognizer uses the Latin default options.
   */
  public MultiscannerDetectorProcessor(Context context, ObjectDetectorOptionsBase options, Activity a) {
    super(context);
    detector = ObjectDetection.getClient(options);
    scanner_barcode = BarcodeScanning.getClient();
    recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    this.context = context;
    this.activity = a;
  }

  /**
   * super.stop runs first, then each client is closed; the fields are final, so a stopped
   * processor cannot be restarted and a new instance is needed.
   */
  @Override
  public void stop() {
    super.stop();
    detector.close();
    scanner_barcode.close();
    recognizer.close();
  }

  /**
   * Only object detection runs on the full frame; its result list is what the base class later
   * hands to onSuccess.
   */
  @Override
  protected Task<List<DetectedObject>> detectInImage(InputImage image) {
    return detector.process(image);
  }

  /**
   * Makes a new bitmap the size of rect and draws the source shifted by minus left and top, so the
   * rect's top-left pixel lands at the origin. For example, rect (10,20,110,70) gives a 100x50
   * bitmap holding source pixels x 10..109 and y 20..69. Parts of rect outside the source stay
   * empty, and Bitmap.createBitmap throws IllegalArgumentException if the width or height is zero
   * or less.
   */
  public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
    int w = rect.right - rect.left;
    int h = rect.bottom - rect.top;
    Bitmap ret = Bitmap.createBitmap(w, h, bitmap.getConfig());
    Canvas canvas = new Canvas(ret);
    canvas.drawBitmap(bitmap, -rect.left, -rect.top, null);
    return ret;
  }

  /**
   * Like cropBitmap but the output is 1.3 times the rect's width and height, and its origin is
   * moved up and left by 15 percent of each size. For rect (100,100,200,160), the output is 130x78
   * and the origin is (85,91), so about 15 percent of margin surrounds the box on each side.
   */
  public static Bitmap cropBitmapPlus(Bitmap bitmap, Rect rect) {
    Bitmap ret = Bitmap.createBitmap((int)(rect.right - rect.left + (rect.right - rect.left)*0.3), (int)(rect.bottom - rect.top+ (rect.bottom - rect.top)*0.3), bitmap.getConfig());

    Canvas canvas = new Canvas(ret);

    int xc = (int) (rect.left - (rect.right - rect.left)*0.15);
    // The origin is clamped at the image edge but the output size is not reduced, so near the left
    // or top edge all of the extra margin ends up on the right or bottom side.
    if (xc < 0) {
      xc = 0;
    }
    int yc = (int) (rect.top - (rect.bottom - rect.top)*0.15);
    if (yc < 0) {
      yc = 0;
    }

    canvas.drawBitmap(bitmap, -xc, -yc, null);
    return ret;
  }

  /**
   * Combines the device rotation in degrees with the camera's sensor orientation to get the
   * rotation to apply to a frame; a front camera adds the two and a back camera subtracts the
   * device rotation. Example: sensor 90 and ROTATION_90 give 0 for a back camera and (90+90)%360 =
   * 180 for a front one. getCameraCharacteristics may throw CameraAccessException, which is passed
   * on to the caller.
   */
  private int getRotationCompensation(String cameraId, Activity activity, boolean isFrontFacing)
          throws CameraAccessException {
    int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    int rotationCompensation = ORIENTATIONS.get(deviceRotation);

    CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    int sensorOrientation = cameraManager
            .getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.SENSOR_ORIENTATION);
    if (isFrontFacing) {
      rotationCompensation = (sensorOrientation + rotationCompensation) % 360;
    } else { // back-facing
      // Adding 360 keeps the value non-negative before the modulo; for example, sensor 0 and
      // device 270 give (0-270+360)%360 = 90.
      rotationCompensation = (sensorOrientation - rotationCompensation + 360) % 360;
    }
    return rotationCompensation;
  }

  /**
   * Called with each frame's detected objects. It picks which objects to scan, draws their
   * outlines, and starts barcode or text tasks on crops of globalimage; the drawing and reporting
   * that follow a scan happen later, in the task listeners.
   */
  @Override
  protected void onSuccess(
          @NonNull List<DetectedObject> results, @NonNull CV_GraphicOverlay graphicOverlay) {

    // flagFrames is true whenever the CVDetectors key is present, and the substrings "barcode" and
    // "ocr" in its value then switch those scanners on for every object.
    boolean flagFrames = false;
    String CVDetectors = "";
    if (hashMap.containsKey("CVDetectors")) {
      flagFrames = true;
      CVDetectors = hashMap.get("CVDetectors");
    }
    // The mode list is rebuilt on every frame. The screen-level list is loaded first and the
    // global list overwrites it, so the global list wins when both exist; if parsing fails, the
    // array loaded before it stays in use.
    detectors_mode = new JSONArray();
    if (hashMap.containsKey("object_detector_mode")) {
      try {
        detectors_mode = new JSONArray(hashMap.get("object_detector_mode"));
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    if (GlobalhashMap.containsKey("_object_detector_mode")) {
      try {
        detectors_mode = new JSONArray(GlobalhashMap.get("_object_detector_mode"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    for (DetectedObject object : results) {
      Rect r = object.getBoundingBox();
      // Skip objects lying entirely inside another detected object
      if (hashMap.containsKey("CVSkipNested")) {

        // Uses a pairwise check over all results. Android's Rect.contains also accepts an equal
        // rectangle, so two objects with identical boxes both count as nested and both are
        // skipped.
        boolean nested = false;
        for (DetectedObject _object : results) {
          if (_object != object) {
            Rect r2 = _object.getBoundingBox();
            if (r2.contains(r)) {
              nested = true;
            }
          }
        }
        if (nested) {
          continue;
        }
      }

        // Empty string when the object has no tracking id or no entry in the mode list.
        String mode = get_object_mode(object);

          // Free mode, used when the step has no template object frame: each object is scanned as
          // a whole.
          if (current_step.object_frame == null) {


              // The overlay's rotation is passed to both scanners along with each crop.
              int rotation = (int) graphicOverlay.getRotation();
              boolean nested = false;
              if (current_step.frames.size() > 0) {
                // Only objects inside one of the step's frames are processed
                for (CVFrame f : current_step.frames) {
                  // An object counts only if its whole box lies within the frame; a box that only
                  // partly overlaps a frame is ignored.
                  Rect r2 = new Rect(f.x1, f.y1, f.x2, f.y2);
                  if (r2.contains(r)) {
                    nested = true;
                    ArrayList<CVFrame> frames = new ArrayList<>();
                    CVFrame frame = new CVFrame();
                    frame.x1 = r.left;
                    frame.y1 = r.top;
                    frame.x2 = r.right;
                    frame.y2 = r.bottom;
                    frame.label = "";
                    frame.barcode = "";
                    frames.add(frame);
                    // An outline with empty text is drawn as soon as the object is found inside a
                    // frame, before any scan result. The break keeps it to one outline even when
                    // several frames contain the object.
                    graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, "", frames));
                    break;
                  }
                }
              } else {

                // With no step frames, every object that was not skipped as nested is outlined and
                // treated as inside.
                nested = true;

                ArrayList<CVFrame> frames = new ArrayList<>();
                CVFrame frame = new CVFrame();
                frame.x1 = r.left;
                frame.y1 = r.top;
                frame.x2 = r.right;
                frame.y2 = r.bottom;
                frame.label = "";
                frame.barcode = "";
                frames.add(frame);
                graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, "", frames));
              }

              // A "stop" object keeps its outline but is never scanned.
              if (mode.equals("stop")) {
               continue;
              }

              if (!nested) {
                continue;
              }
              // Crops the whole bounding box from the shared full-frame bitmap, in the same
              // coordinates the detector reported.
              Bitmap bitmap = cropBitmap(globalimage, r);


              // Objects whose tracking id is in stop_listener_list are skipped; objects without a
              // tracking id always pass this check.
              Integer objid = object.getTrackingId();
              if (objid != null && current_step.stop_listener_list.contains(objid.toString())) {
                continue;
              }


              // Barcode scanning runs if CVDetectors names "barcode", if the object's mode is
              // "barcode", or if neither CVDetectors nor a mode is set. For example, with no
              // CVDetectors key and no mode entry, both this scan and the text scan below run.
              if ((CVDetectors.contains("barcode") && flagFrames) || (mode.equals("barcode") && mode.length() > 0) || (!flagFrames && mode.length() == 0)) {
                Task<List<Barcode>> task = scanner_barcode.process(bitmap, rotation);
                        task.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                  @Override
                  public void onSuccess(List<Barcode> list) {
                      // The mode is read again when the result arrives, so a mode change made
                      // while the scan was running still applies. An "ocr" mode discards barcode
                      // results.
                      String mode = get_object_mode(object);
                      if (mode.equals("stop")) {
                          return;
                      }
                      if (mode.equals("ocr")) {
                          return;
                      }
                    String s = list.toString();
                    // Only the first barcode found in the crop is used.
                    if (list.size() > 0) {

                      CVObjects cvObject = new CVObjects();
                        cvObject.id = objid;
                      cvObject.barcode = list.get(0).getRawValue();

                      JSONObject j = new JSONObject();
                      try {
                        j.put("object_id", object.getTrackingId());
                        j.put("label", "object");
                        j.put("value", cvObject.barcode);
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }

                      // The result JSON, with label "object", is stored under "current_object"
                      // before SendInput is called, and each new result replaces the previous one.
                      hashMap.put("current_object", j.toString());
                        try {
                          SendInput(context, activity, current_step, "OnObjectDetected");
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }


                      // Every decoded barcode is appended to drawnObjects and drawn again on the
                      // overlay, this time with its value as the text.
                      drawnObjects.add(cvObject);
                      CVFrame frame = new CVFrame();
                      frame.x1 = r.left;
                      frame.y1 = r.top;
                      frame.x2 = r.right;
                      frame.y2 = r.bottom;
                      frame.label = "";
                      frame.barcode = cvObject.barcode;
                      ArrayList<CVFrame> frames = new ArrayList<>();
                      frames.add(frame);
                      graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, cvObject.barcode, frames));
                    }
                  }
                }).addOnFailureListener(new OnFailureListener() {
                  // Failures are dropped: nothing is drawn or sent for this object.
                  @Override
                  public void onFailure(@NonNull Exception e) {
                    String s = e.getMessage();
                  }
                });
              }
              // Same rule as the barcode check, with "ocr" in place of "barcode", so the two scans
              // can run side by side on the same crop.
              if ((CVDetectors.contains("ocr") && flagFrames) || (mode.equals("ocr") && mode.length() > 0) || (!flagFrames && mode.length() == 0)) {
                recognizer.process(bitmap, rotation).addOnSuccessListener(new OnSuccessListener<Text>() {
                  @Override
                  public void onSuccess(Text t) {
                      // A "barcode" mode set after the scan started discards the text result.
                      String mode = get_object_mode(object);
                      if (mode.equals("stop")) {
                          return;
                      }
                      if (mode.equals("barcode")) {
                          return;
                      }
                      String s = t.getText();
                      // With UseVisionSettings and step vision settings, each text block is
                      // normalized and filtered on its own, and every block that passes is drawn
                      // and sent as a separate event.
                      if (hashMap.containsKey("UseVisionSettings") && current_step.vs != null) {
                          for (Text.TextBlock textBlock : t.getTextBlocks()) {
                              // Spaces are removed, Ozero turns letter O and o into the digit 0,
                              // and upper then uppercases. For example, "ab 12 o" with both
                              // options becomes "AB120".
                              String b = textBlock.getText().replace(" ", "");
                              if (current_step.vs.Ozero) {
                                  b = b.replaceAll("O", "0");
                                  b = b.replaceAll("o", "0");
                              }
                              if (current_step.vs.upper) {
                                  b = b.toUpperCase();
                              }
                              if (current_step.vs.only_numbers) {
                                  if (!TextUtils.isDigitsOnly(b)) {
                                      continue;
                                  }
                              }
                              // Blocks shorter than min_count are dropped; max_count is checked in
                              // isValidCount, where 0 means no upper limit.
                              if (b.length() < current_step.vs.min_count) {
                                  continue;
                              }
                              if (!isValidCount(current_step.vs.max_count, b)) {
                                  continue;
                              }


                              CVFrame fr = new CVFrame();
                              fr.x1 = r.left;
                              fr.y1 = r.top;
                              fr.x2 = r.right;
                              fr.y2 = r.bottom;
                              fr.label = "";
                              // The overlay shows the full recognized text s, while the event
                              // value below is the normalized block b.
                              fr.barcode = s;
                              ArrayList<CVFrame> frames = new ArrayList<>();
                              frames.add(fr);

                              graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, s, frames));

                              JSONObject j = new JSONObject();
                              try {
                                  j.put("object_id", object.getTrackingId());
                                  j.put("label", "object");
                                  j.put("value", b);
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                              hashMap.put("current_object", j.toString());
                              try {
                                  SendInput(context, activity, current_step, "OnObjectDetected");
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }

                      } else {

                        // Without vision settings, the whole recognized text is sent once, and
                        // only when it is not blank.
                        if (String.valueOf(s).trim().length() > 0) {
                          CVFrame frame = new CVFrame();
                          frame.x1 = r.left;
                          frame.y1 = r.top;
                          frame.x2 = r.right;
                          frame.y2 = r.bottom;
                          frame.label = "";
                          frame.barcode = s;
                          ArrayList<CVFrame> frames = new ArrayList<>();
                          frames.add(frame);
                          graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, s, frames));

                          JSONObject j = new JSONObject();
                          try {
                            j.put("object_id", objid);
                            j.put("label", "object");
                            j.put("value", s);
                          } catch (JSONException e) {
                            e.printStackTrace();
                          }
                          hashMap.put("current_object", j.toString());
                            try {
                                SendInput(context, activity, current_step, "OnObjectDetected");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                      }
                  }
                }).addOnFailureListener(new OnFailureListener() {
                  @Override
                  public void onFailure(@NonNull Exception e) {
                  }
                });

              }

          } else {

              // In template mode a "stop" object gets no outline at all, unlike free mode.
              if (mode.equals("stop")) {
                  continue;
              }

              // Aspect ratios are height over width. For example, a 200x100 template gives 0.5 and
              // a 300x160 object gives about 0.533, so error_ratio is about 6.7 percent and the
              // object is accepted.
              float o_ratio = ((float) Math.abs(current_step.object_frame.top - current_step.object_frame.bottom))/Math.abs(current_step.object_frame.left - current_step.object_frame.right);
              float o_ratio_ = ((float)Math.abs(r.top - r.bottom))/Math.abs(r.left - r.right);

              // Deviation of the detected aspect ratio from the template, in percent
              float error_ratio = Math.abs(o_ratio_ -o_ratio)/o_ratio*100;

              int f_width = Math.abs(current_step.object_frame.left - current_step.object_frame.right);
              int f_height = Math.abs(current_step.object_frame.top - current_step.object_frame.bottom);

              int o_width = Math.abs(r.left - r.right);
              int o_height = Math.abs(r.top - r.bottom);

              int rotation = (int) graphicOverlay.getRotation();

              // Only objects whose shape is within 25 percent of the template are outlined and
              // scanned.
              if (error_ratio < 25) {
                  ArrayList<CVFrame> frames = new ArrayList<>();
                  CVFrame frame = new CVFrame();
                  frame.x1 = r.left;
                  frame.y1 = r.top;
                  frame.x2 = r.right;
                  frame.y2 = r.bottom;
                  frame.label = "object";
                  frame.barcode = "";
                  frames.add(frame);
                  graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, "object", frames));

                  // Each template sub-frame is mapped onto the detected object and scanned with
                  // the scanner its detector field names.
                  for (CVFrame f : current_step.frames) {

                      int w = graphicOverlay.getImageWidth();
                      int width_o = current_step.map_w;

                      int h = graphicOverlay.getImageHeight();
                      int height_o = current_step.map_h;

                      // Scale the template frame onto the detected object
                      int left_g = (int) (r.left + Math.abs(current_step.object_frame.left - f.x1) / (float) f_width * o_width);

                      int top_g = (int) (r.top + Math.abs(current_step.object_frame.top - f.y1) / (float) f_height * o_height);

                      int right_g = (int) (r.left + Math.abs(current_step.object_frame.left - f.x2) / (float) f_width * o_width);

                      int bottom_g = (int) (r.top + Math.abs(current_step.object_frame.top - f.y2) / (float) f_height * o_height);

                      // The same offsets without r.left and r.top, giving the sub-frame in the
                      // coordinates of the object crop rather than of the whole frame.
                      int leftEl = (int) (Math.abs(current_step.object_frame.left - f.x1) / (float) f_width * o_width);
                      int topEl = (int) (Math.abs(current_step.object_frame.top - f.y1) / (float) f_height * o_height);

                      int rightEl = (int) (Math.abs(current_step.object_frame.left - f.x2) / (float) f_width * o_width);

                      int bottomEl = (int) (Math.abs(current_step.object_frame.top - f.y2) / (float) f_height * o_height);

                      Rect rcrop = new Rect(
                              leftEl,
                              topEl, rightEl, bottomEl);

                      // First crops the object, then crops the mapped sub-frame out of that crop.
                      Bitmap bitmap = cropBitmap(cropBitmap(globalimage, r), rcrop);

                      // Detector 1 means barcode and 0 means text; sub-frames with any other value
                      // are not scanned.
                      if (f.detector == 1) {
                          Task<List<Barcode>> task = scanner_barcode.process(bitmap, rotation);
                          // The list holding the object's outline is shared by all of this
                          // object's sub-frame callbacks, so each result is appended and the
                          // overlay is drawn with the outline plus every sub-frame result found so
                          // far.
                          ArrayList<CVFrame> finalFrames = frames;
                          task.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                              @Override
                              public void onSuccess(List<Barcode> list) {
                                  String mode = get_object_mode(object);
                                  if (mode.equals("stop")) {
                                      return;
                                  }
                                  String s = list.toString();
                                  if (list.size() > 0) {
                                      CVObjects cvObject = new CVObjects();
                                      cvObject.id = object.getTrackingId();
                                      cvObject.barcode = list.get(0).getRawValue();

                                      // Here stop_listener_list is checked against the barcode
                                      // value rather than the tracking id; a listed value is still
                                      // drawn but no event is sent.
                                      if (!current_step.stop_listener_list.contains(cvObject.barcode)) {
                                            JSONObject j = new JSONObject();
                                          try {
                                              j.put("object_id", object.getTrackingId());
                                              // The event label comes from the template sub-frame,
                                              // not the fixed "object" used in free mode.
                                              j.put("label", f.label);
                                              j.put("value", cvObject.barcode);
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                          hashMap.put("current_object", j.toString());
                                          try {
                                              SendInput(context, activity, current_step, "OnObjectDetected");
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                      }

                                      drawnObjects.add(cvObject);
                                      CVFrame frame = new CVFrame();
                                      frame.x1 = left_g;
                                      frame.y1 = top_g;
                                      frame.x2 = right_g;
                                      frame.y2 = bottom_g;
                                      frame.label = f.label;
                                      frame.barcode = cvObject.barcode;
                                      finalFrames.add(frame);
                                      graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, cvObject.barcode, finalFrames));
                                  }
                              }
                          }).addOnFailureListener(new OnFailureListener() {
                              @Override
                              public void onFailure(@NonNull Exception e) {
                              }
                          });

                      } else if (f.detector == 0) {

                          ArrayList<CVFrame> finalFrames1 = frames;
                          recognizer.process(bitmap, rotation).addOnSuccessListener(new OnSuccessListener<Text>() {
                              @Override
                              public void onSuccess(Text text) {
                                  String mode = get_object_mode(object);
                                  if (mode.equals("stop")) {
                                      return;
                                  }

                                  // Uses the same block filtering as free mode, but draws at the
                                  // mapped sub-frame position and shows the normalized block b.
                                  String s = "";
                                  if (hashMap.containsKey("UseVisionSettings") && current_step.vs != null) {
                                          for (Text.TextBlock textBlock : text.getTextBlocks()) {
                                              String b = textBlock.getText().replace(" ", "");
                                              if (current_step.vs.Ozero) {
                                                  b = b.replaceAll("O", "0");
                                                  b = b.replaceAll("o", "0");
                                              }
                                              if (current_step.vs.upper) {
                                                  b = b.toUpperCase();
                                              }
                                              if (current_step.vs.only_numbers) {
                                                  if (!TextUtils.isDigitsOnly(b)) {
                                                      continue;
                                                  }
                                              }
                                              if (b.length() < current_step.vs.min_count) {
                                                  continue;
                                              }
                                              if (!isValidCount(current_step.vs.max_count, b)) {
                                                  continue;
                                              }


                                              CVFrame fr = new CVFrame();
                                              fr.x1 = left_g;
                                              fr.y1 = top_g;
                                              fr.x2 = right_g;
                                              fr.y2 = bottom_g;
                                              fr.label = f.label;
                                              fr.barcode = b;
                                              finalFrames1.add(fr);
                                              graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, b, finalFrames1));

                                              JSONObject j = new JSONObject();
                                              try {
                                                  j.put("object_id", object.getTrackingId());
                                                  j.put("label", f.label);
                                                  j.put("value", b);
                                              } catch (JSONException e) {
                                                  e.printStackTrace();
                                              }
                                              hashMap.put("current_object", j.toString());
                                              try {
                                                  SendInput(context, activity, current_step, "OnObjectDetected");
                                              } catch (JSONException e) {
                                                  e.printStackTrace();
                                              }
                                          }

                                  } else {
                                      // Without vision settings, the full text is drawn and sent
                                      // with no blank check, unlike free mode.
                                      s = text.getText();

                                      CVFrame frame = new CVFrame();
                                      frame.x1 = left_g;
                                      frame.y1 = top_g;
                                      frame.x2 = right_g;
                                      frame.y2 = bottom_g;
                                      frame.label = f.label;
                                      frame.barcode = s;
                                      finalFrames1.add(frame);
                                      graphicOverlay.add(new MultiscannerGraphic(graphicOverlay, object, s, finalFrames1));

                                      JSONObject j = new JSONObject();
                                      try {
                                          j.put("object_id", object.getTrackingId());
                                          j.put("label", f.label);
                                          j.put("value", s);
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                      hashMap.put("current_object", j.toString());
                                      try {
                                          SendInput(context, activity, current_step, "OnObjectDetected");
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  }
                              }
                          }).addOnFailureListener(new OnFailureListener() {
                              @Override
                              public void onFailure(@NonNull Exception e) {
                              }
                          });
                      }
                  }
              }
          }

      }

  }



  /**
   * Parses the global mode list again on every call, so changes made between frames or during a
   * scan take effect. It returns the "mode" of the first entry whose object_id equals the tracking
   * id, or "" if there is none. Integer.equals needs the JSON value to be parsed as an Integer, so
   * an id stored as a string does not match.
   */
  private String get_object_mode(DetectedObject object) {
      if (GlobalhashMap.containsKey("_object_detector_mode")) {
          try {
              detectors_mode = new JSONArray(GlobalhashMap.get("_object_detector_mode"));
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
      String mode = "";
      Integer object_id = object.getTrackingId();
      for (int i = 0; i < detectors_mode.length(); i++) {
          try {
              JSONObject j = detectors_mode.getJSONObject(i);
              if (object_id != null && object_id.equals(j.get("object_id"))) {
                  mode = j.getString("mode");
                  break;
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
      return mode;
  }



      /**
       * ncount 0 means no limit; otherwise the length must not exceed it. With ncount 6, "12345"
       * passes and "1234567" fails.
       */
      private boolean isValidCount(int ncount, String b) {
    if (ncount == 0) {
      return true;
    }
    if (b.length() <= ncount) {
      return true;
    }
    return false;
  }



  /**
   * Keeps one DrawnMark per result text in the shared drawn list, with its mark placed 15 px below
   * the object's bottom-left corner.
   */
  private void draw_info(DetectedObject object, String text_result) {
    Rect r = object.getBoundingBox();

    DrawnMark dm = null;
    // For an existing mark, the timestamp is always refreshed, but the position and area move only
    // when the object has shifted more than 150 px on either axis; smaller moves keep the old
    // position.
    for (DrawnMark dm_ : drawn) {
      if (dm_.barcode.equals(text_result)) {
        dm = dm_;
        dm.time = System.currentTimeMillis();
        float x_diff = Math.abs(dm.xmark-r.left);
        float y_diff = Math.abs(dm.ymark-(r.bottom+15));

        if (x_diff > 150 || y_diff > 150) {
          dm.xmark = r.left;
          dm.ymark = r.bottom+15;
          RectArea ra = new RectArea();
          ra.x1 = r.left;
          ra.x2 = r.right;
          ra.y1 = r.top;
          ra.y2 = r.bottom+15;

          dm.ra = ra;
        }
        break;
      }
    }
    // An unseen text gets a new mark whose displayed text and key are both the result text.
    if (dm == null) {
      dm = new DrawnMark();
      dm.text = text_result;
      dm.barcode = text_result;
      dm.xmark = r.left;
      dm.ymark = r.bottom+15;
      dm.time = System.currentTimeMillis();
      RectArea ra = new RectArea();
      ra.x1 = r.left;
      ra.x2 = r.right;
      ra.y1 = r.top;
      ra.y2 = r.bottom+15;

      dm.ra = ra;
      drawn.add(dm);
    }
  }

  /**
   * Object detection failures are only logged, and nothing is drawn or sent for that frame.
   */
  @Override
  protected void onFailure(@NonNull Exception e) {
    Log.e(TAG, "Object detection failed!", e);
  }
}
