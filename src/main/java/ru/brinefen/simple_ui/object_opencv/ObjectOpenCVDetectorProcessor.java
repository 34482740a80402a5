/*
 * Runs ML Kit object detection on camera frames and turns each detected object into a step event,
 * then into an outlined box on the overlay. onSuccess is the main path. For each object it records
 * the tracking id in the current step's detected_train and, unless the id is listed in
 * stop_listener_list, crops the object from CV_MainActivity.globalimage, compresses it to JPEG and
 * fires the "OnObjectDetected" handlers with a copy of the shared hashMap. The handlers' map is
 * then merged back into CV_MainActivity.hashMap, and fill_properties reloads the step's colour,
 * caption and stop lists from it. State is shared through static fields of CV_MainActivity, so
 * handler output from one object already affects how the next object in the same frame is treated.
 */
package ru.brinefen.simple_ui.object_opencv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.SparseIntArray;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.CVObjectInfo;
import ru.brinefen.simple_ui.CVStep;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.EventManager;
import ru.brinefen.simple_ui.RectArea;

public class ObjectOpenCVDetectorProcessor extends CVVisionProcessorBase<List<DetectedObject>> {

    private static final String TAG = "ObjectDetectorProcessor";
    private final ObjectDetector detector;
    private final BarcodeScanner scanner_barcode;
    private final TextRecognizer recognizer;
    /**
     * Maps a display rotation index (0 to 3) to degrees. It is filled in the static block below
     * and read by getRotationCompensation.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private Context context;
    Activity activity;
    CV_GraphicOverlay gOverlay;
    InputImage globalImage;

    /**
     * Creates the object detector from the caller's options, plus a default barcode scanner and a
     * Latin text recognizer. All three are held until stop() closes them.
     */
    public ObjectOpenCVDetectorProcessor(Context context, ObjectDetectorOptionsBase options, Activity activity) {
        super(context);
        detector = ObjectDetection.getClient(options);
        scanner_barcode = BarcodeScanning.getClient();
        recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void stop() {
        // The base class is stopped first, then each ML Kit client is closed, which releases its
        // native resources.
        super.stop();
        detector.close();
        scanner_barcode.close();
        recognizer.close();
    }

    @Override
    protected Task<List<DetectedObject>> detectInImage(InputImage image) {
        // Only the object detector is run here; its asynchronous Task delivers the list of objects
        // for one frame.
        return detector.process(image);
    }

    @Override
    protected void onSuccess(List<DetectedObject> results, CV_GraphicOverlay graphicOverlay) {
        ArrayList<String> tmp_list = new ArrayList<>();

        gOverlay = graphicOverlay;
        for (DetectedObject object : results) {

            // Every object is assumed to carry a tracking id, because toString() on a null id
            // would throw. The id string is the key for stop_listener_list, the colour lists and
            // the captions.
            String object_id = object.getTrackingId().toString();

            Rect rect = object.getBoundingBox();
            boolean found = false;
            // Linear search, so each tracking id is added to detected_train once, together with
            // the box from the frame where it first appeared.
            for (CVStep.DetectedObjectTrain d : CV_MainActivity.current_step.detected_train) {
                if (d.id == object.getTrackingId().intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                CVStep.DetectedObjectTrain d = new CVStep.DetectedObjectTrain();
                d.id = object.getTrackingId();
                d.rect = rect;
                CV_MainActivity.current_step.detected_train.add(d);
            }

            // Ids listed in stop_listener_list skip the event and the cropping and are only drawn.
            // A handler can silence an object by adding its id to that list.
            if (!CV_MainActivity.current_step.stop_listener_list.contains(object_id)) {


                Bitmap bitmap;
                // The box is used directly as pixel coordinates in CV_MainActivity.globalimage, so
                // that bitmap must match the frame the detector saw.
                bitmap = cropBitmap(CV_MainActivity.globalimage, rect);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream); //99-больше весит 0 маленький файл
                byte[] byteArray = stream.toByteArray();
                // Set before the handlers run so they can see which object fired the event.
                CV_MainActivity.hashMap.put("current_object", object_id);

                EventManager eventManager = new EventManager(context, "OnObjectDetected", CV_MainActivity.ProcessName, CV_MainActivity.current_step.Name, CV_MainActivity.hashMap.get("listener"), "OnObjectDetected", null);
                eventManager.imageBytes = byteArray;
                // Handlers get a copy, so they cannot change the shared map until the merge below.
                eventManager.hashMap = new HashMap<String, String>(CV_MainActivity.hashMap);
                eventManager.perform(CV_MainActivity.current_step.handlersstr, false);
                // With either StackAddMode key present, the handler's keys are added or
                // overwritten and keys it removed stay. Otherwise the shared map is replaced
                // whole, so removed keys disappear.
                if (CV_MainActivity.hashMap.containsKey("StackAddMode") || CV_MainActivity.hashMap.containsKey("_StackAddMode"))
                    for (String key : eventManager.hashMap.keySet())
                        CV_MainActivity.hashMap.put(key, eventManager.hashMap.get(key));
                else
                    CV_MainActivity.hashMap = new HashMap<String, String>(eventManager.hashMap);

                try {
                    // A JSON error is only printed; the step lists are still reloaded below.
                    CV_MainActivity.perform_context_functions(context, activity, "OnObjectDetected");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CV_MainActivity.current_step = fill_properties(CV_MainActivity.hashMap, CV_MainActivity.current_step);
            }


            // Drawn for every object, including silenced ones. The colour and label are resolved
            // at draw time from the step's lists.
            ObjectscannerGraphic rectangle_draw_barcode = new ObjectscannerGraphic(gOverlay, object, object_id, rect, false);
            graphicOverlay.add(rectangle_draw_barcode);
        }
    }


    /**
     * Copies the area of rect into a new bitmap by drawing the source shifted by (-left, -top).
     * The rect must have positive width and height, or createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap cropBitmap (Bitmap sourceBitmap, Rect rect) {
        Bitmap resultBitmap = Bitmap.createBitmap(rect.right-rect.left, rect.bottom-rect.top, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, -rect.left, -rect.top, null);
        return resultBitmap;
    }
    /**
     * Makes a bitmap 30% larger than rect in each dimension and draws the source shifted so the
     * object sits with a 15% margin. Example: left=100, right=200 gives width 130 and an x offset
     * of 100-15=85. Offsets below 0 are clamped to 0, and the vertical offset is computed in the
     * same way from top and height.
     */
    public static Bitmap cropBitmapPlus (Bitmap sourceBitmap, Rect rect) {
        Bitmap resultBitmap = Bitmap.createBitmap((int)((rect.right-rect.left)+(rect.right-rect.left)*0.3),
                (int)((rect.bottom-rect.top)+(rect.bottom-rect.top)*0.3), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        int rectleft=(int)(rect.left-(rect.right-rect.left)*0.15);
        if (rectleft<0) rectleft=0;
        int rectright=(int)(rect.top-(rect.bottom-rect.top)*0.15);
        if (rectright<0) rectright=0;
        canvas.drawBitmap(sourceBitmap, -rectleft, -rectright, null);
        return resultBitmap;
}

    static {
        // Each index matches an Android Surface.ROTATION_* value, with its angle in degrees.
        ORIENTATIONS.append(0, 0);
        ORIENTATIONS.append(1, 90);
        ORIENTATIONS.append(2, 180);
        ORIENTATIONS.append(3, 270);
    }

    /**
     * Combines the display rotation with the camera sensor's mounting angle to get the degrees an
     * image must be rotated to stand upright. It throws CameraAccessException if the camera
     * characteristics cannot be read.
     */
    private int getRotationCompensation(String cameraId, Activity activity, boolean isFrontFacing) throws CameraAccessException {
        // Get the device's current rotation relative to its "native" orientation.
        // Then, from the ORIENTATIONS table, look up the angle the image must be
        // rotated to compensate for the device's rotation.
        int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int rotationCompensation = ORIENTATIONS.get(deviceRotation);

        // Get the device's sensor orientation.
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        int sensorOrientation = cameraManager
                .getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SENSOR_ORIENTATION);

        // Example: display rotation 1 (90) with a sensor at 270 gives (270+90)%360=0 for a front
        // camera and (270-90+360)%360=180 for a back camera. Adding 360 keeps the back-camera
        // result non-negative.
        if (isFrontFacing) {
            rotationCompensation = (sensorOrientation + rotationCompensation) % 360;
        } else { // back-facing
            rotationCompensation = (sensorOrientation - rotationCompensation + 360) % 360;
        }
        return rotationCompensation;
    }

    /**
     * Reads keys from CV_MainActivity.hashMap and writes into CV_MainActivity.current_step, then
     * returns the current_step argument. The caller passes those same static objects, so the
     * result is the updated step.
     */
    public static CVStep fill_properties(Map<String, String> hashMap, CVStep current_step) {
        // The value must be a JSON array of objects with "object" and "caption". The old list is
        // cleared first, so a parse error leaves only the entries read before it.
        if (CV_MainActivity.hashMap.containsKey("object_caption_list")) {
            CV_MainActivity.current_step.object_caption_list.clear();
            try {
                JSONArray json = new JSONArray(CV_MainActivity.hashMap.get("object_caption_list"));
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObj = json.getJSONObject(i);
                    CVObjectInfo objectinfo = new CVObjectInfo();
                    objectinfo.object = String.valueOf(jsonObj.get("object"));
                    objectinfo.info = String.valueOf(jsonObj.get("caption"));
                    CV_MainActivity.current_step.object_caption_list.add(objectinfo);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        if (CV_MainActivity.hashMap.containsKey("green_list")) {
            // A value containing ">>>" is split on ">>>", otherwise on ";". "3;7" gives ["3","7"],
            // but "a;b>>>c" gives ["a;b","c"]. A list whose key is absent keeps its previous
            // contents.
            if (CV_MainActivity.hashMap.get("green_list").contains(">>>")) {
                CV_MainActivity.current_step.green_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("green_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.green_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("green_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("gray_list")) {
            if (CV_MainActivity.hashMap.get("gray_list").contains(">>>")) {
                CV_MainActivity.current_step.gray_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("gray_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.gray_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("gray_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("red_list")) {
            if (CV_MainActivity.hashMap.get("red_list").contains(">>>")) {
                CV_MainActivity.current_step.red_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("red_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.red_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("red_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("hidden_list")) {
            if (CV_MainActivity.hashMap.get("hidden_list").contains(">>>")) {
                CV_MainActivity.current_step.hidden_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("hidden_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.hidden_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("hidden_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("yellow_list")) {
            if (CV_MainActivity.hashMap.get("yellow_list").contains(">>>")) {
                CV_MainActivity.current_step.yellow_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("yellow_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.yellow_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("yellow_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("blue_list")) {
            if (CV_MainActivity.hashMap.get("blue_list").contains(">>>")) {
                CV_MainActivity.current_step.blue_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("blue_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.blue_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("blue_list").split(";")));
            }
        }
        if (CV_MainActivity.hashMap.containsKey("stop_listener_list")) {
            if (CV_MainActivity.hashMap.get("stop_listener_list").contains(">>>")) {
                CV_MainActivity.current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("stop_listener_list").split(">>>")));
            } else {
                CV_MainActivity.current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(CV_MainActivity.hashMap.get("stop_listener_list").split(";")));
            }
        }
        return current_step;
    }

    /**
     * Keeps one DrawnMark per barcode in CV_MainActivity.drawn, with its label anchored 15 px
     * below the box's bottom-left corner. An existing mark has its timestamp refreshed on each
     * call.
     */
    private void draw_info(DetectedObject object, String barcode) {
        Rect rect = object.getBoundingBox();

        DrawnMark drawn = null;
        for (DrawnMark dm : CV_MainActivity.drawn) {
            if (dm.barcode.equals(barcode)) {
                drawn = dm;
                drawn.time = System.currentTimeMillis();
                // The mark and its area move only when the box shifts by more than 150 px on
                // either axis, so small jitter between frames leaves the label in place.
                if (Math.abs(drawn.xmark - rect.left) > 150.0f || Math.abs(drawn.ymark - (rect.bottom + 15)) > 150.0f) {
                    drawn.xmark = rect.left;
                    drawn.ymark = rect.bottom + 15;
                    RectArea ra = new RectArea();
                    ra.x1 = rect.left;
                    ra.x2 = rect.right;
                    ra.y1 = rect.top;
                    ra.y2 = rect.bottom + 15;
                    drawn.ra = ra;
                }
                break;
            }
        }
        if (drawn == null) {
            drawn = new DrawnMark();
            drawn.text = barcode;
            drawn.barcode = barcode;
            drawn.xmark = rect.left;
            drawn.ymark = rect.bottom + 15;
            drawn.time = System.currentTimeMillis();
            RectArea ra = new RectArea();
            ra.x1 = rect.left;
            ra.x2 = rect.right;
            ra.y1 = rect.top;
            ra.y2 = rect.bottom + 15;
            drawn.ra = ra;
            CV_MainActivity.drawn.add(drawn);
        }

    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Object detection failed!", e);
    }
}
