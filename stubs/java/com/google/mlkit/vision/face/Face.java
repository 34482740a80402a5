// Stand-in for ML Kit's Face (face detection is not served here): a found face with its box, tracking id, pose, landmarks and classification.
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.util.SparseArray;

import java.util.List;

/**
 * Unlike ML Kit's Face, this one has no contours (getContour, getAllContours) and no
 * getAllLandmarks, and it is built through a public constructor.
 */
public class Face {

    private final Rect boundingBox;
    private final Integer trackingId;
    private final float headEulerAngleX, headEulerAngleY, headEulerAngleZ;
    private final SparseArray<FaceLandmark> landmarks = new SparseArray<>();
    private final Float leftEyeOpenProbability, rightEyeOpenProbability, smilingProbability;

    public Face(Rect boundingBox, Integer trackingId, float headEulerAngleX, float headEulerAngleY, float headEulerAngleZ,
                List<FaceLandmark> landmarks, Float leftEyeOpenProbability, Float rightEyeOpenProbability, Float smilingProbability) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
        if (landmarks != null) {
            for (FaceLandmark landmark : landmarks) {
                this.landmarks.put(landmark.getLandmarkType(), landmark);
            }
        }
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    // null unless the detector tracks faces
    public Integer getTrackingId() {
        return trackingId;
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }

    // null when that landmark was not found
    public FaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }
}
