/*
 * Binds the activity_report layout, which has a ConstraintLayout root, to its TableLayout with id
 * table_activity. inflate loads the layout and bind finds that one view, throwing a
 * NullPointerException that names the id when it is absent.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name is the camel-case form of the id table_activity.
   */
  @NonNull
  public final TableLayout tableActivity;

  private ActivityReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TableLayout tableActivity) {
    this.rootView = rootView;
    this.tableActivity = tableActivity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id is stored first so the error message can name it if the lookup returns null.
      id = R.id.table_activity;
      TableLayout tableActivity = ViewBindings.findChildViewById(rootView, id);
      if (tableActivity == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException for any other root type.
      return new ActivityReportBinding((ConstraintLayout) rootView, tableActivity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
