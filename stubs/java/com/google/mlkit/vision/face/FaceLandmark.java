// Stand-in for ML Kit's FaceLandmark (face detection is not served here): a landmark type and its position.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {

    public static final int MOUTH_BOTTOM = 0;
    public static final int MOUTH_RIGHT = 1;
    public static final int MOUTH_LEFT = 2;
    public static final int RIGHT_EYE = 3;
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EAR = 5;
    public static final int LEFT_EAR = 6;
    public static final int RIGHT_CHEEK = 7;
    public static final int LEFT_CHEEK = 8;
    public static final int NOSE_BASE = 9;

    private final int landmarkType;
    private final PointF position;

    /**
     * ML Kit offers no public constructor here; its landmarks come only from the detector.
     */
    public FaceLandmark(int landmarkType, PointF position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    public int getLandmarkType() {
        return landmarkType;
    }

    public PointF getPosition() {
        return position;
    }
}
