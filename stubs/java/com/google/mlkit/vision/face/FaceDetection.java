// Stand-in for ML Kit's FaceDetection (not served here): a device stand-in; with no face model on this machine the detector finds no faces.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            private boolean closed;

            @Override
            public Task<List<Face>> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("the face detector is closed"));
                }
                return Tasks.forResult(new ArrayList<Face>());
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
