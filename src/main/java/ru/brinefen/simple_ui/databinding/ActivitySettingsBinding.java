/*
 * Holds typed references to every control of the settings screen so callers use fields instead of
 * repeated findViewById calls. The inflate overloads build the view tree from
 * R.layout.activity_settings, optionally add it to a parent, and hand the root to bind. bind looks
 * up each required child by id, in a fixed order, and stops at the first one that is absent by
 * throwing a NullPointerException that names it. When all lookups succeed, bind passes the views
 * to the private constructor, which is the only place the final fields are set, so every instance
 * comes from bind.
 */
package ru.brinefen.simple_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.brinefen.simple_ui.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; every public field is
 * a descendant of that root and is fixed once the object exists.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The same view object that bind received, narrowed to ConstraintLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields are ordered by name, uppercase letters before lowercase (gGPS before gGit, gWedgeKeys
   * before gautooffline), and the constructor parameters and the lookups in bind follow that same
   * order.
   */
  @NonNull
  public final Spinner btSpinner;

  @NonNull
  public final Button button;

  @NonNull
  public final Button buttonFolder;

  @NonNull
  public final TextView captionBottomOnline;

  @NonNull
  public final TextView captionTopOnline;

  @NonNull
  public final TextView captionTopOnlineSplit;

  @NonNull
  public final TextView confUpdate;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CheckBox gAllKeys;

  @NonNull
  public final CheckBox gBeep;

  @NonNull
  public final CheckBox gBluetooth;

  @NonNull
  public final CheckBox gBusEnabled;

  @NonNull
  public final EditText gBusID;

  @NonNull
  public final EditText gBusPassword;

  @NonNull
  public final EditText gBusUrl;

  @NonNull
  public final EditText gBusUrlHttp;

  @NonNull
  public final EditText gClientCode;

  @NonNull
  public final EditText gClientCodeSplit;

  @NonNull
  public final EditText gCloudClientCode;

  @NonNull
  public final EditText gCommitsURL;

  @NonNull
  public final CheckBox gGPS;

  @NonNull
  public final CheckBox gGit;

  @NonNull
  public final CheckBox gHoneywellKeyboard;

  @NonNull
  public final CheckBox gIntent;

  @NonNull
  public final EditText gLimitConnection;

  @NonNull
  public final CheckBox gNotSync;

  @NonNull
  public final CheckBox gOFFSoftKeyboard;

  @NonNull
  public final CheckBox gOffChat;

  @NonNull
  public final CheckBox gOffToDo;

  @NonNull
  public final EditText gPostgrest;

  @NonNull
  public final EditText gRawAuthSplit;

  @NonNull
  public final EditText gRawConfURL;

  @NonNull
  public final EditText gRepoURL;

  @NonNull
  public final CheckBox gScanner;

  @NonNull
  public final EditText gScannerIntent;

  @NonNull
  public final EditText gScannerLength;

  @NonNull
  public final EditText gScannerVariable;

  @NonNull
  public final CheckBox gShowKeyboard;

  @NonNull
  public final EditText gSymbol;

  @NonNull
  public final EditText gTimer;

  @NonNull
  public final CheckBox gTorch;

  @NonNull
  public final EditText gUser;

  @NonNull
  public final EditText gUserSplitConf;

  @NonNull
  public final EditText gUserSplitL;

  @NonNull
  public final EditText gWS;

  @NonNull
  public final EditText gWSSplitConf;

  @NonNull
  public final EditText gWSSplitL;

  @NonNull
  public final EditText gWebservicePass;

  @NonNull
  public final EditText gWebservicePassSplitConf;

  @NonNull
  public final EditText gWebservicePassSplitL;

  @NonNull
  public final CheckBox gWedgeKeys;

  @NonNull
  public final CheckBox gautooffline;

  @NonNull
  public final EditText goData;

  @NonNull
  public final EditText goDataSplitL;

  @NonNull
  public final CheckBox goffline;

  /**
   * Container views are exposed like single controls, and bind requires them just as strictly: a
   * layout without lay_basic_auth fails to bind even if every other id is present.
   */
  @NonNull
  public final LinearLayout layBasicAuth;

  @NonNull
  public final LinearLayout layRawAuth;

  @NonNull
  public final LinearLayout laySplitMode;

  @NonNull
  public final LinearLayout layoutMixedMode;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * The declared type is the framework android.widget.Switch; if the layout builds a different
   * class for this id, the implicit cast at the assignment in bind throws ClassCastException, and
   * the same holds for every typed field.
   */
  @NonNull
  public final Switch swRawAuth;

  @NonNull
  public final Switch swSplitMode;

  @NonNull
  public final TextView tvExchangeFolder;

  @NonNull
  public final TextView wsULR;

  /**
   * Private, so the only caller is bind. Many parameters share a type (dozens are EditText), so
   * swapping two arguments in the call from bind would still compile but wire the wrong view to a
   * field; the argument list must stay in step with this parameter list.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Spinner btSpinner,
      @NonNull Button button, @NonNull Button buttonFolder, @NonNull TextView captionBottomOnline,
      @NonNull TextView captionTopOnline, @NonNull TextView captionTopOnlineSplit,
      @NonNull TextView confUpdate, @NonNull FloatingActionButton fab, @NonNull CheckBox gAllKeys,
      @NonNull CheckBox gBeep, @NonNull CheckBox gBluetooth, @NonNull CheckBox gBusEnabled,
      @NonNull EditText gBusID, @NonNull EditText gBusPassword, @NonNull EditText gBusUrl,
      @NonNull EditText gBusUrlHttp, @NonNull EditText gClientCode,
      @NonNull EditText gClientCodeSplit, @NonNull EditText gCloudClientCode,
      @NonNull EditText gCommitsURL, @NonNull CheckBox gGPS, @NonNull CheckBox gGit,
      @NonNull CheckBox gHoneywellKeyboard, @NonNull CheckBox gIntent,
      @NonNull EditText gLimitConnection, @NonNull CheckBox gNotSync,
      @NonNull CheckBox gOFFSoftKeyboard, @NonNull CheckBox gOffChat, @NonNull CheckBox gOffToDo,
      @NonNull EditText gPostgrest, @NonNull EditText gRawAuthSplit, @NonNull EditText gRawConfURL,
      @NonNull EditText gRepoURL, @NonNull CheckBox gScanner, @NonNull EditText gScannerIntent,
      @NonNull EditText gScannerLength, @NonNull EditText gScannerVariable,
      @NonNull CheckBox gShowKeyboard, @NonNull EditText gSymbol, @NonNull EditText gTimer,
      @NonNull CheckBox gTorch, @NonNull EditText gUser, @NonNull EditText gUserSplitConf,
      @NonNull EditText gUserSplitL, @NonNull EditText gWS, @NonNull EditText gWSSplitConf,
      @NonNull EditText gWSSplitL, @NonNull EditText gWebservicePass,
      @NonNull EditText gWebservicePassSplitConf, @NonNull EditText gWebservicePassSplitL,
      @NonNull CheckBox gWedgeKeys, @NonNull CheckBox gautooffline, @NonNull EditText goData,
      @NonNull EditText goDataSplitL, @NonNull CheckBox goffline,
      @NonNull LinearLayout layBasicAuth, @NonNull LinearLayout layRawAuth,
      @NonNull LinearLayout laySplitMode, @NonNull LinearLayout layoutMixedMode,
      @NonNull RelativeLayout relativeLayout, @NonNull Switch swRawAuth, @NonNull Switch swSplitMode,
      @NonNull TextView tvExchangeFolder, @NonNull TextView wsULR) {
    // Plain assignments with no checks; the non-null guarantee for every argument comes from the
    // null tests in bind, not from this constructor.
    this.rootView = rootView;
    this.btSpinner = btSpinner;
    this.button = button;
    this.buttonFolder = buttonFolder;
    this.captionBottomOnline = captionBottomOnline;
    this.captionTopOnline = captionTopOnline;
    this.captionTopOnlineSplit = captionTopOnlineSplit;
    this.confUpdate = confUpdate;
    this.fab = fab;
    this.gAllKeys = gAllKeys;
    this.gBeep = gBeep;
    this.gBluetooth = gBluetooth;
    this.gBusEnabled = gBusEnabled;
    this.gBusID = gBusID;
    this.gBusPassword = gBusPassword;
    this.gBusUrl = gBusUrl;
    this.gBusUrlHttp = gBusUrlHttp;
    this.gClientCode = gClientCode;
    this.gClientCodeSplit = gClientCodeSplit;
    this.gCloudClientCode = gCloudClientCode;
    this.gCommitsURL = gCommitsURL;
    this.gGPS = gGPS;
    this.gGit = gGit;
    this.gHoneywellKeyboard = gHoneywellKeyboard;
    this.gIntent = gIntent;
    this.gLimitConnection = gLimitConnection;
    this.gNotSync = gNotSync;
    this.gOFFSoftKeyboard = gOFFSoftKeyboard;
    this.gOffChat = gOffChat;
    this.gOffToDo = gOffToDo;
    this.gPostgrest = gPostgrest;
    this.gRawAuthSplit = gRawAuthSplit;
    this.gRawConfURL = gRawConfURL;
    this.gRepoURL = gRepoURL;
    this.gScanner = gScanner;
    this.gScannerIntent = gScannerIntent;
    this.gScannerLength = gScannerLength;
    this.gScannerVariable = gScannerVariable;
    this.gShowKeyboard = gShowKeyboard;
    this.gSymbol = gSymbol;
    this.gTimer = gTimer;
    this.gTorch = gTorch;
    this.gUser = gUser;
    this.gUserSplitConf = gUserSplitConf;
    this.gUserSplitL = gUserSplitL;
    this.gWS = gWS;
    this.gWSSplitConf = gWSSplitConf;
    this.gWSSplitL = gWSSplitL;
    this.gWebservicePass = gWebservicePass;
    this.gWebservicePassSplitConf = gWebservicePassSplitConf;
    this.gWebservicePassSplitL = gWebservicePassSplitL;
    this.gWedgeKeys = gWedgeKeys;
    this.gautooffline = gautooffline;
    this.goData = goData;
    this.goDataSplitL = goDataSplitL;
    this.goffline = goffline;
    this.layBasicAuth = layBasicAuth;
    this.layRawAuth = layRawAuth;
    this.laySplitMode = laySplitMode;
    this.layoutMixedMode = layoutMixedMode;
    this.relativeLayout = relativeLayout;
    this.swRawAuth = swRawAuth;
    this.swSplitMode = swSplitMode;
    this.tvExchangeFolder = tvExchangeFolder;
    this.wsULR = wsULR;
  }

  /**
   * Callers typically pass this to setContentView or add it to a container; it is the view tree
   * whose children the fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach. Without a parent, the inflater cannot build layout
   * params for the root, so the root's layout_width and layout_height attributes have no parent to
   * apply to until the view is added somewhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is true. With attach true,
    // LayoutInflater returns the parent rather than the layout root, and bind would then search
    // the wrong tree and cast the parent to ConstraintLayout. Passing parent still lets the
    // inflater create matching layout params for the root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true attachToParent needs a non-null parent; with null, parent.addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      // The view is added before bind runs, so a missing id throws after the view is already
      // attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that contains these ids, not only one made by inflate. Each lookup goes
   * through ViewBindings.findChildViewById, which searches the descendants of rootView. The order
   * of the lookups decides which id is reported when several are absent: the first one in name
   * order wins.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it keeps the id of the failing lookup after a break;
    // the error message reads it.
    int id;
    // Each break leaves the block and skips the return, falling through to the throw. The return
    // at the end of the block is reached only when every lookup found a view, so the constructor
    // never receives null.
    missingId: {
      // Example: if bt_spinner is present but button is absent, id holds R.id.button when the
      // break runs, and the message names that entry, ending in id/button.
      id = R.id.bt_spinner;
      // The result is assigned straight to a Spinner variable; the cast is implicit, so a view of
      // another class under this id throws ClassCastException here rather than taking the
      // missing-view path.
      Spinner btSpinner = ViewBindings.findChildViewById(rootView, id);
      if (btSpinner == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_folder;
      Button buttonFolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonFolder == null) {
        break missingId;
      }

      id = R.id.caption_bottom_online;
      TextView captionBottomOnline = ViewBindings.findChildViewById(rootView, id);
      if (captionBottomOnline == null) {
        break missingId;
      }

      id = R.id.caption_top_online;
      TextView captionTopOnline = ViewBindings.findChildViewById(rootView, id);
      if (captionTopOnline == null) {
        break missingId;
      }

      id = R.id.caption_top_online_split;
      TextView captionTopOnlineSplit = ViewBindings.findChildViewById(rootView, id);
      if (captionTopOnlineSplit == null) {
        break missingId;
      }

      id = R.id.confUpdate;
      TextView confUpdate = ViewBindings.findChildViewById(rootView, id);
      if (confUpdate == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.gAllKeys;
      CheckBox gAllKeys = ViewBindings.findChildViewById(rootView, id);
      if (gAllKeys == null) {
        break missingId;
      }

      id = R.id.gBeep;
      CheckBox gBeep = ViewBindings.findChildViewById(rootView, id);
      if (gBeep == null) {
        break missingId;
      }

      id = R.id.gBluetooth;
      CheckBox gBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (gBluetooth == null) {
        break missingId;
      }

      id = R.id.gBusEnabled;
      CheckBox gBusEnabled = ViewBindings.findChildViewById(rootView, id);
      if (gBusEnabled == null) {
        break missingId;
      }

      id = R.id.gBusID;
      EditText gBusID = ViewBindings.findChildViewById(rootView, id);
      if (gBusID == null) {
        break missingId;
      }

      id = R.id.gBusPassword;
      EditText gBusPassword = ViewBindings.findChildViewById(rootView, id);
      if (gBusPassword == null) {
        break missingId;
      }

      id = R.id.gBusUrl;
      EditText gBusUrl = ViewBindings.findChildViewById(rootView, id);
      if (gBusUrl == null) {
        break missingId;
      }

      id = R.id.gBusUrlHttp;
      EditText gBusUrlHttp = ViewBindings.findChildViewById(rootView, id);
      if (gBusUrlHttp == null) {
        break missingId;
      }

      id = R.id.gClientCode;
      EditText gClientCode = ViewBindings.findChildViewById(rootView, id);
      if (gClientCode == null) {
        break missingId;
      }

      id = R.id.gClientCodeSplit;
      EditText gClientCodeSplit = ViewBindings.findChildViewById(rootView, id);
      if (gClientCodeSplit == null) {
        break missingId;
      }

      id = R.id.gCloudClientCode;
      EditText gCloudClientCode = ViewBindings.findChildViewById(rootView, id);
      if (gCloudClientCode == null) {
        break missingId;
      }

      id = R.id.gCommitsURL;
      EditText gCommitsURL = ViewBindings.findChildViewById(rootView, id);
      if (gCommitsURL == null) {
        break missingId;
      }

      id = R.id.gGPS;
      CheckBox gGPS = ViewBindings.findChildViewById(rootView, id);
      if (gGPS == null) {
        break missingId;
      }

      id = R.id.gGit;
      CheckBox gGit = ViewBindings.findChildViewById(rootView, id);
      if (gGit == null) {
        break missingId;
      }

      id = R.id.gHoneywellKeyboard;
      CheckBox gHoneywellKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (gHoneywellKeyboard == null) {
        break missingId;
      }

      id = R.id.gIntent;
      CheckBox gIntent = ViewBindings.findChildViewById(rootView, id);
      if (gIntent == null) {
        break missingId;
      }

      id = R.id.gLimitConnection;
      EditText gLimitConnection = ViewBindings.findChildViewById(rootView, id);
      if (gLimitConnection == null) {
        break missingId;
      }

      id = R.id.gNotSync;
      CheckBox gNotSync = ViewBindings.findChildViewById(rootView, id);
      if (gNotSync == null) {
        break missingId;
      }

      id = R.id.gOFFSoftKeyboard;
      CheckBox gOFFSoftKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (gOFFSoftKeyboard == null) {
        break missingId;
      }

      id = R.id.gOffChat;
      CheckBox gOffChat = ViewBindings.findChildViewById(rootView, id);
      if (gOffChat == null) {
        break missingId;
      }

      id = R.id.gOffToDo;
      CheckBox gOffToDo = ViewBindings.findChildViewById(rootView, id);
      if (gOffToDo == null) {
        break missingId;
      }

      id = R.id.gPostgrest;
      EditText gPostgrest = ViewBindings.findChildViewById(rootView, id);
      if (gPostgrest == null) {
        break missingId;
      }

      id = R.id.gRawAuthSplit;
      EditText gRawAuthSplit = ViewBindings.findChildViewById(rootView, id);
      if (gRawAuthSplit == null) {
        break missingId;
      }

      id = R.id.gRawConfURL;
      EditText gRawConfURL = ViewBindings.findChildViewById(rootView, id);
      if (gRawConfURL == null) {
        break missingId;
      }

      id = R.id.gRepoURL;
      EditText gRepoURL = ViewBindings.findChildViewById(rootView, id);
      if (gRepoURL == null) {
        break missingId;
      }

      id = R.id.gScanner;
      CheckBox gScanner = ViewBindings.findChildViewById(rootView, id);
      if (gScanner == null) {
        break missingId;
      }

      id = R.id.gScannerIntent;
      EditText gScannerIntent = ViewBindings.findChildViewById(rootView, id);
      if (gScannerIntent == null) {
        break missingId;
      }

      id = R.id.gScannerLength;
      EditText gScannerLength = ViewBindings.findChildViewById(rootView, id);
      if (gScannerLength == null) {
        break missingId;
      }

      id = R.id.gScannerVariable;
      EditText gScannerVariable = ViewBindings.findChildViewById(rootView, id);
      if (gScannerVariable == null) {
        break missingId;
      }

      id = R.id.gShowKeyboard;
      CheckBox gShowKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (gShowKeyboard == null) {
        break missingId;
      }

      id = R.id.gSymbol;
      EditText gSymbol = ViewBindings.findChildViewById(rootView, id);
      if (gSymbol == null) {
        break missingId;
      }

      id = R.id.gTimer;
      EditText gTimer = ViewBindings.findChildViewById(rootView, id);
      if (gTimer == null) {
        break missingId;
      }

      id = R.id.gTorch;
      CheckBox gTorch = ViewBindings.findChildViewById(rootView, id);
      if (gTorch == null) {
        break missingId;
      }

      id = R.id.gUser;
      EditText gUser = ViewBindings.findChildViewById(rootView, id);
      if (gUser == null) {
        break missingId;
      }

      id = R.id.gUserSplitConf;
      EditText gUserSplitConf = ViewBindings.findChildViewById(rootView, id);
      if (gUserSplitConf == null) {
        break missingId;
      }

      id = R.id.gUserSplitL;
      EditText gUserSplitL = ViewBindings.findChildViewById(rootView, id);
      if (gUserSplitL == null) {
        break missingId;
      }

      id = R.id.gWS;
      EditText gWS = ViewBindings.findChildViewById(rootView, id);
      if (gWS == null) {
        break missingId;
      }

      id = R.id.gWSSplitConf;
      EditText gWSSplitConf = ViewBindings.findChildViewById(rootView, id);
      if (gWSSplitConf == null) {
        break missingId;
      }

      id = R.id.gWSSplitL;
      EditText gWSSplitL = ViewBindings.findChildViewById(rootView, id);
      if (gWSSplitL == null) {
        break missingId;
      }

      id = R.id.gWebservicePass;
      EditText gWebservicePass = ViewBindings.findChildViewById(rootView, id);
      if (gWebservicePass == null) {
        break missingId;
      }

      id = R.id.gWebservicePassSplitConf;
      EditText gWebservicePassSplitConf = ViewBindings.findChildViewById(rootView, id);
      if (gWebservicePassSplitConf == null) {
        break missingId;
      }

      id = R.id.gWebservicePassSplitL;
      EditText gWebservicePassSplitL = ViewBindings.findChildViewById(rootView, id);
      if (gWebservicePassSplitL == null) {
        break missingId;
      }

      id = R.id.gWedgeKeys;
      CheckBox gWedgeKeys = ViewBindings.findChildViewById(rootView, id);
      if (gWedgeKeys == null) {
        break missingId;
      }

      id = R.id.gautooffline;
      CheckBox gautooffline = ViewBindings.findChildViewById(rootView, id);
      if (gautooffline == null) {
        break missingId;
      }

      id = R.id.goData;
      EditText goData = ViewBindings.findChildViewById(rootView, id);
      if (goData == null) {
        break missingId;
      }

      id = R.id.goDataSplitL;
      EditText goDataSplitL = ViewBindings.findChildViewById(rootView, id);
      if (goDataSplitL == null) {
        break missingId;
      }

      id = R.id.goffline;
      CheckBox goffline = ViewBindings.findChildViewById(rootView, id);
      if (goffline == null) {
        break missingId;
      }

      id = R.id.lay_basic_auth;
      LinearLayout layBasicAuth = ViewBindings.findChildViewById(rootView, id);
      if (layBasicAuth == null) {
        break missingId;
      }

      id = R.id.lay_raw_auth;
      LinearLayout layRawAuth = ViewBindings.findChildViewById(rootView, id);
      if (layRawAuth == null) {
        break missingId;
      }

      id = R.id.lay_split_mode;
      LinearLayout laySplitMode = ViewBindings.findChildViewById(rootView, id);
      if (laySplitMode == null) {
        break missingId;
      }

      id = R.id.layout_mixed_mode;
      LinearLayout layoutMixedMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMixedMode == null) {
        break missingId;
      }

      // The field is named after the id relativeLayout; the check is the same as for every other
      // lookup, and a LinearLayout or other class under this id would fail the implicit cast to
      // RelativeLayout.
      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.sw_raw_auth;
      Switch swRawAuth = ViewBindings.findChildViewById(rootView, id);
      if (swRawAuth == null) {
        break missingId;
      }

      id = R.id.sw_split_mode;
      Switch swSplitMode = ViewBindings.findChildViewById(rootView, id);
      if (swSplitMode == null) {
        break missingId;
      }

      id = R.id.tv_exchange_folder;
      TextView tvExchangeFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeFolder == null) {
        break missingId;
      }

      // Last lookup in the chain; reaching the code after this null test means all required ids
      // were found.
      id = R.id.wsULR;
      TextView wsULR = ViewBindings.findChildViewById(rootView, id);
      if (wsULR == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after every lookup has succeeded. If rootView is a
      // different class that still contains all the ids, the cast throws ClassCastException at
      // this point.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, btSpinner, button,
          buttonFolder, captionBottomOnline, captionTopOnline, captionTopOnlineSplit, confUpdate,
          fab, gAllKeys, gBeep, gBluetooth, gBusEnabled, gBusID, gBusPassword, gBusUrl, gBusUrlHttp,
          gClientCode, gClientCodeSplit, gCloudClientCode, gCommitsURL, gGPS, gGit,
          gHoneywellKeyboard, gIntent, gLimitConnection, gNotSync, gOFFSoftKeyboard, gOffChat,
          gOffToDo, gPostgrest, gRawAuthSplit, gRawConfURL, gRepoURL, gScanner, gScannerIntent,
          gScannerLength, gScannerVariable, gShowKeyboard, gSymbol, gTimer, gTorch, gUser,
          gUserSplitConf, gUserSplitL, gWS, gWSSplitConf, gWSSplitL, gWebservicePass,
          gWebservicePassSplitConf, gWebservicePassSplitL, gWedgeKeys, gautooffline, goData,
          goDataSplitL, goffline, layBasicAuth, layRawAuth, laySplitMode, layoutMixedMode,
          relativeLayout, swRawAuth, swSplitMode, tvExchangeFolder, wsULR);
    }
    // Converts the numeric id into its resource name (package:type/entry) so the message
    // identifies the view rather than printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null or a partly filled binding, which keeps the
    // @NonNull promise on its return value and on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
