/*
 * Binds the activity_print_preview layout, which has a RelativeLayout root, to its single WebView
 * myWebView. inflate loads the layout, and bind finds the WebView by id, throwing with the id's
 * resource name if it is absent.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityPrintPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView myWebView;

  /**
   * Only bind calls this, after confirming that myWebView was found.
   */
  private ActivityPrintPreviewBinding(@NonNull RelativeLayout rootView, @NonNull WebView myWebView) {
    this.rootView = rootView;
    this.myWebView = myWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_print_preview, parent, false);
    // When the flag is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With one required view, the block's only break is this lookup failing.
      id = R.id.myWebView;
      WebView myWebView = ViewBindings.findChildViewById(rootView, id);
      if (myWebView == null) {
        break missingId;
      }

      // Casts rootView; a root of any other type throws ClassCastException here.
      return new ActivityPrintPreviewBinding((RelativeLayout) rootView, myWebView);
    }
    // This always reports myWebView, since it is the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
