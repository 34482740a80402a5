/*
 * Runs a camera screen driven by a list of CVStep records. The steps come from the XML or JSON
 * configuration held by MainActivity or, when the intent carries "suip", from the process object
 * in _process. Each step picks a frame processor by its numeric detector code and names handlers
 * for the OnCreate, OnInput, OnTouch and OnObjectDetected events. SendInput dispatches those
 * events to EventManager handlers, to local Python functions or scripts, to a debug server call or
 * to an online request. Every path rewrites the static hashMap, whose result keys then drive
 * colour lists, captions, step switching, dialogs and closing the activity. The public static
 * fields are the state this activity, its receivers and dialogs share; OnCreate, a step change and
 * onDestroy reset the tracking parts of it.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.google.gson.Gson;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.brinefen.simple_ui.barcodescanner.BarcodeScannerProcessorCV;
import ru.brinefen.simple_ui.face_opencv.FaceOpenCVDetectorProcessor;
import ru.brinefen.simple_ui.facedetector.FaceDetectorProcessor;
import ru.brinefen.simple_ui.feauturescanner.FeatureDetectorProcessor;
import ru.brinefen.simple_ui.muliscanner.MultiscannerDetectorProcessor;
import ru.brinefen.simple_ui.muliscanner.NullDetectorProcessor;
import ru.brinefen.simple_ui.object_opencv.ObjectOpenCVDetectorProcessor;
import ru.brinefen.simple_ui.objectdetector.ObjectDetectorProcessor;
import ru.brinefen.simple_ui.paint.RectElement;
import ru.brinefen.simple_ui.paint.WrapperRectElements;
import ru.brinefen.simple_ui.textdetector.TextRecognitionProcessorCV;

/**
 * Implements the spinner, checkbox and permission callbacks. A model selection recreates and
 * restarts the camera source, and the checkbox switches camera facing. The permission callback
 * recreates the source once every manifest permission is granted.
 */
