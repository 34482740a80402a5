/*
 * Wraps an inflated item_configuration layout whose root is a CardView and keeps direct references
 * to its descr and field1 text views. Both inflate overloads inflate the layout and pass the root
 * to bind. bind checks for each required child in a fixed order and either builds the binding or
 * throws, naming the first id it could not find.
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

public final class ItemConfigurationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, because bind passes the root cast to CardView for both arguments.
   */
  @NonNull
  public final CardView cvConfiguration;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView field1;

  private ItemConfigurationBinding(@NonNull CardView rootView, @NonNull CardView cvConfiguration,
      @NonNull TextView descr, @NonNull TextView field1) {
    this.rootView = rootView;
    this.cvConfiguration = cvConfiguration;
    this.descr = descr;
    this.field1 = field1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not added
    // to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and false, the inflater sizes the root using the parent's layout params
    // without adding it, and the add is done by hand below. If attachToParent is true, parent must
    // not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must itself be a CardView. Otherwise the cast below throws ClassCastException before
   * any child is searched.
   */
  @NonNull
  public static ItemConfigurationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, which is then reported.
    CardView cvConfiguration = (CardView) rootView;

    // Reassigned before each lookup. If descr and field1 are both absent, the break happens at
    // descr, so only descr is reported.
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

      return new ItemConfigurationBinding((CardView) rootView, cvConfiguration, descr, field1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, in package:id/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
