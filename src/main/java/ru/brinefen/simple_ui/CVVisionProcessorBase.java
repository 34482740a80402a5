package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Base of the camera screen's detector processors. Each frame becomes CV_MainActivity.globalimage
 * (the processors crop objects from it) and goes to detectInImage. On the main thread the overlay is
 * then cleared, the subclass adds its graphics in onSuccess, and the step's texts and marks are
 * added on top.
 *
 * @param <T> the detection result type
 */
public abstract class CVVisionProcessorBase<T> implements CV_VisionImageProcessor {

    private static final String TAG = "VisionProcessorBase";

    private final CV_ScopedExecutor executor;

    private long secondStartMs = SystemClock.elapsedRealtime();
    private int framesInSecond = 0;
    private int framesPerSecond = 0;

    // a frame is in detection until its results have been handled; the frames that come meanwhile are dropped
    private volatile boolean detecting;

    protected CVVisionProcessorBase(Context context) {
        executor = new CV_ScopedExecutor(TaskExecutors.MAIN_THREAD);
    }

    @Override
    public void processBitmap(Bitmap bitmap, CV_GraphicOverlay graphicOverlay) {
        if (detecting) {
            return;
        }
        long frameStartMs = SystemClock.elapsedRealtime();
        CV_MainActivity.globalimage = bitmap;
        // A handler's CVCaptureImage asks for the next frame as a picture.
        if (CV_MainActivity.take) {
            CV_MainActivity.take = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            CV_MainActivity.base64image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        }
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay, frameStartMs);
    }

    /** Turns an NV21 frame into an upright bitmap and processes that. */
    @Override
    public void processByteBuffer(ByteBuffer data, CV_FrameMetadata frameMetadata, CV_GraphicOverlay graphicOverlay) {
        byte[] nv21 = new byte[data.remaining()];
        data.duplicate().get(nv21);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, frameMetadata.getWidth(), frameMetadata.getHeight(), null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, frameMetadata.getWidth(), frameMetadata.getHeight()), 80, stream);
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        if (frameMetadata.getRotation() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(frameMetadata.getRotation());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        processBitmap(bitmap, graphicOverlay);
    }

    private void requestDetectInImage(InputImage image, CV_GraphicOverlay graphicOverlay, long frameStartMs) {
        long detectorStartMs = SystemClock.elapsedRealtime();
        Task<T> task = detectInImage(image);
        if (task == null) {
            // A processor without a detector: only the step's texts and marks are shown.
            executor.execute(() -> {
                graphicOverlay.clear();
                showFrame(graphicOverlay, frameStartMs, detectorStartMs);
            });
            return;
        }
        detecting = true;
        task.addOnSuccessListener(executor, results -> {
            graphicOverlay.clear();
            CVVisionProcessorBase.this.onSuccess(results, graphicOverlay);
            showFrame(graphicOverlay, frameStartMs, detectorStartMs);
        }).addOnFailureListener(executor, e -> {
            graphicOverlay.clear();
            graphicOverlay.postInvalidate();
            Log.d(TAG, "Failed to process. Error: " + e.getLocalizedMessage());
            CVVisionProcessorBase.this.onFailure(e);
        }).addOnCompleteListener(executor, done -> detecting = false);
    }

    private void showFrame(CV_GraphicOverlay graphicOverlay, long frameStartMs, long detectorStartMs) {
        long endMs = SystemClock.elapsedRealtime();
        framesInSecond++;
        if (endMs - secondStartMs >= 1000) {
            framesPerSecond = framesInSecond;
            framesInSecond = 0;
            secondStartMs = endMs;
        }
        graphicOverlay.add(new CV_InferenceInfoGraphic(graphicOverlay, endMs - frameStartMs, endMs - detectorStartMs, framesPerSecond));
        graphicOverlay.postInvalidate();
    }

    /** Drops the results of frames still in progress. */
    @Override
    public void stop() {
        executor.shutdown();
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, CV_GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
