/*
 * Binds the activity_odt layout, whose root is cast to ConstraintLayout, to its camera PreviewView
 * and the ImageView with id qr. Both inflate overloads end in bind, which looks each view up by id
 * in a fixed order. It either builds the binding or throws, naming the first id not found.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityOdtBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final ImageView qr;

  private ActivityOdtBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView cameraView,
      @NonNull ImageView qr) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.qr = qr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOdtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOdtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens separately, so the caller
    // decides whether it happens.
    View root = inflater.inflate(R.layout.activity_odt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOdtBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cameraView;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      // Reached only when cameraView was found, so if both views are missing the error names
      // cameraView.
      id = R.id.qr;
      ImageView qr = ViewBindings.findChildViewById(rootView, id);
      if (qr == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ActivityOdtBinding((ConstraintLayout) rootView, cameraView, qr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
