/*
 * Binds the item_todo layout, whose root is a CardView, to eleven child views: text fields, titles
 * and three LinearLayout groups. inflate creates the tree and defers to bind, which looks up each
 * child by id in field order, stops at the first that is absent and throws NullPointerException
 * with its resource name. The root itself is exposed twice, as the private rootView returned by
 * getRoot and as the public cv field.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemTodoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView currStatus;

  /**
   * Same object as rootView; bind casts the root for this field instead of looking up a child.
   */
  @NonNull
  public final CardView cv;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView field1;

  @NonNull
  public final TextView field2;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final LinearLayout titles1;

  @NonNull
  public final LinearLayout titles2;

  /**
   * Only bind calls this, with every argument already checked for null.
   */
  private ItemTodoBinding(@NonNull CardView rootView, @NonNull TextView action,
      @NonNull LinearLayout buttons, @NonNull TextView currStatus, @NonNull CardView cv,
      @NonNull TextView descr, @NonNull TextView field1, @NonNull TextView field2,
      @NonNull TextView name, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull LinearLayout titles1, @NonNull LinearLayout titles2) {
    this.rootView = rootView;
    this.action = action;
    this.buttons = buttons;
    this.currStatus = currStatus;
    this.cv = cv;
    this.descr = descr;
    this.field1 = field1;
    this.field2 = field2;
    this.name = name;
    this.title1 = title1;
    this.title2 = title2;
    this.titles1 = titles1;
    this.titles2 = titles2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-generated layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the CardView root itself; attachment, if asked for,
    // follows separately.
    View root = inflater.inflate(R.layout.item_todo, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the last id tried, so after a break it names the missing view; for example a
    // layout without field2 breaks with id equal to R.id.field2 after five successful lookups.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.curr_status;
      TextView currStatus = ViewBindings.findChildViewById(rootView, id);
      if (currStatus == null) {
        break missingId;
      }

      // This cast sits between lookups: a non-CardView root with action, buttons and curr_status
      // present throws ClassCastException here, while one missing any of those three throws
      // NullPointerException first.
      CardView cv = (CardView) rootView;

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

      id = R.id.field2;
      TextView field2 = ViewBindings.findChildViewById(rootView, id);
      if (field2 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.titles1;
      LinearLayout titles1 = ViewBindings.findChildViewById(rootView, id);
      if (titles1 == null) {
        break missingId;
      }

      id = R.id.titles2;
      LinearLayout titles2 = ViewBindings.findChildViewById(rootView, id);
      if (titles2 == null) {
        break missingId;
      }

      // The root is cast again for the constructor's rootView argument; it is the same object as
      // cv.
      return new ItemTodoBinding((CardView) rootView, action, buttons, currStatus, cv, descr,
          field1, field2, name, title1, title2, titles1, titles2);
    }
    // getResourceName turns the int id into "package:id/entry" form, for example
    // "ru.brinefen.simple_ui:id/descr". The message then names the layout id rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
