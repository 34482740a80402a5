/*
 * Binds the item_planfact layout, whose root is a LinearLayout, to four TextView references.
 * inflate builds the view tree and hands it to bind; bind finds each TextView by id in field order
 * and constructs the binding only once all four are present, otherwise it throws
 * NullPointerException with the resource name of the first missing one.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemPlanfactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ItemAddress;

  @NonNull
  public final TextView ItemFact;

  @NonNull
  public final TextView ItemNomenclature;

  @NonNull
  public final TextView ItemPlan;

  private ItemPlanfactBinding(@NonNull LinearLayout rootView, @NonNull TextView ItemAddress,
      @NonNull TextView ItemFact, @NonNull TextView ItemNomenclature, @NonNull TextView ItemPlan) {
    this.rootView = rootView;
    this.ItemAddress = ItemAddress;
    this.ItemFact = ItemFact;
    this.ItemNomenclature = ItemNomenclature;
    this.ItemPlan = ItemPlan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanfactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanfactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_planfact, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanfactBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break jumps past the block with id still set to the failed lookup; for example, if
    // ItemFact is absent, id is R.id.ItemFact and the two later lookups never run.
    missingId: {
      id = R.id.ItemAddress;
      TextView ItemAddress = ViewBindings.findChildViewById(rootView, id);
      if (ItemAddress == null) {
        break missingId;
      }

      id = R.id.ItemFact;
      TextView ItemFact = ViewBindings.findChildViewById(rootView, id);
      if (ItemFact == null) {
        break missingId;
      }

      id = R.id.ItemNomenclature;
      TextView ItemNomenclature = ViewBindings.findChildViewById(rootView, id);
      if (ItemNomenclature == null) {
        break missingId;
      }

      id = R.id.ItemPlan;
      TextView ItemPlan = ViewBindings.findChildViewById(rootView, id);
      if (ItemPlan == null) {
        break missingId;
      }

      // The LinearLayout cast comes after the lookups, so a root of another type throws
      // ClassCastException here only when all four children were found.
      return new ItemPlanfactBinding((LinearLayout) rootView, ItemAddress, ItemFact,
          ItemNomenclature, ItemPlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
