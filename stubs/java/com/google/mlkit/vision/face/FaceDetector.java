// Stand-in for ML Kit's FaceDetector (face detection is not served here): finds faces in an image.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.Detector;

import java.util.List;

public interface FaceDetector extends Detector<List<Face>> {
    Task<List<Face>> process(InputImage image);

    void close();
}
