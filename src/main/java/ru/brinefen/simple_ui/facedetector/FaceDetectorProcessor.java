/*
 * Runs ML Kit face detection on camera frames and, for each detected face, decides whether to send
 * a downscaled crop of it to a face-recognition server, then draws the face on the overlay.
 * onSuccess walks the faces and uses per-tracking-id timestamps kept in CV_MainActivity maps to
 * hold back repeat requests for the same face until more than 1000 ms have passed. Before starting
 * a MyTask it fills the shared fields cropped, path, comm, need_request and currentface. MyTask
 * uploads the crop with doFileUpload off the UI thread, then on the UI thread stores the reply in
 * those maps or, in "train" mode, marks training complete when the server answers -1. The field
 * result carries the latest reply, or a placeholder JSON string, between frames and tasks.
 */
package ru.brinefen.simple_ui.facedetector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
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
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.Global;
import ru.brinefen.simple_ui.MainActivity;
import ru.brinefen.simple_ui.R;
import ru.brinefen.simple_ui.objectdetector.ObjectDetectorProcessor;

/**
 * Detects faces and sends cropped faces to the face recognition server.
 */
public class FaceDetectorProcessor extends CVVisionProcessorBase<List<Face>> {

    /**
     * Overlay from the latest onSuccess call; MyTask draws onto it once its reply arrives.
     */
    CV_GraphicOverlay gOverlay;
    /**
     * Last server reply or a placeholder JSON string; both onSuccess and MyTask read and overwrite
     * it.
     */
    String result;
    private static final String TAG = "FaceDetectorProcessor";
    /**
     * Face crop scaled to fit 350x350, handed to the next MyTask.
     */
    Bitmap cropped;
    Face currentface;
    Activity activity;
    /**
     * Decided afresh for each face in onSuccess; MyTask snapshots it when created.
     */
    Boolean need_request;
    private final FaceDetector detector;
    /**
     * Tracking is enabled because request throttling, caching and captions are all keyed by
     * getTrackingId. Classification adds eye-open and smiling probabilities.
     */
    public FaceDetectorProcessor(Context context) {
        this(context, new FaceDetectorOptions.Builder()
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                        .enableTracking()
                .build());
    }

    /**
     * The context must be an Activity, because it is cast below and later used by MyTask and
     * FaceGraphic.
     */
    public FaceDetectorProcessor(Context context, FaceDetectorOptions options) {
        super(context);
        Log.v("LogTagForTest", "Face detector options: " + options);
        detector = FaceDetection.getClient(options);
        activity = (Activity) context;
    }

    @Override
    public void stop() {
        super.stop();
        // Releases the ML Kit client; detectInImage must not be used after this.
        detector.close();
    }

    @Override
    protected Task<List<Face>> detectInImage(InputImage image) {
        return detector.process(image);
    }

    /**
     * POSTs json to uri and returns the reply body with its lines joined. It returns null if
     * MainActivity.URL is null or empty, whatever uri is, and also on any I/O or encoding failure,
     * which is logged and sets MainActivity.senderror.
     */
    public static String makeRequestFace(String uri, String json) {
        if(MainActivity.URL==null)return null;
        if(MainActivity.URL.length()==0)
            return null;
        String result = null;
        try {
            //Connect
            HttpURLConnection urlConnection = (HttpURLConnection)((new URL(uri).openConnection()));
            // Output must be enabled before getOutputStream can send a request body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            //Write
            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(json);
            // Closing the writer flushes the JSON before the response is read.
            writer.close();
            outputStream.close();

            //Read
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            String line = null;
            StringBuilder sb = new StringBuilder();

            // readLine strips line terminators, so a multi-line reply comes back as one joined
            // string.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            bufferedReader.close();
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Global.logger.logMessage("Make request on main schedule", "timer service", "", e.getMessage());
            MainActivity.senderror=true;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
            Global.logger.logMessage("Make request on main schedule", "timer service", "", e.getMessage());
            MainActivity.senderror=true;
        }
        return result;
    }

