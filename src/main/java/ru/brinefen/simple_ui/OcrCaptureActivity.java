package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.brinefen.simple_ui.camera.CameraSource;
import ru.brinefen.simple_ui.camera.CameraSourcePreview;
import ru.brinefen.simple_ui.camera.GraphicOverlay;
import ru.brinefen.simple_ui.databinding.OcrCaptureBinding;

/**
 * Reads text from the camera: the frames go to the Play services text recognizer, whose blocks
 * OcrDetectorProcessor draws and filters by the vision settings. The values it settles on come back
 * through setResults and are returned as the extra "map" with RESULT_OK.
 */
public class OcrCaptureActivity extends AppCompatActivity {
    private static final String TAG = "OcrCaptureActivity";

    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<OcrGraphic> mGraphicOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OcrCaptureBinding binding = OcrCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mPreview = binding.preview;
        mGraphicOverlay = binding.graphicOverlay;

        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        textRecognizer.setProcessor(new OcrDetectorProcessor(mGraphicOverlay, this));
        if (!textRecognizer.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");
        }
        mCameraSource = new CameraSource(textRecognizer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPreview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreview.release();
    }

    /** Returns the recognised values and closes the screen. */
    public void setResults(Map<String, String> results) {
        Intent data = new Intent();
        data.putExtra("map", (Serializable) new HashMap<>(results));
        runOnUiThread(() -> {
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
