// Stand-in for the device camera: its frames are the pictures of a file or folder (CameraSource.pictures).
package ru.brinefen.simple_ui.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import ru.brinefen.simple_ui.CV_CameraSource;
import java.util.List;

/**
 * Camera of the OCR screen. On a background thread it shows each picture, in name order and over
 * again, as a camera frame: the preview shows it and the detector receives it.
 */
public class CameraSource {
    private static final String TAG = "OcrCameraSource";

    private static final long FRAME_INTERVAL_MS = 500;

    /** A picture file, or a folder of pictures, that the camera shows; null: no frames. */
    public static File pictures;

    private final Detector<?> mDetector;
    private Thread mProcessingThread;
    private volatile boolean mRunning = false;

    public CameraSource(Detector<?> detector) {
        mDetector = detector;
    }

    /** Starts sending frames to the preview and the detector. */
    void start(CameraSourcePreview preview, GraphicOverlay<?> overlay) throws IOException {
        stop();
        List<File> files = CV_CameraSource.pictureFiles(pictures);
        if (files.isEmpty()) {
            return;
        }
        mRunning = true;
        mProcessingThread = new Thread(() -> feed(files, preview, overlay), "OcrCameraSource");
        mProcessingThread.setDaemon(true);
        mProcessingThread.start();
    }

    public void stop() {
        mRunning = false;
        if (mProcessingThread != null) {
            mProcessingThread.interrupt();
            mProcessingThread = null;
        }
    }

    /** Stops the camera and releases its detector. */
    public void release() {
        stop();
        mDetector.release();
    }

    private void feed(List<File> files, CameraSourcePreview preview, GraphicOverlay<?> overlay) {
        while (mRunning) {
            for (File file : files) {
                if (!mRunning) {
                    return;
                }
                Bitmap frame = null;
                try (FileInputStream in = new FileInputStream(file)) {
                    frame = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e(TAG, "Cannot read the picture " + file, e);
                }
                if (frame != null) {
                    overlay.setCameraInfo(frame.getWidth(), frame.getHeight());
                    preview.showFrame(frame);
                    try {
                        mDetector.receiveFrame(new Frame.Builder().setBitmap(frame).build());
                    } catch (Exception e) {
                        Log.e(TAG, "Exception thrown from the detector", e);
                    }
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
