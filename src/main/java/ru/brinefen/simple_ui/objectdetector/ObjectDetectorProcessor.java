/*
 * Runs an object detector on camera frames and, for each detected object, crops its box out of the
 * shared full frame image held by CV_MainActivity and tries to read an identifier from the crop.
 * When the object's tracking id is already in CV_MainActivity.drawnObjects, the stored value is
 * reused and nothing is read again. Otherwise the current step's detector setting picks the
 * reading: barcode with a text fallback (2), text only (3) or barcode only (4). A value that is
 * read is stored against the tracking id, reported through SendInput unless it is in the step's
 * stop list, marked in CV_MainActivity.drawn through draw_info and shown with an ObjectGraphic.
 * The three ML Kit clients are created in the constructor and closed in stop().
 */
package ru.brinefen.simple_ui.objectdetector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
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

import java.util.List;

import org.json.JSONException;

import ru.brinefen.simple_ui.CVObjects;
import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;
import ru.brinefen.simple_ui.CV_MainActivity;
import ru.brinefen.simple_ui.DrawnMark;
import ru.brinefen.simple_ui.OCRdetector;
import ru.brinefen.simple_ui.RectArea;

/**
 * A processor to run object detector.
 */
public class ObjectDetectorProcessor extends CVVisionProcessorBase<List<DetectedObject>> {

    private static final String TAG = "ObjectDetectorProcessor";

    /**
     * Maps the Surface rotation constants to degrees; getRotationCompensation looks up the display
     * rotation here.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }


    /**
     * Object detector whose asynchronous task detectInImage returns; its result type, a list of
     * DetectedObject, is the type this processor gives its base class.
     */
    private final ObjectDetector detector;

    /**
     * Text recognizer with the default Latin options, run on crops in detector modes 3 and 2,
     * where mode 2 uses it only as a fallback.
     */
    private final TextRecognizer recognizer;

    /**
     * Barcode scanner with default settings, run on crops in detector modes 2 and 4.
     */
    private final BarcodeScanner scanner;

    /**
     * Passed to each OCRdetector and to SendInput from the recognition callbacks.
     */
    private Context context;

    /**
     * Passed to SendInput together with the context when a read value is reported.
     */
    Activity activity;

    InputImage globalImage;

    /**
     * The options decide how the object detector runs; the text and barcode clients take no
     * settings from the caller.
     */
    public ObjectDetectorProcessor(Context context, ObjectDetectorOptionsBase options, Activity activity) {
        super(context);
        // The detector and the reading clients are owned by this processor and are released in stop().
        detector = ObjectDetection.getClient(options);
        recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        scanner = BarcodeScanning.getClient();
        this.context = context;
        this.activity = activity;
    }

    /**
     * Closes the three clients after the base class has stopped, so the processor cannot run
     * detection again afterwards.
     */
    @Override
    public void stop() {
        super.stop();
        detector.close();
        recognizer.close();
        scanner.close();
    }

    /**
     * Hands the whole frame to the object detector and returns its task without waiting for it.
     */
    @Override
    protected Task<List<DetectedObject>> detectInImage(InputImage image) {
        return detector.process(image);
    }

