// Stand-in for ML Kit's TextRecognizer (its text model is native code): the members the app calls; TextRecognition makes it.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
    Task<Text> process(InputImage image);

    Task<Text> process(Bitmap bitmap, int rotationDegrees);

    void close();
}
