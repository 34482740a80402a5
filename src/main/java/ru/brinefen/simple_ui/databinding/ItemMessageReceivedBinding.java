/*
 * Wraps an inflated item_message_received layout: a ConstraintLayout root with nine required
 * children, found by id. These are three text views, two buttons, two image views and a
 * LinearLayout named l_buttons. The inflate overloads inflate the layout and hand the root to
 * bind. bind searches the children in a fixed order and either builds the binding with every field
 * set or throws with the first missing id. The root is cast to ConstraintLayout only when the
 * binding is built, after all lookups.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemMessageReceivedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final ImageView imageMessageProfile;

  @NonNull
  public final LinearLayout lButtons;

  @NonNull
  public final ImageView pictureResieved;

  @NonNull
  public final TextView textMessageBody;

  @NonNull
  public final TextView textMessageName;

  @NonNull
  public final TextView textMessageTime;

  /**
   * Takes the root plus the nine children in the order bind finds them. The two Button arguments
   * and the three TextView arguments share types, so their order is checked only by position.
   */
  private ItemMessageReceivedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView action,
      @NonNull Button button2, @NonNull Button button3, @NonNull ImageView imageMessageProfile,
      @NonNull LinearLayout lButtons, @NonNull ImageView pictureResieved,
      @NonNull TextView textMessageBody, @NonNull TextView textMessageName,
      @NonNull TextView textMessageTime) {
    this.rootView = rootView;
    this.action = action;
    this.button2 = button2;
    this.button3 = button3;
    this.imageMessageProfile = imageMessageProfile;
    this.lButtons = lButtons;
    this.pictureResieved = pictureResieved;
    this.textMessageBody = textMessageBody;
    this.textMessageName = textMessageName;
    this.textMessageTime = textMessageTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params. When attachToParent is true, the parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is no up-front cast here. A root that is not a ConstraintLayout but has all nine
   * children fails only at construction, with ClassCastException.
   */
  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, which is then reported.
    int id;
    // Holds the id of the current lookup. For example, if button3 and text_message_time are both
    // absent, the break happens at button3, so button3 is reported.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.button2;
      // The found view is cast to Button on assignment. A view with this id of another type throws
      // ClassCastException instead of being reported as missing.
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.image_message_profile;
      ImageView imageMessageProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageMessageProfile == null) {
        break missingId;
      }

      // The container for the buttons is a LinearLayout here. Changing its type in the layout
      // breaks this lookup.
      id = R.id.l_buttons;
      LinearLayout lButtons = ViewBindings.findChildViewById(rootView, id);
      if (lButtons == null) {
        break missingId;
      }

      id = R.id.picture_resieved;
      // The second ImageView after image_message_profile. Both must be present for the binding to
      // exist.
      ImageView pictureResieved = ViewBindings.findChildViewById(rootView, id);
      if (pictureResieved == null) {
        break missingId;
      }

      // The three message text views are searched last, in body, name, time order. That order
      // decides which one is reported when several are absent.
      id = R.id.text_message_body;
      TextView textMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (textMessageBody == null) {
        break missingId;
      }

      id = R.id.text_message_name;
      TextView textMessageName = ViewBindings.findChildViewById(rootView, id);
      if (textMessageName == null) {
        break missingId;
      }

      id = R.id.text_message_time;
      TextView textMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (textMessageTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root is cast here, and any type other than
      // ConstraintLayout throws.
      return new ItemMessageReceivedBinding((ConstraintLayout) rootView, action, button2, button3,
          imageMessageProfile, lButtons, pictureResieved, textMessageBody, textMessageName,
          textMessageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the full resource name of the first child that could not be found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
