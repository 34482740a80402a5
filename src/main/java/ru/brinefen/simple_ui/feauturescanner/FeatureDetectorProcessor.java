/*
 * Runs ML Kit object detection on camera frames and, for each tracked object, either records it
 * for training or identifies it by matching image features. In any face_mode other than "predict",
 * each new tracking id is added once to current_step.detected_train and drawn. In "predict" mode,
 * an id already in winers reuses its label. Otherwise the object's crop is JPEG-encoded and turned
 * into features by CV_MainActivity.py_detectfeature, and a DetectTask runs the Python
 * match_feature module in the background, appending the best-scored file to detected_objects. Once
 * an id has more results than count_of_measurements, the file with the highest summed score
 * becomes its winner, which can fire an "OnObjectDetected" event. All shared state lives in static
 * fields of CV_MainActivity, so this processor, its background task and FeaturescannerGraphic all
 * read and change the same current_step.
 */
package ru.brinefen.simple_ui.feauturescanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.ObjectDetectorOptionsBase;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVStep;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.Global;
import ru.brinefen.simple_ui.MainActivity;
import ru.brinefen.simple_ui.RectArea;
import ru.brinefen.simple_ui.object_opencv.ObjectOpenCVDetectorProcessor;

/** A processor to run object detector. */
public class FeatureDetectorProcessor extends CVVisionProcessorBase<List<DetectedObject>> {

  private static final String TAG = "ObjectDetectorProcessor";

  /**
   * Built from the caller's options; its process() result reaches onSuccess, and it is closed in
   * stop().
   */
  private final ObjectDetector detector;

  /**
   * Copies the part of original inside cropRectangle into a new bitmap of the rectangle's size by
   * drawing original shifted by minus its top-left corner. Example: rect (100,50)-(300,200) gives
   * a 200x150 bitmap in which source pixel (100,50) lands at (0,0).
   */
  public static Bitmap cropBitmap(Bitmap original, Rect cropRectangle) {
    Bitmap cropped = Bitmap.createBitmap(
            cropRectangle.right - cropRectangle.left,
            cropRectangle.bottom - cropRectangle.top,
            original.getConfig()
    );
    Canvas canvas = new Canvas(cropped);
    int cropOffsetX = cropRectangle.left;
    int cropOffsetY = cropRectangle.top;
    canvas.drawBitmap(original, -cropOffsetX, -cropOffsetY, null);
    return cropped;
  }

  /**
   * Enlarges the crop by 30% in each dimension, starting 15% of the width or height before the
   * rectangle's left and top. Example: rect (100,100)-(200,300) gives a 130x260 bitmap drawn from
   * offset (85,70). Offsets are clamped at 0, so near the left or top edge the whole extra margin
   * ends up on the right or bottom side.
   */
  public static Bitmap cropBitmapPlus(Bitmap original, Rect cropRectangle) {
    Bitmap cropped = Bitmap.createBitmap(
            (int)(cropRectangle.right - cropRectangle.left+(cropRectangle.right - cropRectangle.left)*0.3),
            (int)(cropRectangle.bottom - cropRectangle.top+(cropRectangle.bottom - cropRectangle.top)*0.3),
            original.getConfig()
    );
    Canvas canvas = new Canvas(cropped);
    int cropOffsetX = (int)(cropRectangle.left-(cropRectangle.right - cropRectangle.left)*0.15);
    if (cropOffsetX < 0){ cropOffsetX =0;}
    int cropOffsetY = (int)(cropRectangle.top-(cropRectangle.bottom - cropRectangle.top)*0.15);
    if (cropOffsetY < 0){cropOffsetY = 0;}
    canvas.drawBitmap(original, -cropOffsetX, -cropOffsetY, null);
    return cropped;
  }
  /**
   * Maps Surface rotation constants to degrees for getRotationCompensation.
   */
  private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

  static {
    ORIENTATIONS.append(Surface.ROTATION_0, 0);
    ORIENTATIONS.append(Surface.ROTATION_90, 90);
    ORIENTATIONS.append(Surface.ROTATION_180, 180);
    ORIENTATIONS.append(Surface.ROTATION_270, 270);
  }
  Activity activity;
  private Context context;

