/*
 * Binds the views of the content_process layout to typed, final fields so callers can reach each
 * view without repeated lookups. Either inflate overload inflates the layout, optionally attaches
 * it to a parent, and passes the root to bind. bind looks up each required child by id inside a
 * labeled block. The first lookup that returns null breaks out of the block and ends in a
 * NullPointerException that names the missing id. Only when every lookup succeeds does bind call
 * the private constructor, and getRoot then returns the ConstraintLayout that was bound.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.brinefen.simple_ui.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is assigned exactly once there and never reassigned, so a binding keeps pointing at
 * the same view objects for as long as it lives.
 */
public final class ContentProcessBinding implements ViewBinding {
  /**
   * Backs getRoot. The constructor also stores this same object in rootConstraintLayout, so both
   * names refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ButtonCancel;

  @NonNull
  public final Button ButtonCenter;

  @NonNull
  public final Button ButtonLeft;

  @NonNull
  public final Button ButtonOK;

  @NonNull
  public final Button ButtonRepeat;

  @NonNull
  public final Button ButtonRight;

  /**
   * Caption1 to Caption3 and HeaderCaption1 to HeaderCaption3 are six separate TextView lookups,
   * each under the id of the same name. The similar names do not mean they share a view.
   */
  @NonNull
  public final TextView Caption1;

  @NonNull
  public final TextView Caption2;

  @NonNull
  public final TextView Caption3;

  @NonNull
  public final TextView HeaderCaption1;

  @NonNull
  public final TextView HeaderCaption2;

  @NonNull
  public final TextView HeaderCaption3;

  /**
   * HeaderInput1 to HeaderInput3 and HeaderInputDate are plain TextView fields. They are separate
   * from the EditText fields Input1 to Input3 and InputDate that follow.
   */
  @NonNull
  public final TextView HeaderInput1;

  @NonNull
  public final TextView HeaderInput2;

  @NonNull
  public final TextView HeaderInput3;

  @NonNull
  public final TextView HeaderInputDate;

  /**
   * Typed as EditText rather than TextView, so callers get the editable-text API without casting.
   * bind throws ClassCastException if the view under R.id.Input1 is not an EditText.
   */
  @NonNull
  public final EditText Input1;

  @NonNull
  public final EditText Input2;

  @NonNull
  public final EditText Input3;

  @NonNull
  public final EditText InputDate;

  @NonNull
  public final ImageView Picture;

  @NonNull
  public final TextView action;

  @NonNull
  public final Button btnTableDelete;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * cards, cart and tiles are three separate RecyclerView lookups. Each needs its own adapter and
   * layout manager set by the caller, because the binding sets up none of them.
   */
  @NonNull
  public final RecyclerView cards;

  @NonNull
  public final RecyclerView cart;

  @NonNull
  public final LinearLayout cartTotals;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView errortext;

  /**
   * Differs from the field fgallery only in letter case. This one is a LinearLayout bound from
   * R.id.f_gallery, while fgallery is a FloatingActionButton bound from R.id.fgallery, so mixing
   * up the two names picks a different view and type.
   */
  @NonNull
  public final LinearLayout fGallery;

  /**
   * A HorizontalScrollView bound from R.id.f_scroll_view. It is the only horizontally scrolling
   * container among these fields.
   */
  @NonNull
  public final HorizontalScrollView fScrollView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Declared as Button, not FloatingActionButton, even though it sits next to fab. Only the Button
   * API is available on it without a cast.
   */
  @NonNull
  public final Button fabAddline;

  @NonNull
  public final LinearLayout fabs;

  @NonNull
  public final FloatingActionButton fgallery;

  @NonNull
  public final FloatingActionButton fphoto;

  @NonNull
  public final FloatingActionButton fsign;

  @NonNull
  public final FloatingActionButton fvision;

  @NonNull
  public final FloatingActionButton fvoice;

  @NonNull
  public final LinearLayout horizontalButtonLayout;

  @NonNull
  public final LinearLayout lay1Input;

  @NonNull
  public final LinearLayout lay2Input;

  @NonNull
  public final LinearLayout lay3Input;

  @NonNull
  public final LinearLayout layDateInput;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final LinearLayout navigation;

  @NonNull
  public final LinearLayout navigationDialog;

  @NonNull
  public final Button rightButton;

