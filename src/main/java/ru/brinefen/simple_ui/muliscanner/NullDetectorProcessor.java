/*
 * Vision processor that plugs into CVVisionProcessorBase but performs no recognition.
 * detectInImage returns null instead of a detection task, and the success and failure callbacks do
 * nothing, so no graphics are added to the overlay from here.
 */
package ru.brinefen.simple_ui.muliscanner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetectorOptionsBase;

import java.util.List;

import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;

public class NullDetectorProcessor extends CVVisionProcessorBase<List<DetectedObject>>{

    private static final String TAG = "NullDetectorProcessor";

    InputImage globalImage;

    private Context context;

    Activity activity;


    /**
     * The detector options are accepted but ignored. Only the context and activity are stored.
     */
    public NullDetectorProcessor(Context context, ObjectDetectorOptionsBase options, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected Task<List<DetectedObject>> detectInImage(InputImage image) {
        // no detection is performed
        return null;
    }

    /**
     * Results are ignored, so the overlay is left unchanged.
     */
    @Override
    protected void onSuccess(
            @NonNull List<DetectedObject> results,
            @NonNull CV_GraphicOverlay graphicOverlay) {
    }

    /**
     * Errors are discarded without logging or reporting.
     */
    @Override
    protected void onFailure(@NonNull Exception e) {
    }
}
