/*
 * Wraps an inflated item_customcard layout: a CardView root holding one LinearLayout found by the
 * id root_layout. The inflate overloads inflate the layout and pass the root to bind. bind casts
 * the root, looks up the single child and either returns the binding or throws with the missing
 * id.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemCustomcardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvCart;

  @NonNull
  public final LinearLayout rootLayout;

  private ItemCustomcardBinding(@NonNull CardView rootView, @NonNull CardView cvCart,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.cvCart = cvCart;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's size comes only from the layout file and the root
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching lets the parent supply layout params. When
    // attachToParent is true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_customcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a CardView fails the cast below with ClassCastException.
   */
  @NonNull
  public static ItemCustomcardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, which is then reported.
    CardView cvCart = (CardView) rootView;

    // Holds the id being searched, so the failure path reports root_layout when that child is
    // absent.
    int id;
    missingId: {
      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      return new ItemCustomcardBinding((CardView) rootView, cvCart, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing root_layout fails here rather than leaving a null field, so rootLayout is
    // never null after a successful bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
