/*
 * Binds the activity_odt3 layout to a camera PreviewView, an inner LinearLayout with id root and a
 * TextView, all under a top-level LinearLayout. inflate loads the layout and hands its root to
 * bind, which looks each view up by id and throws if any is absent. A returned binding therefore
 * has every field set, so callers can use them without null checks or further lookups.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityOdt3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PreviewView cameraView;

  /**
   * This is the inner view with id root, not the top-level view; getRoot returns rootView, a
   * different LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView textView3;

  private ActivityOdt3Binding(@NonNull LinearLayout rootView, @NonNull PreviewView cameraView,
      @NonNull LinearLayout root, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.root = root;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOdt3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOdt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_odt3, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOdt3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id of the view
      // that was not found.
      id = R.id.cameraView;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.root;
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      return new ActivityOdt3Binding((LinearLayout) rootView, cameraView, root, textView3);
    }
    // Turns the numeric id into its resource name, so the message names the layout id rather than
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
