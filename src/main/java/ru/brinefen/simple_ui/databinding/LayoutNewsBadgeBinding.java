/*
 * Binds the layout_news_badge layout: a FrameLayout root and one TextView child found by id. bind
 * casts the root before its only lookup, then builds the binding with the root passed twice, as
 * rootView and as badgeFrameLayout.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class LayoutNewsBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView and getRoot(), since bind casts the root for it.
   */
  @NonNull
  public final FrameLayout badgeFrameLayout;

  @NonNull
  public final TextView badgeTextView;

  private LayoutNewsBadgeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout badgeFrameLayout, @NonNull TextView badgeTextView) {
    this.rootView = rootView;
    this.badgeFrameLayout = badgeFrameLayout;
    this.badgeTextView = badgeTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewsBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewsBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the FrameLayout root; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.layout_news_badge, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewsBadgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view if it is missing.
    int id;
    missingId: {
      // Unlike in the other bindings' lookups, this cast runs first, so a root of another type
      // throws ClassCastException before the TextView is searched for.
      FrameLayout badgeFrameLayout = (FrameLayout) rootView;

      id = R.id.badge_text_view;
      TextView badgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (badgeTextView == null) {
        break missingId;
      }

      return new LayoutNewsBadgeBinding((FrameLayout) rootView, badgeFrameLayout, badgeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
