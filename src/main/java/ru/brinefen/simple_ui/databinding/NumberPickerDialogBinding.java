/*
 * Binds the number_picker_dialog layout, a ScrollView root with two NumberPickers and two
 * TextViews found by id. Both inflate overloads funnel into bind, which requires all four
 * children, in field order, before calling the private constructor; the first missing one ends the
 * search with NullPointerException naming its resource. No picker values or ranges are set here;
 * only references are gathered.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class NumberPickerDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberPicker dialogNumberPicker;

  @NonNull
  public final NumberPicker dialogNumberPickerColumns;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Called only from bind, with each view already checked non-null.
   */
  private NumberPickerDialogBinding(@NonNull ScrollView rootView,
      @NonNull NumberPicker dialogNumberPicker, @NonNull NumberPicker dialogNumberPickerColumns,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.dialogNumberPicker = dialogNumberPicker;
    this.dialogNumberPickerColumns = dialogNumberPickerColumns;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false: the returned view is the ScrollView root, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.number_picker_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so it names the failed one after a break; if
    // dialog_number_picker_columns is missing, only dialog_number_picker was found, and neither
    // TextView is searched.
    missingId: {
      id = R.id.dialog_number_picker;
      NumberPicker dialogNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (dialogNumberPicker == null) {
        break missingId;
      }

      id = R.id.dialog_number_picker_columns;
      NumberPicker dialogNumberPickerColumns = ViewBindings.findChildViewById(rootView, id);
      if (dialogNumberPickerColumns == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The ScrollView cast follows the lookups; another root type throws ClassCastException here.
      return new NumberPickerDialogBinding((ScrollView) rootView, dialogNumberPicker,
          dialogNumberPickerColumns, textView, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