  /**
   * Never looked up by id. bind fills it by casting the root view itself, so it is always the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootConstraintLayout;

  /**
   * A LinearLayout found under R.id.rootLayout beneath the root. It is a different view from
   * rootView and rootConstraintLayout despite the name.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * scrollUiLayout and tableScrollView are two distinct ScrollView instances, from
   * scroll_ui_layout and table_scroll_view. Scrolling one does not move the other.
   */
  @NonNull
  public final ScrollView scrollUiLayout;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TableLayout tableProcess;

  @NonNull
  public final ScrollView tableScrollView;

  @NonNull
  public final RecyclerView tiles;

  @NonNull
  public final LinearLayout uiLayout;

  /**
   * Bound from ui_layout_no_scroll and separate from uiLayout, which comes from ui_layout. Content
   * added to one does not appear in the other.
   */
  @NonNull
  public final LinearLayout uiLayoutNoScroll;

  @NonNull
  public final ViewPager viewPagerMain;

  /**
   * Parameters are assigned one-to-one to the fields of the same name. Many share a type, such as
   * the ten Button parameters, so a call that swaps two same-typed arguments still compiles but
   * binds the wrong views.
   */
  private ContentProcessBinding(@NonNull ConstraintLayout rootView, @NonNull Button ButtonCancel,
      @NonNull Button ButtonCenter, @NonNull Button ButtonLeft, @NonNull Button ButtonOK,
      @NonNull Button ButtonRepeat, @NonNull Button ButtonRight, @NonNull TextView Caption1,
      @NonNull TextView Caption2, @NonNull TextView Caption3, @NonNull TextView HeaderCaption1,
      @NonNull TextView HeaderCaption2, @NonNull TextView HeaderCaption3,
      @NonNull TextView HeaderInput1, @NonNull TextView HeaderInput2, @NonNull TextView HeaderInput3,
      @NonNull TextView HeaderInputDate, @NonNull EditText Input1, @NonNull EditText Input2,
      @NonNull EditText Input3, @NonNull EditText InputDate, @NonNull ImageView Picture,
      @NonNull TextView action, @NonNull Button btnTableDelete, @NonNull Button buttonDelete,
      @NonNull LinearLayout buttonLayout, @NonNull RecyclerView cards, @NonNull RecyclerView cart,
      @NonNull LinearLayout cartTotals, @NonNull TextView description,
      @NonNull LinearLayout dialog, @NonNull TextView dialogText, @NonNull TextView errortext,
      @NonNull LinearLayout fGallery, @NonNull HorizontalScrollView fScrollView,
      @NonNull FloatingActionButton fab, @NonNull Button fabAddline, @NonNull LinearLayout fabs,
      @NonNull FloatingActionButton fgallery, @NonNull FloatingActionButton fphoto,
      @NonNull FloatingActionButton fsign, @NonNull FloatingActionButton fvision,
      @NonNull FloatingActionButton fvoice, @NonNull LinearLayout horizontalButtonLayout,
      @NonNull LinearLayout lay1Input, @NonNull LinearLayout lay2Input,
      @NonNull LinearLayout lay3Input, @NonNull LinearLayout layDateInput,
      @NonNull Button leftButton, @NonNull LinearLayout navigation,
      @NonNull LinearLayout navigationDialog, @NonNull Button rightButton,
      @NonNull ConstraintLayout rootConstraintLayout, @NonNull LinearLayout rootLayout,
      @NonNull ScrollView scrollUiLayout, @NonNull Spinner spinner, @NonNull TabLayout tabLayout,
      @NonNull TableLayout tableProcess, @NonNull ScrollView tableScrollView,
      @NonNull RecyclerView tiles, @NonNull LinearLayout uiLayout,
      @NonNull LinearLayout uiLayoutNoScroll, @NonNull ViewPager viewPagerMain) {
    // rootView is kept both here and in rootConstraintLayout. getRoot reads this field, and
    // nothing in the class reads the other one.
    this.rootView = rootView;
    this.ButtonCancel = ButtonCancel;
    this.ButtonCenter = ButtonCenter;
    this.ButtonLeft = ButtonLeft;
    this.ButtonOK = ButtonOK;
    this.ButtonRepeat = ButtonRepeat;
    this.ButtonRight = ButtonRight;
    this.Caption1 = Caption1;
    this.Caption2 = Caption2;
    this.Caption3 = Caption3;
    this.HeaderCaption1 = HeaderCaption1;
    this.HeaderCaption2 = HeaderCaption2;
    this.HeaderCaption3 = HeaderCaption3;
    this.HeaderInput1 = HeaderInput1;
    this.HeaderInput2 = HeaderInput2;
    this.HeaderInput3 = HeaderInput3;
    this.HeaderInputDate = HeaderInputDate;
    this.Input1 = Input1;
    this.Input2 = Input2;
    this.Input3 = Input3;
    this.InputDate = InputDate;
    this.Picture = Picture;
    this.action = action;
    this.btnTableDelete = btnTableDelete;
    this.buttonDelete = buttonDelete;
    this.buttonLayout = buttonLayout;
    this.cards = cards;
    this.cart = cart;
    this.cartTotals = cartTotals;
    this.description = description;
    this.dialog = dialog;
    this.dialogText = dialogText;
    this.errortext = errortext;
    this.fGallery = fGallery;
    this.fScrollView = fScrollView;
    this.fab = fab;
    this.fabAddline = fabAddline;
    this.fabs = fabs;
    this.fgallery = fgallery;
    this.fphoto = fphoto;
    this.fsign = fsign;
    this.fvision = fvision;
    this.fvoice = fvoice;
    this.horizontalButtonLayout = horizontalButtonLayout;
    this.lay1Input = lay1Input;
    this.lay2Input = lay2Input;
    this.lay3Input = lay3Input;
    this.layDateInput = layDateInput;
    this.leftButton = leftButton;
    this.navigation = navigation;
    this.navigationDialog = navigationDialog;
    this.rightButton = rightButton;
    this.rootConstraintLayout = rootConstraintLayout;
    this.rootLayout = rootLayout;
    this.scrollUiLayout = scrollUiLayout;
    this.spinner = spinner;
    this.tabLayout = tabLayout;
    this.tableProcess = tableProcess;
    this.tableScrollView = tableScrollView;
    this.tiles = tiles;
    this.uiLayout = uiLayout;
    this.uiLayoutNoScroll = uiLayoutNoScroll;
    this.viewPagerMain = viewPagerMain;
  }

