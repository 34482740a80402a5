/*
 * Binds the item_message_sent layout to typed view references, either by inflating it or by
 * wrapping a root that is already inflated. Both inflate overloads end in bind, which looks up
 * eight child views by id, casts the root to ConstraintLayout and passes everything to the private
 * constructor, so every instance holds each view non-null. A missing id stops the search at once
 * and throws NullPointerException naming that id.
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

public final class ItemMessageSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ImageView pictureSent;

  @NonNull
  public final TextView textMessageBody;

  @NonNull
  public final TextView textMessageName;

  @NonNull
  public final TextView textMessageTime;

  @NonNull
  public final LinearLayout textPicSent;

  /**
   * Holds the same object as rootView, because bind casts the root itself for this field rather
   * than looking up a child.
   */
  @NonNull
  public final ConstraintLayout wholeContainer;

  /**
   * Only bind calls this, after each lookup has returned non-null.
   */
  private ItemMessageSentBinding(@NonNull ConstraintLayout rootView, @NonNull Button button2,
      @NonNull Button button3, @NonNull LinearLayout linearLayout4, @NonNull ImageView pictureSent,
      @NonNull TextView textMessageBody, @NonNull TextView textMessageName,
      @NonNull TextView textMessageTime, @NonNull LinearLayout textPicSent,
      @NonNull ConstraintLayout wholeContainer) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button3 = button3;
    this.linearLayout4 = linearLayout4;
    this.pictureSent = pictureSent;
    this.textMessageBody = textMessageBody;
    this.textMessageName = textMessageName;
    this.textMessageTime = textMessageTime;
    this.textPicSent = textPicSent;
    this.wholeContainer = wholeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns this layout's root rather than parent,
    // and parent only supplies layout params; attaching, if asked for, is done separately below.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and the exception names the first id that is absent. For example,
   * if button2 exists and button3 does not, the message is "Missing required view with ID:
   * ru.brinefen.simple_ui:id/button3". A view found under an id but of a different class throws
   * ClassCastException at its assignment instead.
   */
  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the id that failed; the
    // return inside the block means control only reaches the code after it when a view is missing.
    missingId: {
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.picture_sent;
      ImageView pictureSent = ViewBindings.findChildViewById(rootView, id);
      if (pictureSent == null) {
        break missingId;
      }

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

      id = R.id.text_pic_sent;
      LinearLayout textPicSent = ViewBindings.findChildViewById(rootView, id);
      if (textPicSent == null) {
        break missingId;
      }

      // This cast comes after all eight lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only when every child was found.
      ConstraintLayout wholeContainer = (ConstraintLayout) rootView;

      return new ItemMessageSentBinding((ConstraintLayout) rootView, button2, button3,
          linearLayout4, pictureSent, textMessageBody, textMessageName, textMessageTime,
          textPicSent, wholeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
