/*
 * Runs a two-device transfer over QR codes shown on screen and read with the back camera, in the
 * role set by the "mode" extra. With mode 0 it splits the "data" extra into numbered JSON chunks,
 * shows chunk 1, and after each number it reads from the other screen shows the next chunk. With
 * mode 1 it stores each chunk's text in hashMap, shows the received index back, and on the last
 * chunk returns the joined text. Frames pass from bindCameraUseCases through bindPreview to
 * processImageProxy on the main thread, which also scales the first code's bounding box from frame
 * to preview coordinates through scaleX and scaleY.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.databinding.ActivityOdtBinding;

public class ODT2 extends AppCompatActivity {
    ActivityOdtBinding binding;
    PreviewView mPreviewView;
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Request code sent with the permission request in onCreate and checked again in
     * onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSIONS = 1001;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    /**
     * Chunk payloads from getQr_arr; in mode 0 show_qr reads entry current_number - 1, so index 0
     * holds chunk 1.
     */
    ArrayList<String> qr_arr = new ArrayList();
    /**
     * A scanned number found in this list makes the scan handler return without acting.
     */
    ArrayList<Integer> scanned = new ArrayList();
    /**
     * Mode 0: 1-based chunk on screen. Mode 1: last received index, or -2 after the final chunk.
     */
    int current_number = 0;
    /**
     * Set by getQr_arr; in mode 0 an acknowledged number at or above it ends the session.
     */
    int total = 0;
    String input_string = "";
    /**
     * 0 sends and 1 receives; stays 0 when the intent has no extras.
     */
    int mode = 0;
    /**
     * Mode 1 store of received "d" parts keyed by chunk index; the same index arriving twice
     * overwrites rather than duplicates.
     */
    Map<Integer, String> hashMap = new HashMap<>();

    /**
     * Stops at the first permission not granted; 0 is PackageManager.PERMISSION_GRANTED.
     */
    private boolean allPermissionsGranted() {
        String[] permissions = REQUIRED_PERMISSIONS;
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answer to the request made in onCreate: binds the camera if every permission is now granted,
     * otherwise shows a short toast and closes without calling setResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                try {
                    bindCameraUseCases();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", 0).show();
                finish();
            }
        }
    }

    // Splits the payload into 350-character chunks, each wrapped as {"p": "index-total", "d": chunk}
    ArrayList<String> getQr_arr(String input) {
        // A fresh list, which onCreate stores in the field qr_arr.
        ArrayList<String> arrayList = new ArrayList<>();
        Iterable<String> split = Splitter.fixedLength(350).split(input);
        // Sets total as a side effect. Example: 700 characters give two parts of 350, labelled
        // "1-2" and "2-2".
        total = Iterables.size(split);
        int i = 0;
        Iterator<String> it = split.iterator();
        while (it.hasNext()) {
            // Incremented before use, so labels start at 1.
            i++;
            String output = it.next();
            JSONObject obj = new JSONObject();
            try {
                obj.put("p", String.valueOf(i) + "-" + String.valueOf(total));
                obj.put("d", output);
                arrayList.add(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Reads the role and payload, builds the chunk list, starts the camera or asks for permission,
     * and in mode 0 shows chunk 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odt);
        Bundle extras = getIntent().getExtras();
        // This local hides the field of the same name and stays empty in mode 1; only it is passed
        // to getQr_arr.
        String input_string = "";
        if (extras != null) {
            // getInt gives 0 when the key is missing, which selects sending.
            int i = extras.getInt("mode");
            mode = i;
            if (i == 0) {
                input_string = extras.getString("data");
            }
            if (mode == 1) {
                hashMap.clear();
            }
        }
        // Reset before the camera is bound, so before any frame can be handled.
        scanned = new ArrayList<>();
        qr_arr = getQr_arr(input_string);
        mPreviewView = findViewById(R.id.cameraView);
        // Binding waits for onRequestPermissionsResult when permission is not yet held.
        if (allPermissionsGranted()) {
            try {
                bindCameraUseCases();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        // Only the sender shows a code at start; the receiver waits for its first chunk.
        if (mode == 0) {
            current_number = 1;
            show_qr();
        }
    }

    /**
     * Draws a square QR bitmap as wide as the display into R.id.qr: the JSON chunk current_number
     * in mode 0, otherwise current_number as decimal text, which the sender reads back with
     * Integer.valueOf.
     */
    private void show_qr() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int diametr = displayMetrics.widthPixels;
        QRCodeWriter writer = new QRCodeWriter();
        Hashtable hintMap = new Hashtable();
        // Encodes the chunk text as UTF-8 bytes so non-ASCII text survives.
        hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // current_number is 1-based here; the scan handler keeps it at most total.
        String qr_body = mode == 0 ? qr_arr.get(current_number - 1) : String.valueOf(current_number);
        try {
            BitMatrix result = writer.encode(qr_body, BarcodeFormat.QR_CODE, diametr, diametr, hintMap);
            int w = result.getWidth();
            int h = result.getHeight();
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Set modules become opaque black (-16777216 is 0xFF000000) and the rest
                    // opaque white (-1).
                    bmp.setPixel(x, y, result.get(x, y) ? -16777216 : -1);
                }
            }
            ((ImageView) findViewById(R.id.qr)).setImageBitmap(bmp);
        } catch (WriterException e) {
            // A failed encoding leaves the previous bitmap on screen.
            e.printStackTrace();
        }
    }

    private void bindCameraUseCases() throws ExecutionException, InterruptedException {
        // The listener runs on the main thread once the provider future completes.
        final ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() does not block because the future is already done here; failures are
                    // swallowed and the camera stays unbound.
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Binds preview, frame analysis and capture for the back camera to this activity's lifecycle,
     * so CameraX starts and stops them with it.
     */
    @OptIn(markerClass = {ExperimentalGetImage.class})
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        new ImageAnalysis.Builder().build();
        ImageCapture imageCapture = new ImageCapture.Builder().setTargetRotation(getWindowManager().getDefaultDisplay().getRotation()).build();
        preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        final BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build());
        // This instance carries the analyzer and is the one bound below.
        ImageAnalysis imageAnalysis1 = new ImageAnalysis.Builder().build();
        // Analysis runs on the main executor, so the callbacks and show_qr run on the UI thread;
        // exceptions are logged rather than thrown.
        imageAnalysis1.setAnalyzer(ContextCompat.getMainExecutor(this), imageProxy -> {
            try {
                processImageProxy(scanner, imageProxy);
            } catch (Exception e) {
                Log.e("UI_TAG", "Failed to process image. Error: " + e.getLocalizedMessage());
            }
        });
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis1, imageCapture);
    }

    /**
     * Preview pixels per frame pixel, recomputed for each frame before scanning and read by
     * translateX and translateY in the success callback.
     */
    float scaleX, scaleY;

    /**
     * Scans one frame with ML Kit and acts on the first code; the frame is closed in the
     * completion listener after success or failure, since CameraX sends no further analysis frames
     * until it is.
     */
    @OptIn(markerClass = {ExperimentalGetImage.class})
    void processImageProxy(BarcodeScanner barcodeScanner, ImageProxy imageProxy) {

        Image image = imageProxy.getImage();

        // Ratio between the preview size and the analysed frame size
        // The box is in rotated coordinates, so the frame sides swap at 90 and 270 degrees.
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        boolean swapSides = rotation == 90 || rotation == 270;
        // Example: a 640x480 frame at rotation 90 in a 1080x1920 preview gives scaleX = 1080 / 480
        // = 2.25 and scaleY = 1920 / 640 = 3.0. A preview not yet laid out has size 0, giving
        // scales of 0.
        scaleX = mPreviewView.getWidth() / (float) (swapSides ? image.getHeight() : image.getWidth());
        scaleY = mPreviewView.getHeight() / (float) (swapSides ? image.getWidth() : image.getHeight());

        // Passing the rotation lets the scanner read the frame upright.
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        barcodeScanner.process(inputImage).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
            @Override
            public void onSuccess(List<Barcode> barcodes) {
                barcodes.toString();
                // An empty result does nothing besides closing the frame.
                if (barcodes.size() > 0) {

                    Rect boundingBox = barcodes.get(0).getBoundingBox();

                    // A new BarcodeBoxView is built on each detection and given the scaled
                    // rectangle.
                    BarcodeBoxView barcodeBoxView = new BarcodeBoxView(mPreviewView.getContext(),null);

                    // With scaleX 2.25 and scaleY 3.0, a box (100, 50, 300, 250) becomes (225.0,
                    // 150.0, 675.0, 750.0).
                    barcodeBoxView.setRect(adjustBoundingRect(boundingBox));

                    // Only the first detected code is used when several are in view.
                    String barcode = barcodes.get(0).getRawValue();
                    if (mode == 0) {
                        // -1 stands for text that is not an integer, such as a JSON chunk; it
                        // matches neither branch below, so the frame is ignored.
                        int number = -1;
                        try {
                            number = Integer.valueOf(barcode);
                        } catch (Exception e) {
                        }
                        if (scanned.contains(Integer.valueOf(number))) {

                            return;
                        }
                        if (number > -1) {
                            // Example with total 3: acks 1 and 2 show chunks 2 and 3, and an ack
                            // of 3 ends the session with data "true".
                            if (number < total) {
                                // number + 1 because the receiver shows the index it has just
                                // stored.
                                current_number = number + 1;
                                Log.i("UI_TAG", "income:" + String.valueOf(current_number) + "/" + String.valueOf(total));
                                show_qr();
                            } else {
                                Toast.makeText(getApplicationContext(), "Загрузка завершена", 0).show();
                                Intent returnI = new Intent();
                                returnI.putExtra("data", "true");
                                setResult(2077, returnI);
                                finish();
                            }
                        } else if (number == -2) {
                            // -2 is shown by the receiver after its last chunk, so reading it also
                            // ends the sending session.
                            Toast.makeText(getApplicationContext(), "Загрузка завершена", 0).show();
                            Intent returnI2 = new Intent();
                            returnI2.putExtra("data", "true");
                            setResult(2077, returnI2);
                            finish();
                        }
                    } else if (mode == 1) {
                        try {
                            // Text that is not this JSON shape throws and is caught below, so the
                            // frame is skipped.
                            JSONObject object = new JSONObject(barcode);
                            String s = object.getString("p");
                            // p reads "index-total"; "2-3" gives number2 2 and total2 3.
                            String[] chunks = s.split("-");
                            int number2 = Integer.valueOf(chunks[0]);
                            if (scanned.contains(Integer.valueOf(number2))) {
                                return;
                            }
                            int total2 = Integer.valueOf(chunks[1]);
                            current_number = number2;
                            hashMap.put(Integer.valueOf(current_number), object.getString("d"));
                            // Each received index is shown back so the sender advances; an index
                            // at or above total2 ends the transfer.
                            if (number2 < total2) {
                                Log.i("UI_TAG", String.valueOf(current_number) + "/" + String.valueOf(total2));
                                show_qr();
                                return;
                            }
                            // -2 replaces the last index on screen and tells the sender to stop.
                            current_number = -2;
                            show_qr();
                            String data = "";
                            // Parts are appended in the map's key iteration order.
                            for (Integer t : hashMap.keySet()) {
                                data = data + hashMap.get(t);
                            }
                            Log.i("UI_TAG", data);
                            Intent returnI3 = new Intent();
                            returnI3.putExtra("data", data);
                            setResult(2077, returnI3);
                            // Closing is delayed by 500 ms so the -2 code stays visible briefly.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // Closes the media image and the proxy in every outcome, so CameraX can deliver
                // the next frame.
                imageProxy.getImage().close();
                imageProxy.close();
            }
        });
    }

    /**
     * Scales each edge on its own axis; the result is in preview pixels only when scaleX and
     * scaleY came from the same frame as the box.
     */
    private RectF adjustBoundingRect(Rect rect) {
        return new RectF(
                translateX(rect.left),
                translateY(rect.top),
                translateX(rect.right),
                translateY(rect.bottom)
        );
    }

    /**
     * Multiplies by scaleX alone; no offset is added.
     */
    private float translateX(int x) {
        return x * scaleX;
    }

    /**
     * Multiplies by scaleY alone; no offset is added.
     */
    private float translateY(int y) {
        return y * scaleY;
    }

    /**
     * Backing out returns code 2077 with "false" for the sender or an empty string for the
     * receiver, unlike a finished session, whose data is "true" or the joined text.
     */
    @Override
    public void onBackPressed() {
        Intent returnI = new Intent();
        if (mode == 0) {
            returnI.putExtra("data", "false");
        } else {
            returnI.putExtra("data", "");
        }
        setResult(2077, returnI);
        finish();
    }
}