  /**
   * Creates the object, barcode and text clients; context and activity are kept because SendInput
   * needs them when a winner is announced.
   */
  public FeatureDetectorProcessor(Context context, ObjectDetectorOptionsBase options,Activity activity) {
    super(context);

    detector = ObjectDetection.getClient(options);
    scanner_barcode = BarcodeScanning.getClient();
    recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    this.context =context;
    this.activity=activity;
  }

  /**
   * Releases all three ML Kit clients after the base class has stopped.
   */
  @Override
  public void stop() {
    super.stop();
    detector.close();
    scanner_barcode.close();
    recognizer.close();
  }

  @Override
  protected Task<List<DetectedObject>> detectInImage(InputImage image) {
    return detector.process(image);
  }

  /** Angle by which the camera image has to be rotated to match the current display orientation. */
  private int getRotationCompensation(String cameraId, Activity activity, boolean isFrontFacing)
          throws CameraAccessException {
    int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    int rotationCompensation = ORIENTATIONS.get(deviceRotation);
    CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    int sensorOrientation = cameraManager.getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
    // Front cameras add the display rotation and back cameras subtract it, with +360 keeping the
    // result non-negative. Example: sensor 90 with ROTATION_90 gives 180 for a front camera and 0
    // for a back one.
    if (isFrontFacing) {
      return (sensorOrientation + rotationCompensation) % 360;
    } else {
      return (sensorOrientation - rotationCompensation + 360) % 360;
    }
  }

