/*
 * Wraps an inflated item_customtable layout whose root is a LinearLayout with no required
 * children. bind casts the root, so rootLayout and rootView refer to the same view.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.brinefen.simple_ui.R;

public final class ItemCustomtableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  private ItemCustomtableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomtableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomtableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. It must be non-null when
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.item_customtable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomtableBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, with "rootView" as the exception message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    LinearLayout rootLayout = (LinearLayout) rootView;

    return new ItemCustomtableBinding((LinearLayout) rootView, rootLayout);
  }
}
