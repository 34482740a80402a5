/*
 * Wraps an inflated item_filedoc layout: a CardView root with three required text views, descr,
 * field1 and lastupdate. The inflate overloads inflate the layout and pass the root to bind. bind
 * checks the three children in that order and either returns a binding with all fields set or
 * throws, naming the first missing id.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemFiledocBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same view as rootView, since bind casts the root once and passes it for both.
   */
  @NonNull
  public final CardView cvConfiguration;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView field1;

  @NonNull
  public final TextView lastupdate;

  private ItemFiledocBinding(@NonNull CardView rootView, @NonNull CardView cvConfiguration,
      @NonNull TextView descr, @NonNull TextView field1, @NonNull TextView lastupdate) {
    this.rootView = rootView;
    this.cvConfiguration = cvConfiguration;
    this.descr = descr;
    this.field1 = field1;
    this.lastupdate = lastupdate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFiledocBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither sized by a container nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFiledocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. With attachToParent true it must be
    // non-null, as addView is then called on it.
    View root = inflater.inflate(R.layout.item_filedoc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a CardView. Any other type fails the cast below with ClassCastException.
   */
  @NonNull
  public static ItemFiledocBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, which is then reported.
    CardView cvConfiguration = (CardView) rootView;

    // Updated before each lookup. If field1 and lastupdate are both absent, the break happens at
    // field1, so field1 is the one reported.
    int id;
    missingId: {
      id = R.id.descr;
      TextView descr = ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.field1;
      TextView field1 = ViewBindings.findChildViewById(rootView, id);
      if (field1 == null) {
        break missingId;
      }

      id = R.id.lastupdate;
      // A view with this id that is not a TextView throws ClassCastException on assignment rather
      // than being reported as missing.
      TextView lastupdate = ViewBindings.findChildViewById(rootView, id);
      if (lastupdate == null) {
        break missingId;
      }

      return new ItemFiledocBinding((CardView) rootView, cvConfiguration, descr, field1, lastupdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id, in package:id/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
