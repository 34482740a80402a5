/*
 * Binds the activity_plan_fact layout, rooted in a ConstraintLayout, to four TextViews (column1,
 * column2, columnfact, columnplan), the LinearLayout linearLayout2 and the ListView planfactList.
 * inflate creates the view tree and passes its root to bind, which finds each child by id and
 * throws if any is absent. A returned binding therefore has all six references set.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ActivityPlanFactBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView column1;

  @NonNull
  public final TextView column2;

  @NonNull
  public final TextView columnfact;

  @NonNull
  public final TextView columnplan;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Bound from the id planfact_list; the field name is its camel-case form.
   */
  @NonNull
  public final ListView planfactList;

  private ActivityPlanFactBinding(@NonNull ConstraintLayout rootView, @NonNull TextView column1,
      @NonNull TextView column2, @NonNull TextView columnfact, @NonNull TextView columnplan,
      @NonNull LinearLayout linearLayout2, @NonNull ListView planfactList) {
    this.rootView = rootView;
    this.column1 = column1;
    this.column2 = column2;
    this.columnfact = columnfact;
    this.columnplan = columnplan;
    this.linearLayout2 = linearLayout2;
    this.planfactList = planfactList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanFactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanFactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attaching is asked for, the addView call below does
    // it.
    View root = inflater.inflate(R.layout.activity_plan_fact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanFactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is assigned before each lookup so that the error path below can report which one
      // failed.
      id = R.id.column1;
      TextView column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column2;
      TextView column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.columnfact;
      TextView columnfact = ViewBindings.findChildViewById(rootView, id);
      if (columnfact == null) {
        break missingId;
      }

      id = R.id.columnplan;
      TextView columnplan = ViewBindings.findChildViewById(rootView, id);
      if (columnplan == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // This is the last lookup; its error fires only when the five views before it were all
      // found.
      id = R.id.planfact_list;
      ListView planfactList = ViewBindings.findChildViewById(rootView, id);
      if (planfactList == null) {
        break missingId;
      }

      return new ActivityPlanFactBinding((ConstraintLayout) rootView, column1, column2, columnfact,
          columnplan, linearLayout2, planfactList);
    }
    // Maps the int id stored at the break back to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