    // DoCrop

    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        // Copies the rect region into a new bitmap of the rect's size by drawing the source
        // shifted by -left and -top, so source pixel (left, top) lands at (0, 0); for rect 100,50
        // to 300,250 the result is 200 by 200. Parts of the rect outside the source stay blank,
        // and a zero or negative width or height makes createBitmap throw.
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        // The crop takes the source bitmap's pixel configuration.
        Bitmap ret = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, -rect.left, -rect.top, null);
        return ret;
    }

    /**
     * Grows the crop by 30% of the box's width and height, moving the origin back by 15% of each
     * so the box sits in the middle; for rect 100,100 to 300,200 the result is 260 by 130 taken
     * from origin (70, 85).
     */
    public static Bitmap cropBitmapPlus(Bitmap bitmap, Rect rect) {
        int w = (rect.right - rect.left + (int)((rect.right - rect.left) * 0.3));
        int h = (rect.bottom - rect.top + (int)((rect.bottom - rect.top) * 0.3));
        Bitmap ret = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(ret);
        int left = (int)(rect.left - (rect.right - rect.left) * 0.15);
        // An origin moved past the image edge is clamped to 0, so near the top or left edge the
        // extra margin ends up on the far side of the box.
        if (left < 0) left = 0;
        int top = (int)(rect.top - (rect.bottom - rect.top) * 0.15);
        if (top < 0) top = 0;
        canvas.drawBitmap(bitmap, -left, -top, null);
        return ret;
    }

    /**
     * Returns the clockwise degrees an image must be rotated by, from the display rotation and the
     * camera sensor orientation; a back camera with sensor 90 and display at ROTATION_90 gives (90
     * - 90 + 360) % 360 = 0, and a front camera in the same state gives (90 + 90) % 360 = 180.
     */
    private int getRotationCompensation(String cameraId, Activity activity, boolean isFrontFacing)
            throws CameraAccessException {
        // Get the device's current rotation relative to its "native" orientation.
        // Then, from the ORIENTATIONS table, look up the angle the image must be
        // rotated to compensate for the device's rotation.
        int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int rotationCompensation = ORIENTATIONS.get(deviceRotation);

        // Get the device's sensor orientation.
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Read from the camera characteristics as an Integer and unboxed into an int.
        int sensorOrientation = cameraManager
                .getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SENSOR_ORIENTATION);

        if (isFrontFacing) {
            // A front camera adds the display rotation to the sensor orientation.
            rotationCompensation = (sensorOrientation + rotationCompensation) % 360;
        } else { // back-facing
            // Adding 360 keeps the value non-negative before the modulo, since the display
            // rotation can exceed the sensor orientation.
            rotationCompensation = (sensorOrientation - rotationCompensation + 360) % 360;
        }
        return rotationCompensation;
    }

    @Override
    protected void onSuccess(@NonNull List<DetectedObject> results, @NonNull CV_GraphicOverlay graphicOverlay) {

        // Each object is handled on its own; an uncached object when the step's detector is not 2,
        // 3 or 4 gets no reading and no graphic.
        for (DetectedObject object : results) {

            // Box in the frame's pixel coordinates, used both as crop offsets here and for the
            // marks and graphics below.
            Rect oBox = object.getBoundingBox();

            // The crop is taken from CV_MainActivity.globalimage, so the box coordinates must
            // refer to that image.
            Bitmap croppedImage = cropBitmap(CV_MainActivity.globalimage, oBox);

            // The overlay's rotation, truncated to whole degrees, becomes the rotation of the
            // crop's InputImage for the scanner and recognizer.
            int rotation = (int)graphicOverlay.getRotation();

            InputImage croppedImages = InputImage.fromBitmap(croppedImage, rotation);

            // Drawing Detected
            CVObjects curObj = null;
            // A matching tracking id means a value was already read for this tracked object on an
            // earlier frame, so it is reused: its mark is refreshed and it is drawn without
            // scanning the crop again.
            for (CVObjects obj: CV_MainActivity.drawnObjects) {
                if (obj.id == object.getTrackingId()) {
                    if (!CV_MainActivity.detected.contains("")) {
                        CV_MainActivity.detected.add(obj.barcode);
                    }
                    curObj = obj;
                    draw_info(object, obj.barcode);
                    break;
                }
            }
            // The continue skips the reading below for objects that are already known.
            if (curObj != null) {
                graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, curObj.barcode));
                continue;
            }

            // Barcode first, text recognition as a fallback
            if (CV_MainActivity.current_step.detector == 2) {

                // The scan callbacks run later, after this loop has moved on; each one keeps the
                // object and crop of its own iteration. An empty barcode list and a failed scan
                // both lead to text recognition on the same crop.
                Task<List<Barcode>> result = scanner.process(croppedImages)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {

                                String bar_code = barcodes.toString();

                                if (barcodes.size() > 0) {

                                    CVObjects cvo = new CVObjects();
                                    cvo.id = object.getTrackingId();
                                    // Only the first barcode's raw value is used when several are
                                    // found in the crop.
                                    cvo.barcode = barcodes.get(0).getRawValue();

                                    // Values in the step's stop list are still stored and drawn
                                    // but raise no OnObjectDetected; others are first put under
                                    // current_object in the shared hashMap, then the event is
                                    // sent.
                                    if (!CV_MainActivity.current_step.stop_listener_list.contains(cvo.barcode)) {
                                        try {
                                            CV_MainActivity.hashMap.put("current_object", cvo.barcode);
                                            CV_MainActivity.SendInput(context,  activity, CV_MainActivity.current_step, "OnObjectDetected");
                                        } catch (JSONException e) {
                                            // A JSONException from SendInput is only printed; the
                                            // object is still stored and drawn below.
                                            e.printStackTrace();
                                        }
                                    }

                                    // Recording the tracking id sends this object down the cached
                                    // path above on later frames.
                                    CV_MainActivity.drawnObjects.add(cvo);

                                    draw_info(object, cvo.barcode);

                                    if (!CV_MainActivity.detected.contains("")) {
                                        CV_MainActivity.detected.add(cvo.barcode);
                                    }

                                    // Adds the graphic to the overlay with the raw value as its
                                    // label.
                                    graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, barcodes.get(0).getRawValue()));
                                }
                                else {
                                    // No barcode in the crop, so text recognition is tried on the
                                    // same crop.
                                    recognizer.process(croppedImages)
                                            .addOnSuccessListener(new OnSuccessListener<Text>() {
                                                @Override
                                                public void onSuccess(Text texts) {

                                                    String resultText = texts.getText();

                                                    for (Text.TextBlock block : texts.getTextBlocks()) {
                                                        String blockText = block.getText();
                                                        Point[] blockCornerPoints = block.getCornerPoints();
                                                        Rect blockFrame = block.getBoundingBox();

                                                        for (Text.Line line : block.getLines()) {

                                                            // Each line is parsed by OCRdetector; lines for
                                                            // which is() returns true are skipped, and an empty
                                                            // getRaw_barcode result means the line gave no
                                                            // value.
                                                            OCRdetector ocRdetector = new OCRdetector(line, context).invoke();

                                                            if (ocRdetector.is()) {
                                                                continue;
                                                            }

                                                            String raw_barcode = ocRdetector.getRaw_barcode();
                                                            // Each line with a non-empty value adds its own
                                                            // CVObjects entry under the same tracking id, so one
                                                            // object can gain several entries, events and
                                                            // graphics from one crop.
                                                            if (raw_barcode.length() > 0) {


                                                                CVObjects cvo = new CVObjects();
                                                                cvo.id = object.getTrackingId();
                                                                cvo.barcode = raw_barcode;
                                                                CV_MainActivity.drawnObjects.add(cvo);

                                                                if (!CV_MainActivity.current_step.stop_listener_list.contains(cvo.barcode)) {
                                                                    try {
                                                                        CV_MainActivity.hashMap.put("current_object", cvo.barcode);
                                                                        CV_MainActivity.SendInput(context,  activity, CV_MainActivity.current_step, "OnObjectDetected");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                draw_info(object, raw_barcode);

                                                                graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, raw_barcode));

                                                            }
                                                        }

                                                    }


                                                }
                                            })
                                            .addOnFailureListener(
                                                    new OnFailureListener() {
                                                        // Recognition failures are ignored; no entry is
                                                        // stored, so the object is read again on the next
                                                        // frame that detects it.
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) { }
                                                    });
                                }
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        // A failed scan falls back to text recognition on the same
                                        // crop, with the same line handling as an empty scan.
                                        recognizer.process(croppedImages)
                                                .addOnSuccessListener(new OnSuccessListener<Text>() {
                                                    @Override
                                                    public void onSuccess(Text texts) {

                                                        String resultText = texts.getText();

                                                        for (Text.TextBlock block : texts.getTextBlocks()) {
                                                            String blockText = block.getText();
                                                            Point[] blockCornerPoints = block.getCornerPoints();
                                                            Rect blockFrame = block.getBoundingBox();

                                                            for (Text.Line line : block.getLines()) {

                                                                OCRdetector ocRdetector = new OCRdetector(line, context).invoke();

                                                                if (ocRdetector.is()) {
                                                                    continue;
                                                                }

                                                                String raw_barcode = ocRdetector.getRaw_barcode();
                                                                if (raw_barcode.length() > 0) {



                                                                    CVObjects cvo = new CVObjects();
                                                                    cvo.id = object.getTrackingId();
                                                                    cvo.barcode = raw_barcode;
                                                                    CV_MainActivity.drawnObjects.add(cvo);

                                                                    if(!CV_MainActivity.current_step.stop_listener_list.contains(cvo.barcode)) {
                                                                        try {
                                                                            CV_MainActivity.hashMap.put("current_object", cvo.barcode);
                                                                            CV_MainActivity.SendInput(context,  activity, CV_MainActivity.current_step, "OnObjectDetected");
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    draw_info(object, raw_barcode);

                                                                    graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, raw_barcode));


                                                                }
                                                            }

                                                        }


                                                    }
                                                })
                                                .addOnFailureListener(
                                                        new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) { }
                                                        });



                                    }
                                });

            }
            else if (CV_MainActivity.current_step.detector == 3) {
                // Mode 3 reads text only, with the same per-line handling as the fallback in mode
                // 2.
                recognizer.process(croppedImages)
                        .addOnSuccessListener(new OnSuccessListener<Text>() {
                            @Override
                            public void onSuccess(Text texts) {

                                String resultText = texts.getText();

                                for (Text.TextBlock block : texts.getTextBlocks()) {
                                    String blockText = block.getText();
                                    Point[] blockCornerPoints = block.getCornerPoints();
                                    Rect blockFrame = block.getBoundingBox();

                                    for (Text.Line line : block.getLines()) {

                                        OCRdetector ocRdetector = new OCRdetector(line, context).invoke();

                                        if (ocRdetector.is()) {
                                            continue;
                                        }

                                        String raw_barcode = ocRdetector.getRaw_barcode();
                                        if (raw_barcode.length() > 0) {



                                            CVObjects cvo = new CVObjects();
                                            cvo.id = object.getTrackingId();
                                            cvo.barcode = raw_barcode;
                                            CV_MainActivity.drawnObjects.add(cvo);

                                            if(!CV_MainActivity.current_step.stop_listener_list.contains(cvo.barcode)) {
                                                try {
                                                    CV_MainActivity.hashMap.put("current_object", cvo.barcode);
                                                    CV_MainActivity.SendInput(context, activity, CV_MainActivity.current_step, "OnObjectDetected");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            draw_info(object, raw_barcode);

                                            graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, raw_barcode));

                                        }
                                    }

                                }


                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) { }
                                });


            }
            else if (CV_MainActivity.current_step.detector == 4) {
                // Mode 4 reads barcodes only; an empty list or a failed scan stores nothing, so
                // the object is scanned again on later frames.
                Task<List<Barcode>> result = scanner.process(croppedImages)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {

                                String bar_code = barcodes.toString();


                                if (barcodes.size() > 0) {

                                    CVObjects cvo = new CVObjects();
                                    cvo.id = object.getTrackingId();
                                    cvo.barcode = barcodes.get(0).getRawValue();
                                    CV_MainActivity.drawnObjects.add(cvo);

                                    if(!CV_MainActivity.current_step.stop_listener_list.contains(cvo.barcode)) {
                                        try {
                                            CV_MainActivity.hashMap.put("current_object", cvo.barcode);
                                            CV_MainActivity.SendInput(context,  activity, CV_MainActivity.current_step, "OnObjectDetected");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    draw_info(object, cvo.barcode);

                                    graphicOverlay.add(new ObjectGraphic(graphicOverlay, object, barcodes.get(0).getRawValue()));
                                }
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });

            }
        }
    }

    /**
     * Keeps one DrawnMark per value in CV_MainActivity.drawn: an existing mark gets a fresh time
     * and may move, otherwise a new one is added. The mark point is the box's left edge 15 px
     * below its bottom, and its area is the box extended 15 px down.
     */
    private void draw_info(DetectedObject object, String text) {
        final Rect android_box = object.getBoundingBox();

        DrawnMark dmx = null;
        // Marks are matched by their barcode field, which is set to the value when the mark is
        // created.
        for (DrawnMark dm : CV_MainActivity.drawn) {
            if (dm.barcode.equals(text)) {
                // The time is refreshed on every call, whether or not the mark moves.
                dm.time = System.currentTimeMillis();
                dmx = dm;
                // Move the mark only when the object has shifted noticeably
                if ((Math.abs(dm.xmark - android_box.left) > 150) ||
                        (Math.abs(dm.ymark - (android_box.bottom + 15)) > 150)) {
                    // The mark moves only when either offset exceeds 150 px; a mark at (100, 315)
                    // stays for a box with left 200 and bottom 300 (offsets 100 and 0) but moves
                    // when left becomes 260 (offset 160).
                    dm.xmark = android_box.left;
                    dm.ymark = android_box.bottom + 15;
                    RectArea ra = new RectArea();
                    ra.x1 = android_box.left;
                    ra.x2 = android_box.right;
                    ra.y1 = android_box.top;
                    ra.y2 = android_box.bottom + 15;
                    dm.ra = ra;
                }
                break;
            }
        }
        // No mark carries this value yet, so one is created at the box's current position.
        if (dmx == null) {
            DrawnMark dm = new DrawnMark();
            dm.text = text;
            // Text and barcode both hold the value; the lookup above compares barcode.
            dm.barcode = text;
            dm.xmark = android_box.left;
            dm.ymark = android_box.bottom + 15;
            dm.time = System.currentTimeMillis();
            RectArea ra = new RectArea();
            ra.x1 = android_box.left;
            ra.x2 = android_box.right;
            ra.y1 = android_box.top;
            ra.y2 = android_box.bottom + 15;
            dm.ra = ra;
            CV_MainActivity.drawn.add(dm);
        }
    }

    /**
     * Failures of the object detection task are only logged; nothing is drawn or stored for that
     * frame.
     */
    @Override
    protected void onFailure(@NonNull Exception e) {
        Log.e(TAG, "Object detection failed!", e);
    }
}