    /**
     * Uploads the current crop off the UI thread and applies the reply on the UI thread. It copies
     * the shared fields cropped, path, comm, need_request and currentface when created and writes
     * result, so these must be set before the task is created.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        // Per-task copies of the shared fields, taken when the task is created.
        final Bitmap cropped = FaceDetectorProcessor.this.cropped;
        final String path = FaceDetectorProcessor.this.path, comm = FaceDetectorProcessor.this.comm;
        final Face currentface = FaceDetectorProcessor.this.currentface;
        /**
         * onSuccess resets need_request for each following face, so this snapshot keeps the
         * decision made for this task's face.
         */
        final Boolean send = need_request;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if(send)
                    result = doFileUpload(CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var), cropped, MainActivity.URL_face_recognition+"/"+path+comm);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void intent) {
            // A failed upload leaves result null, so this shows the error toast and still draws
            // the face below.
            if(result==null){
                Toast.makeText(MainActivity.globalcontext,MainActivity.globalcontext.getResources().getString(R.string.face_server_error),Toast.LENGTH_SHORT).show();
            }
            else {
                // In recognition mode the reply must be JSON with an "id" key. If parsing fails
                // the method returns early and the face is not drawn. A non-empty id stamps the
                // time and caches the raw reply under the tracking id. onSuccess then reuses that
                // cached reply for 1000 ms instead of sending another request.
                if (!CV_MainActivity.current_step.face_mode.equals("train"))  {
                    String id = "";
                    try {
                        JSONObject ResultJSON = new JSONObject(result);
                        id = String.valueOf(ResultJSON.get("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(!id.equals("")) {
                        CV_MainActivity.drawn_faceid.put(currentface.getTrackingId(), System.currentTimeMillis());
                        CV_MainActivity.drawn_faceid_info.put(currentface.getTrackingId(), result);
                        CV_MainActivity.train_faceid.put(currentface.getTrackingId(), System.currentTimeMillis());
                    }
                }
                else {
                    // In train mode each reply stamps the time for this face, so onSuccess waits
                    // more than 1000 ms before sending the next "add".
                    if(!currentface.getTrackingId().toString().equals(""))
                        CV_MainActivity.train_faceid.put(currentface.getTrackingId(), System.currentTimeMillis());
                    // A reply of exactly "-1" ends training. train_sent makes sure only the first
                    // such reply sets listener=complete and sends OnInput, even if later tasks
                    // that were already running also get -1.
                    if(result.equals("-1")){
                        if(!CV_MainActivity.train_sent) {
                            CV_MainActivity.train_sent = true;
                            CV_MainActivity.hashMap.put("listener","complete");
                            try {
                                CV_MainActivity.SendInput(activity.getBaseContext(), activity, CV_MainActivity.current_step, "OnInput");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        CV_MainActivity.train_complete=true;
                        need_request=false;

                        // Replaces the raw "-1" with a completion JSON built from face_var, the
                        // same shape onSuccess uses once training is done.
                        String id = CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", id);
                            object.put("confidence", "complete");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result = object.toString();
                    }
                }
            }
            // Draws the face this task was created for, on the overlay from the most recent frame.
            gOverlay.getRotation();
            gOverlay.add(new FaceGraphic(gOverlay, currentface, activity));
            super.onPostExecute(intent);
        }
    }

    /**
     * path is the server endpoint: "add" in train mode, or the step's face_mode otherwise. comm is
     * the query string and is set only when path is "add". Both start empty so concatenation and
     * equals work before the first face.
     */
    String path,comm;
    {
        path = "";
        comm = "";
    }

    @Override
    protected void onSuccess(
            List<Face> faces,
            CV_GraphicOverlay gOverlay) {

        // Kept so MyTask can draw after its reply arrives.
        this.gOverlay = gOverlay;
        for (Face face : faces) {
            currentface = face;

            // Until a reply exists, result holds the placeholder {"id":"...","confidence":"0"}.
            if(result==null){
                JSONObject object = new JSONObject();
                try {
                    object.put("id", "...");
                    object.put("confidence", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = object.toString();
            }
            need_request = false;

            //Train part of facedetector
            if (CV_MainActivity.current_step.face_mode.equals("train")) {
                if(CV_MainActivity.first_id<0)
                    CV_MainActivity.first_id = face.getTrackingId();
                if(CV_MainActivity.first_id != face.getTrackingId())
                    continue;
                // Sends "add" when this face has no stamp or its stamp is more than 1000 ms old.
                // For example, with a stamp at t=5000, a frame at 5800 sends nothing and one at
                // 6100 sends. The stamp is written only in MyTask.onPostExecute, so frames before
                // the first reply each start a request.
                if(!CV_MainActivity.train_complete) {
                    if (CV_MainActivity.train_faceid.containsKey(face.getTrackingId())) {
                        if ((System.currentTimeMillis() - CV_MainActivity.train_faceid.get(face.getTrackingId())) > 1000) {
                            need_request = true;
                            path = "add";
                        }
                    } else {
                        need_request = true;
                        path = "add";
                    }
                }
            }

            //Recognition part of facedetector
            else{
                // A face with a successful reply less than 1000 ms old reuses the cached reply.
                // Otherwise the request goes to the endpoint named by face_mode.
                if (CV_MainActivity.drawn_faceid.containsKey(face.getTrackingId())){
                    if((System.currentTimeMillis() - CV_MainActivity.drawn_faceid.get(face.getTrackingId())) > 1000) {
                        need_request = true;
                        path = CV_MainActivity.current_step.face_mode;
                    }
                    else
                        result = CV_MainActivity.drawn_faceid_info.get(face.getTrackingId());
                }
                else {
                    need_request = true;
                    path = CV_MainActivity.current_step.face_mode;
                }
            }
            //If need request
            if(need_request){
                // A null or empty server URL is taken from hashMap's face_recognition_url if it is
                // there; otherwise an error toast is shown. Either way the return leaves
                // onSuccess, so the remaining faces in this frame are neither handled nor drawn.
                // The next frame uses the URL if one was found.
                if(MainActivity.URL_face_recognition==null)
                {
                    if(CV_MainActivity.hashMap.containsKey("face_recognition_url"))
                        MainActivity.URL_face_recognition = CV_MainActivity.hashMap.get("face_recognition_url");
                    else
                        Toast.makeText(MainActivity.globalcontext,MainActivity.globalcontext.getResources().getString(R.string.face_server_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(MainActivity.URL_face_recognition.length()==0)
                {
                    if(CV_MainActivity.hashMap.containsKey("face_recognition_url"))
                        MainActivity.URL_face_recognition = CV_MainActivity.hashMap.get("face_recognition_url");
                    else
                        Toast.makeText(MainActivity.globalcontext,MainActivity.globalcontext.getResources().getString(R.string.face_server_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                Rect rect = face.getBoundingBox();
                // Crops the current frame to the face box, then scales it uniformly by the smaller
                // ratio so the longer side becomes 350. For example, 700x500 gives min(0.5, 0.7) =
                // 0.5, so 350x250. A 100x140 crop gives 2.5, so 250x350.
                cropped = ObjectDetectorProcessor.cropBitmap(CV_MainActivity.globalimage, rect);
                float size = 350;
                float scaleWidth = Math.min(size / cropped.getWidth(), size / cropped.getHeight());
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
                // The face_var value is URL-encoded into the name parameter for "add" requests.
                if (path.equals("add"))
                    comm = "?name=" + Uri.encode(CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var));
                if (need_request) {
                    // MyTask copies the shared fields at construction, so every field it needs is
                    // set above this line.
                    new MyTask().execute();
                }
            }
            else {
                // Once training is complete no request is sent, and result is set to the
                // completion JSON for this face.
                if (CV_MainActivity.current_step.face_mode.equals("train") && CV_MainActivity.train_complete) {
                    String id = CV_MainActivity.CalculateField(MainActivity.main_activity_context, CV_MainActivity.current_step.face_var);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", id);
                        object.put("confidence", "complete");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = object.toString();
                    gOverlay.getRotation();
                    gOverlay.add(new FaceGraphic(gOverlay, face, activity));
                }
            }
            // Every face that reaches this point is drawn and logged, whether or not a request was
            // started.
            gOverlay.getRotation();
            gOverlay.add(new FaceGraphic(gOverlay, face, activity));
            logExtrasForTesting(face);
        }
    }

    /**
     * POSTs the bitmap as a JPEG at quality 50 with Basic authentication. It returns the body
     * text, or null if the connection could not be opened, the status is above 300, or reading
     * fails.
     */
    static String doFileUpload(String id, Bitmap sourceBitmap, String fileUri) {
        String serverResponse = null;
        HttpURLConnection conn = null;
        URL url = null;
        try {
            url = new URL(fileUri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Chunked streaming sends the JPEG in 1024-byte chunks without first buffering it to
            // learn its length.
            conn.setChunkedStreamingMode(1024);
            // The header value is base64 of "UserUrl:PassUrl". NO_WRAP keeps it on one line, as a
            // header requires.
            conn.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP)));
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "image/jpg");
            OutputStream request = conn.getOutputStream();
            // compress writes the JPEG straight into the request stream.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, request);
            request.close();
        } catch (MalformedURLException ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
        } catch (IOException ioe) {
            Log.e("Debug", "error: " + ioe.getMessage(), ioe);
        }
        // conn is null only if the URL or openConnection failed. If the write failed after that,
        // execution still goes on to the status check.
        if (conn==null)
            return null;
        try {
            // Status codes up to 300 are treated as success and read. Anything higher disconnects
            // and returns null.
            if (conn.getResponseCode() > 300) {
                conn.disconnect();
                return null;
            }
        } catch (IOException e) {
            // A failure to read the status is only printed, and the read below is still tried.
            e.printStackTrace();
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            String line = null;
            StringBuilder sb = new StringBuilder();

            // Lines are joined without separators, as in makeRequestFace.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            bufferedReader.close();
            serverResponse = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the connection is dropped and the method returns null.
            conn.disconnect();
        }
        return serverResponse;
    }

    /**
     * Logs at verbose level the box, head Euler angles, each landmark position or its absence, the
     * eye-open and smiling probabilities, and the tracking id.
     */
    private static void logExtrasForTesting(Face face) {
        if (face != null) {
            Log.v("LogTagForTest", "face bounding box: " + face.getBoundingBox().flattenToString());
            Log.v("LogTagForTest", "face Euler Angle X: " + face.getHeadEulerAngleX());
            Log.v("LogTagForTest", "face Euler Angle Y: " + face.getHeadEulerAngleY());
            Log.v("LogTagForTest", "face Euler Angle Z: " + face.getHeadEulerAngleZ());

            // All landmarks
            int[] landMarkTypes =
                    new int[]{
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
            // Names match landMarkTypes by index, so both arrays must keep the same order and
            // length.
            String[] landMarkTypesStrings =
                    new String[]{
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

    @Override
    protected void onFailure(Exception e) {
        // Failures are only logged; nothing is drawn for that frame.
        Log.e(TAG, "Face detection failed " + e);
    }
}
