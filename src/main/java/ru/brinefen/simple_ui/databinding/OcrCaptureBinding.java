/*
 * Binds the ocr_capture layout: a LinearLayout root holding a GraphicOverlay and a
 * CameraSourcePreview, both looked up by id. inflate creates the tree and bind requires both
 * children before building the binding; the root is exposed both as getRoot() and as topLayout.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;
import ru.brinefen.simple_ui.camera.CameraSourcePreview;
import ru.brinefen.simple_ui.camera.GraphicOverlay;

public final class OcrCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final LinearLayout topLayout;

  private OcrCaptureBinding(@NonNull LinearLayout rootView, @NonNull GraphicOverlay graphicOverlay,
      @NonNull CameraSourcePreview preview, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OcrCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false: the returned view is the root LinearLayout, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.ocr_capture, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OcrCaptureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // graphicOverlay is searched before preview, so if both are absent the message names
    // graphicOverlay only.
    missingId: {
      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // This cast follows both lookups, so a missing child is reported before a root of the wrong
      // type causes ClassCastException; topLayout and rootView end up the same object.
      LinearLayout topLayout = (LinearLayout) rootView;

      return new OcrCaptureBinding((LinearLayout) rootView, graphicOverlay, preview, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
