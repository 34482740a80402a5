/*
 * Runs ML Kit face detection on camera frames and handles each face it finds. The face's tracking
 * id is registered in the current step's detected_train. Unless the id is in stop_listener_list,
 * an OnObjectDetected event is fired with a JPEG crop of the face, its variables are merged back
 * into CV_MainActivity.hashMap and the step's properties are refilled. A FaceGraphic is then added
 * to the overlay. MyTask uploads the cropped bitmap to the recognition server through doFileUpload
 * when need_request is set, then acts on the reply by face_mode and adds a graphic for
 * currentface. MyTask takes its inputs from this object's fields, not from parameters.
 */
package ru.brinefen.simple_ui.face_opencv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.face.FaceLandmark;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVStep;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.EventManager;
import ru.brinefen.simple_ui.MainActivity;
import ru.brinefen.simple_ui.R;
import ru.brinefen.simple_ui.object_opencv.ObjectOpenCVDetectorProcessor;
import ru.brinefen.simple_ui.objectdetector.ObjectDetectorProcessor;

/**
 * The detection result type, List<Face>, is what detectInImage produces and onSuccess receives.
 */
public class FaceOpenCVDetectorProcessor extends CVVisionProcessorBase<List<Face>> {

  private static final String TAG = "FaceDetectorProcessor";
  Boolean need_request;
  /**
   * Bitmap that MyTask uploads; path and comm are joined onto the recognition URL after a slash.
   */
  Bitmap cropped;
  String path = "";
  String comm = "";
  /**
   * Face whose tracking id MyTask records results under and draws once the reply arrives.
   */
  Face currentface;

  private final FaceDetector detector;

  CV_GraphicOverlay gOverlay;

  /**
   * Raw server reply, or the synthetic "complete" JSON in train mode; stays null when the upload
   * fails.
   */
  String result;

  Activity activity;
  private Context context;

  /**
   * Tracking is enabled because onSuccess calls getTrackingId().toString() on every face;
   * classification supplies the eye and smile probabilities logged below.
   */
  public FaceOpenCVDetectorProcessor(Context context) {
    this(
        context,
        new FaceDetectorOptions.Builder()
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .enableTracking()
            .build());
  }

  public FaceOpenCVDetectorProcessor(Context context, FaceDetectorOptions faceDetectorOptions) {
    super(context);
    Log.v("LogTagForTest", "Face detector options: " + faceDetectorOptions);
    detector = FaceDetection.getClient(faceDetectorOptions);
    // The context must be an Activity or this cast throws ClassCastException.
    activity = (Activity) context;
    this.context = context;
  }

  @Override
  public void stop() {
    // The detector is closed after the base stop, so this processor cannot detect again
    // afterwards.
    super.stop();
    detector.close();
  }

  @Override
  protected Task<List<Face>> detectInImage(InputImage image) {
    return detector.process(image);
  }

