/*
 * Binds the main layout, a FrameLayout root holding a LinearLayout and three TextViews, each found
 * by id. The inflate overloads create the tree and pass it to bind, which checks the four children
 * in field order and throws NullPointerException naming the first absent one; only a complete set
 * reaches the constructor.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerRoot;

  @NonNull
  public final TextView fragDetail;

  @NonNull
  public final TextView fragList;

  @NonNull
  public final TextView statusText;

  private MainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout containerRoot,
      @NonNull TextView fragDetail, @NonNull TextView fragList, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.containerRoot = containerRoot;
    this.fragDetail = fragDetail;
    this.fragList = fragList;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-generated layout params and no attachment; the caller places
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view the FrameLayout root instead of parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break leaves id at the failed lookup; for example if frag_list is missing, container_root
    // and frag_detail were found, the message names frag_list, and status_text is never searched.
    missingId: {
      id = R.id.container_root;
      LinearLayout containerRoot = ViewBindings.findChildViewById(rootView, id);
      if (containerRoot == null) {
        break missingId;
      }

      id = R.id.frag_detail;
      TextView fragDetail = ViewBindings.findChildViewById(rootView, id);
      if (fragDetail == null) {
        break missingId;
      }

      id = R.id.frag_list;
      TextView fragList = ViewBindings.findChildViewById(rootView, id);
      if (fragList == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The FrameLayout cast is applied only after all four lookups succeed; another root type
      // throws ClassCastException here.
      return new MainBinding((FrameLayout) rootView, containerRoot, fragDetail, fragList,
          statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
