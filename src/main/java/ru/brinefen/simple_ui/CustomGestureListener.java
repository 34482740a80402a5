/*
 * Receives gestures performed on a gesture overlay view, but its callback body is empty, so
 * nothing happens.
 */
package ru.brinefen.simple_ui;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

public class CustomGestureListener implements GestureOverlayView.OnGesturePerformedListener {

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    }
}
