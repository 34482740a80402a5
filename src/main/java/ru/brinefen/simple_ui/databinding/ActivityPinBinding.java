/*
 * Binds the activity_pin layout to sixteen views under a LinearLayout root: a backspace Button,
 * ten Buttons d0 through d9, four ImageViews imageviewCircle1 to imageviewCircle4 and the
 * pinHeader TextView. inflate loads the layout and calls bind, which checks the views one by one
 * in declaration order and stops at the first missing id. An instance is created only when every
 * one of these views exists, so its fields can be read without null checks.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityPinBinding implements ViewBinding {
  /**
   * This is the view returned by getRoot; it is private and reachable only through that method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backspace;

  /**
   * d0 to d9 are separate fields, one per button id, not an array, so code that handles all of
   * them must name each one.
   */
  @NonNull
  public final Button d0;

  @NonNull
  public final Button d1;

  @NonNull
  public final Button d2;

  @NonNull
  public final Button d3;

  @NonNull
  public final Button d4;

  @NonNull
  public final Button d5;

  @NonNull
  public final Button d6;

  @NonNull
  public final Button d7;

  @NonNull
  public final Button d8;

  @NonNull
  public final Button d9;

  /**
   * The four circle images are likewise separate fields; their ids are imageview_circle1 to
   * imageview_circle4, and the field names are the camel-case form of those ids.
   */
  @NonNull
  public final ImageView imageviewCircle1;

  @NonNull
  public final ImageView imageviewCircle2;

  @NonNull
  public final ImageView imageviewCircle3;

  @NonNull
  public final ImageView imageviewCircle4;

  @NonNull
  public final TextView pinHeader;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityPinBinding(@NonNull LinearLayout rootView, @NonNull Button backspace,
      @NonNull Button d0, @NonNull Button d1, @NonNull Button d2, @NonNull Button d3,
      @NonNull Button d4, @NonNull Button d5, @NonNull Button d6, @NonNull Button d7,
      @NonNull Button d8, @NonNull Button d9, @NonNull ImageView imageviewCircle1,
      @NonNull ImageView imageviewCircle2, @NonNull ImageView imageviewCircle3,
      @NonNull ImageView imageviewCircle4, @NonNull TextView pinHeader) {
    this.rootView = rootView;
    this.backspace = backspace;
    this.d0 = d0;
    this.d1 = d1;
    this.d2 = d2;
    this.d3 = d3;
    this.d4 = d4;
    this.d5 = d5;
    this.d6 = d6;
    this.d7 = d7;
    this.d8 = d8;
    this.d9 = d9;
    this.imageviewCircle1 = imageviewCircle1;
    this.imageviewCircle2 = imageviewCircle2;
    this.imageviewCircle3 = imageviewCircle3;
    this.imageviewCircle4 = imageviewCircle4;
    this.pinHeader = pinHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pin, parent, false);
    // A true flag requires a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. If several views are missing, only the first
      // one in this order, starting with backspace, is reported.
      id = R.id.backspace;
      Button backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.d0;
      Button d0 = ViewBindings.findChildViewById(rootView, id);
      if (d0 == null) {
        break missingId;
      }

      id = R.id.d1;
      Button d1 = ViewBindings.findChildViewById(rootView, id);
      if (d1 == null) {
        break missingId;
      }

      id = R.id.d2;
      Button d2 = ViewBindings.findChildViewById(rootView, id);
      if (d2 == null) {
        break missingId;
      }

      id = R.id.d3;
      Button d3 = ViewBindings.findChildViewById(rootView, id);
      if (d3 == null) {
        break missingId;
      }

      id = R.id.d4;
      Button d4 = ViewBindings.findChildViewById(rootView, id);
      if (d4 == null) {
        break missingId;
      }

      id = R.id.d5;
      Button d5 = ViewBindings.findChildViewById(rootView, id);
      if (d5 == null) {
        break missingId;
      }

      id = R.id.d6;
      Button d6 = ViewBindings.findChildViewById(rootView, id);
      if (d6 == null) {
        break missingId;
      }

      id = R.id.d7;
      Button d7 = ViewBindings.findChildViewById(rootView, id);
      if (d7 == null) {
        break missingId;
      }

      id = R.id.d8;
      Button d8 = ViewBindings.findChildViewById(rootView, id);
      if (d8 == null) {
        break missingId;
      }

      id = R.id.d9;
      Button d9 = ViewBindings.findChildViewById(rootView, id);
      if (d9 == null) {
        break missingId;
      }

      id = R.id.imageview_circle1;
      ImageView imageviewCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCircle1 == null) {
        break missingId;
      }

      id = R.id.imageview_circle2;
      ImageView imageviewCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCircle2 == null) {
        break missingId;
      }

      id = R.id.imageview_circle3;
      ImageView imageviewCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCircle3 == null) {
        break missingId;
      }

      id = R.id.imageview_circle4;
      ImageView imageviewCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCircle4 == null) {
        break missingId;
      }

      // pin_header is checked last; reaching the return below means all sixteen lookups succeeded.
      id = R.id.pin_header;
      TextView pinHeader = ViewBindings.findChildViewById(rootView, id);
      if (pinHeader == null) {
        break missingId;
      }

      return new ActivityPinBinding((LinearLayout) rootView, backspace, d0, d1, d2, d3, d4, d5, d6,
          d7, d8, d9, imageviewCircle1, imageviewCircle2, imageviewCircle3, imageviewCircle4,
          pinHeader);
    }
    // Runs only after a break, when id holds the failed lookup's id: for example R.id.d5 if d0 to
    // d4 were found and d5 was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