  /**
   * Meets the ViewBinding contract with the narrower return type ConstraintLayout, so callers can
   * use constraint-specific API without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false for attaching. The inflated root is therefore left unattached,
   * and its layout_ attributes are not resolved against any parent's layout params.
   */
  @NonNull
  public static ContentProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is attached only when attachToParent is true, and the result is bound either way. The
   * returned binding describes the inflated layout, not the parent.
   */
  @NonNull
  public static ContentProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater returns the parent
    // instead of the inflated view, and bind would then cast the parent to ConstraintLayout.
    // Attaching is done by hand below so that root stays the layout's own root.
    View root = inflater.inflate(R.layout.content_process, parent, false);
    // Attaching needs a non-null parent. Passing null with attachToParent true reaches
    // parent.addView on a null reference and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach. If a required view is missing, the root is already added to the
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Preconditions are that rootView is a ConstraintLayout and that every listed id exists beneath
   * it with a compatible view type. A missing id throws NullPointerException, and a view of the
   * wrong type throws ClassCastException at its assignment.
   */
  @NonNull
  public static ContentProcessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the error code after it. id always holds the last id tried. For example,
    // if R.id.ButtonCenter is absent, the break leaves id equal to R.id.ButtonCenter, and the
    // message names that resource.
    missingId: {
      id = R.id.ButtonCancel;
      // findChildViewById is generic in its return type, so the result is assigned to Button
      // without a written cast. The compiler-inserted cast throws ClassCastException if the view
      // found under that id is some other View type.
      Button ButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (ButtonCancel == null) {
        break missingId;
      }

      id = R.id.ButtonCenter;
      Button ButtonCenter = ViewBindings.findChildViewById(rootView, id);
      if (ButtonCenter == null) {
        break missingId;
      }

      id = R.id.ButtonLeft;
      Button ButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (ButtonLeft == null) {
        break missingId;
      }

      id = R.id.ButtonOK;
      Button ButtonOK = ViewBindings.findChildViewById(rootView, id);
      if (ButtonOK == null) {
        break missingId;
      }

      id = R.id.ButtonRepeat;
      Button ButtonRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ButtonRepeat == null) {
        break missingId;
      }

      id = R.id.ButtonRight;
      Button ButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (ButtonRight == null) {
        break missingId;
      }

