/*
 * Binds the activity_process layout, which has a LinearLayout root, to a Toolbar and to an
 * included sub-layout with id include. The included view is itself wrapped in a
 * ContentProcessBinding. bind looks up the include view, passes it to ContentProcessBinding.bind,
 * and then finds the toolbar.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityProcessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View; its own fields give access to the included layout's
   * children.
   */
  @NonNull
  public final ContentProcessBinding include;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProcessBinding(@NonNull LinearLayout rootView,
      @NonNull ContentProcessBinding include, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.include = include;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_process, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so any failure in ContentProcessBinding.bind surfaces
      // before the toolbar is checked.
      ContentProcessBinding binding_include = ContentProcessBinding.bind(include);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityProcessBinding((LinearLayout) rootView, binding_include, toolbar);
    }
    // Names either include or toolbar, whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