  @Override
  protected void onSuccess(List<Face> faces, CV_GraphicOverlay graphicOverlay) {
    // Kept so MyTask.onPostExecute can add its graphic to the same overlay.
    gOverlay = graphicOverlay;
    for (Face face : faces) {
      graphicOverlay.getRotation();
      String text = face.getTrackingId().toString();
      Rect rect = face.getBoundingBox();
      boolean b = false;
      // Each tracking id not yet listed is added once, together with the bounding box it had when
      // first seen.
      for(CVStep.DetectedObjectTrain dot : CV_MainActivity.current_step.detected_train) {
        if(dot.id == face.getTrackingId()) {
          b = true;
          break;
        }
      }
      if(!b) {
        CVStep.DetectedObjectTrain dot = new CVStep.DetectedObjectTrain();
        dot.id = face.getTrackingId();
        dot.rect = rect;
        CV_MainActivity.current_step.detected_train.add(dot);
      }

      // Faces listed in stop_listener_list skip the event, but still get a graphic below.
      if(CV_MainActivity.current_step.stop_listener_list.contains(text)) ;
      else {

        // The face rectangle is cut from the latest full frame and sent as JPEG at quality 75 with
        // the event.
        Bitmap croppedBitmap = ObjectDetectorProcessor.cropBitmap(CV_MainActivity.globalimage, rect);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        byte[] byteArray = stream.toByteArray();

        CV_MainActivity.hashMap.put("current_object", text);
        // The EventManager works on a copy of the variables. In stack-add mode (either key
        // present) its results overwrite matching keys and keep the others; otherwise the global
        // map becomes a copy of its map, so keys it dropped disappear.
        EventManager em = new EventManager(context, "OnObjectDetected", CV_MainActivity.ProcessName,
                CV_MainActivity.current_step.Name, CV_MainActivity.hashMap.get("listener"), "OnObjectDetected", null);
        em.imageBytes = byteArray;
        em.hashMap = new HashMap<String, String>(CV_MainActivity.hashMap);
        em.perform(CV_MainActivity.current_step.handlersstr, false);
        if(CV_MainActivity.hashMap.containsKey("StackAddMode") || CV_MainActivity.hashMap.containsKey("_StackAddMode")){
          for(String key : em.hashMap.keySet()){
            CV_MainActivity.hashMap.put(key,em.hashMap.get(key));
          }
        }else
          CV_MainActivity.hashMap = new HashMap<String, String>(em.hashMap);
        try {
          // Context functions run only after the merged variables are in place.
          CV_MainActivity.perform_context_functions(context, activity,"OnObjectDetected");
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Refilling the step from the updated variables lets handlers change the lists that
        // FaceGraphic reads on the next draw.
        CV_MainActivity.current_step = ObjectOpenCVDetectorProcessor.fill_properties(CV_MainActivity.hashMap,CV_MainActivity.current_step);

      }
      graphicOverlay.add(new ru.brinefen.simple_ui.facedetector.FaceGraphic(graphicOverlay, face, activity));

      logExtrasForTesting(face);
    }
  }

  class MyTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

      try {
        // need_request is a Boolean unboxed here. The server receives the bitmap at base URL + "/"
        // + path + comm.
        if(need_request)
          result = doFileUpload(CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var), cropped,
                    MainActivity.URL_face_recognition + "/" + path + comm);

      } catch (RuntimeException e) {
       e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // A null reply shows the server-error toast, yet the graphic is still added below.
      if (FaceOpenCVDetectorProcessor.this.result == null) {
        Toast.makeText(MainActivity.globalcontext, MainActivity.globalcontext.getResources().getString(R.string.face_server_error),
                Toast.LENGTH_SHORT).show();
      } else {
        // In recognition mode a reply that fails to parse returns early with no graphic; a
        // non-empty id stamps drawn_faceid and train_faceid and stores the reply under the
        // tracking id.
        if (!CV_MainActivity.current_step.face_mode.equals("train")) {
          String id = "";
          try {
            JSONObject jsonObject = new JSONObject(FaceOpenCVDetectorProcessor.this.result);
            id = String.valueOf(jsonObject.get("id"));
          } catch (JSONException e) {
            e.printStackTrace();
            return;
          }
          if(!id.equals("")) {
            CV_MainActivity.drawn_faceid.put(currentface.getTrackingId(),System.currentTimeMillis());
            CV_MainActivity.drawn_faceid_info.put(currentface.getTrackingId(),FaceOpenCVDetectorProcessor.this.result);
            CV_MainActivity.train_faceid.put(currentface.getTrackingId(),System.currentTimeMillis());
          }
        }else{
          if(!currentface.getTrackingId().toString().equals("")) {
            CV_MainActivity.train_faceid.put(currentface.getTrackingId(),System.currentTimeMillis());
          }
          // A "-1" reply means training finished. train_sent makes the OnInput with listener
          // "complete" go out only once. need_request false stops further uploads, and result
          // becomes {"id": face_var value, "confidence": "complete"} for display.
          if(FaceOpenCVDetectorProcessor.this.result.equals("-1")){
            if(!CV_MainActivity.train_sent) {
              CV_MainActivity.train_sent = true;

              CV_MainActivity.hashMap.put("listener","complete");
              try {
                CV_MainActivity.SendInput(
                        activity.getBaseContext(),
                        activity,
                        CV_MainActivity.current_step,
                        "OnInput");
              } catch (JSONException e) {
                e.printStackTrace();
              }

            }
            CV_MainActivity.train_complete = true;
            need_request = false;
            String id = CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var);
            JSONObject j = new JSONObject();
            try {
              j.put("id",id);
              j.put("confidence","complete");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            FaceOpenCVDetectorProcessor.this.result = j.toString();
          }
        }
      }
      gOverlay.getRotation();

      gOverlay.add(new ru.brinefen.simple_ui.facedetector.FaceGraphic(gOverlay, currentface, FaceOpenCVDetectorProcessor.this.activity));
      super.onPostExecute(result);
    }
  }

  /**
   * POSTs the bitmap as JPEG (quality 50) in 1024-byte chunks with Basic auth built from
   * UserUrl:PassUrl. Returns the response body, or null when the connection was never opened, the
   * status is above 300, or reading fails.
   */
  static String doFileUpload(String filepath, Bitmap stream, String url) {

    HttpURLConnection conn = null;

    try {

      // open a URL connection
      URL url2 = new URL(url);

      // Open a HTTP connection to the URL
      conn = (HttpURLConnection) url2.openConnection();

      conn.setDoInput(true); // Allow Inputs
      conn.setDoOutput(true); // Allow Outputs
      conn.setUseCaches(false); // Don't use a Cached Copy
      conn.setChunkedStreamingMode(1024);
      String userpass = MainActivity.UserUrl + ":" + MainActivity.PassUrl;
      String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(),Base64.NO_WRAP));

      conn.setRequestProperty ("Authorization", basicAuth);

      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Content-Type", "image/jpg");
      OutputStream dos = conn.getOutputStream();

      stream.compress(Bitmap.CompressFormat.JPEG, 50, dos);

      dos.close();

    } catch (MalformedURLException ex) {
      Log.e("Debug", "error: " + ex.getMessage(), ex);
    } catch (IOException ioe) {
      Log.e("Debug", "error: " + ioe.getMessage(), ioe);
    }

    //------------------ read the SERVER RESPONSE
    String Response = null;
    // conn is null only when the URL is malformed or openConnection throws.
    if(conn==null) return Response;
    try {
      // A status of exactly 300 still counts as success; an IOException here is logged and the
      // read is still attempted.
      if( (conn.getResponseCode() > 300)) {
        conn.disconnect();
        return Response;
      }

    } catch (IOException ioex) {
      ioex.printStackTrace();
    }
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
      StringBuilder result = new StringBuilder();
      String line;
      // readLine drops line breaks, so a reply "a\nb" is returned as "ab".
      while ((line = reader.readLine()) != null) {
        result.append(line);
      }
      reader.close();
      Response = result.toString();

    } catch (IOException e) {
      e.printStackTrace();
      conn.disconnect();
    }

    return Response;
  }

  @Override
  protected void onFailure(Exception e) {
    // Detection failures are only logged; the frame yields no graphics.
    Log.e(TAG, "Face detection failed " + e);
  }

  /**
   * Logs at verbose level the box, head angles, each landmark, the open and smile probabilities
   * and the tracking id of one face.
   */
  private static void logExtrasForTesting(Face face) {
    if (face != null) {
      Log.v("LogTagForTest", "face bounding box: " + face.getBoundingBox().flattenToString());
      Log.v("LogTagForTest", "face Euler Angle X: " + face.getHeadEulerAngleX());
      Log.v("LogTagForTest", "face Euler Angle Y: " + face.getHeadEulerAngleY());
      Log.v("LogTagForTest", "face Euler Angle Z: " + face.getHeadEulerAngleZ());

      // All landmarks
      int[] landMarkTypes =
          new int[] {
            FaceLandmark.MOUTH_BOTTOM,
            FaceLandmark.MOUTH_RIGHT,
            FaceLandmark.MOUTH_LEFT,
            FaceLandmark.RIGHT_EYE,
            FaceLandmark.LEFT_EYE,
            FaceLandmark.RIGHT_EAR,
            FaceLandmark.LEFT_EAR,
            FaceLandmark.RIGHT_CHEEK,
            FaceLandmark.LEFT_CHEEK,
            FaceLandmark.NOSE_BASE
          };

      // Parallel to landMarkTypes: index i names the landmark type at the same index.
      String[] landMarkTypesStrings =
          new String[] {
            "MOUTH_BOTTOM",
            "MOUTH_RIGHT",
            "MOUTH_LEFT",
            "RIGHT_EYE",
            "LEFT_EYE",
            "RIGHT_EAR",
            "LEFT_EAR",
            "RIGHT_CHEEK",
            "LEFT_CHEEK",
            "NOSE_BASE"
          };

      for (int i = 0; i < landMarkTypes.length; i++) {
        FaceLandmark landmark = face.getLandmark(landMarkTypes[i]);
        if (landmark == null) {
          Log.v(
              "LogTagForTest",
              "No landmark of type: " + landMarkTypesStrings[i] + " has been detected");
        } else {
          PointF landmarkPosition = landmark.getPosition();
          String landmarkPositionStr =
              String.format(Locale.US, "x: %f , y: %f", landmarkPosition.x, landmarkPosition.y);
          Log.v(
              "LogTagForTest",
              "Position for face landmark: "
                  + landMarkTypesStrings[i]
                  + " is :"
                  + landmarkPositionStr);
        }
      }
      Log.v(
          "LogTagForTest",
          "face left eye open probability: " + face.getLeftEyeOpenProbability());
      Log.v(
          "LogTagForTest",
          "face right eye open probability: " + face.getRightEyeOpenProbability());
      Log.v("LogTagForTest", "face smiling probability: " + face.getSmilingProbability());
      Log.v("LogTagForTest", "face tracking id: " + face.getTrackingId());
    }
  }
}
