// Stand-in for ML Kit's FaceDetectorOptions (face detection is not served here): the chosen classification and tracking settings.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    private final int classificationMode;
    final boolean trackingEnabled;

    private FaceDetectorOptions(Builder builder) {
        classificationMode = builder.classificationMode;
        trackingEnabled = builder.trackingEnabled;
    }

    @Override
    public String toString() {
        return "FaceDetectorOptions{classificationMode=" + classificationMode + ", trackingEnabled=" + trackingEnabled + "}";
    }

    /**
     * ML Kit's Builder also sets the performance, landmark and contour modes and the minimum face
     * size; this one keeps only classification and tracking.
     */
    public static class Builder {
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private boolean trackingEnabled;

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public Builder enableTracking() {
            trackingEnabled = true;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