public class CV_MainActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag shared by every Log call in this class, including the static permission check.
     */
    private static final String TAG = "LivePreviewActivity";
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult does not compare it,
     * so any permission result recreates the camera source when all permissions are held.
     */
    private static final int PERMISSION_REQUESTS = 1;

    /**
     * Model labels for the model spinner. selectedModel starts with OBJECT_DETECTION, but
     * createCameraSource chooses the processor from current_step.detector rather than from this
     * label.
     */
    private static final String OBJECT_DETECTION = "Object Detection";
    private static final String OBJECT_DETECTION_CUSTOM = "Custom Object Detection (Bird)";
    private static final String CUSTOM_AUTOML_OBJECT_DETECTION = "Custom AutoML Object Detection (Flower)";
    private static final String FACE_DETECTION = "Face Detection";
    private static final String BARCODE_SCANNING = "Barcode Scanning";
    private static final String IMAGE_LABELING = "Image Labeling";
    private static final String IMAGE_LABELING_CUSTOM = "Custom Image Labeling (Bird)";
    private static final String CUSTOM_AUTOML_LABELING = "Custom AutoML Image Labeling (Flower)";
    private static final String POSE_DETECTION = "Pose Detection";
    private static final String SELFIE_SEGMENTATION  = "Selfie Segmentation";
    private static final String TEXT_RECOGNITION = "Text Recognition";

    /**
     * Created lazily by createCameraSource and reused across onResume calls. startCameraSource
     * releases and nulls it when the preview cannot start, and onDestroy releases it.
     */
    public CV_CameraSource cameraSource = null;
    private CV_CameraSourcePreview preview;
    private CV_GraphicOverlay graphicOverlay;
    /**
     * Passed to createCameraSource on create, resume and permission grant; the processor choice
     * itself comes from the current step.
     */
    private String selectedModel = OBJECT_DETECTION;
    /**
     * Process name taken from the intent extra. It labels every server request and EventManager
     * event, and in configuration mode it selects the CVOperation whose frames become steps.
     */
    public static String ProcessName="";
    public static String base64image;
    /**
     * Bitmap that the touch handler crops around a tapped object for detectors 7, 9 and 10. It is
     * not assigned in this class, so it must hold a frame before such a tap lands inside an
     * object.
     */
    public static Bitmap globalimage;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy. Dialogs,
     * the feature-naming prompt and the EventManagerCV receiver use it as their context.
     */
    public static Activity cv_main_activity;

    /**
     * RunPyScript rebuilds docfile from docfilename under the public Downloads folder. docfilename
     * is the "filename" extra of a suip launch, and the file receives the updated process and data
     * JSON after each script run.
     */
    static File docfile;
    static String docfilename="";

    /**
     * Speech engine created in onCreate with the device default locale and shut down and nulled in
     * onDestroy; initialisation failures are only logged.
     */
    public static TextToSpeech tts;




    public static ArrayList<String> gray_list = new ArrayList<String>();
    public static ArrayList<String> red_list = new ArrayList<String>();
    public static ArrayList<String> green_list = new ArrayList<String>();
    public static ArrayList<CVObjectInfo> object_info_list = new ArrayList<CVObjectInfo>();
    public static ArrayList<CVObjectInfo> object_caption_list = new ArrayList<CVObjectInfo>();


    public static int draw_mode = 0;

    public static int currentstepnumber = 0;
    /**
     * Steps of the running process in configuration order. onCreate clears and refills this list
     * because a static list outlives an activity instance, and NextStep looks up its target here
     * by Name.
     */
    public static ArrayList<CVStep> steps = new ArrayList<CVStep>();

    /**
     * _data holds the user data of a suip launch and _process its process definition. onCreate
     * uses both without null checks, so a suip launch requires them to be assigned first, and
     * RunPyScript rewrites them after scripts run.
     */
    public static JSONObject _data;
    public static JSONObject _process;

    /**
     * Key/value state passed to every handler. Python calls, EventManager results and server
     * replies replace the whole map rather than editing it, so code must re-read the field instead
     * of keeping a reference across a SendInput call.
     */
    public static Map< String, String> hashMap = new HashMap<String, String>();

    /**
     * Marks drawn on the overlay. A tap matches a mark only within a second of its time, and
     * SendInput joins their barcodes into cv_drawn.
     */
    public static ArrayList<DrawnMark> drawn=new ArrayList<DrawnMark>();
    /**
     * Face maps keyed by tracker id. drawn_faceid and drawn_faceid_info are cleared on OnCreate,
     * on a step change and in onDestroy; train_faceid is cleared only on OnCreate and in
     * onDestroy.
     */
    public static Map<Integer, Long> drawn_faceid = new HashMap<Integer,Long>();
    public static Map<Integer, String> drawn_faceid_info = new HashMap<Integer,String>();
    public static Map<Integer, Long> train_faceid = new HashMap<Integer,Long>();
    /**
     * Training flags that reset to false, together with first_id = -1, on OnCreate, on a step
     * change and in onDestroy.
     */
    public static Boolean train_complete =false;

    public static int first_id =-1;
    public static Boolean train_sent =false;

    public static ArrayList<CVObjects> drawnObjects = new ArrayList<CVObjects>();

    public static ArrayList<DrawnBarcode> drawnBarcodes = new ArrayList<DrawnBarcode>();

    /**
     * Detected values, joined with ';' into the cv_detected key before each SendInput dispatch and
     * cleared on OnCreate or a step change.
     */
    public static ArrayList<String> detected = new ArrayList<String>();

    /**
     * The step whose detector, handlers and lists are active. NextStep replaces it, and onCreate
     * finishes the activity when no step exists because most methods dereference it unchecked.
     */
    public static CVStep current_step;

    /**
     * Static guard so the EventManagerCV receiver is registered once. onResume sets it when
     * registering and onPause clears it when unregistering.
     */
    public static Boolean mEventManagerReceiverReg =false;


    /**
     * Set true when a handler returns the CVCaptureImage key; this class does not reset it.
     */
    public static boolean take =false;

    public static JSONArray detectors_mode = new JSONArray();



    /**
     * Wires the preview and overlay, starts text-to-speech and installs the touch router. It then
     * merges intent data into hashMap, loads the steps and sends OnCreate for the first one.
     * Finally it creates the camera source or requests permissions. Steps load from _process when
     * the intent has "suip" and from the MainActivity configuration otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cv_activity_main);

        // A missing preview or overlay is only logged; the touch listener below and the camera
        // calls use them without further checks.
        preview = findViewById(R.id.preview_view);
        if (preview == null) {
            Log.d(TAG, "Preview is null");
        }
        graphicOverlay = findViewById(R.id.graphic_overlay);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }
        // Published before any step is sent, because SendInput and the dialogs opened by OnCreate
        // handlers use this static reference.
        cv_main_activity = this;


        // Uses the application-wide context. onInit runs after construction, which is why it reads
        // the static tts field rather than a local.
        tts = new TextToSpeech(Global.global_context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int langResult = tts.setLanguage(Locale.getDefault());

                    // Missing or unsupported language data is only logged; the engine keeps
                    // whatever language it had.
                    if (langResult == TextToSpeech.LANG_MISSING_DATA
                            || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }
            }
        });

        // Captured so the anonymous touch listener can pass this activity to SendInput.
        Activity activity_final = this;
        // Routes taps by the current step's detector. Detector 7 gets feature training, and
        // detectors 9 and 10 get object selection. Every detector other than 9 and 10, including
        // 7, also checks recently drawn marks. The tap is then handed back to the view.
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                // View coordinates are truncated to int and compared with the stored rectangles as
                // they are, without scaling to image space.
                int x = (int) e.getX();
                int y = (int) e.getY();
                Log.i(TAG, "Touch image coordinates: (" + x + ", " + y + ")");

                //mark trained by tap
                if(current_step.detector == 7 ){
                    // In training mode, each trained object whose rectangle, widened by 100 pixels
                    // on every side, contains the tap is cropped and run through the feature
                    // detector. Every matching object opens its own naming dialog because the loop
                    // does not stop at the first hit.
                    if(current_step.face_mode.equals("train")){
                        for(CVStep.DetectedObjectTrain d: current_step.detected_train){
                            // Example: a rectangle (200,300)-(400,500) becomes
                            // (100,200)-(500,600), so a tap at (120,220) selects it.
                            Rect frame = new Rect(d.rect.left-100, d.rect.top-100,d.rect.right+100, d.rect.bottom+100);
                            if (frame.contains(x,y)){
                                // The crop is JPEG-encoded at quality 75 and the bytes are handed
                                // to the Python feature extractor.
                                Bitmap croppedImage = FeatureDetectorProcessor.cropBitmap(globalimage, frame);

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                croppedImage.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                byte[] currentobjectimage = stream.toByteArray();

                                String out = py_detectfeature(currentobjectimage);
                                // py_detectfeature yields the text "null" when the Python call
                                // failed or returned None, so such objects are skipped.
                                if(out.equals("null")) continue;
                                // The Python result is split on ">>>", and its first part is the
                                // path of the produced file, which renameFile later moves.
                                String[] res = out.split(">>>");
                                String filename=res[0];
                                // Naming dialog: the positive button moves the produced file into
                                // FeatureData under the typed name plus ".db". Cancel leaves the
                                // file where Python wrote it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(cv_main_activity);
                                builder.setTitle("Input file name");
                                final EditText input = new EditText(cv_main_activity);
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                builder.setView(input);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String name = input.getText().toString();
                                        // Example: typing "cup" renames the produced file to
                                        // FeatureData/cup.db in the temp directory; an empty entry
                                        // gives ".db".
                                        renameFile(filename, name+".db");
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                builder.show();
                            }
                        }
                    }
                }


                // OpenCV object (9) and face (10) detectors: touch selects a tracked object
                if(current_step.detector == 9 || current_step.detector == 10) {
                    // For detectors 9 and 10, each tracked object whose widened frame contains the
                    // tap fires an OnTouch event through EventManager with the crop attached. The
                    // handler then applies the results and refreshes the step.
                    for (CVStep.DetectedObjectTrain d : current_step.detected_train) {
                        Rect frame;
                        frame = new Rect(d.rect.left - 100, d.rect.top - 100, d.rect.right + 100, d.rect.bottom + 100);
                        if(current_step.detector == 10) {
                            // Face frames use a margin of a quarter of the width, shrunk when it
                            // would cross the left or top edge, plus 50 extra pixels vertically.
                            // Example: left 20, top 200, right 120 and bottom 300 give width 100
                            // and shift 25. Left minus shift is -5, so shift becomes 20 and the
                            // frame is (0,130)-(140,370).
                            int w = Math.abs(d.rect.left - d.rect.right);
                            int shift = w / 4;
                            if(d.rect.left-shift < 0){
                                shift= shift - Math.abs(d.rect.left-shift);
                            }
                            if(d.rect.top-shift < 0){
                                shift= shift - Math.abs(d.rect.top-shift);
                            }
                            frame = new Rect(d.rect.left-shift, d.rect.top-shift-50,d.rect.right+shift, d.rect.bottom+shift+50);
                        }
                        if(frame.contains(x,y)){
                            // The JPEG crop travels with the event as imageBytes, so handlers can
                            // use the touched region.
                            Bitmap croppedImage = FeatureDetectorProcessor.cropBitmap(globalimage, frame);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            croppedImage.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                            byte[] image = stream.toByteArray();

                            // The tracked id is written before the handlers run, so they can read
                            // which object was touched.
                            hashMap.put("current_object", String.valueOf(d.id));
                            // The manager works on its own copy of hashMap, and the copy is merged
                            // back below.
                            EventManager em = new EventManager(getApplicationContext(), "OnTouch", ProcessName, current_step.Name, "OnTouch", "OnTouch", null);
                            em.imageBytes = image;
                            em.hashMap = new HashMap<String,String>(hashMap);
                            em.perform(current_step.handlersstr, false);
                            // With StackAddMode or _StackAddMode present, the handler output is
                            // merged key by key, so keys the handler removed are kept. Otherwise
                            // the handler copy replaces hashMap entirely.
                            if(hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")){
                                for(String key:em.hashMap.keySet()){
                                    hashMap.put(key, em.hashMap.get(key));
                                }
                            }
                            else{
                                hashMap = new HashMap<String,String>(em.hashMap);
                            }
                            try {
                                // Applies the handler output under the name OnObjectDetected
                                // rather than OnTouch, so the OnCreate reset branch does not run
                                // here.
                                perform_context_functions(getApplicationContext(), cv_main_activity, "OnObjectDetected");
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            // fill_properties returns the step it updated from hashMap, and the
                            // result becomes current_step. If a NextStep switched steps just
                            // before, this applies to the new step.
                            current_step = ObjectOpenCVDetectorProcessor.fill_properties(hashMap, current_step);
                        }
                    }
                }
                else {
                    // Every mark drawn less than 1000 ms ago whose rectangle, widened by 50
                    // pixels, contains the tap sends its own OnTouch with touched_object set to
                    // the mark's barcode. Example: a mark (100,100)-(200,150) drawn 300 ms ago
                    // matches a tap at (240,170).
                    for (DrawnMark dm : drawn) {
                        if (System.currentTimeMillis() - dm.time < 1000 && (x >= dm.ra.x1 - 50 && x <= dm.ra.x2 + 50) && (y >= dm.ra.y1 - 50 && y <= dm.ra.y2 + 50)) {
                            try {
                                hashMap.put("touched_object", dm.barcode);
                                SendInput(getApplicationContext(), activity_final, current_step, "OnTouch");
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                }

                // Passing the event on keeps the preview's own touch behaviour; the return value
                // reports whether the view consumed it.
                return v.onTouchEvent(e);
            }
        });

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Without extras no steps are loaded, and the check at the end decides from current_step
        // whether the activity continues.
        if(extras != null) {
            ProcessName = extras.getString("ProcessName");

            // Optional caller state. Each entry is merged over whatever hashMap already holds,
            // overwriting matching keys.
            Map<String, String> m = (Map<String,String>) i.getSerializableExtra("map");

            if(m != null) {
                for(Map.Entry<String, String> entry: m.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    hashMap.put(key, value);
                }
            }

            // Suip launch: the process definition and user data come from _process and _data
            // instead of the loaded configuration. The file name is kept so RunPyScript can write
            // back.
            if(getIntent().hasExtra("suip")) {
                docfilename = getIntent().getExtras().getString("filename");

                // Copies every top-level _data value into hashMap as text. Nested arrays and
                // objects keep their JSON text, while other values use String.valueOf, so 42
                // becomes "42" and a JSON null becomes "null".
                Iterator<String> keys = _data.keys();
                //load user data
                while(keys.hasNext()){
                    String key = keys.next();
                    try {
                        Object value = _data.get(key);
                        if(value instanceof JSONArray || value instanceof JSONObject ){
                            hashMap.put(key, value.toString());
                        }
                        else{
                            hashMap.put(key, String.valueOf(value));
                        }
                    } catch (JSONException e) {
                        //Do nothing
                    }
                }
                try {
                    // Cleared first because steps is static and still holds the previous run's
                    // steps.
                    steps.clear();
                    getLocalOperationsJSON_file(_process);
                    if(steps.size() > 0) {
                        // The first step in document order starts the process; set_resolution is
                        // called only after current_step is set.
                        current_step = steps.get(0);
                        CV_CameraSource.set_resolution();
                        try {
                            // OnCreate of the first step runs before the camera source exists. Its
                            // handlers can therefore set keys such as CVSingleDetector, which
                            // createCameraSource reads later through the detector options.
                            SendInput(this, this, current_step, "OnCreate");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

            }
            else {
                try {
                    steps.clear();
                    // Picks the JSON configuration when MainActivity.jdoc is set, otherwise the
                    // XML document.
                    getLocalOperations(ProcessName);
                    if (steps.size() > 0) {
                        current_step = steps.get(0);
                        CV_CameraSource.set_resolution();
                        try {
                            SendInput(this, this, current_step, "OnCreate");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (ParserConfigurationException e) {
                    // A parser setup failure is shown to the user and logged; steps may then stay
                    // empty, and the check below ends the activity.
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.conf_error), Toast.LENGTH_LONG).show();
                    Global.logger.logMessage("Load document configuration", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }
            }
        }




        // Without every manifest permission, the camera source is created in
        // onRequestPermissionsResult instead; onResume also creates and starts it.
        if (allPermissionsGranted()) {
            createCameraSource(selectedModel);
        } else {
            getRuntimePermissions();
        }

        // Buttons are built only once a step exists; with none, a toast is shown and the activity
        // closes.
        if (current_step != null) {
            show_buttons(this);
        }
        else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_pocess), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Switches the running camera to the current step's detector. It stops the source, re-applies
     * the resolution and restarts the preview, and only then installs a new frame processor.
     * Codes: 1 text, 2 to 4 object detection, 5 face, 6 multiscanner, 7 feature, 8 null processor,
     * 9 OpenCV object, 10 OpenCV face. Code 0 or any other value selects the barcode scanner.
     */
    public void setDetector(Context c){
        cameraSource.stop();
        CV_CameraSource.set_resolution();
        startCameraSource();
        // detector codes are assigned in getProcessOperationsAndCyclesJSON
        if(current_step.detector == 1) {
            cameraSource.setMachineLearningFrameProcessor(new TextRecognitionProcessorCV(c));
        }
        else if(current_step.detector == 2 ||
                current_step.detector == 3 ||
                current_step.detector == 4){
            // Codes 2, 3 and 4 share one object processor. Its options depend on whether hashMap
            // holds CVSingleDetector at this moment.
            cameraSource.setMachineLearningFrameProcessor(new ObjectDetectorProcessor(c, getObjectDetectorOptionsForLivePreview(c), this));
        }
        else if(current_step.detector == 5){
            cameraSource.setMachineLearningFrameProcessor(new FaceDetectorProcessor(c));
        }
        else if(current_step.detector == 6){
            cameraSource.setMachineLearningFrameProcessor(new MultiscannerDetectorProcessor(c, getObjectDetectorOptionsForLivePreview(c), this));
        }
        else if(current_step.detector == 7){
            cameraSource.setMachineLearningFrameProcessor(new FeatureDetectorProcessor(c, getObjectDetectorOptionsForLivePreview(c), this));
        }
        else if(current_step.detector == 8){
            cameraSource.setMachineLearningFrameProcessor(new NullDetectorProcessor(c, getObjectDetectorOptionsForLivePreview(c), this));

        }
        else if (current_step.detector == 9){
            cameraSource.setMachineLearningFrameProcessor(new ObjectOpenCVDetectorProcessor(c, getObjectDetectorOptionsForLivePreview(c), this));
        }
        else if (current_step.detector == 10){
            cameraSource.setMachineLearningFrameProcessor(new FaceOpenCVDetectorProcessor(c));
        }
        else{
            cameraSource.setMachineLearningFrameProcessor(new BarcodeScannerProcessorCV(c));
        }
    }
    /**
     * Rebuilds the control bar from current_step.buttons, a ';' list of captions; each button puts
     * its caption into listener and sends OnInput. An empty list hides the bar. Global.cv_started
     * is set after the buttons are handled, but not when the activity is null.
     */
    private static void show_buttons(Activity a){
        if(a == null) return;
        LinearLayout buttons_layout = (LinearLayout)a.findViewById(R.id.control);
        if(current_step.buttons.length() > 0) {
            buttons_layout.setVisibility(View.VISIBLE);
            buttons_layout.removeAllViews();
            String[] aitems = current_step.buttons.split(";");
            // Ids run from 1, so id_ - 1 indexes the caption array. Example: "Save;Cancel" gives
            // button 1 "Save" and button 2 "Cancel", and pressing the second puts "Cancel" into
            // listener.
            for (int i = 1; i <= aitems.length; i++) {

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                // Margins are raw pixels, and each button gets weight 1, so the buttons share the
                // bar width equally.
                lp.setMargins(20, 10, 20, 10);

                final Button e = new Button(a);
                e.setId(i);
                final int id_ = e.getId();
                e.setText(aitems[i - 1]);
                e.setBackgroundColor(Color.rgb(70, 80, 90));
                e.setTextColor(Color.WHITE);

                e.setPadding(15, 2, 15, 2);
                buttons_layout.addView(e, lp);
                Button dynamic = (Button) a.findViewById(id_);
                // The click handler reads the caption array captured when the bar was built, so a
                // later change to buttons takes effect only after show_buttons runs again.
                dynamic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code here executes on main thread after user presses button
                        hashMap.put("listener", aitems[id_ - 1]);
                        try {
                            SendInput(a.getBaseContext(), a, current_step, "OnInput");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                });
            }
        }
        else{
            buttons_layout.setVisibility(View.GONE);
        }
        Global.cv_started =true;
    }

    /**
     * True only when an active network exists and reports connected; SendInput uses it for online
     * steps.
     */
    static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends the event to the server for a Python handler name beginning with "_". It builds the
     * same request body as an online step. A reply's hashmap array replaces hashMap, and its "_"
     * keys are also copied to GlobalhashMap.
     */
    static void makeDebugRequest(String handlerName, String operation, String def){
        String result=null;
        JSONObject execinfo = new JSONObject();
        try {
            // The configuration's own code, when set, replaces the app-wide client code.
            execinfo.put("client", MainActivity.Code);

            if(MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.Code != null && MainActivity.currentConfigurationUI.Code.length() >0){
                execinfo.put("client", MainActivity.currentConfigurationUI.Code); //override!
            }
            execinfo.put("process", ProcessName);
            execinfo.put("operation", operation);
            execinfo.put("sender", hashMap.get("listener"));
            execinfo.put("event", handlerName);
            // The event name is also stored in hashMap, so it travels inside the serialised
            // hashmap and stays there for later handlers.
            hashMap.put("event", handlerName);
            execinfo.put("ANDROID_ID", MainActivity.device_id);

            // Global variables are merged in before serialising, so the server sees them alongside
            // the local keys.
            for(String s:MainActivity.GlobalhashMap.keySet()){
                hashMap.put(s, MainActivity.GlobalhashMap.get(s));
            }

            execinfo.put("hashmap", new JSONObject(hashMap));
        }catch (Exception e){
            Global.logger.logMessage("Send input", "CV-operation", "", e.getMessage());
        }

        // A configuration with its own URL takes priority over MainActivity.URL and URL_L.
        Boolean useibk = MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.url != null && MainActivity.currentConfigurationUI.url.length() > 0;


        if(useibk){
            // Split mode targets set_input_direct with the handler name def; otherwise the target
            // is set_input_cv with the event. Example: for event "OnInput" and def "_scan", split
            // mode posts to .../set_input_direct/_scan, otherwise to .../set_input_cv/OnInput.
            if(MainActivity.currentConfigurationUI.split_mode){
                result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/set_input_direct/"+def, execinfo.toString(), true);
            }else{
                result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/set_input_cv/"+handlerName, execinfo.toString(), true);
            }
        }
        else {
            if (MainActivity.split_mode) {
                result = TimeService.makeRequest(MainActivity.URL_L + "/set_input_direct/"+def, execinfo.toString(), true);
            } else {
                result = TimeService.makeRequest(MainActivity.URL + "/set_input_cv/"+handlerName, execinfo.toString(), true);
            }
        }

        // SendInput resets senderror before dispatching, so this returns early only when an error
        // was recorded since then.
        if(MainActivity.senderror) return;

        if(result != null){
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                // getString throws when "stop" is absent; the outer catch then marks a send error.
                String res =  json.getString("stop");
                JSONArray jsonarray = null;
                try {
                    jsonarray =  json.getJSONArray("hashmap");
                }catch(JSONException e) {
                    Global.logger.logMessage("Send input debug", "Process activity", "", e.getMessage());
                    MainActivity.senderror=true;
                    e.printStackTrace();
                }
                // hashMap is cleared and rebuilt only when the reply carries a hashmap array, so
                // the server's list becomes the complete local state.
                if (jsonarray != null) {
                    hashMap.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jo_inside = jsonarray.getJSONObject(i);
                        // Keys starting with "_" also go into GlobalhashMap, which is merged back
                        // into hashMap at the start of each later event.
                        if(jo_inside.getString("key").substring(0,1).equals("_")){
                            MainActivity.GlobalhashMap.put(jo_inside.getString("key"),jo_inside.getString("value"));
                        }
                        hashMap.put(jo_inside.getString("key"),jo_inside.getString("value"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Global.logger.logMessage("Send input", "CV-operation", "", e.getMessage());
                MainActivity.senderror = true;
            }
        }
    }

    /**
     * Dispatches one event for a step and applies its result. It returns true when the send failed
     * (after a toast) or the server answered with stop "true" or with unreadable text, and false
     * otherwise. New-style handlers go through EventManager and perform_context_functions.
     * Otherwise a Python def, a debug request or a base64 script runs for the event, and an online
     * step also posts to the server. The resulting keys then update lists, captions, texts, steps
     * and dialogs.
     */
    public static Boolean SendInput(Context c_, Activity activity, CVStep step, String handlerName) throws JSONException {

        // Global variables are merged in first, so every handler path sees them.
        MainActivity.set_hashmap_parameters();
        for(String s:MainActivity.GlobalhashMap.keySet()){
            hashMap.put(s, MainActivity.GlobalhashMap.get(s));
        }

        // listener defaults to an empty string, so it is never null when sent as sender or passed
        // to EventManager.
        if(!hashMap.containsKey("listener")){
            hashMap.put("listener", "");
        }

        // cv_drawn and cv_detected are rebuilt on every call. Example: marks with barcodes "A" and
        // "B" give cv_drawn "A;B"; no marks give an empty string.
        ArrayList<String> str_barcodes = new ArrayList<String>();
        for(DrawnMark dm:drawn){
            str_barcodes.add(dm.barcode);
        }

        String drawnstr = TextUtils.join(";", str_barcodes);
        hashMap.put("cv_drawn", drawnstr);
        String detectedstr = TextUtils.join(";", detected);
        hashMap.put("cv_detected", detectedstr);


        String res="";
        Boolean returnstate = false;
        // senderror is reset for each event. An online step with no network starts in error, which
        // skips the request and ends with the error toast.
        MainActivity.senderror=false;
        if(step.online) {
            MainActivity.senderror  = !isNetworkAvailable(c_);
        }

        // New-style handlers stop here with false. That skips the legacy handlers, the online
        // request and the processing below, which perform_context_functions covers instead.
        if(step.isNewHandlers){
            // EventManager receives the listener as its sender and works on a copy of hashMap.
            EventManager em = new EventManager(c_, handlerName, ProcessName, step.Name, hashMap.get("listener"), handlerName, null);
            em.hashMap = new HashMap<String,String>(hashMap);
            em.perform(step.handlersstr, false);

            // Same merge rule as on touch: stack mode merges key by key, otherwise the handler
            // result replaces hashMap.
            if(hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")){
                for(String key:em.hashMap.keySet()){
                    hashMap.put(key, em.hashMap.get(key));
                }
            }
            else{
                hashMap = new HashMap<String,String>(em.hashMap);
            }
            perform_context_functions(c_, activity, handlerName);

            // ErrorMessage is dropped so it does not carry into the next event.
            if(hashMap.containsKey("ErrorMessage")){
                String error_message = hashMap.get("ErrorMessage");
                hashMap.remove("ErrorMessage");
            }
            return false;
        }

        // def keeps the online handler name for the event, used as the path in split mode.
        String def = "";
        // For each event a Python def name takes priority over the base64 script. A name longer
        // than two characters that starts with "_" goes to makeDebugRequest; any other non-empty
        // name runs locally through RunPyDef; an empty name runs the step's script. Example:
        // "_check" is sent to the server, while "check" calls the local handler module. Events
        // with other names go straight to the online part.
        if(handlerName.equals("OnCreate")){
            def = step.defOnlineOnCreate;
            String py = step.defPythonOnCreate;
            if(py.length() > 0) {
                if(py.length() > 2 && py.substring(0, 1).equals("_")) {
                    makeDebugRequest(handlerName, step.Name, py);
                }else{
                    RunPyDef(py, c_);
                }
            }
            else {
                RunPyScript(step.pyOnCreate, c_);
            }
        } else if(handlerName.equals("OnObjectDetected")) {
            def = step.defOnlineOnNewObject;
            String py = step.defPythonOnNewObject;
            if(py.length() > 0){
                if(py.length() > 2 && py.substring(0, 1).equals("_")) {
                    makeDebugRequest(handlerName, step.Name, py);
                }else{
                    RunPyDef(py, c_);
                }
            }
            else {
                RunPyScript(step.pyOnNewObject, c_);
            }
        }
        else if(handlerName.equals("OnInput")){
            def = step.defOnlineAction;
            String py = step.defPythonAction;
            if(py.length() > 0) {
                if(py.length() > 2 && py.substring(0, 1).equals("_")) {
                    makeDebugRequest(handlerName, step.Name, py);
                }else{
                    RunPyDef(py, c_);
                }
            }
            else{
                RunPyScript(step.pyAction, c_);
            }
        }
        else if(handlerName.equals("OnTouch")){
            def = step.defOnlineOnTouch;
            String py = step.defPythonOnTouch;
            if(py.length() > 0) {
                if(py.length() > 2 && py.substring(0, 1).equals("_")) {
                    makeDebugRequest(handlerName, step.Name, py);
                }else{
                    RunPyDef(py, c_);
                }
            }
            else {
                RunPyScript(step.pyOnTouch, c_);
            }
        }

            // Online steps post the full hashMap. The reply's stop, ErrorMessage and hashmap
            // fields set the return value, the toast text and the new state.
            if (step.online && !MainActivity.senderror) {
                JSONObject execinfo = new JSONObject();
                try {
                    execinfo.put("client", MainActivity.Code);

                    // Same client code override as in makeDebugRequest.
                    if(MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.Code != null && MainActivity.currentConfigurationUI.Code.length() >0){
                        execinfo.put("client", MainActivity.currentConfigurationUI.Code); //override!
                    }
                    execinfo.put("process", ProcessName);
                    execinfo.put("operation", step.Name);
                    execinfo.put("sender", hashMap.get("listener"));
                    execinfo.put("event", handlerName);
                    hashMap.put("event", handlerName);
                    execinfo.put("ANDROID_ID", MainActivity.device_id);

                    for (String s : MainActivity.GlobalhashMap.keySet()) {
                        hashMap.put(s, MainActivity.GlobalhashMap.get(s));
                    }

                    execinfo.put("hashmap", new JSONObject(hashMap));
                } catch (Exception e) {
                    Global.logger.logMessage("Send input", "CV-operation", "", e.getMessage());
                }

                Boolean useibk = MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.url != null && MainActivity.currentConfigurationUI.url.length() > 0;

                String result = null;
                if(useibk){
                    if(MainActivity.currentConfigurationUI.split_mode){
                        result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/set_input_direct/"+def, execinfo.toString(), true);
                    }else{
                        result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/set_input_cv/"+handlerName, execinfo.toString(), true);
                    }
                }
                else {
                    if (MainActivity.split_mode) {
                        result = TimeService.makeRequest(MainActivity.URL_L + "/set_input_direct/"+def, execinfo.toString(), true);
                    } else {
                        result = TimeService.makeRequest(MainActivity.URL + "/set_input_cv/"+handlerName, execinfo.toString(), true);
                    }
                }

                // A send error recorded by the request returns true without the error toast shown
                // further down.
                if(MainActivity.senderror) return true;

                if (result!= null) {
                    JSONObject json = null;
                    try {
                        // Unreadable reply text is logged, marks a send error and appends the
                        // exception text to res, which the error branch then shows.
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Global.logger.logMessage("Send input", "CV-operation", "", e.getMessage());
                        MainActivity.senderror = true;
                        res = res + e.toString();

                    }
                    if (json != null) {
                        // Only the exact text "true" stops; any other value leaves returnstate
                        // false.
                        String res2 =  json.getString("stop");
                        if(res2.equals("true")) returnstate=true;
                        else returnstate=false;
                        // getString throws when ErrorMessage is missing, and the JSONException
                        // leaves SendInput because the method declares it.
                        String ErrorMessage =  json.getString("ErrorMessage");
                        res = res + ErrorMessage;
                        JSONArray jsonarray = null;
                        try {
                            jsonarray =  json.getJSONArray("hashmap");
                        }catch(JSONException e) {
                            Global.logger.logMessage("Send input", "Process activity", "", e.getMessage());
                            MainActivity.senderror=true;
                            e.printStackTrace();
                            res=res+e.toString();
                        }
                        // A reply hashmap array becomes the whole local state, and its "_" keys
                        // are also stored globally.
                        if (jsonarray != null) {
                            hashMap.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jo_inside = jsonarray.getJSONObject(i);
                                if(jo_inside.getString("key").substring(0,1).equals("_")){
                                    MainActivity.GlobalhashMap.put(jo_inside.getString("key"),jo_inside.getString("value"));
                                }
                                hashMap.put(jo_inside.getString("key"),jo_inside.getString("value"));
                            }
                        }
                    }
                    else{
                        returnstate=true;
                    }
                }
            }

        // On any send error, the message collected in res, or the generic send-error text, is
        // toasted. The method then returns true before lists, steps or dialogs are touched.
        if(MainActivity.senderror) {
            if(res==null || res.length() == 0)
                res = c_.getResources().getString(R.string.send_error);
            Toast.makeText(c_, res,
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        // Colour lists are split on ">>>" when present, otherwise on ';'. Example: "a;b" gives [a,
        // b], while "x;y>>>z" gives ["x;y", "z"]. The keys stay in hashMap, so each later event
        // re-applies them until a handler removes them.
        if (hashMap.containsKey("green_list")){
            if(hashMap.get("green_list").contains(">>>"))
            current_step.green_list = new ArrayList<String>(Arrays.asList(hashMap.get("green_list").split(">>>")));
            else
            current_step.green_list = new ArrayList<String>(Arrays.asList(hashMap.get("green_list").split(";")));
        }
        if (hashMap.containsKey("gray_list")){
            if(hashMap.get("gray_list").contains(">>>"))
            current_step.gray_list = new ArrayList<String>(Arrays.asList(hashMap.get("gray_list").split(">>>")));
            else
            current_step.gray_list = new ArrayList<String>(Arrays.asList(hashMap.get("gray_list").split(";")));
        }
        if (hashMap.containsKey("red_list")){
            if(hashMap.get("red_list").contains(">>>"))
            current_step.red_list = new ArrayList<String>(Arrays.asList(hashMap.get("red_list").split(">>>")));
            else
            current_step.red_list = new ArrayList<String>(Arrays.asList(hashMap.get("red_list").split(";")));
        }
        if (hashMap.containsKey("hidden_list")){
            if(hashMap.get("hidden_list").contains(">>>"))
            current_step.hidden_list = new ArrayList<String>(Arrays.asList(hashMap.get("hidden_list").split(">>>")));
            else

            current_step.hidden_list = new ArrayList<String>(Arrays.asList(hashMap.get("hidden_list").split(";")));
        }
        if (hashMap.containsKey("yellow_list")){
            if(hashMap.get("yellow_list").contains(">>>"))
            current_step.yellow_list = new ArrayList<String>(Arrays.asList(hashMap.get("yellow_list").split(">>>")));
            else
            current_step.yellow_list = new ArrayList<String>(Arrays.asList(hashMap.get("yellow_list").split(";")));
        }
        if (hashMap.containsKey("blue_list")){
            if(hashMap.get("blue_list").contains(">>>"))
            current_step.blue_list = new ArrayList<String>(Arrays.asList(hashMap.get("blue_list").split(">>>")));
            else
            current_step.blue_list = new ArrayList<String>(Arrays.asList(hashMap.get("blue_list").split(";")));
        }
        if (hashMap.containsKey("stop_listener_list")){
            if(hashMap.get("stop_listener_list").contains(">>>"))
            current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(hashMap.get("stop_listener_list").split(">>>")));
            else
            current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(hashMap.get("stop_listener_list").split(";")));
        }

        // Info, action and button texts are re-evaluated on every event, so a value such as
        // "@caption" follows hashMap.
        current_step.info = CalculateField(c_, current_step.infoVar);
        current_step.action = CalculateField(c_,current_step.actionVar);
        current_step.buttons = CalculateField(c_,current_step.buttonsVar);

        // A JSON array of {object, info} replaces the step's info list. Example:
        // [{"object":"A1","info":"ok"}] yields one entry; a malformed array throws JSONException
        // out of SendInput.
        if (hashMap.containsKey("object_info_list")){
            current_step.object_info_list.clear();
            JSONArray array = new JSONArray(hashMap.get("object_info_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo_inside = array.getJSONObject(i);
                CVObjectInfo oi = new CVObjectInfo();
                oi.object = String.valueOf(jo_inside.get("object"));
                oi.info = String.valueOf(jo_inside.get("info"));
                current_step.object_info_list.add(oi);
            }
        }

        // Caption entries reuse CVObjectInfo and store the caption text in its info field.
        if (hashMap.containsKey("object_caption_list")){
            current_step.object_caption_list.clear();
            JSONArray array = new JSONArray(hashMap.get("object_caption_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo_inside = array.getJSONObject(i);
                CVObjectInfo oi = new CVObjectInfo();
                oi.object = String.valueOf(jo_inside.get("object"));
                oi.info =String.valueOf(jo_inside.get("caption"));
                current_step.object_caption_list.add(oi);
            }
        }

        // OnCreate starts the step from a clean slate. Training flags, face maps, marks and
        // detections are reset and the cv_ and object keys removed, so the new step's handlers do
        // not see stale values.
        if(handlerName.equals("OnCreate")){
            train_complete =false;
            train_sent =false;
            drawn_faceid.clear();
            drawn_faceid_info.clear();
            train_faceid.clear();
            first_id  =-1;
            drawn.clear();
            detected.clear();
            drawnBarcodes.clear();
            drawnObjects.clear();
            if(hashMap.containsKey("cv_drawn"))
                hashMap.remove("cv_drawn");
            if(hashMap.containsKey("cv_detected"))
                hashMap.remove("cv_detected");
            if(hashMap.containsKey("drawn_object"))
                hashMap.remove("drawn_object");
            if(hashMap.containsKey("touched_object"))
                hashMap.remove("touched_object");
            if(hashMap.containsKey("current_object"))
                hashMap.remove("current_object");
        }


        // A key starting with get_, find_ or findindex_ (and longer than the prefix), or equal to
        // gethashmap, marks a request the handler wants answered by another round. Example:
        // "get_price" triggers it, but a bare "get_" does not.
        Boolean getcommand = false;
        for(String key:hashMap.keySet()) {
            if (key.length() > 4 && key.substring(0, 4).equals("get_")) {
                getcommand = true;
                break;
            }
            if (key.length() > 5 && key.substring(0, 5).equals("find_")) {
                getcommand = true;
                break;
            }

            if (key.length() > 10 && key.substring(0, 10).equals("findindex_")) {
                getcommand = true;
                break;
            }

            if(key.equals("gethashmap")){
                getcommand = true;
                break;
            }

        }

        //set common parameters
        new CommonFunctions().perform_after_common_no_ui(c_, hashMap, activity);

        // The same event is sent again and this call returns false at once, leaving NextStep,
        // dialogs and finishing to the nested call. The repetition ends only when no such key
        // remains in hashMap.
        if(getcommand) {
            SendInput(c_, activity, step, handlerName);
            return false;
        }
        else {
            // NextStep names the target step. It is removed before switching, so the new step's
            // OnCreate does not switch again. A name that matches no step stays in hashMap.
            if(hashMap.containsKey("NextStep")){
                for(CVStep s:steps) {
                    if (s.Name.equals(hashMap.get("NextStep"))) {
                        hashMap.remove("NextStep");

                        // Tracking state is reset except train_faceid, which only OnCreate and
                        // onDestroy clear. current_step changes before the new step's OnCreate
                        // runs.
                        train_complete = false;
                        train_sent = false;
                        drawn_faceid.clear();
                        drawn_faceid_info.clear();
                        first_id = -1;
                        drawn.clear();
                        detected.clear();
                        drawnBarcodes.clear();
                        drawnObjects.clear();

                        current_step = s;

                        if(hashMap.containsKey("cv_drawn"))
                            hashMap.remove("cv_drawn");
                        if(hashMap.containsKey("cv_detected"))
                            hashMap.remove("cv_detected");
                        if(hashMap.containsKey("drawn_object"))
                            hashMap.remove("drawn_object");
                        if(hashMap.containsKey("touched_object"))
                            hashMap.remove("touched_object");
                        if(hashMap.containsKey("current_object"))
                            hashMap.remove("current_object");

                        // Resolution and step actions are applied before the new step's OnCreate.
                        // The buttons are then rebuilt from the text that OnCreate computed.
                        CV_CameraSource.set_resolution();

                        (new ActionsCurrentStep()).run(activity);


                        try {
                            SendInput(c_, activity, current_step, "OnCreate");
                            show_buttons(activity);
                            // The loop stops after the first matching step. If that step's
                            // OnCreate throws, the search goes on to later steps with the same
                            // name.
                            break;
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            }
        }


        // Every "_" key is copied to GlobalhashMap after the step logic, including values set
        // during the nested calls above.
        for(String s :hashMap.keySet()) {
            if(s.substring(0,1).equals("_")){
                MainActivity.GlobalhashMap.put(s, hashMap.get(s));
            }
        }

        //Additional control functions
        if(hashMap.containsKey("FinishProcess")){

            // The flag is removed before finishing because finish() places hashMap in the result
            // intent.
            hashMap.remove("FinishProcess");
            activity.finish();
        }

        // Removes only the first mark whose barcode equals the value, then drops the key.
        if(hashMap.containsKey("remove_drawn")){
            DrawnMark todel= null;
            for(DrawnMark m:drawn){
                if(m.barcode.equals(hashMap.get("remove_drawn"))){
                    todel = m;
                    break;
                }
            }
            if(todel != null) drawn.remove(todel);
            hashMap.remove("remove_drawn");
        }

        // ShowDialog opens a dialog titled with the style's title or with the screen name. When
        // ShowDialogProcess is also set, the screen's layout comes from the JSON configuration if
        // MainActivity.jdoc is loaded, and from the XML one otherwise.
        if(hashMap.containsKey("ShowDialog")){

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String ScreenName = hashMap.get("ShowDialog");

            String title="";
            String yes ="";
            String no ="";
            if(hashMap.containsKey("ShowDialogStyle")) {
                // A style needs title, yes and no; a missing one throws JSONException out of
                // SendInput before the dialog keys are removed.
                JSONObject jsonObject = new JSONObject(hashMap.get("ShowDialogStyle"));
                title = (String) jsonObject.get("title");
                yes = (String) jsonObject.get("yes");
                no = (String) jsonObject.get("no");
            }

            if(hashMap.containsKey("ShowDialogStyle"))
                builder.setTitle(title);
            else
                builder.setTitle(ScreenName);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.dialog, (ViewGroup)activity.findViewById(android.R.id.content), false);
            LinearLayout layoutUI_dialog = (LinearLayout) layout.findViewById(R.id.ui_layout);
            try {
                if (hashMap.get("ShowDialog").length() > 0 && hashMap.containsKey("ShowDialogProcess")) {
                    ArrayList<ScreenSrtucture> ss;
                    ss = new ArrayList<ScreenSrtucture>();
                    if (MainActivity.jdoc != null) {
                        ss = MainActivity.getContainerJSON(hashMap.get("ShowDialogProcess"), hashMap.get("ShowDialog"));
                    } else {
                        ss = MainActivity.getContainer(hashMap.get("ShowDialogProcess"), hashMap.get("ShowDialog"));
                    }
                    ScrollView scroll = (ScrollView) layout.findViewById(R.id.scroll_ui_layout);
                    layoutUI_dialog.setOrientation(LinearLayout.VERTICAL);
                    layoutUI_dialog.removeAllViews();
                    // Ids count up from 50000, so the first element of the first layout gets
                    // 50002, well above the control-bar button ids that start at 1.
                    add_layouts(c_, activity, layoutUI_dialog, 50000, ss, false);
                }
            } catch (ParserConfigurationException e) {
                Global.logger.logMessage("Creating dialogue", "Dialog", "", e.getMessage());
                e.printStackTrace();
            }
            builder.setView(layout);

            // Without a style, the buttons use the localised OK and Cancel texts.
            if(!hashMap.containsKey("ShowDialogStyle")) {
                yes = c_.getResources().getString(R.string.ok);
                no = c_.getResources().getString(R.string.cancel);
            }

            LinearLayout finalLayoutUI_dialog = layoutUI_dialog;
            // Positive: the dialog closes, listener and action become onResultPositive, and typed
            // values are copied into hashMap by tag. OnInput is then sent for whatever step is
            // current at click time.
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    hashMap.put("listener", "onResultPositive");
                    hashMap.put("action", "onResultPositive");
                    CV_MainActivity.findAllEdittexts(finalLayoutUI_dialog);

                    try {

                        SendInput(c_, activity, current_step, "OnInput");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                }
            });

            // Negative sends onResultNegative the same way and cancels the dialog after the event.
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    hashMap.put("listener", "onResultNegative");
                    hashMap.put("action", "onResultNegative");
                    CV_MainActivity.findAllEdittexts(finalLayoutUI_dialog);

                    try {
                        SendInput(c_, activity, current_step, "OnInput");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    dialog.cancel();
                }


            });
            // Dialog keys are removed before showing, so the next event does not open the dialog
            // again.
            hashMap.remove("ShowDialog");
            if(hashMap.containsKey("ShowDialogStyle")) {
                hashMap.remove("ShowDialogStyle");
            }
            builder.show();
        }

        // A server ErrorMessage that did not count as a send error is shown as a short toast.
        if(res.length() >0){
            Toast.makeText(c_, res,
                    Toast.LENGTH_SHORT).show();
        }

        return returnstate;

    }

    /**
     * Applies the handler output in hashMap without sending anything. It handles vision settings,
     * colour lists, recomputed texts, object info and captions, the capture flag, the OnCreate
     * reset, NextStep, global keys, finishing, mark removal and dialogs. It is called by the touch
     * handler, the new-style branch of SendInput and the EventManagerCV receiver. Unlike
     * SendInput, it also resets winers on OnCreate and does not repeat the event for get_ keys.
     */
    public static void perform_context_functions(Context c_, Activity activity, String handlerName) throws JSONException {

        // SetVisionSettings is one-shot: it is parsed with VisionSettings.load into the current
        // step and then removed.
        if (hashMap.containsKey("SetVisionSettings")){
            String str_vs = hashMap.get("SetVisionSettings");
            current_step.vs = VisionSettings.load(str_vs);
            hashMap.remove("SetVisionSettings");
        }

        // Same list parsing as in SendInput: ">>>" separators take precedence over ';'.
        if (hashMap.containsKey("green_list")){
            if(hashMap.get("green_list").contains(">>>"))
            current_step.green_list = new ArrayList<String>(Arrays.asList(hashMap.get("green_list").split(">>>")));
            else
            current_step.green_list = new ArrayList<String>(Arrays.asList(hashMap.get("green_list").split(";")));
        }
        if (hashMap.containsKey("gray_list")){
            if(hashMap.get("gray_list").contains(">>>"))
            current_step.gray_list = new ArrayList<String>(Arrays.asList(hashMap.get("gray_list").split(">>>")));
            else
            current_step.gray_list = new ArrayList<String>(Arrays.asList(hashMap.get("gray_list").split(";")));
        }
        if (hashMap.containsKey("red_list")){
            if(hashMap.get("red_list").contains(">>>"))
            current_step.red_list = new ArrayList<String>(Arrays.asList(hashMap.get("red_list").split(">>>")));
            else
            current_step.red_list = new ArrayList<String>(Arrays.asList(hashMap.get("red_list").split(";")));
        }
        if (hashMap.containsKey("hidden_list")){
            if(hashMap.get("hidden_list").contains(">>>"))
            current_step.hidden_list = new ArrayList<String>(Arrays.asList(hashMap.get("hidden_list").split(">>>")));
            else
            current_step.hidden_list = new ArrayList<String>(Arrays.asList(hashMap.get("hidden_list").split(";")));
        }
        if (hashMap.containsKey("yellow_list")){
            if(hashMap.get("yellow_list").contains(">>>"))
            current_step.yellow_list = new ArrayList<String>(Arrays.asList(hashMap.get("yellow_list").split(">>>")));
            else
            current_step.yellow_list = new ArrayList<String>(Arrays.asList(hashMap.get("yellow_list").split(";")));
        }
        if (hashMap.containsKey("blue_list")){
            if(hashMap.get("blue_list").contains(">>>"))
            current_step.blue_list = new ArrayList<String>(Arrays.asList(hashMap.get("blue_list").split(">>>")));
            else
            current_step.blue_list = new ArrayList<String>(Arrays.asList(hashMap.get("blue_list").split(";")));
        }
        if (hashMap.containsKey("stop_listener_list")){
            if(hashMap.get("stop_listener_list").contains(">>>"))
            current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(hashMap.get("stop_listener_list").split(">>>")));
            else
            current_step.stop_listener_list = new ArrayList<String>(Arrays.asList(hashMap.get("stop_listener_list").split(";")));
        }

        // Texts follow hashMap through CalculateField, as in SendInput.
        current_step.info = CalculateField(c_, current_step.infoVar);
        current_step.action = CalculateField(c_,current_step.actionVar);
        current_step.buttons = CalculateField(c_,current_step.buttonsVar);

        if (hashMap.containsKey("object_info_list")){
            current_step.object_info_list.clear();
            JSONArray array = new JSONArray(hashMap.get("object_info_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo_inside = array.getJSONObject(i);
                CVObjectInfo oi = new CVObjectInfo();
                oi.object = String.valueOf(jo_inside.get("object"));
                oi.info = String.valueOf(jo_inside.get("info"));
                current_step.object_info_list.add(oi);
            }
        }

        // CVCaptureImage only raises the take flag and is then removed, so each request counts
        // once.
        if (hashMap.containsKey("CVCaptureImage")){
            take = true;
            hashMap.remove("CVCaptureImage");
        }

        if (hashMap.containsKey("object_caption_list")){
            current_step.object_caption_list.clear();
            JSONArray array = new JSONArray(hashMap.get("object_caption_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo_inside = array.getJSONObject(i);
                CVObjectInfo oi = new CVObjectInfo();
                oi.object = String.valueOf(jo_inside.get("object"));
                oi.info =String.valueOf(jo_inside.get("caption"));
                current_step.object_caption_list.add(oi);
            }
        }

        // Same reset as SendInput's OnCreate, plus a fresh winers list for the step.
        if(handlerName.equals("OnCreate")){
            train_complete =false;
            train_sent =false;
            drawn_faceid.clear();
            drawn_faceid_info.clear();
            train_faceid.clear();
            first_id  =-1;
            current_step.winers = new ArrayList<>();
            drawn.clear();
            detected.clear();
            drawnBarcodes.clear();
            drawnObjects.clear();
            if(hashMap.containsKey("cv_drawn"))
                hashMap.remove("cv_drawn");
            if(hashMap.containsKey("cv_detected"))
                hashMap.remove("cv_detected");
            if(hashMap.containsKey("drawn_object"))
                hashMap.remove("drawn_object");
            if(hashMap.containsKey("touched_object"))
                hashMap.remove("touched_object");
            if(hashMap.containsKey("current_object"))
                hashMap.remove("current_object");
        }

        Boolean getcommand = false;
        for(String key:hashMap.keySet()) {
            if (key.length() > 4 && key.substring(0, 4).equals("get_")) {
                getcommand = true;
                break;
            }
            if (key.length() > 5 && key.substring(0, 5).equals("find_")) {
                getcommand = true;
                break;
            }

            if (key.length() > 10 && key.substring(0, 10).equals("findindex_")) {
                getcommand = true;
                break;
            }

            if(key.equals("gethashmap")){
                getcommand = true;
                break;
            }
        }

        //set common parameters
        new CommonFunctions().perform_after_common_no_ui(c_, hashMap, activity);

        // Switches step as SendInput does. The nested SendInput sends OnCreate for the new step
        // through whichever handler style that step uses.
        if(hashMap.containsKey("NextStep")){
            for(CVStep s:steps) {
                if (s.Name.equals(hashMap.get("NextStep"))) {
                    hashMap.remove("NextStep");

                    train_complete = false;
                    train_sent = false;
                    drawn_faceid.clear();
                    drawn_faceid_info.clear();
                    first_id = -1;
                    drawn.clear();
                    detected.clear();
                    drawnBarcodes.clear();
                    drawnObjects.clear();

                    current_step = s;

                    if(hashMap.containsKey("cv_drawn"))
                        hashMap.remove("cv_drawn");
                    if(hashMap.containsKey("cv_detected"))
                        hashMap.remove("cv_detected");
                    if(hashMap.containsKey("drawn_object"))
                        hashMap.remove("drawn_object");
                    if(hashMap.containsKey("touched_object"))
                        hashMap.remove("touched_object");
                    if(hashMap.containsKey("current_object"))
                        hashMap.remove("current_object");

                    CV_CameraSource.set_resolution();

                    (new ActionsCurrentStep()).run(activity);

                    try {
                        SendInput(c_, activity, current_step, "OnCreate");
                        show_buttons(activity);
                        break;
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        }

        // Global keys are stored after the step logic, as in SendInput.
        for(String s :hashMap.keySet()) {
            if(s.substring(0,1).equals("_")){
                MainActivity.GlobalhashMap.put(s, hashMap.get(s));
            }
        }

        //Additional control functions
        if(hashMap.containsKey("FinishProcess")){
            // Removed before finish() copies hashMap into the result.
            hashMap.remove("FinishProcess");
            activity.finish();
        }

        // Removes the first mark with the matching barcode and then drops the key.
        if(hashMap.containsKey("remove_drawn")){
            DrawnMark todel= null;
            for(DrawnMark m:drawn){
                if(m.barcode.equals(hashMap.get("remove_drawn"))){
                    todel = m;
                    break;
                }
            }
            if(todel != null) drawn.remove(todel);
            hashMap.remove("remove_drawn");
        }

        // Dialog handling matches SendInput, and its buttons send OnInput through SendInput.
        if(hashMap.containsKey("ShowDialog")){

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String ScreenName = hashMap.get("ShowDialog");

            String title="";
            String yes ="";
            String no ="";
            if(hashMap.containsKey("ShowDialogStyle")) {
                JSONObject jsonObject = new JSONObject(hashMap.get("ShowDialogStyle"));
                title = (String) jsonObject.get("title");
                yes = (String) jsonObject.get("yes");
                no = (String) jsonObject.get("no");
            }

            if(hashMap.containsKey("ShowDialogStyle"))
                builder.setTitle(title);
            else
                builder.setTitle(ScreenName);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.dialog, (ViewGroup)activity.findViewById(android.R.id.content), false);
            LinearLayout layoutUI_dialog = (LinearLayout) layout.findViewById(R.id.ui_layout);
            try {
                if (hashMap.get("ShowDialog").length() > 0 && hashMap.containsKey("ShowDialogProcess")) {
                    ArrayList<ScreenSrtucture> ss;
                    ss = new ArrayList<ScreenSrtucture>();
                    if (MainActivity.jdoc != null) {
                        ss = MainActivity.getContainerJSON(hashMap.get("ShowDialogProcess"), hashMap.get("ShowDialog"));
                    } else {
                        ss = MainActivity.getContainer(hashMap.get("ShowDialogProcess"), hashMap.get("ShowDialog"));
                    }
                    ScrollView scroll = (ScrollView) layout.findViewById(R.id.scroll_ui_layout);
                    layoutUI_dialog.setOrientation(LinearLayout.VERTICAL);
                    layoutUI_dialog.removeAllViews();
                    add_layouts(c_, activity, layoutUI_dialog, 50000, ss, false);
                }
            } catch (ParserConfigurationException e) {
                Global.logger.logMessage("Creating dialogue", "Dialog", "", e.getMessage());
                e.printStackTrace();
            }
            builder.setView(layout);

            if(!hashMap.containsKey("ShowDialogStyle")) {
                yes = c_.getResources().getString(R.string.ok);
                no = c_.getResources().getString(R.string.cancel);
            }

            LinearLayout finalLayoutUI_dialog = layoutUI_dialog;
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    hashMap.put("listener", "onResultPositive");
                    hashMap.put("action", "onResultPositive");
                    CV_MainActivity.findAllEdittexts(finalLayoutUI_dialog);

                    try {
                        SendInput(c_, activity, current_step, "OnInput");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    hashMap.put("listener", "onResultNegative");
                    hashMap.put("action", "onResultNegative");
                    CV_MainActivity.findAllEdittexts(finalLayoutUI_dialog);

                    try {
                        SendInput(c_, activity, current_step, "OnInput");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    dialog.cancel();
                }
            });
            hashMap.remove("ShowDialog");
            if(hashMap.containsKey("ShowDialogStyle")) {
                hashMap.remove("ShowDialogStyle");
            }
            builder.show();
        }
    }


    /**
     * Calls the Python function named x through callfunc in the handlers module, passing hashMap
     * and a JSON list of stored pictures, then replaces hashMap with the returned map. Python is
     * started on first use. Any exception is logged and toasted, and hashMap keeps its previous
     * value because the assignment comes after the call.
     */
    private static void RunPyDef(String x, Context c) {

        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(c));
        }
        try {
            Python py = Python.getInstance();
            PyObject pyobj = py.getModule("handlers");

            // Pictures come from the Paper book "_pictures" under "photo", an id-to-path map.
            // Example: {"p1": "/x/a.jpg"} becomes [{"id":"p1","path":"/x/a.jpg"}]; with nothing
            // stored, the list is "[]".
            Object p = Paper.book("_pictures").read("photo");
            JSONArray array = new JSONArray();

            if (p == null) {
                p = new HashMap<String, String>();
            } else {
                Map<String, String> pictures = (Map<String, String>) p;
                for (String s : pictures.keySet()) {
                    JSONObject pic = new JSONObject();
                    try {
                        pic.put("id", s);
                        pic.put("path", pictures.get(s));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(pic);
                }
            }

            PyObject result;

            JSONObject _execinfo = new JSONObject();
            for(Map.Entry<String,String> me:hashMap.entrySet()) {
                String k = me.getKey();
                String v = me.getValue();
                try {
                    _execinfo.put(k, v);
                } catch (JSONException e) {
                    Global.logger.logMessage("hashmap saving", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }
            }

                // The function name, the live hashMap and the picture list text are passed, and
                // the returned object must convert to a map.
                result = pyobj.callAttr("callfunc", x, hashMap, array.toString());


            // The result converts to the same map class as hashMap and becomes the new state.
            Map<String, String> result_hashMap = result.toJava(hashMap.getClass());
            hashMap = result_hashMap;

        }catch (Exception e){
            Global.logger.logMessage("Run Py script", "BackService", "", e.getMessage());
            Toast.makeText(c,e.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs a base64-encoded legacy handler script through the runscript module and replaces
     * hashMap with its result; values of three characters or fewer are ignored. In a suip run,
     * _data is passed too, a returned "_data" key becomes the new _data, and OverrideProcessSUIP
     * may swap _process. The process and data are then written back to the file and the nosql
     * store.
     */
    private static void RunPyScript(String y, Context c) {

        if(y.length() > 3 ) {
            if (!Python.isStarted()) {
                Python.start(new AndroidPlatform(c));
            }
            Python py = Python.getInstance();
            PyObject pyobj = py.getModule("runscript");


            String s = "";

            // The base64 text decodes to the script source as UTF-8; an empty result runs nothing.
            byte[] b = Base64.decode(y, Base64.DEFAULT);
            try {
                s = new String(b, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                Global.logger.logMessage("Run Py script", "Process activity", "", e1.getMessage());
                e1.printStackTrace();
            }

            if (s.length() > 0) {
                try {

                    Map<String, String> result_hashMap;

                    // A leading byte-order mark is dropped so the script text starts with code.
                    if (s.substring(0, 1).toCharArray()[0] == '\uFEFF') //utf8BOM
                    {
                        s = s.substring(1);
                    }

                    PyObject result;
                    // Suip runs pass the data JSON text as a third argument.
                    if (_data != null)
                        result = pyobj.callAttr("runscript", s, hashMap, _data.toString());
                    else
                        result = pyobj.callAttr("runscript", s, hashMap);

                    result_hashMap = result.toJava(hashMap.getClass());
                    hashMap = result_hashMap;

                    if (_data != null) {
                        // A returned "_data" string is parsed back into _data and removed, so data
                        // changes persist between events without staying in hashMap.
                        if (result_hashMap.containsKey("_data")) {
                            String data = hashMap.get("_data");
                            _data = new JSONObject(data);
                            hashMap.remove("_data");
                        }

                        // OverrideProcessSUIP selects the process in MainActivity.jdoc whose
                        // ProcessName (or CVOperationName, when ProcessName is absent) equals the
                        // value. With no match, _process is unchanged, and the key itself stays in
                        // hashMap.
                        if(hashMap.containsKey("OverrideProcessSUIP")){
                            if(MainActivity.jdoc != null){
                                JSONArray arrJson_processes = MainActivity.jdoc.getJSONArray("Processes");
                                for(int i = 0; i < arrJson_processes.length(); i++){
                                    JSONObject j_process = arrJson_processes.getJSONObject(i);
                                    if(j_process.has("ProcessName")){
                                        String processname =j_process.getString("ProcessName");
                                        if(processname.equals(hashMap.get("OverrideProcessSUIP"))){
                                            _process = j_process;
                                            break;
                                        }
                                    }else{
                                        if(j_process.has("CVOperationName")){
                                            String processname =j_process.getString("CVOperationName");
                                            if(processname.equals(hashMap.get("OverrideProcessSUIP"))){
                                                _process = j_process;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The file path is the public Downloads folder plus docfilename from the
                        // launch intent.
                        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                        docfile = new File(sdCard, docfilename);

                        JSONObject _suip = new JSONObject();

                        // The written JSON holds SimpleUIProcess, data, a formatted last_update
                        // and last_update_millis.
                        _suip.put("SimpleUIProcess", _process);
                        _suip.put("data", _data);
                        _suip.put("last_update", DateFormat.getDateTimeInstance().format(new Date()));
                        _suip.put("last_update_millis", Calendar.getInstance().getTimeInMillis());
                        SUIPHelper h = new SUIPHelper();
                        String docfilestr = docfile.getAbsolutePath();
                        try {
                            // The path is URL-decoded, so a name stored as "my%20doc" reaches the
                            // nosql store as "my doc"; on a decoding error the raw path is kept.
                            // The file itself is written to the undecoded docfile.
                            docfilestr = URLDecoder.decode(docfile.getAbsolutePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        h.write_suip_to_nosql(docfilestr, _suip, _data);

                        String str2write = _suip.toString();

                        // The file is overwritten with the whole document, and the stream closes
                        // even if writing throws.
                        FileOutputStream fos = new FileOutputStream(docfile);
                        try {
                            fos.write(str2write.getBytes());

                        } finally {

                            fos.close();
                        }

                    }
                } catch (Exception e) {
                    Global.logger.logMessage("Run Py script", "Process activity", "", e.getMessage());
                    Toast.makeText(c, e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Scales the value by the display density and truncates. Example: 100 at density 2.75 gives
     * 275.
     */
    public static int dpFromPx(final Context context, final int px) {
        return (int)(px * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the file into the ImageView. An IOException is printed and leaves the view
     * unchanged, and an undecodable file sets a null bitmap.
     */
    private static void loadImageFromStorage(String path, ImageView iv)
    {
        File f = null;
        try {
            f = new File(path);
            try (FileInputStream fis = new FileInputStream(f)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                iv.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds Android views for a screen description: each ScreenSrtucture becomes a LinearLayout,
     * and each of its elements becomes a child view unless its hide expression is "true". idx is
     * incremented for each layout and element and used as the id of element views. It is passed by
     * value, so a nested call's ids do not advance the caller's counter.
     */
    private static void add_layouts(Context c, Activity activity, LinearLayout parent, int idx, ArrayList<ScreenSrtucture> ss, Boolean Listenning){

        for(ScreenSrtucture s: ss) {
            idx++;
            LinearLayout l = new LinearLayout(c);

            // Any width or height text other than "wrap_content" makes the layout fill its parent.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(!s.layout_width.equals("wrap_content"))
                width = ViewGroup.LayoutParams.MATCH_PARENT;

            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(!s.layout_height.equals("wrap_content"))
                height = ViewGroup.LayoutParams.MATCH_PARENT;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height,s.weight);
            l.setLayoutParams(lp);
            // Only "vertical" gives a vertical layout; every other value is horizontal.
            if(s.orientation.equals("vertical")){
                l.setOrientation(LinearLayout.VERTICAL);
            }else{
                l.setOrientation(LinearLayout.HORIZONTAL);
            }
            for (LayoutElement el: s.LayoutElements) {
                idx++;
                // HideVar goes through CalculateField, so "@hide_x" hides the element when hashMap
                // holds "true" under hide_x.
                String HideVal =   CalculateField(c,el.HideVar);
                if(HideVal.equals("true"))
                    continue;
                // A nested layout is rendered into this row by a recursive call with the structure
                // at index_of_layout.
                if (el.type.equals("Layout")) {
                    ArrayList<ScreenSrtucture> sss = new ArrayList<ScreenSrtucture>();
                    sss.add(s.Layouts.get(el.index_of_layout));
                    add_layouts(c, activity, l, idx, sss, Listenning);

                }

                if (el.type.equals("Picture")) {
                        ImageView iv = new ImageView(c);
                        // "^" prefix refers to a stored resource file
                        if (el.val.substring(0, 1).equals("^")) {
                            // The resource name is looked up in ResourseshashMap; an unknown name
                            // leaves the image empty.
                            String resname = el.val.substring(1);
                            if (MainActivity.ResourseshashMap.containsKey(resname)) {
                                String signatureFile = MainActivity.ResourseshashMap.get(resname);
                                loadImageFromStorage(signatureFile, iv);
                            }
                        } else {
                            // Otherwise the value, after CalculateField, is base64 image data
                            // decoded into a bitmap.
                            byte[] bytes = Base64.decode(CalculateField(c, el.val), Base64.DEFAULT);
                            Bitmap z = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            iv.setImageBitmap(z);
                        }

                        // Sizes are "wrap_content", "match_parent", a number scaled by display
                        // density, or empty for wrap. Example: "120" at density 2 gives 240
                        // pixels.
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;

                        if (!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else if (el.width.length() > 0)
                                w = dpFromPx(c, Integer.valueOf(el.width));
                        }

                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else if (el.height.length() > 0)
                                h = dpFromPx(c, Integer.valueOf(el.height));
                        }


                        // The element weight is truncated to an int, so 0.5 becomes 0.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        layoutParams.setMargins(2, 2, 2, 2);
                        iv.setLayoutParams(layoutParams);
                        iv.setId(idx);
                        l.addView(iv);
                }
                if (el.type.equals("TextView")) {
                    TextView textView = new TextView(c);
                    int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (!el.width.equals("wrap_content")) {
                        if (el.width.equals("match_parent")) {
                            w = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else if (el.width.length() > 0)
                            w = dpFromPx(c, Integer.valueOf(el.width));
                    }

                    int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (!el.height.equals("wrap_content")) {
                        if (el.height.equals("match_parent")) {
                            h = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else if (el.height.length() > 0)
                            h = dpFromPx(c, Integer.valueOf(el.height));
                    }

                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                    ll.setMargins(5, 5, 5, 5);
                    textView.setLayoutParams(ll);
                    // left and right pin the text to that side and centre it vertically; any other
                    // value centres it both ways.
                    if (el.HorizontalGravity.equals("left")) {
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if (el.HorizontalGravity.equals("right")) {
                        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        textView.setGravity(Gravity.CENTER);
                    }
                    String html_string = CalculateField(c,el.val);

                    // "#xxxx" is a hex code of an icon glyph from the bundled font
                    String symb = null;
                    // A five-character "#hhhh" value is parsed as a hexadecimal char code and
                    // drawn with the bundled font; if parsing fails, the text is shown as HTML.
                    // Example: "#f00c" gives the char 0xF00C.
                    if(html_string.length() ==5){
                        if(html_string.substring(0,1).equals("#")){
                            try{
                                symb = String.valueOf((char)Integer.parseInt(html_string.substring(1), 16));
                            }catch(Exception e){
                            }
                        }
                    }
                    if(symb == null) {
                        textView.setText(fromhtml(html_string));
                    }
                    else {
                        Typeface font = Typeface.createFromAsset(MainActivity.globalcontext.getAssets(), "fasolid.ttf");
                        textView.setTypeface(font);
                        textView.setText(symb);
                    }

                    // Links inside the HTML text are clickable through LinkMovementMethod.
                    textView.setClickable(true);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setLinksClickable(true);

                    // Both flags together select BOLD_ITALIC, since setting them one after another
                    // would keep only the last style.
                    if (el.TextBold == true  && el.TextItalic == true) {
                        textView.setTypeface(null, Typeface.BOLD_ITALIC);
                    }
                    else {
                        if (el.TextBold == true)  textView.setTypeface(null, Typeface.BOLD);
                        if (el.TextItalic == true)  textView.setTypeface(null, Typeface.ITALIC);
                    }
                    // Colours are applied only for values longer than two characters that contain
                    // "#"; Color.parseColor throws for other malformed text.
                    if(el.TextColor != null) {
                        if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                        textView.setTextColor(Color.parseColor(el.TextColor));

                    }
                    if(el.BackgroundColor != null) {
                        if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                        textView.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                    }
                    // TextSize is read as density-independent pixels and ignored when zero or
                    // negative.
                    if (el.TextSize != null) {
                        if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                        }
                    }

                    textView.setId(idx);
                    l.addView(textView,ll);
                }
                // html elements render in a WebView with JavaScript enabled, loading the evaluated
                // value as UTF-8 HTML.
                if (el.type.equals("html")) {
                    WebView textView = new WebView(c);
                    int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (!el.width.equals("wrap_content")) {
                        if (el.width.equals("match_parent")) {
                            w = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else if (el.width.length() > 0)
                            w = dpFromPx(c, Integer.valueOf(el.width));
                    }

                    int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (!el.height.equals("wrap_content")) {
                        if (el.height.equals("match_parent")) {
                            h = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else if (el.height.length() > 0)
                            h = dpFromPx(c, Integer.valueOf(el.height));
                    }



                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                    ll.setMargins(5, 5, 5, 5);
                    textView.setLayoutParams(ll);
                    textView.getSettings().setJavaScriptEnabled(true);
                    String html_string = CalculateField(c,el.val);

                    textView.loadData(html_string,"text/html; charset=utf-8", "UTF-8");

                    textView.setId(idx);
                    l.addView(textView,ll);
                }
                // Buttons need a Variable. A click stores it under onClick and sends OnInput for
                // the step current at click time.
                if(el.type.equals("Button")){
                    if(el.Variable.length() > 0) {
                        TextView textView = new Button(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else if (el.width.length() > 0)
                                w = dpFromPx(c, Integer.valueOf(el.width));
                        }
                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else if (el.height.length() > 0)
                                h = dpFromPx(c, Integer.valueOf(el.height));
                        }
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(10, 5, 10, 5);
                        if (el.HorizontalGravity.equals("left")) {
                            ll.gravity = (Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            ll.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            ll.gravity = (Gravity.CENTER);
                        }

                        textView.setLayoutParams(ll);
                        textView.setText(CalculateField(c,el.val));
                        // The drawable name picks an icon drawn 60 by 60 pixels on the left;
                        // unknown names get none.
                        if(el.drawable != null) {
                            switch (el.drawable) {
                                case "plus":
                                    Drawable icon = c.getResources().getDrawable(R.drawable.btn_plus);
                                    icon.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon, null, null, null);
                                    break;
                                case "cancel":
                                    Drawable icon2 = c.getResources().getDrawable(R.drawable.btn_cancel);
                                    icon2.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon2, null, null, null);
                                    break;
                                case "save":
                                    Drawable icon3 = c.getResources().getDrawable(R.drawable.btn_save);
                                    icon3.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon3, null, null, null);
                                    break;
                                case "done":
                                    Drawable icon4 = c.getResources().getDrawable(R.drawable.btn_ok);
                                    icon4.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon4, null, null, null);
                                    break;
                                case "info":
                                    Drawable icon5 = c.getResources().getDrawable(R.drawable.btn_info);
                                    icon5.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon5, null, null, null);
                                    break;
                                case "settings":
                                    Drawable icon6 = c.getResources().getDrawable(R.drawable.btn_settings);
                                    icon6.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon6, null, null, null);
                                    break;
                                case "picture":
                                    Drawable icon7 = c.getResources().getDrawable(R.drawable.btn_picture);
                                    icon7.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon7, null, null, null);
                                    break;
                                case "run":
                                    Drawable icon8 = c.getResources().getDrawable(R.drawable.btn_run);
                                    icon8.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon8, null, null, null);
                                    break;
                                case "send":
                                    Drawable icon9 = c.getResources().getDrawable(R.drawable.btn_send);
                                    icon9.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon9, null, null, null);
                                    break;
                                case "edit":
                                    Drawable icon10 = c.getResources().getDrawable(R.drawable.btn_edit);
                                    icon10.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon10, null, null, null);
                                    break;
                                case "forward":
                                    Drawable icon11 = c.getResources().getDrawable(R.drawable.btn_forward);
                                    icon11.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon11, null, null, null);
                                    break;
                                case "backward":
                                    Drawable icon13 = c.getResources().getDrawable(R.drawable.btn_back);
                                    icon13.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon13, null, null, null);
                                    break;
                                case "search":
                                    Drawable icon12 = c.getResources().getDrawable(R.drawable.btn_search);
                                    icon12.setBounds(0,0,60,60);
                                    textView.setCompoundDrawables(icon12, null, null, null);
                                    break;
                            }
                        }


                        if (el.HorizontalGravity.equals("left")) {
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            textView.setGravity(Gravity.CENTER);
                        }

                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                textView.setTextColor(Color.parseColor(el.TextColor));

                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                textView.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        if (el.TextBold == true  && el.TextItalic == true) {
                            textView.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                        else {
                            if (el.TextBold == true)  textView.setTypeface(null, Typeface.BOLD);
                            if (el.TextItalic == true)  textView.setTypeface(null, Typeface.ITALIC);
                        }

                        // The tag keeps the Variable. findAllEdittexts skips buttons because they
                        // are not EditText views.
                        textView.setTag(el.Variable);
                        String btnVar = el.Variable;
                        Boolean hold = el.hold;
                        Boolean norefresh = el.norefresh;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hashMap.put("onClick", btnVar);

                                try {
                                    SendInput(c, activity, current_step, "OnInput");
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }

                            }
                        });

                        l.addView(textView,ll);
                    }
                }
                // Text fields are created only with a Variable, whose name becomes the tag that
                // findAllEdittexts uses as the hashMap key when a dialog button is pressed.
                if(el.type.equals("EditTextText")){
                    if(el.Variable.length() > 0) {
                        EditText editText = new EditText(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }

                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);
                        editText.setText(CalculateField(c,el.val));
                        if (el.HorizontalGravity.equals("left")) {
                            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setGravity(Gravity.CENTER);
                        }

                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));
                        }

                        // When MainActivity.offSoftKeyboard is set, the input type is replaced by
                        // TYPE_NULL so no keyboard opens, while the text remains selectable.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        l.addView(editText,ll);
                    }
                }

                // Multiline fields start at the top-left and allow line breaks; offSoftKeyboard
                // replaces their input type as it does for single-line fields.
                if(el.type.equals("MultilineText")){
                    if(el.Variable.length() > 0) {
                        EditText editText = new EditText(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }

                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);
                        editText.setText(CalculateField(c,el.val));
                        editText.setGravity(Gravity.TOP | Gravity.LEFT);
                        editText.setScrollbarFadingEnabled(true);

                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));
                        }

                        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        editText.setSingleLine(false);

                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        l.addView(editText,ll);
                    }
                }

                // EditTextAuto sends OnInput on every text change, including each typed character.
                // The initial setText runs before the watcher is attached, so it sends nothing.
                if(el.type.equals("EditTextAuto")){
                    if(el.Variable.length() > 0) {
                        EditText editText = new EditText(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }
                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);
                        editText.setText(CalculateField(c,el.val));
                        if (el.HorizontalGravity.equals("left")) {
                            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setGravity(Gravity.CENTER);
                        }


                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));
                        }

                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                try {
                                    SendInput(c, activity, current_step, "OnInput");
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }

                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        l.addView(editText,ll);
                    }
                }

                // Suggestions come from the evaluated value split on ';'. Example: "red;green"
                // offers two entries. The field starts empty because the value is used for
                // suggestions, not as text.
                if(el.type.equals("EditTextAutocomplete")){
                    if(el.Variable.length() > 0) {
                        AutoCompleteTextView editText = new AutoCompleteTextView(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }
                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }
                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);

                        String Validvalues = CalculateField(c,el.val);
                        String[] ivalids = Validvalues.split(";");
                        ArrayAdapter adapter = new ArrayAdapter<String>(c,
                                android.R.layout.simple_list_item_1, ivalids);

                        editText.setAdapter(adapter);
                        if (el.HorizontalGravity.equals("left")) {
                            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setGravity(Gravity.CENTER);
                        }

                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));

                        }

                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        l.addView(editText,ll);
                    }
                }

                // Password fields mask input through PasswordTransformationMethod, which keeps
                // masking even when offSoftKeyboard replaces the input type with TYPE_NULL.
                if(el.type.equals("EditTextPass")){
                    if(el.Variable.length() > 0) {
                        EditText editText = new EditText(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }
                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);
                        editText.setText(CalculateField(c,el.val));
                        if (el.HorizontalGravity.equals("left")) {
                            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setGravity(Gravity.CENTER);
                        }
                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));

                        }
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        l.addView(editText,ll);
                    }
                }

                // Numeric fields accept decimals; offSoftKeyboard is applied last, so it overrides
                // the numeric type.
                if(el.type.equals("EditTextNumeric")){
                    if(el.Variable.length() > 0) {
                        EditText editText = new EditText(c);
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.width.equals("wrap_content")) {
                            if (el.width.equals("match_parent")) {
                                w = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.width.length() > 0)
                                w = dpFromPx(c,Integer.valueOf(el.width));
                        }
                        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if(!el.height.equals("wrap_content")) {
                            if (el.height.equals("match_parent")) {
                                h = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            else if(el.height.length() > 0)
                                h = dpFromPx(c,Integer.valueOf(el.height));
                        }
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h, el.weight.intValue());
                        ll.setMargins(5, 5, 5, 5);
                        editText.setLayoutParams(ll);
                        editText.setText(CalculateField(c,el.val));
                        if (el.HorizontalGravity.equals("left")) {
                            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (el.HorizontalGravity.equals("right")) {
                            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setGravity(Gravity.CENTER);
                        }
                        if(el.TextColor != null) {
                            if (el.TextColor.length() > 2 && el.TextColor.contains("#"))
                                editText.setTextColor(Color.parseColor(el.TextColor));

                        }

                        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        if(el.BackgroundColor != null) {
                            if (el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#"))
                                editText.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }

                        if (el.TextSize != null) {
                            if (el.TextSize.length() > 0 && Float.valueOf(el.TextSize) > 0) {
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                            }
                        }
                        if(MainActivity.offSoftKeyboard){
                            editText.setInputType(InputType.TYPE_NULL);
                            editText.setTextIsSelectable(true);
                        }

                        editText.setId(idx);
                        editText.setTag(el.Variable);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // The field keeps the parameters set earlier through setLayoutParams.
                        l.addView(editText);
                    }
                }

                // CheckBoxes take the full width with weight 1 and show the raw value as their
                // label, not evaluated through CalculateField. They are checked only when hashMap
                // holds "true" for the Variable, and each change writes "true" or "false" back
                // immediately.
                if(el.type.equals("CheckBox")){
                    if(el.Variable.length() > 0) {
                        CheckBox cb = new CheckBox(c);
                        cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        cb.setText(el.val);
                        cb.setTag(el.Variable);
                        if(hashMap.containsKey(el.Variable)) {
                            if (hashMap.get(el.Variable).equals("true"))
                                cb.setChecked(true);
                            else
                                cb.setChecked(false);
                        }
                        // The professional kit tints the box black.
                        if (MainActivity.kitRegisration.equals("professional"))
                        {
                            CompoundButtonCompat.setButtonTintList(cb, ColorStateList.valueOf(c.getResources().getColor(R.color.black)));
                        }
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                hashMap.put(cb.getTag().toString(), String.valueOf(isChecked));
                            }
                        });
                        l.addView(cb);
                    }
                }
            }
            // The row is added with its computed parameters after all its elements.
            parent.addView(l,lp);
        }
    }

    /**
     * Parses HTML in legacy mode on Android N and later, and with the older one-argument call
     * before that.
     */
    static Spanned fromhtml(String html){
        Spanned result;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            result= Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        }else{
            result=Html.fromHtml(html);
        }
        return result;
    }


    /**
     * Walks the view tree depth first and stores the text of every tagged EditText in hashMap
     * under its tag. AutoCompleteTextView fields are included as EditText subclasses; untagged
     * fields and CheckBoxes are not.
     */
    private static void findAllEdittexts(ViewGroup parent) {

        int cc = parent.getChildCount();

        for (int i = 0; i < cc; i++) {
            View view = parent.getChildAt(i);

            if (view instanceof ViewGroup) {
                // Recursive call.
                findAllEdittexts((ViewGroup) view);
            }
            else if (view instanceof EditText) {
                EditText et = ((EditText) view);
                if(et.getTag() != null) {
                    String tag = et.getTag().toString();
                    String value = String.valueOf(et.getText());
                    hashMap.put(tag, value);
                }
            }
        }
    }

    public static String CalculateField(Context c, String input){
        String tmp=null;
        if(input == null) return "";
        if(input.length() > 1){
            if(input.substring(0, 2).equals("@_")){
                // The "@" is cut but the "_" is kept, since global keys are stored with it.
                String inputstr = input.substring(1);
                //load global variable
                tmp = MainActivity.GlobalhashMap.get(inputstr);
            }
            else if(input.substring(0, 1).equals("@")){
                String inputstr = input.substring(1);

                tmp = hashMap.get(inputstr);

            }
            else{
                tmp = input;
            }
        }
        else{
            // A single character, including a lone "@", is taken literally.
            tmp = input;
        }
        String res = null;
        if (tmp != null)
        res = MainActivity.translate(tmp);
        else
        res = MainActivity.translate(c.getResources().getString(R.string.wrong_expression)+":"+input);

        return res;
    }

    /**
     * Reads the file at the given path through the content resolver and joins its lines without
     * separators, so line breaks are lost. A null stream throws NullPointerException.
     */
    private  String readTextFromUri(String name) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        File myExternalFile = new File(name);
        try (InputStream inputStream = MainActivity.globalcontext.getContentResolver().openInputStream(Uri.fromFile(myExternalFile))) {
            Objects.requireNonNull(inputStream);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    stringBuilder.append(line);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Loads a mask file into a step: rectangles from "rects" become CVFrame regions, and
     * columncount, rowcount and gridsize set the map size. A read failure leaves the content
     * empty, which fails JSON parsing; that exception is printed, and the step keeps whatever
     * regions were already added.
     */
    public void load_from_file(String name, CVStep cvframe){

        String fileContent="";

        try {
            fileContent = readTextFromUri(name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            if(jsonObject.has("rects")) {

                WrapperRectElements wrapperDataList = gson.fromJson(String.valueOf(jsonObject.get("rects")), WrapperRectElements.class);

                for (RectElement rectElement : wrapperDataList.dataList) {
                    CVFrame frame = new CVFrame();
                    // Corners are normalised so x1 <= x2 and y1 <= y2, whatever order they were
                    // drawn in.
                    frame.x1 = Math.min(rectElement.x1, rectElement.x2);
                    frame.x2 = Math.max(rectElement.x2, rectElement.x1);

                    frame.y1 = Math.min(rectElement.y1, rectElement.y2);
                    frame.y2 = Math.max(rectElement.y2, rectElement.y1);

                    frame.label = rectElement.getTag();
                    frame.detector = 0;
                    Boolean isobjectframe = false;
                    if(frame.label != null) {
                        // A "kind:label" tag keeps the label part. Kind "barcode" sets detector 1
                        // for the region, and any other kind leaves 0. Example: "barcode:sku"
                        // gives label "sku" with detector 1.
                        if (frame.label.contains(":")) {
                            String[] parts = frame.label.split(":");
                            if (parts[0].equals("barcode"))
                                frame.detector = 1;

                            frame.label = parts[1];
                        }
                        // A region labelled "object" becomes the step's object_frame instead of an
                        // entry in frames.
                        if (frame.label.equals("object")) {
                            cvframe.object_frame = new Rect(frame.x1, frame.y1, frame.x2, frame.y2);
                            isobjectframe = true;
                        }
                    }
                    if(!isobjectframe) {
                        cvframe.frames.add(frame);
                    }
                    rectElement.setVisible(1);
                }
            }
            // columncount and rowcount must be JSON integers; a non-integer throws
            // ClassCastException, which the CVMask caller swallows.
            int ccnt = (Integer) jsonObject.get("columncount");
            int rcnt = (Integer) jsonObject.get("rowcount");
            Float gridsize =  Float.valueOf(String.valueOf(jsonObject.get("gridsize")));

            // Map size is the cell count times the grid size, truncated. Example: 10 columns at
            // gridsize 32.5 gives map_w 325.
            cvframe.map_w = (int)(ccnt*gridsize);
            cvframe.map_h = (int)(rcnt*gridsize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads steps from every Processes entry of type CVOperation whose translated CVOperationName
     * equals the name; several matches append all their frames. A JSON error stops the scan and is
     * printed.
     */
    private void getLocalOperationsJSON(String ProcessName) throws ParserConfigurationException {

        try {
            JSONArray arrJson_processes = MainActivity.jdoc.getJSONArray("Processes");
            for(int i =0;i< arrJson_processes.length(); i++){
                JSONObject j_process = arrJson_processes.getJSONObject(i);
                if (j_process.getString("type").equals("CVOperation")) {
                    String processname = MainActivity.translate((String) j_process.get("CVOperationName"));
                    if(processname.equals(ProcessName)) {
                        getProcessOperationsAndCyclesJSON(j_process);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getLocalOperationsJSON_file(JSONObject process) throws ParserConfigurationException {
        getProcessOperationsAndCyclesJSON(process);
    }


    /**
     * Builds one CVStep per "CVFrame" entry of CVFrames and appends it to steps. Optional keys
     * fall back to empty strings or fixed defaults. CVOnline, however, is required: its absence
     * throws, ends the loop and keeps only the steps added so far.
     */
    private void getProcessOperationsAndCyclesJSON(JSONObject j_process) {
        JSONArray arrJson_frames = null;
        try {
            arrJson_frames = j_process.getJSONArray("CVFrames");
            for(int j =0;j< arrJson_frames.length(); j++) {

                JSONObject j_frame = arrJson_frames.getJSONObject(j);
                if (j_frame.get("type").equals("CVFrame")) {
                    CVStep frame = new CVStep();
                    if(j_frame.has("Name"))
                    frame.Name = j_frame.getString("Name");
                    else
                    frame.Name = "";

                    if(j_frame.has("CVAction"))
                    frame.actionVar = j_frame.getString("CVAction");

                    if(j_frame.has("CVActionButtons"))
                    frame.buttonsVar = j_frame.getString("CVActionButtons");

                    if(j_frame.has("CVInfo"))
                    frame.infoVar = j_frame.getString("CVInfo");



                    // Python def names and scripts default to empty strings, so SendInput falls
                    // back from a def to the script, and RunPyScript skips an empty script.
                    if(j_frame.has("CVFramePythonOnCreate"))
                    frame.pyOnCreate = j_frame.getString("CVFramePythonOnCreate");

                    if(j_frame.has("CVFramePythonAction"))
                    frame.pyAction = j_frame.getString("CVFramePythonAction");

                    if(j_frame.has("CVFramePythonOnNewObject"))
                    frame.pyOnNewObject = j_frame.getString("CVFramePythonOnNewObject");

                    if(j_frame.has("CVFramePythonOnTouch"))
                    frame.pyOnTouch = j_frame.getString("CVFramePythonOnTouch");
                    if(frame.pyOnTouch == null) frame.pyOnTouch = "";
                    if(frame.pyOnCreate == null) frame.pyOnCreate = "";
                    if(frame.pyAction == null) frame.pyAction = "";
                    if(frame.pyOnNewObject == null) frame.pyOnNewObject = "";



                    // Online handler names become the set_input_direct path in split mode.
                    if(j_frame.has("CVFrameOnlineOnCreate"))
                    frame.defOnlineOnCreate = j_frame.getString("CVFrameOnlineOnCreate");

                    if(j_frame.has("CVFrameOnlineAction"))
                    frame.defOnlineAction = j_frame.getString("CVFrameOnlineAction");

                    if(j_frame.has("CVFrameOnlineOnNewObject"))
                    frame.defOnlineOnNewObject = j_frame.getString("CVFrameOnlineOnNewObject");

                    if(j_frame.has("CVFrameOnlineOnTouch"))
                    frame.defOnlineOnTouch = j_frame.getString("CVFrameOnlineOnTouch");
                    if(frame.defOnlineOnTouch == null) frame.defOnlineOnTouch = "";
                    if(frame.defOnlineOnCreate == null) frame.defOnlineOnCreate = "";
                    if(frame.defOnlineAction == null) frame.defOnlineAction = "";
                    if(frame.defOnlineOnNewObject == null) frame.defOnlineOnNewObject = "";


                    if(j_frame.has("CVFrameDefOnCreate"))
                    frame.defPythonOnCreate = j_frame.getString("CVFrameDefOnCreate");

                    if(j_frame.has("CVFrameDefAction"))
                    frame.defPythonAction = j_frame.getString("CVFrameDefAction");

                    if(j_frame.has("CVFrameDefOnNewObject"))
                    frame.defPythonOnNewObject = j_frame.getString("CVFrameDefOnNewObject");

                    if(j_frame.has("CVFrameDefOnTouch"))
                    frame.defPythonOnTouch = j_frame.getString("CVFrameDefOnTouch");
                    if(frame.defPythonOnTouch == null) frame.defPythonOnTouch = "";
                    if(frame.defPythonOnCreate == null) frame.defPythonOnCreate = "";
                    if(frame.defPythonAction == null) frame.defPythonAction = "";
                    if(frame.defPythonOnNewObject == null) frame.defPythonOnNewObject = "";


                    // A non-empty Handlers value turns on the EventManager path in SendInput; its
                    // JSON text is stored as handlersstr.
                    frame.isNewHandlers = false;
                    frame.handlersstr = "";
                    if(j_frame.has("Handlers")) {
                        frame.handlersstr = j_frame.get("Handlers").toString();
                        if(frame.handlersstr.length() >0) {
                            frame.isNewHandlers = true;
                        }
                    }

                    String o="";
                    if (j_frame.has("CVMode")) {
                        o = j_frame.getString("CVMode");
                    }
                    // CVMode maps list_only to 0, green_and_red to 1, green_and_grey to 2 and
                    // list_and_grey to 3; other values keep CVStep's default.
                    if(o.equals("list_only")) frame.draw_mode = 0;
                    if(o.equals("green_and_red")) frame.draw_mode = 1;
                    if(o.equals("green_and_grey")) frame.draw_mode = 2;
                    if(o.equals("list_and_grey")) frame.draw_mode = 3;


                    if(j_frame.getString("CVOnline").equals("true")) frame.online = true;
                    else frame.online = false;

                    // CVDetector names map to the codes used by setDetector and
                    // createCameraSource. An absent or unknown name keeps 0, which selects the
                    // barcode scanner.
                    frame.detector = 0;
                    if (j_frame.has("CVDetector")) {
                        if (j_frame.getString("CVDetector").equals("OCR")) frame.detector = 1;
                        if (j_frame.getString("CVDetector").equals("Objects_Full"))
                            frame.detector = 2;
                        if (j_frame.getString("CVDetector").equals("Objects_OCR"))
                            frame.detector = 3;
                        if (j_frame.getString("CVDetector").equals("Objects_Barcode"))
                            frame.detector = 4;
                        if (j_frame.getString("CVDetector").equals("Objects_f1"))
                            frame.detector = 5;
                        if (j_frame.getString("CVDetector").equals("Objects_f1"))
                            frame.detector = 5;
                        if (j_frame.getString("CVDetector").equals("multiscanner"))
                            frame.detector = 6;
                        if (j_frame.getString("CVDetector").equals("globalmultiscanner"))
                            frame.detector = 8;
                        if (j_frame.getString("CVDetector").equals("featurescanner"))
                            frame.detector = 7;
                        if (j_frame.getString("CVDetector").equals("featurescanner"))
                            frame.detector = 7;
                        if (j_frame.getString("CVDetector").equals("object_opencv"))
                            frame.detector = 9;
                        if (j_frame.getString("CVDetector").equals("face_opencv"))
                            frame.detector = 10;
                    }

                    // Only "Front" selects the front camera.
                    frame.frontcamera = false;
                    if (j_frame.has("CVCameraDevice")) {
                        if (j_frame.getString("CVCameraDevice").equals("Front")) {
                            frame.frontcamera = true;
                        }
                    }

                    // face_mode defaults to "predict"; the touch handler treats "train" specially
                    // for detector 7.
                    frame.face_mode = "predict";
                    if (j_frame.has("CVDetectorMode")) {
                        if(String.valueOf(j_frame.getString("CVDetectorMode")).length() >0) {
                            frame.face_mode = j_frame.getString("CVDetectorMode");
                        }
                    }

                    // face_var defaults to "dummy" when CVObjectID is absent or empty.
                    frame.face_var = "dummy";
                    if (j_frame.has("CVObjectID")) {
                        if (String.valueOf(j_frame.getString("CVObjectID")).length() > 0) {
                            frame.face_var = j_frame.getString("CVObjectID");
                        }
                    }

                    if (j_frame.has("CVResolution")) {
                            frame.resolution = j_frame.getString("CVResolution");
                    }

                    // CVMask names a resource whose file load_from_file reads. Any failure,
                    // including an unknown name, is ignored, and the step then has no mask regions
                    // from it.
                    if (j_frame.has("CVMask")) {
                        try {
                            String maskname = j_frame.getString("CVMask");
                            String maskfilename = MainActivity.ResourseshashMap.get(maskname);
                            try {
                                load_from_file(maskfilename, frame);
                            }catch (Exception e){

                            }
                        }catch (Exception e){

                        }
                    }


                    // Steps without CVResolution use HD720.
                    if(frame.resolution == null) frame.resolution = "HD720";

                    String str_vs = null;
                    if (j_frame.has("CVRecognitionSettings")) {
                        str_vs = j_frame.getString("CVRecognitionSettings");

                    }
                    // Recognition settings are parsed by VisionSettings.load; without them, vs
                    // stays at the CVStep default.
                    if (str_vs != null) {
                        frame.vs = VisionSettings.load(str_vs);
                    }
                    steps.add(frame);
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prefers the JSON configuration when MainActivity.jdoc is loaded. Otherwise it scans the XML
     * document's CVOperation elements and loads frames from those whose CVOperationName attribute
     * equals the name exactly, without translation. The println calls only trace the scan.
     */
    private void getLocalOperations(String ProcessName) throws ParserConfigurationException {

        if(MainActivity.jdoc != null) {
            getLocalOperationsJSON(ProcessName);
            return;
        }

        MainActivity.doc.getDocumentElement().normalize();
        System.out.println("Root element :" + MainActivity.doc.getDocumentElement().getNodeName());

        NodeList nList = MainActivity.doc.getElementsByTagName("CVOperation");
        System.out.println("----------------------------");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            System.out.println("\nCurrent Element :" + nNode.getNodeName());
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                String processname = eElement.getAttribute("CVOperationName").toString();
                if (processname.equals(ProcessName)) {
                    getProcessOperationsAndCycles(nNode);
                }
            }
        }
    }

    /**
     * XML counterpart of getProcessOperationsAndCyclesJSON, where each child CVFrame element
     * becomes a CVStep. It reads scripts but not def names, online handler names or Handlers, and
     * it knows detector codes only up to 5.
     */
    private void getProcessOperationsAndCycles(Node n) {

        NodeList nList = n.getChildNodes();
        for (int x = 0; x < nList.getLength(); x++) {
            Node nNode = nList.item(x);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                if (eElement.getLocalName().equals("CVFrame")) {
                    CVStep frame = new CVStep();
                    frame.Name = eElement.getAttribute("Name");

                    frame.actionVar = eElement.getAttribute("CVAction");
                    frame.buttonsVar = eElement.getAttribute("CVActionButtons");
                    frame.infoVar = eElement.getAttribute("CVInfo");


                    frame.pyOnCreate = eElement.getAttribute("CVFramePythonOnCreate");
                    frame.pyAction = eElement.getAttribute("CVFramePythonAction");
                    frame.pyOnNewObject = eElement.getAttribute("CVFramePythonOnNewObject");
                    frame.pyOnTouch = eElement.getAttribute("CVFramePythonOnTouch");
                    if(frame.pyOnTouch == null) frame.pyOnTouch = "";
                    if(frame.pyOnCreate == null) frame.pyOnCreate = "";
                    if(frame.pyAction == null) frame.pyAction = "";
                    if(frame.pyOnNewObject == null) frame.pyOnNewObject = "";

                    String o = eElement.getAttribute("CVMode");
                    if(o.equals("list_only")) frame.draw_mode = 0;
                    if(o.equals("green_and_red")) frame.draw_mode = 1;
                    if(o.equals("green_and_grey")) frame.draw_mode = 2;
                    if(o.equals("list_and_grey")) frame.draw_mode = 3;


                    // Only "true" makes the step online.
                    if(eElement.getAttribute("CVOnline").equals("true")) frame.online = true;
                    else frame.online = false;

                    frame.detector = 0;
                    if(eElement.getAttribute("CVDetector").equals("OCR")) frame.detector = 1;
                    if(eElement.getAttribute("CVDetector").equals("Objects_Full")) frame.detector = 2;
                    if(eElement.getAttribute("CVDetector").equals("Objects_OCR")) frame.detector = 3;
                    if(eElement.getAttribute("CVDetector").equals("Objects_Barcode")) frame.detector = 4;
                    if(eElement.getAttribute("CVDetector").equals("Objects_f1")) frame.detector = 5;

                    frame.frontcamera = false;
                    if(eElement.getAttribute("CVCameraDevice").equals("Front")) frame.frontcamera = true;


                    frame.face_mode = "predict";
                    // DOM getAttribute returns an empty string for an absent attribute, so
                    // face_mode and face_var keep their defaults in that case.
                    if(String.valueOf(eElement.getAttribute("CVDetectorMode")).length() >0)
                    frame.face_mode = eElement.getAttribute("CVDetectorMode");

                    frame.face_var = "dummy";
                    if(String.valueOf(eElement.getAttribute("CVObjectID")).length() >0)
                    frame.face_var = eElement.getAttribute("CVObjectID");

                    frame.resolution = eElement.getAttribute("CVResolution");
                    if(frame.resolution == null) frame.resolution = "HD720";

                    // An absent attribute gives an empty string, which fails JSON parsing; the
                    // error is logged, and the step keeps no vision settings.
                    String str_vs =  eElement.getAttribute("CVRecognitionSettings");
                    if(str_vs != null) {
                        try {
                            JSONObject js = new JSONObject(str_vs);
                            VisionSettings vs = new VisionSettings();
                            // query, min_freq, control_field and mesure_qty are required. min_freq
                            // and mesure_qty may be numbers or numeric strings because they go
                            // through String.valueOf.
                            vs.Query   = (String)js.get("query");
                            vs.average  =  Integer.valueOf(String.valueOf(js.get("min_freq")));
                            vs.controlfield  =  (String)js.get("control_field");
                            vs.measurements  =  Integer.valueOf(String.valueOf(js.get("mesure_qty")));
                            vs.min_count = 0;
                            vs.max_count = 0;
                            vs.count_objects = 0;

                            vs.Ozero = false;
                            vs.upper = false;
                            // Length and count limits default to 0 when absent.
                            if(js.has("min_length")) {
                                vs.min_count = Integer.valueOf(String.valueOf(js.get("min_length")));
                            }
                            if(js.has("count_objects")) {
                                vs.count_objects = Integer.valueOf(String.valueOf(js.get("count_objects")));
                            }
                            if(js.has("max_length")) {
                                vs.max_count = Integer.valueOf(String.valueOf(js.get("max_length")));
                            }

                            vs.number_recognition = false;
                            vs.date_recognition = false;
                            vs.plate_number_recognition = false;
                            // Flags are true only for the value "true", as a boolean or a string.
                            if(js.has("NumberRecognition")) {
                                if(String.valueOf(js.get("NumberRecognition")).equals("true")) vs.number_recognition = true;
                                else vs.number_recognition = false;
                            }
                            if(js.has("PlateNumberRecognition")) {
                                if(String.valueOf(js.get("PlateNumberRecognition")).equals("true")) vs.plate_number_recognition = true;
                                else vs.plate_number_recognition = false;
                            }

                            vs.valueslist = "";
                            if(js.has("values_list")) {
                                vs.valueslist = (String) js.get("values_list");
                            }

                            // result_field defaults to "nop".
                            vs.resultfield = "nop";
                            if(js.has("result_field")) {
                                vs.resultfield = (String) js.get("result_field");
                            }

                            if(js.has("DateRecognition")) {
                                if(String.valueOf(js.get("DateRecognition")).equals("true")) vs.date_recognition = true;
                                else vs.date_recognition = false;
                            }

                            if(js.has("ReplaceO")) {
                                if(String.valueOf(js.get("ReplaceO")).equals("true")) vs.Ozero = true;
                                else vs.Ozero = false;
                            }

                            if(js.has("ToUpcase")) {
                                if(String.valueOf(js.get("ToUpcase")).equals("true")) vs.upper = true;
                                else vs.upper = false;
                            }


                            vs.vars = new ArrayList<Var>();
                            // cursor is required, and each {field, var} pair becomes a Var with
                            // key and val.
                            JSONArray cursor = (JSONArray) js.get("cursor");
                            for (int i = 0; i < cursor.length(); i++) {
                                JSONObject jo_inside = cursor.getJSONObject(i);
                                Var v = new Var();
                                v.key = String.valueOf(jo_inside.get("field"));
                                v.val = String.valueOf(jo_inside.get("var"));
                                vs.vars.add(v);
                            }

                            frame.vs = vs;
                        } catch (JSONException e) {
                            Global.logger.logMessage("Vision", "CV activity",  "", e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // The step is added even when its vision settings failed to parse.
                    steps.add(frame);
                }
            }
        }
    }

    /*- ------------------------------------------------------------------------------------------------
     * -----------------------------  CV class functions ----------------------------------------
     *  -------------------------------------------------------------------------------------------------*/

    @Override
    public synchronized void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Recreates the camera source for the chosen model and restarts it, or requests
        // permissions first.
        selectedModel = parent.getItemAtPosition(pos).toString();
        Log.d(TAG, "Selected model: " + selectedModel);
        preview.stop();
        if (allPermissionsGranted()) {
            createCameraSource(selectedModel);
            startCameraSource();
        } else {
            getRuntimePermissions();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Object detector options for the live preview in stream mode. Multiple objects are enabled
     * unless hashMap has a CVSingleDetector key, whatever its value.
     */
    public static ObjectDetectorOptions getObjectDetectorOptionsForLivePreview(Context c) {
        int detectorMode = ObjectDetectorOptions.STREAM_MODE;
        return getObjectDetectorOptions(
                c,
                R.string.pref_key_live_preview_object_detector_enable_multiple_objects,
                R.string.pref_key_live_preview_object_detector_enable_classification,
                detectorMode);
    }

    private static ObjectDetectorOptions getObjectDetectorOptions(
            Context c,
            int enableMultipleObjectsPreferenceKeyId,
            int enableClassificationPreferenceKeyId,
            int detectorMode) {
        boolean enableMultipleObjects =
                !hashMap.containsKey("CVSingleDetector");

        ObjectDetectorOptions.Builder builder =
                new ObjectDetectorOptions.Builder().setDetectorMode(detectorMode);

        if (enableMultipleObjects) {
            builder.enableMultipleObjects();
        }

        return builder.build();
    }

    /**
     * Checked selects facing 1 and unchecked selects 0 before the preview restarts. With no camera
     * source, only the restart runs, and startCameraSource then does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d(TAG, "Set facing");
        if (cameraSource != null) {
            if (isChecked) {
                cameraSource.setFacing(1);
            } else {
                cameraSource.setFacing(0);
            }
        }
        preview.stop();
        startCameraSource();
    }

    /**
     * Creates the camera source when none exists and installs a new frame processor matching
     * current_step.detector, using the same mapping as setDetector; the model argument does not
     * affect the choice.
     */
    private void createCameraSource(String model) {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            cameraSource = new CV_CameraSource(this, graphicOverlay);
        }

        if(current_step.detector == 1) {
            cameraSource.setMachineLearningFrameProcessor(new TextRecognitionProcessorCV(this));
        }
        else if(current_step.detector == 2 ||
                current_step.detector == 3 ||
                current_step.detector == 4){
            cameraSource.setMachineLearningFrameProcessor(new ObjectDetectorProcessor(this, getObjectDetectorOptionsForLivePreview(this), this));
        }
        else if (current_step.detector == 5){
            cameraSource.setMachineLearningFrameProcessor(new FaceDetectorProcessor(this));
        }
        else if (current_step.detector == 6){
            cameraSource.setMachineLearningFrameProcessor(new MultiscannerDetectorProcessor(this, getObjectDetectorOptionsForLivePreview(this), this));
        }
        else if (current_step.detector == 7){
            cameraSource.setMachineLearningFrameProcessor(new FeatureDetectorProcessor(this, getObjectDetectorOptionsForLivePreview(this), this));
        }
        else if (current_step.detector == 8){
            cameraSource.setMachineLearningFrameProcessor(new NullDetectorProcessor(this, getObjectDetectorOptionsForLivePreview(this), this));
        }
        else if (current_step.detector == 9){
            cameraSource.setMachineLearningFrameProcessor(new ObjectOpenCVDetectorProcessor(this, getObjectDetectorOptionsForLivePreview(this), this));
        }
        else if (current_step.detector == 10){
            cameraSource.setMachineLearningFrameProcessor(new FaceOpenCVDetectorProcessor(this));
        }
        else{
            cameraSource.setMachineLearningFrameProcessor(new BarcodeScannerProcessorCV(this));
        }

    }

    /**
     * Starts the preview with the source and overlay. On IOException the source is released and
     * nulled, so later starts do nothing until createCameraSource builds a new one.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }


    /**
     * On an EventManagerCV broadcast, applies the handler output in hashMap using the event name
     * stored under "event".
     */
    private BroadcastReceiver mEventManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                perform_context_functions(cv_main_activity.getBaseContext(), cv_main_activity, hashMap.get("event"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    };

    /**
     * Each resume installs a fresh processor and restarts the preview, then registers the
     * SendIntent and ShowDialogMainActivity receivers. The EventManagerCV receiver is registered
     * only when the static flag shows it is not.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        createCameraSource(selectedModel);
        startCameraSource();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("SendIntent"));



        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverBackServiceShowDialog,
                new IntentFilter("ShowDialogMainActivity"));

        if(!mEventManagerReceiverReg){
            mEventManagerReceiverReg =true;
            LocalBroadcastManager.getInstance(this).registerReceiver(mEventManagerReceiver,
                new IntentFilter("EventManagerCV"));
        }
    }

    /**
     * Unregisters the receivers registered in onResume before stopping the preview.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if(mBroadcastReceiverBackServiceShowDialog != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverBackServiceShowDialog);
        if(mEventManagerReceiverReg) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventManagerReceiver);
            mEventManagerReceiverReg = false;
        }
        super.onPause();
        preview.stop();

    }

    /**
     * Returns hashMap and the current step's name as the result, so a caller that started this
     * activity for a result can read the keys handlers set.
     */
    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("map", (Serializable) hashMap);
        resultIntent.putExtra("ScreenName", current_step.Name);
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    /**
     * Stop the camera on destroy.
     */
    @Override
    public void onDestroy() {
        // Clears the static state this run used, releases the camera and the speech engine, and
        // clears Global.cv_started. steps is left for the next onCreate to clear.
        super.onDestroy();
        cv_main_activity = null;
        hashMap.clear();
        train_complete =false;
        train_sent =false;
        drawn_faceid.clear();
        train_faceid.clear();
        drawn_faceid_info.clear();
        first_id  =-1;
        drawn.clear();
        drawnBarcodes.clear();
        drawnObjects.clear();

        if (cameraSource != null) {
            cameraSource.release();
        }

        if(tts != null){
            tts.stop();
            tts.shutdown();
            tts=null;
        }

        Global.cv_started =false;
    }

    /**
     * Returns every permission requested in the manifest, or an empty array when none are listed
     * or the lookup fails.
     */
    private String[] getRequiredPermissions() {
        try {
            PackageInfo info =
                    this.getPackageManager()
                            .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] ps = info.requestedPermissions;
            if (ps != null && ps.length > 0) {
                return ps;
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * True when every manifest permission is granted; with none listed, it is true.
     */
    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests only the permissions not yet granted, and requests nothing when all are held.
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * After any permission response, recreates the camera source if everything is granted; the
     * first log line is written regardless of the outcome.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        if (allPermissionsGranted()) {
            createCameraSource(selectedModel);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs each permission's state and reports whether it is granted.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }


    /**
     * Shows a dialog requested by broadcast, built from the XML configuration screen named by
     * ShowDialog in ProcessName. Its buttons copy typed values into hashMap, then send a
     * BackgroundCommand broadcast with onResultPositive or onResultNegative. Only the negative
     * button also sets event and listener.
     */
    private BroadcastReceiver mBroadcastReceiverBackServiceShowDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final Bundle extras = intent.getExtras();
            final String ProcessName = extras.getString("ProcessName");
            String ScreenName = extras.getString("ShowDialog");
            String  show_style = extras.getString("ShowDialogStyle");

            AlertDialog.Builder builder = new AlertDialog.Builder(cv_main_activity);

            String title="";
            String yes ="";
            String no ="";
            // An unreadable style is printed and leaves the title and button texts empty.
            if(show_style != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(show_style);
                    title = (String) jsonObject.get("title");
                    yes = (String) jsonObject.get("yes");
                    no = (String) jsonObject.get("no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(show_style != null)
                builder.setTitle(title);
            else
                builder.setTitle(ScreenName);

            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View layout = inflater.inflate(R.layout.dialog, (ViewGroup)findViewById(android.R.id.content), false);
            LinearLayout layoutUI_dialog = (LinearLayout) layout.findViewById(R.id.ui_layout);
            try {
                // An empty screen name shows the dialog without content.
                if (ScreenName.length() > 0) {
                    ArrayList<ScreenSrtucture> ss;

                    ss =  MainActivity.getContainer(ProcessName,ScreenName);
                    ScrollView scroll = (ScrollView) layout.findViewById(R.id.scroll_ui_layout);
                    layoutUI_dialog.setOrientation(LinearLayout.VERTICAL);
                    layoutUI_dialog.removeAllViews();
                    add_layouts(context, cv_main_activity, layoutUI_dialog, 50000, ss, false);

                }
            } catch (ParserConfigurationException e) {
                Global.logger.logMessage("Creating dialogue", "Dialog", "", e.getMessage());
                e.printStackTrace();
            }
            builder.setView(layout);

            if(show_style == null) {
                yes = getResources().getString(R.string.ok);
                no = getResources().getString(R.string.cancel);
            }

            LinearLayout finalLayoutUI_dialog = layoutUI_dialog;
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    findAllEdittexts(finalLayoutUI_dialog);
                    Intent broadcastIntent = new Intent("BackgroundCommand");
                    Bundle bundle = new Bundle();
                    bundle.putString("command", "onResultPositive");
                    broadcastIntent.putExtras(bundle);
                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context.getApplicationContext());
                    broadcaster.sendBroadcast(broadcastIntent);

                }
            });

            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    hashMap.put("event", "onResultNegative");
                    hashMap.put("listener", ScreenName);
                    findAllEdittexts(finalLayoutUI_dialog);
                    Intent broadcastIntent = new Intent("BackgroundCommand");

                    Bundle bundle = new Bundle();
                    bundle.putString("command","onResultNegative");
                    broadcastIntent.putExtras(bundle);

                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context.getApplicationContext());
                    broadcaster.sendBroadcast(broadcastIntent);

                    dialog.cancel();
                }
            });
            builder.show();
        }
    };


    /**
     * Handles SendIntent broadcasts: the "event" extra becomes listener, and OnInput is sent for
     * the current step.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("event");
            hashMap.put("listener", action);
            try {
                SendInput(getBaseContext(), CV_MainActivity.this, current_step, "OnInput");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            Log.d("receiver", "Got message: " + action);
        }
    };

    /**
     * Runs main of the Python module detect_feature on the image bytes and returns the result as
     * text. A Python exception stores its message under ErrorMessage in hashMap, and the method
     * then returns "null".
     */
    public static String py_detectfeature(byte[] currentobjectimage) {
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        Python py = Python.getInstance();
        PyObject pyobj = py.getModule("detect_feature");
        PyObject obj = null;
        try {
            obj = pyobj.callAttr("main",currentobjectimage);
        }catch(Exception e){
            CV_MainActivity.hashMap.put("ErrorMessage", e.getMessage());
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler", "", e.getMessage());
            e.toString();
        }
        String str = String.valueOf(obj);
        return str;
    }
    /**
     * Moves the source file into FeatureData under the temp directory with the given name,
     * creating the folder when needed. A missing source file is left alone, and the rename result
     * is not checked.
     */
    public static void renameFile(String filnameSrc, String filnameDst) {
        File root = new File(SimpleUtilites.get_temp_dir()+File.separator+"FeatureData");
        if(!root.exists()) {
            root.mkdirs();
        }
        if (root.exists()) {
            File f = new File(filnameSrc);
            File fto = new File(root, filnameDst);
            if (f.exists()) {
                f.renameTo(fto);
            }
        }

    }
}