  /**
   * Starts the Python runtime on first use with MainActivity.globalcontext, then calls
   * match_feature.main with the feature string. If the call throws, the message goes into
   * CV_MainActivity.hashMap under "ErrorMessage", is logged, and null is returned; otherwise the
   * result's string form is returned.
   */
  public static String py_match(String image_features){
    if (! Python.isStarted()) { Python.start(new AndroidPlatform(MainActivity.globalcontext)); }
    Python py = Python.getInstance();
    PyObject mainModule = py.getModule("match_feature");
    PyObject loginHandler = null;
    try {
      loginHandler = mainModule.callAttr("main", image_features);
    }catch (Exception e) {
      CV_MainActivity.hashMap.put("ErrorMessage",e.getMessage());
      Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler", "", e.getMessage());
      e.toString();
    }
    return loginHandler == null ? null : loginHandler.toString();
  }
  InputImage globalImage;
  private final BarcodeScanner scanner_barcode ;
  CV_GraphicOverlay gOverlay;
  private final TextRecognizer recognizer  ;
  @Override
  protected void onSuccess(List<DetectedObject> detectedObjects, CV_GraphicOverlay graphicOverlay) {
    this.gOverlay =graphicOverlay;

    for (DetectedObject object : detectedObjects) {
      // The label starts as the tracking id text and is replaced by a matched file name once one
      // is known.
      String barcode = object.getTrackingId().toString();
      Rect rect = object.getBoundingBox();
      if (! CV_MainActivity.current_step.face_mode.equals("predict")){
        // Records each tracking id only once, together with the bounding box it had when first
        // seen.
        boolean finded = false;
       for(CVStep.DetectedObjectTrain dot:CV_MainActivity.current_step.detected_train){
         if (dot.id == object.getTrackingId()){
           finded = true; break;
         }
       }
       if (!finded){
         CVStep.DetectedObjectTrain current_objectTrain = new CVStep.DetectedObjectTrain();
         current_objectTrain.id = object.getTrackingId();
         current_objectTrain.rect = rect;
         CV_MainActivity.current_step.detected_train.add(current_objectTrain);
       }
       graphicOverlay.add(new FeaturescannerGraphic(graphicOverlay, object, barcode,rect,false));
      }
      else {
        // Holds the file name of an earlier winner for this id; if several winers entries match,
        // the last one is used.
        String has_claster = null;
        for (CVStep.DetectedObject con : CV_MainActivity.current_step.winers){
          if (con.id == object.getTrackingId()){
            has_claster = con.barcode;
          }}
        // Becomes false only when this frame sends a new match request, so the label is then drawn
        // in the box color instead of green.
        boolean iswiner =true;
        if (has_claster == null) {
          // Collects every match result stored for this tracking id and sums the scores per file
          // name. Example: results (a,3), (b,5), (a,4) give a=7 and b=5.
          List<CVStep.DetectedObject> local_list=new ArrayList<>();
          List<String> detected_cluster = new ArrayList<>();
          HashMap<String,Integer> hashMap=new HashMap<>();
          for (CVStep.DetectedObject con : CV_MainActivity.current_step.detected_objects) {
            if (con.id == object.getTrackingId()) {
              local_list.add(con);
              barcode = con.barcode;
              if (!detected_cluster.contains(con.barcode)){detected_cluster.add(con.barcode);}
              if (hashMap.containsKey(con.barcode)){
                hashMap.put(con.barcode,hashMap.get(con.barcode).intValue()+con.count);
              }else{
                hashMap.put(con.barcode,con.count);
              }
            }
          }
          // Defaults to 5 and can be overridden by the string "count_of_measurements" in
          // CV_MainActivity.hashMap. A decision needs strictly more results than this, so with 5
          // it needs six.
          int count_of_measurements = 5;
          if (CV_MainActivity.hashMap.containsKey("count_of_measurements")) {
            count_of_measurements = Integer.valueOf(CV_MainActivity.hashMap.get("count_of_measurements")).intValue();
          }

          if (local_list.size() >count_of_measurements) {
            // enough measurements: the file with the highest total score wins
            int maxcount = 0;
            // Strict comparison keeps the first of equal totals in HashMap iteration order; in the
            // example above, a with 7 wins.
            for (Map.Entry<String,Integer> e:hashMap.entrySet()){
              if (e.getValue().intValue() > maxcount) {
                maxcount = e.getValue().intValue(); barcode = e.getKey();
              }
            }
            // If no total is above 0, no winner is chosen, and no new match request is sent for
            // this id either.
            if (maxcount > 0) {
                if (local_list.size() >0) {
                  CVStep.DetectedObject winner = local_list.get(0);
                  // The winner is the first single result for the chosen file, so winner.count is
                  // one result's score, not the summed total.
                  for (CVStep.DetectedObject con : local_list) if (barcode.equals(con.barcode)) { winner = con; break; }
                  // Adding the winner makes later frames take the has_claster path, so each
                  // tracking id is decided once.
                  CV_MainActivity.current_step.winers.add(winner);

                  // Files in stop_listener_list still win and get labelled, but no event is sent
                  // for them.
                  if (!CV_MainActivity.current_step.stop_listener_list.contains(barcode)) {

                    try {
                      // These keys are written before SendInput so the event can read them; after
                      // SendInput returns, current_step is replaced by what fill_properties builds
                      // from the hashMap.
                      CV_MainActivity.hashMap.put("current_object_file",barcode );
                      CV_MainActivity.hashMap.put("current_object_measure",String.valueOf(winner.count) );
                      CV_MainActivity.hashMap.put("current_object",String.valueOf(winner.id) );
                      CV_MainActivity.SendInput(this.context, this.activity, CV_MainActivity.current_step, "OnObjectDetected");
                      CV_MainActivity.current_step = ObjectOpenCVDetectorProcessor.fill_properties(CV_MainActivity.hashMap, CV_MainActivity.current_step);

                    } catch (JSONException jsonException) {
                      jsonException.printStackTrace();
                    }
                  }
                  local_list.clear();
                }
            }
          }else {
            // Until enough results exist, every frame crops the object from
            // CV_MainActivity.globalimage, encodes it as JPEG at quality 75 and sends another
            // match request, so results build up across frames.
            Bitmap bi = cropBitmap(CV_MainActivity.globalimage, object.getBoundingBox());
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bi.compress(Bitmap.CompressFormat.JPEG, 75, bs);
            byte[] by_ra = bs.toByteArray();
            String fspy = CV_MainActivity.py_detectfeature(by_ra);

            // Matching runs on an AsyncTask so that the Python call does not block this callback.
            FeatureDetectorProcessor.DetectTask dtask = new FeatureDetectorProcessor.DetectTask();
            String[] s = new String[]{fspy, String.valueOf(object.getTrackingId())};
            dtask.execute(s);
            iswiner =false;
          }
        } else {
          barcode = has_claster;
        }
        graphicOverlay.add(new FeaturescannerGraphic(graphicOverlay, object, barcode,rect,iswiner));
      }
    }
  }
  /**
   * Takes {feature string, tracking id text}, matches the features in the background and appends
   * the first match to current_step.detected_objects.
   */
  class DetectTask extends AsyncTask<String, Integer, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {
     String res = strings[0];
     int tracking_id = Integer.valueOf(strings[1]);
     // The literal text "null" from feature extraction skips matching, so nothing is added for
     // this frame.
     if (!res.equals("null")){
       try {
         // The feature string has the form vector>>>length; only the vector part is passed to
         // py_match.
         String[] vectorRes = res.split(">>>");
         String vectorString = vectorRes[0];
         int lenVec = Integer.valueOf(vectorRes[1]).intValue();
         String result_mtch = py_match(vectorString);
         try {
           JSONArray jsonArray = new JSONArray(result_mtch);
           // Only the first element of the result array is used; its "file" value without its last
           // three characters becomes the label, and "score" must be an Integer.
           if (jsonArray.length() >0) {
             JSONObject json = (JSONObject) jsonArray.get(0);
             CVStep.DetectedObject detectedObject = new CVStep.DetectedObject();
             detectedObject.id = tracking_id;
             detectedObject.barcode = json.getString("file").substring(0,json.getString("file").length()-3);
             detectedObject.count = (Integer) json.get("score");
             // The next onSuccess call for this tracking id counts this result toward the winner
             // decision.
             CV_MainActivity.current_step.detected_objects.add(detectedObject);
           }
         } catch (JSONException jsonException) {
           jsonException.printStackTrace();
         }

       }
       catch (Exception e){
         // Parse, cast and index errors are logged here, and nothing is added for this frame.
         Log.e(TAG, "Feature match failed", e);
       }
     }
      // Returns the tracking id text; onPostExecute does nothing with it.
      return strings[1];
    }

