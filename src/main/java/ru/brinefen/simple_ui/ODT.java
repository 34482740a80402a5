/*
 * Runs a two-device transfer over QR codes shown on screen and read with the front camera, in the
 * role set by the "mode" extra. With mode 0 it splits the "data" extra into numbered JSON chunks
 * and shows chunk 1, then shows the chunk after each number it reads from the other screen. With
 * mode 1 it stores each chunk's "d" text under its index in hashMap and shows that index back; on
 * the last chunk it shows -2 and returns the joined text. Camera frames go from bindCameraUseCases
 * through bindPreview to processImageProxy, which reads and changes current_number, total and
 * hashMap on the main thread.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.databinding.ActivityOdtBinding;

public class ODT extends AppCompatActivity {
    ActivityOdtBinding binding;
    PreviewView mPreviewView;
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Request code sent with the permission request in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSIONS = 1001;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Chunk payloads built by getQr_arr in onCreate; show_qr reads entry current_number - 1 in
     * mode 0, so index 0 holds chunk 1.
     */
    ArrayList<String> qr_arr = new ArrayList();
    /**
     * Numbers checked before a scan is acted on; a scanned number already in this list makes the
     * handler return without doing anything.
     */
    ArrayList<Integer> scanned = new ArrayList();

    /**
     * In mode 0 the 1-based number of the chunk on screen; in mode 1 the last received index, or
     * -2 once the last chunk has arrived.
     */
    int current_number = 0;
    /**
     * Chunk count set by getQr_arr; in mode 0 an acknowledged number at or above it ends the
     * session.
     */
    int total = 0;
    String input_string = "";

    /**
     * 0 for sending and 1 for receiving, read from the intent extras; it stays 0 when there are no
     * extras.
     */
    int mode = 0;

    /**
     * Created on the first detected code and released in onDestroy.
     */
    private ToneGenerator toneGen;

    /**
     * Mode 1 store of received "d" parts keyed by chunk index; a repeated index replaces the
     * earlier part instead of adding a second one.
     */
    Map<Integer, String> hashMap = new HashMap<>();

    /**
     * Returns false as soon as one permission is not granted; 0 is the value of
     * PackageManager.PERMISSION_GRANTED.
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
     * Handles the answer to the request made in onCreate: the camera is bound only if every
     * permission is now granted, otherwise the activity closes without calling setResult.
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
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, "Permissions not granted by the user.", 0).show();
                finish();
            }
        }
    }

    // Splits the payload into 350-character chunks, each wrapped as {"p": "index-total", "d": chunk}
    ArrayList<String> getQr_arr(String input) {
        // Builds a new list that onCreate stores in the field of the same name.
        ArrayList<String> qr_arr = new ArrayList();
        Iterable<String> chunks = Splitter.fixedLength(350).split(input);
        // total is set here as a side effect. Example: an 800-character input gives parts of 350,
        // 350 and 100 characters, so total is 3 and the labels are "1-3", "2-3" and "3-3".
        total = Iterables.size(chunks);
        int i = 0;
        for (String item : chunks) {
            // Incremented before use, so labels start at 1.
            i++;
            JSONObject object = new JSONObject();

            try {
                object.put("p", String.valueOf(i) + "-" + String.valueOf(total));
                object.put("d", item);
                qr_arr.add(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return qr_arr;
    }

    /**
     * Reads the role and payload, builds the chunk list, starts the camera or asks for permission,
     * and in mode 0 shows the first chunk.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_odt);

        Bundle extras = getIntent().getExtras();
        // This local hides the field of the same name; only the local reaches getQr_arr, and it
        // stays empty in mode 1.
        String input_string = "";

        if (extras != null) {
            // getInt returns 0 when the key is missing, which selects sending.
            mode = extras.getInt("mode");
            if (mode == 0) {
                input_string = extras.getString("data");
            }

            if (mode == 1) {
                hashMap.clear();
            }
        }

        // Reset here, before the camera is bound and any frame can arrive.
        scanned = new ArrayList<>();
        qr_arr = getQr_arr(input_string);

        mPreviewView = findViewById(R.id.cameraView);
        // With permission already held the camera binds now; otherwise binding waits for
        // onRequestPermissionsResult.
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

        // Only the sender shows a code at start; the receiver shows nothing until its first chunk
        // arrives.
        if (mode == 0) {
            current_number = 1;
            show_qr();
        }
    }

    /**
     * Draws the current payload as a square QR bitmap as wide as the display into R.id.qr: the
     * JSON chunk current_number in mode 0, or current_number as decimal text otherwise, which the
     * sender parses with Integer.valueOf.
     */
    private void show_qr() {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int diametr = displayMetrics.widthPixels;

        QRCodeWriter writer = new QRCodeWriter();

        Hashtable hintMap = new Hashtable();
        // Makes the writer encode the chunk text as UTF-8 bytes, so non-ASCII text survives.
        hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        String qr_body;

        if (mode == 0) {
            // current_number is 1-based; the scan handler sets it to at most total, so the index
            // stays in range.
            qr_body = qr_arr.get(current_number - 1);
        } else {
            qr_body = String.valueOf(current_number);
        }

        try {
            // diametr is passed for both sides, so the bitmap is square.
            BitMatrix matrix = writer.encode(qr_body, BarcodeFormat.QR_CODE, diametr, diametr, hintMap);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set modules become opaque black (-16777216 is 0xFF000000) and the rest
                    // opaque white (-1).
                    bmp.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                }
            }

            ((ImageView) findViewById(R.id.qr)).setImageBitmap(bmp);

        } catch (WriterException e) {
            // On an encoding failure the previous bitmap stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * The listener runs on the main thread once the camera provider is ready.
     */
    private void bindCameraUseCases() throws ExecutionException, InterruptedException {
        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(new Runnable() {
            public void run() {
                try {
                    // get() does not block here because the listener runs only after the future
                    // completes; a failure is swallowed and leaves the camera unbound.
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException e) {
                } catch (InterruptedException e2) {
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Binds preview, frame analysis and capture for the front camera to this activity's lifecycle,
     * so CameraX starts and stops them with it.
     */
    @OptIn(markerClass = {ExperimentalGetImage.class})
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();

        ImageCapture imageCapture = new ImageCapture.Builder()
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();

        preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        // The scanner looks for QR codes only.
        BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build());
        ImageAnalysis imageAnalysis1 = new ImageAnalysis.Builder().build();
        // Frames are analysed on the main executor, so the scan callbacks and show_qr run on the
        // UI thread; an exception is logged rather than thrown.
        imageAnalysis1.setAnalyzer(ContextCompat.getMainExecutor(this), imageProxy -> {
            try {
                processImageProxy(scanner, imageProxy);
            } catch (Exception e) {
                Log.e("UI_TAG", "Failed to process image. Error: " + e.getLocalizedMessage());
            }
        });

        // imageAnalysis1 is the instance that carries the analyzer, and it is the one bound.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis1, imageCapture);
    }

    /**
     * Runs ML Kit on one frame and acts on the first code found; the frame is closed in the
     * completion listener, after success or failure, since CameraX delivers no further analysis
     * frames until the current one is closed.
     */
    @OptIn(markerClass = {ExperimentalGetImage.class})
    void processImageProxy(BarcodeScanner barcodeScanner, ImageProxy imageProxy) {
        // The rotation is passed so the scanner sees the frame upright.
        InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

        barcodeScanner.process(inputImage).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
            public void onSuccess(List<Barcode> barcodes) {
                barcodes.toString();
                // An empty result does nothing besides closing the frame.
                if (barcodes.size() > 0) {
                    if (toneGen == null) {
                        // Music stream at volume 75; created once and reused for later beeps.
                        toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, 75);
                    }
                    // Beeps for 100 ms on every frame that holds a code, including a code already
                    // acted on.
                    toneGen.startTone(ToneGenerator.TONE_DTMF_1, 100);
                    // Only the first detected code is used when several are in view.
                    String barcode = barcodes.get(0).getRawValue();

                    if (mode == 0) {
                        // -1 stands for text that is not an integer, such as a JSON chunk; it
                        // matches neither branch below, so such frames are ignored.
                        int number = -1;

                        try {
                            number = Integer.valueOf(barcode);
                        } catch (Exception e) {
                        }

                        if (scanned.contains(Integer.valueOf(number))) {

                            return;
                        }
                        // Example with total 3: an ack of 1 shows chunk 2, an ack of 2 shows chunk
                        // 3, and an ack of 3 ends the session with data "true".
                        if (number > -1) {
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
                            Toast.makeText(getApplicationContext(), "Загрузка завершена", 0).show();
                            Intent returnI = new Intent();

                            returnI.putExtra("data", "true");
                            setResult(2077, returnI);
                            finish();
                        }
                    } else if (mode == 1) {
                        try {
                            // Text that is not this JSON shape throws and is caught below, so the
                            // frame is skipped.
                            JSONObject object = new JSONObject(barcode);
                            String s = object.getString("p");
                            // p has the form "index-total" made by getQr_arr; "2-3" gives number 2
                            // and total 3.
                            String[] chunks = s.split("-");
                            int number = Integer.valueOf(chunks[0]);

                            if (scanned.contains(Integer.valueOf(number))) {
                                return;
                            }


                            // This local hides the field total for the rest of the block.
                            int total = Integer.valueOf(chunks[1]);

                            current_number = number;

                            hashMap.put(current_number, object.getString("d"));

                            // Each received index is shown back so the sender advances; an index
                            // at or above total ends the transfer instead.
                            if (number < total) {
                                Log.i("UI_TAG", String.valueOf(current_number) + "/" + String.valueOf(total));

                                show_qr();
                            } else {
                                // -2 replaces the last index on screen, and the sender treats it
                                // as the end.
                                current_number = -2;

                                show_qr();

                                String data = "";

                                // Parts are appended in the map's key iteration order.
                                for (Integer t : hashMap.keySet()) {
                                    data += hashMap.get(t);
                                }

                                Log.i("UI_TAG", data);

                                Intent returnI = new Intent();

                                returnI.putExtra("data", data);
                                setResult(2077, returnI);

                                Handler handler = new Handler();
                                // finish is delayed by 500 ms so the -2 code stays on screen a
                                // moment before the activity closes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).addOnCompleteListener(new OnCompleteListener() {
            public void onComplete(Task task) {
                // Closes the media image and the proxy in every outcome, which lets CameraX
                // deliver the next frame.
                imageProxy.getImage().close();
                imageProxy.close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toneGen != null) {
            toneGen.release();
            toneGen = null;
        }
    }

    /**
     * Backing out returns code 2077 with "false" for the sender and an empty string for the
     * receiver, so the caller can tell an aborted session from a finished one, whose data is
     * "true" or the joined text.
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
