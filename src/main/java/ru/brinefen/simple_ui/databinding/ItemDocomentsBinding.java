/*
 * Wraps an inflated item_docoments layout: a CardView root with nineteen required descendants,
 * found by id. These are descr and docDate, the numbered field, title and lin views, the ind
 * layout and the indicator image. Both inflate overloads hand the root to bind. bind looks each
 * child up in a fixed order and stops at the first absent one, throwing with that id. Otherwise it
 * passes all references to the private constructor, so every public field is non-null once a
 * binding exists.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.brinefen.simple_ui.R;

public final class ItemDocomentsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, from the single cast in bind.
   */
  @NonNull
  public final CardView cvDoc;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView docDate;

  @NonNull
  public final TextView field1;

  @NonNull
  public final TextView field2;

  @NonNull
  public final TextView field3;

  @NonNull
  public final TextView field4;

  @NonNull
  public final TextView field5;

  @NonNull
  public final LinearLayout ind;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final LinearLayout lin1;

  @NonNull
  public final LinearLayout lin2;

  @NonNull
  public final LinearLayout lin3;

  @NonNull
  public final LinearLayout lin4;

  @NonNull
  public final LinearLayout lin5;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView title4;

  @NonNull
  public final TextView title5;

  /**
   * Takes twenty-one views: the root twice, then the nineteen children in the same order bind
   * finds them. Several arguments share a type, so swapping two of them would still compile but
   * wire the wrong views to fields.
   */
  private ItemDocomentsBinding(@NonNull CardView rootView, @NonNull CardView cvDoc,
      @NonNull TextView descr, @NonNull TextView docDate, @NonNull TextView field1,
      @NonNull TextView field2, @NonNull TextView field3, @NonNull TextView field4,
      @NonNull TextView field5, @NonNull LinearLayout ind, @NonNull ImageView indicator,
      @NonNull LinearLayout lin1, @NonNull LinearLayout lin2, @NonNull LinearLayout lin3,
      @NonNull LinearLayout lin4, @NonNull LinearLayout lin5, @NonNull TextView title1,
      @NonNull TextView title2, @NonNull TextView title3, @NonNull TextView title4,
      @NonNull TextView title5) {
    this.rootView = rootView;
    this.cvDoc = cvDoc;
    this.descr = descr;
    this.docDate = docDate;
    this.field1 = field1;
    this.field2 = field2;
    this.field3 = field3;
    this.field4 = field4;
    this.field5 = field5;
    this.ind = ind;
    this.indicator = indicator;
    this.lin1 = lin1;
    this.lin2 = lin2;
    this.lin3 = lin3;
    this.lin4 = lin4;
    this.lin5 = lin5;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocomentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDocomentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching. If attachToParent is true, a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_docoments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast below requires a CardView root and throws ClassCastException otherwise, before any
   * lookup.
   */
  @NonNull
  public static ItemDocomentsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, which is then reported.
    CardView cvDoc = (CardView) rootView;

    // Holds the id of the current lookup. For example, if doc_date and field3 are both absent, the
    // break happens at doc_date, so only doc_date is named.
    int id;
    missingId: {
      id = R.id.descr;
      // The result is cast to the type of the variable. An id that exists but belongs to a view of
      // another type throws ClassCastException rather than being reported as missing.
      TextView descr = ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.doc_date;
      TextView docDate = ViewBindings.findChildViewById(rootView, id);
      if (docDate == null) {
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

      id = R.id.field3;
      TextView field3 = ViewBindings.findChildViewById(rootView, id);
      if (field3 == null) {
        break missingId;
      }

      id = R.id.field4;
      TextView field4 = ViewBindings.findChildViewById(rootView, id);
      if (field4 == null) {
        break missingId;
      }

      id = R.id.field5;
      TextView field5 = ViewBindings.findChildViewById(rootView, id);
      if (field5 == null) {
        break missingId;
      }

      // Here ind must be a LinearLayout, while indicator, the next id, must be an ImageView.
      // Changing either view's type in the layout breaks the matching line here.
      id = R.id.ind;
      LinearLayout ind = ViewBindings.findChildViewById(rootView, id);
      if (ind == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The lin views are looked up before the title views, so with both kinds absent a lin id is
      // reported first.
      id = R.id.lin1;
      LinearLayout lin1 = ViewBindings.findChildViewById(rootView, id);
      if (lin1 == null) {
        break missingId;
      }

      id = R.id.lin2;
      LinearLayout lin2 = ViewBindings.findChildViewById(rootView, id);
      if (lin2 == null) {
        break missingId;
      }

      id = R.id.lin3;
      LinearLayout lin3 = ViewBindings.findChildViewById(rootView, id);
      if (lin3 == null) {
        break missingId;
      }

      id = R.id.lin4;
      LinearLayout lin4 = ViewBindings.findChildViewById(rootView, id);
      if (lin4 == null) {
        break missingId;
      }

      id = R.id.lin5;
      LinearLayout lin5 = ViewBindings.findChildViewById(rootView, id);
      if (lin5 == null) {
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

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      TextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      TextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The root is passed twice, once as
      // rootView and once as cvDoc.
      return new ItemDocomentsBinding((CardView) rootView, cvDoc, descr, docDate, field1, field2,
          field3, field4, field5, ind, indicator, lin1, lin2, lin3, lin4, lin5, title1, title2,
          title3, title4, title5);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