      id = R.id.Caption1;
      TextView Caption1 = ViewBindings.findChildViewById(rootView, id);
      if (Caption1 == null) {
        break missingId;
      }

      id = R.id.Caption2;
      TextView Caption2 = ViewBindings.findChildViewById(rootView, id);
      if (Caption2 == null) {
        break missingId;
      }

      id = R.id.Caption3;
      TextView Caption3 = ViewBindings.findChildViewById(rootView, id);
      if (Caption3 == null) {
        break missingId;
      }

      id = R.id.HeaderCaption1;
      TextView HeaderCaption1 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderCaption1 == null) {
        break missingId;
      }

      id = R.id.HeaderCaption2;
      TextView HeaderCaption2 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderCaption2 == null) {
        break missingId;
      }

      id = R.id.HeaderCaption3;
      TextView HeaderCaption3 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderCaption3 == null) {
        break missingId;
      }

      id = R.id.HeaderInput1;
      TextView HeaderInput1 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderInput1 == null) {
        break missingId;
      }

      id = R.id.HeaderInput2;
      TextView HeaderInput2 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderInput2 == null) {
        break missingId;
      }

      id = R.id.HeaderInput3;
      TextView HeaderInput3 = ViewBindings.findChildViewById(rootView, id);
      if (HeaderInput3 == null) {
        break missingId;
      }

      id = R.id.HeaderInputDate;
      TextView HeaderInputDate = ViewBindings.findChildViewById(rootView, id);
      if (HeaderInputDate == null) {
        break missingId;
      }

      id = R.id.Input1;
      EditText Input1 = ViewBindings.findChildViewById(rootView, id);
      if (Input1 == null) {
        break missingId;
      }

      id = R.id.Input2;
      EditText Input2 = ViewBindings.findChildViewById(rootView, id);
      if (Input2 == null) {
        break missingId;
      }

      id = R.id.Input3;
      EditText Input3 = ViewBindings.findChildViewById(rootView, id);
      if (Input3 == null) {
        break missingId;
      }

      id = R.id.InputDate;
      EditText InputDate = ViewBindings.findChildViewById(rootView, id);
      if (InputDate == null) {
        break missingId;
      }

      id = R.id.Picture;
      ImageView Picture = ViewBindings.findChildViewById(rootView, id);
      if (Picture == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.btnTableDelete;
      Button btnTableDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnTableDelete == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      // Layout ids written with underscores map to camelCase fields and locals, here button_layout
      // to buttonLayout. Look up the XML id, not the field name, when searching the layout.
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cards;
      RecyclerView cards = ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

      id = R.id.cart;
      RecyclerView cart = ViewBindings.findChildViewById(rootView, id);
      if (cart == null) {
        break missingId;
      }

      id = R.id.cart_totals;
      LinearLayout cartTotals = ViewBindings.findChildViewById(rootView, id);
      if (cartTotals == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // dialog, dialog_text and navigation_dialog are all required views of this layout and are
      // looked up like any other. A failed lookup for any of them aborts the whole bind.
      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.dialog_text;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.errortext;
      TextView errortext = ViewBindings.findChildViewById(rootView, id);
      if (errortext == null) {
        break missingId;
      }

      id = R.id.f_gallery;
      LinearLayout fGallery = ViewBindings.findChildViewById(rootView, id);
      if (fGallery == null) {
        break missingId;
      }

      id = R.id.f_scroll_view;
      HorizontalScrollView fScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fScrollView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fabAddline;
      Button fabAddline = ViewBindings.findChildViewById(rootView, id);
      if (fabAddline == null) {
        break missingId;
      }

      id = R.id.fabs;
      LinearLayout fabs = ViewBindings.findChildViewById(rootView, id);
      if (fabs == null) {
        break missingId;
      }

      id = R.id.fgallery;
      FloatingActionButton fgallery = ViewBindings.findChildViewById(rootView, id);
      if (fgallery == null) {
        break missingId;
      }

      id = R.id.fphoto;
      FloatingActionButton fphoto = ViewBindings.findChildViewById(rootView, id);
      if (fphoto == null) {
        break missingId;
      }

      id = R.id.fsign;
      FloatingActionButton fsign = ViewBindings.findChildViewById(rootView, id);
      if (fsign == null) {
        break missingId;
      }

      id = R.id.fvision;
      FloatingActionButton fvision = ViewBindings.findChildViewById(rootView, id);
      if (fvision == null) {
        break missingId;
      }

      id = R.id.fvoice;
      FloatingActionButton fvoice = ViewBindings.findChildViewById(rootView, id);
      if (fvoice == null) {
        break missingId;
      }

      id = R.id.horizontal_button_layout;
      LinearLayout horizontalButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (horizontalButtonLayout == null) {
        break missingId;
      }

      id = R.id.lay1Input;
      LinearLayout lay1Input = ViewBindings.findChildViewById(rootView, id);
      if (lay1Input == null) {
        break missingId;
      }

      id = R.id.lay2Input;
      LinearLayout lay2Input = ViewBindings.findChildViewById(rootView, id);
      if (lay2Input == null) {
        break missingId;
      }

      id = R.id.lay3Input;
      LinearLayout lay3Input = ViewBindings.findChildViewById(rootView, id);
      if (lay3Input == null) {
        break missingId;
      }

      id = R.id.layDateInput;
      LinearLayout layDateInput = ViewBindings.findChildViewById(rootView, id);
      if (layDateInput == null) {
        break missingId;
      }

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.navigation;
      LinearLayout navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.navigation_dialog;
      LinearLayout navigationDialog = ViewBindings.findChildViewById(rootView, id);
      if (navigationDialog == null) {
        break missingId;
      }

      id = R.id.right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The root is not searched for. It is cast directly, without a null check, because rootView
      // is declared non-null. A root of any other type throws ClassCastException here, after all
      // earlier lookups have already run.
      ConstraintLayout rootConstraintLayout = (ConstraintLayout) rootView;

      // Searches beneath the root for R.id.rootLayout. If the root view itself carried this id,
      // this lookup would not be satisfied by the root alone.
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scroll_ui_layout;
      ScrollView scrollUiLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollUiLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.table_process;
      TableLayout tableProcess = ViewBindings.findChildViewById(rootView, id);
      if (tableProcess == null) {
        break missingId;
      }

      id = R.id.table_scroll_view;
      ScrollView tableScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tableScrollView == null) {
        break missingId;
      }

      id = R.id.tiles;
      RecyclerView tiles = ViewBindings.findChildViewById(rootView, id);
      if (tiles == null) {
        break missingId;
      }

      id = R.id.ui_layout;
      LinearLayout uiLayout = ViewBindings.findChildViewById(rootView, id);
      if (uiLayout == null) {
        break missingId;
      }

      id = R.id.ui_layout_no_scroll;
      LinearLayout uiLayoutNoScroll = ViewBindings.findChildViewById(rootView, id);
      if (uiLayoutNoScroll == null) {
        break missingId;
      }

      // Last lookup. Reaching the line after this check means every required id was found, so the
      // constructor receives no null views.
      id = R.id.viewPagerMain;
      ViewPager viewPagerMain = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMain == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter order exactly. rootView is cast a
      // second time here instead of reusing rootConstraintLayout, but both expressions yield the
      // same object.
      return new ContentProcessBinding((ConstraintLayout) rootView, ButtonCancel, ButtonCenter,
          ButtonLeft, ButtonOK, ButtonRepeat, ButtonRight, Caption1, Caption2, Caption3,
          HeaderCaption1, HeaderCaption2, HeaderCaption3, HeaderInput1, HeaderInput2, HeaderInput3,
          HeaderInputDate, Input1, Input2, Input3, InputDate, Picture, action, btnTableDelete,
          buttonDelete, buttonLayout, cards, cart, cartTotals, description, dialog, dialogText,
          errortext, fGallery, fScrollView, fab, fabAddline, fabs, fgallery, fphoto, fsign, fvision,
          fvoice, horizontalButtonLayout, lay1Input, lay2Input, lay3Input, layDateInput, leftButton,
          navigation, navigationDialog, rightButton, rootConstraintLayout, rootLayout,
          scrollUiLayout, spinner, tabLayout, tableProcess, tableScrollView, tiles, uiLayout,
          uiLayoutNoScroll, viewPagerMain);
    }
    // Reached only through a break, so id names the first missing view in lookup order.
    // getResourceName turns it into a readable resource name. For example, a missing tab_layout
    // yields a name that ends in id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partially filled binding. The
    // message is the fixed prefix followed by the resource name computed above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
