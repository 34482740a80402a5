package ru.brinefen.simple_ui;

import android.app.Activity;

/**
 * Puts the camera screen into the state of the step just made current: its camera and detector.
 */
public class ActionsCurrentStep {

    public void run(Activity activity) {
        if (activity instanceof CV_MainActivity) {
            activity.runOnUiThread(() -> ((CV_MainActivity) activity).setDetector(activity));
        }
    }
}
