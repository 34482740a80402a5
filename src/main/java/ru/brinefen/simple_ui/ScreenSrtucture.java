/*
 * Plain data description of one screen or nested layout, with no behaviour of its own. It holds
 * handler scripts for creation and input in Python, online and default variants, and the variable
 * names bound to each control type. It also holds do-next flags, styling and size values, and
 * lists of child layouts, layout elements, menu items, floating buttons and commands. Because
 * Layouts holds further ScreenSrtucture objects, a screen forms a tree of layouts.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

class ScreenSrtucture {


    /**
     * PyCommon starts as an empty string, while the other script fields start null.
     */
    public String PyCommon = "";
    public String PyOnCreate;
    public String PyOnInput;

    public String RepeatHeader;

    public String OnlineOnCreate;
    public String OnlineOnAfterCreate;
    public String OnlineOnInput;

    public String DefOnCreate;
    public String DefOnAfterCreate;
    public String DefOnInput;

    public String DoNextElement;

    public String Speech;




    public String orientation;
    public String DialogText, DialogVar, Input1Var, Input2Var, Input3Var, SpinnerVar, SpinnerValues, ButtonsVar, ButtonsValues, HorizontalButtonsVar, HorizontalButtonsValues, HGalleryVar, HGalleryValue, BarcodeVar, SignatureVar, PhotoVar, VoiceVar, TableVar, VisionVar, DescriptionText, Variable, CartVar, SliderVar, SliderValue, Pictire, PhotoGalleryVar, TilesVar, CardsVar, InputDateVar;
    public String InputDateheader, Input1header, Input2header, Input3header;
    public String Input1mask, Input2mask, Input3mask;

    public String Caption1, Caption2, Caption3;
    public String HeaderCaption1, HeaderCaption2, HeaderCaption3;

    /**
     * The do-next flags all start false.
     */
    public boolean signature_do_next = false;

    public boolean photo_gallery_do_next = false;
    public boolean voice_do_next = false;
    public boolean photo_do_next = false;

    public boolean StartForResult = false;

    public boolean barcode_do_next=false;
    public boolean buttons_do_next = false;
    public boolean Horizontalbuttons_do_next = false;
    public boolean spinner_do_next = false;



    public int radius;
    public int stroke;

    public String background_color;

    public String ShowCondition, ScreenShowCondition;
    public String layout_width, layout_height;
    public int padding;
    public int weight;

    public int map_w = 0, map_h = 0;
    /**
     * These are Boolean objects, so an unset value is null rather than false, and unboxing one
     * that was never set throws.
     */
    public Boolean need_online_on_start, need_online_on_afterstart, need_online_on_input;


    public Boolean timer;
    public String Action;

    public String handlersstr;

    public boolean  hideBottomBar, hideToolBar, handleKeyboard, noScroll;

    public boolean isNewHandlers = false;

    public boolean send_opening;
    public VisionSettings visionSettings;

    public boolean  send_after_opening = false;

    public boolean  RunOffline;
    public boolean  SaveTask;

    public boolean  noConfirmation = false;

    /**
     * Both stay null until set.
     */
    public Var vector_editor = null;
    public String layout_xml = null;

    ArrayList<Var> menu = new ArrayList<>();
    ArrayList<Var> fabs = new ArrayList<>();

    ArrayList<ScreenSrtucture> Layouts = new ArrayList<ScreenSrtucture>();

    ArrayList<LayoutElement> LayoutElements = new ArrayList<LayoutElement>();

    ArrayList<Command> OnCreateCommands = new ArrayList<Command>();
    ArrayList<Command> OnInputCommands = new ArrayList<Command>();

    // строки комманд
    ArrayList<Command> CommandLines = new ArrayList<Command>();
}