    @Override
    protected void onPostExecute(String result_ss) {
      super.onPostExecute(result_ss);
    }
  }
  /**
   * Updates the DrawnMark whose barcode equals textToShow, or adds a new one. An existing mark's
   * time is always refreshed, but it moves only when the box shifts more than 150 px. Example: a
   * mark at (100,215) with a new box left 300 moves, because dx is 200; with left 200 it stays.
   */
  private void draw_info(DetectedObject o,String textToShow){
    Rect bounds = o.getBoundingBox();
    DrawnMark currentDrawnMark = null;
    for(DrawnMark dm : CV_MainActivity.drawn) {
      if (dm.barcode.equals(textToShow)){
        dm.time = System.currentTimeMillis();
        if (Math.abs(dm.xmark - bounds.left) > 150.0f || Math.abs(dm.ymark - (bounds.bottom+15)) > 150.0f ){
          dm.xmark = bounds.left;
          dm.ymark = (bounds.bottom+15);
          RectArea ra_new = new RectArea();
          ra_new.x1 = bounds.left;
          ra_new.x2 = bounds.right;
          ra_new.y1 = bounds.top;
          ra_new.y2 = (bounds.bottom+15);
          dm.ra =ra_new;
        }
       currentDrawnMark = dm; break;
      }
    }
    if (currentDrawnMark == null) {

      DrawnMark current = new DrawnMark();
      current.text = textToShow;
      current.barcode = textToShow;
      current.xmark = bounds.left;
      current.ymark = bounds.bottom + 15;
      current.time = System.currentTimeMillis();
      RectArea ra = new RectArea();
      ra.x1 = bounds.left;
      ra.x2 = bounds.right;
      ra.y1 = bounds.top;
      ra.y2 = bounds.bottom + 15;
      current.ra = ra;
      CV_MainActivity.drawn.add(current);
    }


  }
  @Override
  protected void onFailure(Exception e) {
    // Failed frames are only logged, and nothing is drawn for them.
    Log.e(TAG, "Object detection failed!", e);
  }


}
