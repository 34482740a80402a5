/*
 * Builds Android views at runtime from an XML layout string, fills their values from a JSON object
 * and reports widget events back to the hosting activity. Run parses the string with a
 * namespace-aware DOM parser and walks the tree twice. First, read_nodes creates each element's
 * widget class by reflection, applies text, style, size, padding and layout parameters, attaches
 * listeners and adds the widget to its parent. Second, read_nodes_constaraint finds the same views
 * by tag to set margins and ConstraintLayout connections, so it must run after the first pass.
 * Attribute values starting with "@" are looked up in the JSON object through CalculateField.
 * Listeners write into that one shared object and hand it to ProcessActivity.card_elements_click.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One instance keeps a dataset name and a position that the listeners of the views it builds read
 * when they fire, so changing them after Run also changes what later events report.
 */
public class XMLLayout {
    /**
     * Sent as "current_dataset" by the CheckBox, EditText, SeekBar and RatingBar listeners; empty
     * until setVariable is called.
     */
    private String variable="";
    /**
     * Sent as a decimal string in "current_position" by the same listeners; 0 until setPosition is
     * called.
     */
    private int position;
    public void setVariable(String s)
    {
        variable=s;
    }
    public void setPosition(int val)
    {
        position=val;
    }
    /**
     * Fills layout with the views described by xml_layout. jj is kept by reference, so every
     * listener built here writes into and sends that same object, and keys such as "listener" or a
     * widget's tag build up in it across events. Any exception that reaches the catch below is
     * printed and dropped, and layout keeps whatever views were already added.
     */
    public void Run(final Context context, String xml_layout, LinearLayout layout, JSONObject jj) {
        // An alias of jj, not a copy.
        final JSONObject json_argument=jj;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        //включаем поддержку namespace
        builderFactory.setNamespaceAware(true);
        DocumentBuilder builder;
        try {
            builder = builderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            // The document is read from the string as characters, so no byte decoding of the input
            // takes place here.
            is.setCharacterStream(new StringReader(xml_layout));
            //используем строку, содержащую xml документ
            Document doc = builder.parse(is);
            // Merges adjacent text nodes and removes empty ones under the root, so the later child
            // walks see fewer whitespace fragments.
            doc.getDocumentElement().normalize();
            //получаем все узлы
            NodeList nList = doc.getChildNodes();
            // Builds and adds every view first; the constraint pass then searches for those views
            // by tag inside layout, so it has to come second.
            read_nodes(context, nList, layout,json_argument);
            read_nodes_constaraint(context, nList, layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String CalculateField(String value, JSONObject json) {
        String result="";
        result=value;
        // Empty input skips the substring call, which would throw on a zero-length string, and is
        // returned as "".
        String first_char=result.isEmpty()?"":result.substring(0,1);
        if (first_char.equals("@")){
            result=result.substring(1);
            if (json.has(result))
                try {
                    // String.valueOf turns any stored type into text, e.g. true becomes "true".
                    result=String.valueOf(json.get(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed lookup yields "" rather than leaving the key name as the shown
                    // text.
                    result = "";
                }
            else result="";
        }
        return result;

    }
    /**
     * Converts text with HTML markup into styled text, e.g. "<b>Hi</b>" becomes bold "Hi" and
     * "&amp;" becomes "&". API 24 and later take the flag argument; older releases only have the
     * one-argument form, whose deprecation warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    Spanned fromhtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }
    /*
    * Read layout from XML
    */
    private void read_nodes(Context context, NodeList nodeList, View view, JSONObject json) {
        // Each element child of nodeList becomes one view added to view in document order; text
        // and comment nodes fail the element check and are ignored. The reflection errors caught
        // at the end drop only the current element and its subtree, and the loop goes on with the
        // next sibling.
        for (int count = 0; count < nodeList.getLength(); count++) {
            Node tempNode = nodeList.item(count);
            // make sure it's element node.
            JSONObject json_argument=json;
            if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) tempNode;
                // create ELEMENT
                String element_class="";
                // Tags without a dot are taken as android.widget classes, so "Button" loads
                // android.widget.Button, while a dotted tag such as the Material
                // FloatingActionButton name is loaded as written.
                if (!element.getTagName().contains("."))
                    element_class = "android.widget.";
                try {
                    // Loads the class without initializing it and checks that it is a View
                    // subtype; a missing class raises ClassNotFoundException, caught below, so the
                    // element is skipped.
                    Class<? extends View> cls = Class.forName(element_class+element.getTagName(), false, XMLLayout.class.getClassLoader()).asSubclass(View.class);
                    // Every element needs a public constructor that takes only a Context;
                    // otherwise NoSuchMethodException skips it.
                    Object el = cls.getConstructor(Context.class).newInstance(context);
                    // Text is set by reflection, so any widget with setText(CharSequence) accepts
                    // it; a class without that method loses the whole element. The value is
                    // resolved through CalculateField and then parsed as HTML.
                    if (element.hasAttribute("android:text"))
                    {
                        String textval = element.getAttribute("android:text");
                        textval=CalculateField(textval,json_argument);
                        CharSequence txt=fromhtml(textval);
                        el.getClass().getMethod("setText", new Class[] { CharSequence.class }).invoke(el, txt);
                    }
                    if (element.hasAttribute("android:textAlignment"))
                    {
                        String textval = element.getAttribute("android:textAlignment");
                        // Maps "left" and "right" to view start and end; every other value centers
                        // the text.
                        el.getClass().getMethod("setTextAlignment", new Class[] { Integer.TYPE }).invoke(el, getTextAligment(textval));
                    }
                    if (element.hasAttribute("android:textStyle"))
                    {
                        String textval = element.getAttribute("android:textStyle");
                        // A null typeface with a style int makes the widget use the default family
                        // in that style; getTextTypeface returns a boxed Integer that invoke
                        // unboxes for the int parameter.
                        el.getClass().getMethod("setTypeface", new Class[] { Typeface.class,Integer.TYPE }).invoke(el, null,getTextTypeface(textval));
                    }
                    // Exact tag matches choose the listener set. The view's tag is assigned
                    // further down from android:id, which works because handlers only read
                    // v.getTag() when an event arrives, after the build has finished.
                    if (element.getTagName().equals("Button"))
                    {
                        Button but = (Button) el;
                        // The listeners of this element share one JSON object, the one passed to
                        // Run.
                        final JSONObject json_arg=json_argument;
                        View.OnClickListener handler = new View.OnClickListener() {
                            public void onClick(View v) {
                                // For a ProcessActivity host, a click records the tag under
                                // "listener" and hands the tag and the JSON to
                                // card_elements_click; with any other context the click does
                                // nothing.
                                if (context instanceof ProcessActivity){
                                    try {
                                        json_arg.put("listener",String.valueOf(v.getTag()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(v.getTag()),json_arg);
                                }
                            }};
                        but.setOnClickListener(handler);
                        // A long press sends the tag with "_long" appended, e.g. tag "save"
                        // becomes "save_long". The "listener" key is written even when the host is
                        // not a ProcessActivity.
                        but.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                try {
                                    json_arg.put("listener",v.getTag() + "_long");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity) context).card_elements_click(v.getTag() + "_long", json_arg);
                                }
                                // Returning false leaves the long press unconsumed, so Android may
                                // still deliver the ordinary click when the finger lifts.
                                return false;
                            }
                        });

                    }
                    // Radio buttons report clicks the same way as Button, without a long-press
                    // handler.
                    if (element.getTagName().equals("RadioButton"))
                    {
                        RadioButton but = (RadioButton) el;
                        final JSONObject json_arg=json_argument;
                        View.OnClickListener handler = new View.OnClickListener() {
                            public void onClick(View v) {
                                if (context instanceof ProcessActivity){
                                    try {
                                        json_arg.put("listener",String.valueOf(v.getTag()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(v.getTag()),json_arg);
                                }
                            }};
                        but.setOnClickListener(handler);
                    }
                    // Toggle buttons report only clicks, the same way as radio buttons.
                    if (element.getTagName().equals("ToggleButton"))
                    {
                        ToggleButton but = (ToggleButton) el;
                        final JSONObject json_arg=json_argument;
                        View.OnClickListener handler = new View.OnClickListener() {
                            public void onClick(View v) {
                                if (context instanceof ProcessActivity){
                                    try {
                                        json_arg.put("listener",String.valueOf(v.getTag()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(v.getTag()),json_arg);
                                }
                            }};
                        but.setOnClickListener(handler);
                    }
                    if (element.getTagName().equals("CalendarView"))
                    {
                        CalendarView cal = (CalendarView) el;
                        cal.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                            @Override
                            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                                String.valueOf(year);
                                String.valueOf(month);
                                String.valueOf(dayOfMonth);
                            }
                        });
                    }
                    if (element.getTagName().equals("Spinner"))
                    {
                        Spinner element_spinner = (Spinner) el;

                        element_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }
                        });
                    }
                    // Matched by contains, so the fully qualified Material tag hits it. The icon
                    // text comes from the JSON key made of the id plus "_icon": android:id
                    // "@+id/add" looks up "add_icon", and with no android:id the key is "_icon".
                    if (element.getTagName().contains("FloatingActionButton"))
                    {
                        FloatingActionButton fab = (FloatingActionButton) el;
                        String id_button="";
                        String icon, vspace="0", hspace="0";
                        icon=CalculateField("@"+element.getAttribute("android:id").replace("@+id/","")+"_icon",json_argument);
                        int hs=0;
                        int vs=0;
                        try
                        {// icon format: #XXXX or #XXXX;hspace;vspace
                            // For "#0041;4;-2" the glyph code is "#0041" with offsets hs=4 and
                            // vs=-2. Offsets are read only when there are at least three parts, so
                            // "#0041;4" keeps both at 0. An unparseable offset throws, the catch
                            // prints it, and the glyph code is kept with whatever offsets were
                            // parsed before it.
                            if (icon.contains(";")) {
                                id_button = icon.substring(0);
                                String[] vsplit = icon.split(";");
                                id_button = vsplit[0];
                                if (vsplit.length>2) {
                                    hspace = vsplit[1];
                                    hs = Integer.parseInt(hspace);
                                    vspace = vsplit[2];
                                    vs = Integer.parseInt(vspace);
                                }
                            }
                            else {
                                id_button = icon;
                            }
                        }
                        catch (Exception E)
                        {
                            E.printStackTrace();
                        }

                        BitmapDrawable bd = null;
                        // Only a five-character code, "#" plus four hex digits, becomes a glyph:
                        // "#0041" parses to 65 and turns into the one-character string "A". Any
                        // other shape or bad hex sets id_button to null, which selects the bundled
                        // edit_40px drawable instead.
                        if((id_button.length()==5)&&(id_button.substring(0,1).equals("#"))) {
                            try
                            {id_button=String.valueOf((char)Integer.parseInt(id_button.substring(1),16));}
                            catch (Exception E){id_button=null;}
                        }
                        else id_button=null;

                        if(id_button!=null) {
                            {
                                // The glyph is drawn in the fasolid.ttf asset font, which is
                                // loaded from the assets again for each FAB built.
                                Typeface font = Typeface.createFromAsset(context.getAssets(), "fasolid.ttf");

                                // Draws a white glyph at text size 100 onto a new 120 by 120 ARGB
                                // bitmap whose pixels start transparent.
                                Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bm);
                                Paint textPaint = new Paint();
                                textPaint.setAntiAlias(true);
                                textPaint.setSubpixelText(true);
                                textPaint.setTypeface(font);
                                textPaint.setStyle(Paint.Style.FILL);
                                textPaint.setColor(Color.WHITE);
                                textPaint.setTextSize(100);
                                Rect bounds = new Rect();
                                // Measures the glyph so it can be centred. With bounds 80 wide and
                                // 90 high, x is 60-40+hs=20+hs and the baseline y is
                                // 60+45+vs=105+vs, in bitmap pixels with integer division.
                                textPaint.getTextBounds(id_button, 0, id_button.length(), bounds);
                                int y = bounds.height();
                                canvas.drawText(id_button, 60 - bounds.width() / 2 + hs, 60 + y / 2 + vs, textPaint);
                                bd = new BitmapDrawable(context.getResources(), bm);
                                fab.setImageDrawable(bd);
                            }
                        }
                        else fab.setImageResource(R.drawable.edit_40px);
                            fab.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            });


                    }
                    // Image buttons get the same click and long-press reporting as Button,
                    // including the "_long" suffix.
                    if (element.getTagName().equals("ImageButton"))
                    {
                        ImageButton but = (ImageButton) el;
                        final JSONObject json_arg=json_argument;
                        View.OnClickListener handler = new View.OnClickListener() {
                            public void onClick(View v) {
                                if (context instanceof ProcessActivity){
                                    try {
                                        json_arg.put("listener",String.valueOf(v.getTag()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(v.getTag()),json_arg);
                                }
                            }};
                        but.setOnClickListener(handler);
                        but.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                try {
                                    json_arg.put("listener",v.getTag() + "_long");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity) context).card_elements_click(v.getTag() + "_long", json_arg);
                                }
                                return false;
                            }
                        });

                    }


                    // Each check change, whether from the user or from setChecked, records the tag
                    // under "listener" and the state as "true" or "false" under the tag itself,
                    // e.g. {"listener":"notify","notify":"true"}, and then calls
                    // card_elements_click. Nothing is written for a host that is not a
                    // ProcessActivity.
                    if (element.getTagName().equals("Switch"))
                    {
                        Switch switch_button=(Switch) el;
                        final JSONObject json_arg=json_argument;
                        final Object sw=el;
                        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (context instanceof ProcessActivity){
                                    try {
                                        json_arg.put("listener",String.valueOf(((Switch)sw).getTag()));
                                        json_arg.put(String.valueOf(((Switch)sw).getTag()),String.valueOf(isChecked));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (context instanceof ProcessActivity) {
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(((Switch)sw).getTag()),json_arg);
                                }
                            }
                        });
                    }
                    // Check boxes write the tag, the state, "current_dataset" and
                    // "current_position" into the JSON on every change whatever the host type, and
                    // call card_elements_click only for a ProcessActivity.
                    if (element.getTagName().equals("CheckBox"))
                    {
                        CheckBox allow_edit=(CheckBox) el;
                        final JSONObject json_arg=json_argument;
                        final Object chb=el;
                        allow_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                try {
                                    json_arg.put("listener",String.valueOf(((CheckBox)chb).getTag()));
                                    json_arg.put(String.valueOf(((CheckBox)chb).getTag()),String.valueOf(isChecked));
                                    json_arg.put("current_dataset",variable);
                                    json_arg.put("current_position",String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity){

                                    ((ProcessActivity) context).card_elements_click(String.valueOf(((CheckBox) chb).getTag()), json_arg);
                                }
                            }
                        });
                    }
                    // An exact match, so TextInputEditText and other subclasses do not get this
                    // watcher. onTextChanged runs on every edit, so each keystroke sends the full
                    // current text under the tag, along with the dataset and position.
                    if (element.getTagName().equals("EditText"))
                    {
                        EditText allow_edit=(EditText) el;
                        final JSONObject json_arg=json_argument;
                        final Object chb=el;
                        allow_edit.addTextChangedListener(new TextWatcher() {

                            public void afterTextChanged(Editable s) {}
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                try {
                                    json_arg.put("listener",String.valueOf(((EditText)chb).getTag()));
                                    json_arg.put(String.valueOf(((EditText)chb).getTag()),s.toString());
                                    json_arg.put("current_dataset",variable);
                                    json_arg.put("current_position",String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity){

                                    ((ProcessActivity)context).card_elements_click(String.valueOf(((EditText)chb).getTag()),json_arg);
                                }
                            }
                        });
                    }
                    if (element.getTagName().equals("AutoCompleteTextView"))
                    {
                        AutoCompleteTextView allow_edit=(AutoCompleteTextView) el;
                        allow_edit.addTextChangedListener(new TextWatcher() {

                            public void afterTextChanged(Editable s) {}
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });
                    }
                    // The generic step already set the text; here it is resolved again and
                    // replaced. A five-character value "#XXXX" with valid hex is shown as one
                    // character in the asset font, e.g. "#0041" as "A", and because that font is
                    // set later it replaces any textStyle applied above. "#zzzz" or any other
                    // value is shown as HTML text as before.
                    if (element.getTagName().equals("TextView")) {
                        if (element.hasAttribute("android:text"))
                        {

                            String textval = element.getAttribute("android:text");
                            TextView text_val=(TextView) el;
                            textval=CalculateField(textval,json_argument);

                            if (textval.length()==5){
                                String id_button=null;
                                if(textval.substring(0,1).equals("#")) {
                                    try
                                    {id_button=String.valueOf((char)Integer.parseInt(textval.substring(1),16));}
                                    catch (Exception E){id_button=null;}
                                }
                                if (id_button==null)
                                {
                                    CharSequence txt=fromhtml(textval);
                                    text_val.setText(txt);
                                }
                                else
                                {
                                    final Typeface font = Typeface.createFromAsset(context.getAssets(), "fasolid.ttf");
                                    text_val.setTypeface(font);
                                    text_val.setText(id_button);
                                }

                            }
                            else
                            {
                                CharSequence txt=fromhtml(textval);
                                text_val.setText(txt);
                            }

                        }
                    }
                    if (element.getTagName().equals("MultiAutoCompleteTextView")) {
                        MultiAutoCompleteTextView allow_edit=(MultiAutoCompleteTextView) el;
                        allow_edit.addTextChangedListener(new TextWatcher() {

                            public void afterTextChanged(Editable s) {}
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });
                    }

                    // Matched by contains. Progress changes from the user or from code send the
                    // integer as text, e.g. 42 as "42", with the dataset and position.
                    if (element.getTagName().contains("SeekBar")) {
                        SeekBar allow_edit=(SeekBar) el;
                        final JSONObject json_arg=json_argument;
                        final Object chb=el;
                        allow_edit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                try {
                                    json_arg.put("listener",String.valueOf(((SeekBar)chb).getTag()));
                                    json_arg.put(String.valueOf(((SeekBar)chb).getTag()),String.valueOf(progress));
                                    json_arg.put("current_dataset",variable);
                                    json_arg.put("current_position",String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity){

                                    ((ProcessActivity)context).card_elements_click(String.valueOf(((SeekBar)chb).getTag()),json_arg);
                                }
                            }

                            public void onStartTrackingTouch(SeekBar seekBar) {}

                            public void onStopTrackingTouch(SeekBar seekBar) {}
                        });
                    }

                    // Ratings are sent as float text, e.g. 3.5 as "3.5", with the dataset and
                    // position; card_elements_click is called only for a ProcessActivity host.
                    if (element.getTagName().contains("RatingBar")) {
                        RatingBar allow_edit=(RatingBar) el;
                        final JSONObject json_arg=json_argument;
                        final Object chb=el;
                        allow_edit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating,
                                                        boolean fromUser) {
                                try {
                                    json_arg.put("listener",String.valueOf(((RatingBar)chb).getTag()));
                                    json_arg.put(String.valueOf(((RatingBar)chb).getTag()),String.valueOf(rating));
                                    json_arg.put("current_dataset",variable);
                                    json_arg.put("current_position",String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (context instanceof ProcessActivity){
                                    ((ProcessActivity)context).card_elements_click(String.valueOf(((RatingBar)chb).getTag()),json_arg);
                                }

                            }
                        });
                    }

                    // The JSON value under the id, e.g. key "name" for "@+id/name", is read as
                    // JSON object text such as
                    // {"hint":"Name","default_text":"@user","input_type":1,"password":true}.
                    // default_text is resolved once more, so it may itself be an "@" reference.
                    // "password" only has to be present, and since it is checked after input_type
                    // it replaces that type.
                    if (element.getTagName().contains("TextInputEditText")) {
                        TextInputEditText allow_edit=(TextInputEditText) el;
                        String calculate="@"+element.getAttribute("android:id").replace("@+id/","");
                        try{
                            JSONObject json_param=new JSONObject(CalculateField(calculate,json_argument));
                            if (json_param.has("hint"))
                            {
                                allow_edit.setHint(json_param.getString("hint"));
                            }
                            if (json_param.has("default_text"))
                            {
                                allow_edit.setText(CalculateField(json_param.getString("default_text"),json_argument));
                            }
                            if (json_param.has("input_type"))
                            {
                                allow_edit.setInputType(json_param.getInt("input_type"));
                            }
                            if (json_param.has("password"))
                            {
                                allow_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                // The transformation method masks the shown characters
                                // independently of the input type flags set just above.
                                allow_edit.setTransformationMethod(new PasswordTransformationMethod());
                            }
                        }catch (JSONException e)
                        {
                            // A value that is not JSON object text becomes the hint, e.g. "Your
                            // name". A missing key gives "", which also fails to parse and leaves
                            // an empty hint. Other exceptions are ignored, keeping whatever was
                            // set before them.
                            allow_edit.setHint(CalculateField(calculate,json_argument));}
                        catch (Exception ex){}
                        allow_edit.addTextChangedListener(new TextWatcher() {

                            public void afterTextChanged(Editable s) {}
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });
                    }


                    // The resolved srcCompat value takes one of three forms. "^name" looks the
                    // name up in MainActivity.ResourseshashMap and loads that entry through
                    // BackService.loadImageFromStorage, leaving the image unset when the name is
                    // absent. "~path" decodes a bitmap from that URI, sized against the screen,
                    // and anything else is taken as Base64 image data.
                    if ((element.hasAttribute("tools:srcCompat")) && (element.getTagName().equals("ImageView"))){
                        String textval = element.getAttribute("tools:srcCompat");
                        textval=CalculateField(textval,json_argument);
                        ImageView photo=(ImageView) el;
                        if (textval.startsWith("^")){
                            textval=textval.substring(1);
                            if (MainActivity.ResourseshashMap.containsKey(textval))
                                BackService.loadImageFromStorage(MainActivity.ResourseshashMap.get(textval),photo);
                        }
                        else
                        {

                            String datastring=CalculateField(textval,json_argument);
                            if (datastring.startsWith("~"))
                            {

                                String url=CalculateField(textval,json_argument);
                                url=url.substring(1);
                                // The screen size in pixels, from the default display of
                                // Global.process_activity_context, is passed as the target size to
                                // MainActivity.decodeSampledBitmapFromUri, and FIT_XY stretches
                                // the result to the view bounds.
                                Display display = Global.process_activity_context.getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;
                                int height =size.y;
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                Bitmap bitmap_img = MainActivity.decodeSampledBitmapFromUri(url, width,height);
                                photo.setScaleType(ImageView.ScaleType.FIT_XY);
                                photo.setImageBitmap(bitmap_img);
                            }
                            else
                            {
                                // BitmapFactory returns null for bytes it cannot decode, which
                                // clears the image. Text that is not valid Base64 makes
                                // Base64.decode throw IllegalArgumentException, which no catch in
                                // this method handles, so it propagates to Run.
                                byte[] data = Base64.decode(CalculateField(textval,json_argument), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                photo.setImageBitmap(bitmap);
                            }
                        }
                    }
                    // Image buttons take their picture from the same three source forms as
                    // ImageView.
                    if ((element.hasAttribute("tools:srcCompat")) && (element.getTagName().equals("ImageButton"))){
                        String textval = element.getAttribute("tools:srcCompat");
                        textval=CalculateField(textval,json_argument);
                        ImageButton photo=(ImageButton) el;
                        if (textval.startsWith("^")){
                            textval=textval.substring(1);
                            if (MainActivity.ResourseshashMap.containsKey(textval))
                                BackService.loadImageFromStorage(MainActivity.ResourseshashMap.get(textval),photo);
                        }
                        else
                        {
                            if (CalculateField(textval,json_argument).startsWith("~"))
                            {
                                String url=CalculateField(textval,json_argument);
                                url=url.substring(1);
                                Display display = Global.process_activity_context.getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;
                                int height =size.y;
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                Bitmap bitmap_img = MainActivity.decodeSampledBitmapFromUri(url, width,height);
                                photo.setScaleType(ImageView.ScaleType.FIT_XY);
                                photo.setImageBitmap(bitmap_img);
                            }
                            else
                            {
                                byte[] data = Base64.decode(CalculateField(textval,json_argument), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                photo.setImageBitmap(bitmap);
                            }
                        }
                    }
                    // The colour string is not resolved through the JSON. Color.parseColor accepts
                    // forms such as "#RRGGBB", "#AARRGGBB" or a colour name, and any other string
                    // throws IllegalArgumentException out to Run.
                    if (element.hasAttribute("android:textColor"))
                    {
                        String  textval = element.getAttribute("android:textColor");
                        el.getClass().getMethod("setTextColor", new Class[] { Integer.TYPE }).invoke(el, Color.parseColor(textval));
                    }
                    if (element.hasAttribute("android:textSize"))
                    {
                        String  textval = element.getAttribute("android:textSize");
                        // The size goes through getdp, so "16sp" becomes 16 passed to
                        // LayoutCreator.dpFromPx, and invoke widens the int result to the float
                        // parameter. Fractional values such as "14.5sp" fail integer parsing and
                        // give 0.
                        el.getClass().getMethod("setTextSize", new Class[] { Float.TYPE }).invoke(el, getdp(context, textval));
                    }
                    // The tag, e.g. "save" from "@+id/save", is the name the listeners report and
                    // the one findViewWithTag searches for in the constraint pass. A fresh id from
                    // View.generateViewId is also set, because the XML id has no resource number
                    // and ConstraintSet works with numeric ids. Elements without android:id keep a
                    // null tag and no id.
                    if (element.hasAttribute("android:id"))
                    {
                        String  textval = element.getAttribute("android:id");
                        textval=textval.replace("@+id/","");
                        el.getClass().getMethod("setTag", new Class[] { Object.class }).invoke(el, textval);
                        int myRandomId=View.generateViewId();
                        el.getClass().getMethod("setId", new Class[] { Integer.TYPE }).invoke(el,myRandomId);
                    }
                    // Size defaults to wrap_content. "match_parent" gives MATCH_PARENT, a value
                    // containing "dp" goes through getdp, and anything else, e.g. "fill_parent" or
                    // "10px", stays wrap_content.
                    int lw=LinearLayout.LayoutParams.WRAP_CONTENT;
                    int lh=LinearLayout.LayoutParams.WRAP_CONTENT;
                    if (element.hasAttribute("android:layout_width"))
                    {
                        String  textval = element.getAttribute("android:layout_width");
                        if (textval.contains("match_parent")) {
                            lw = LinearLayout.LayoutParams.MATCH_PARENT;
                        } else if (!textval.contains("wrap_content") && (textval.contains("dp"))) {
                            lw = getdp(context, textval);
                        }
                    }
                    if (element.hasAttribute("android:layout_height"))
                    {
                        String  textval = element.getAttribute("android:layout_height");
                        if (textval.contains("match_parent")){
                            lh=LinearLayout.LayoutParams.MATCH_PARENT;
                        }
                        else if (!textval.contains("wrap_content") && (textval.contains("dp")))
                            lh=getdp(context,textval);
                    }
                    // The weight is parsed by getdpfloat: "1" gives 1.0 and selects LinearLayout
                    // params that carry the weight, while a missing, zero, negative or unparseable
                    // weight gives plain ViewGroup params. ViewGroup.addView converts params the
                    // parent does not accept into its own type.
                    float weight=-1;
                    if (element.hasAttribute("android:layout_weight"))
                    {
                        String  textval = element.getAttribute("android:layout_weight");
                        weight=getdpfloat(context, textval);
                    }
                    if (weight>0) {
                        new LinearLayout.LayoutParams(lw,lh, (float) 2);
                        Object params=Class.forName("android.widget.LinearLayout$LayoutParams").getConstructor(int.class,int.class,float.class).newInstance(lw,lh,weight);
                        el.getClass().getMethod("setLayoutParams", new Class[] {Class.forName("android.view.ViewGroup$LayoutParams")}).invoke(el,params);
                    }
                    else {
                        Object params=Class.forName("android.view.ViewGroup$LayoutParams").getConstructor(int.class,int.class).newInstance(lw,lh);
                        el.getClass().getMethod("setLayoutParams", new Class[] {Class.forName("android.view.ViewGroup$LayoutParams")}).invoke(el,params);
                    }
                    // android:padding sets all four sides and takes precedence over the individual
                    // attributes. Otherwise start, top, end and bottom are read separately, with
                    // start passed as left and end as right.
                    if (element.hasAttribute("android:padding"))
                    {
                        String  textval = element.getAttribute("android:padding");
                        int padding=getdp(context,textval);
                        el.getClass().getMethod("setPadding", new Class[] { Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE }).invoke(el, padding,padding,padding,padding);
                    }
                    else
                    {
                        int paddingStart=0;
                        if (element.hasAttribute("android:paddingStart"))
                        {
                            String  textval = element.getAttribute("android:paddingStart");
                            paddingStart=getdp(context,textval);
                        }
                        int paddingEnd=0;
                        if (element.hasAttribute("android:paddingEnd"))
                        {
                            String  textval = element.getAttribute("android:paddingEnd");
                            paddingEnd=getdp(context,textval);
                        }
                        int paddingTop=0;
                        if (element.hasAttribute("android:paddingTop"))
                        {
                            String  textval = element.getAttribute("android:paddingTop");
                            paddingTop=getdp(context,textval);
                        }
                        int paddingBottom=0;
                        if (element.hasAttribute("android:paddingBottom"))
                        {
                            String  textval = element.getAttribute("android:paddingBottom");
                            paddingBottom=getdp(context,textval);
                        }
                        // Individual paddings are applied only if at least one is positive, so
                        // all-zero or unparseable values keep the widget's default padding.
                        if (paddingStart > 0 || paddingEnd > 0 || paddingTop > 0 || paddingBottom > 0) {
                            el.getClass().getMethod("setPadding", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(el, paddingStart, paddingTop, paddingEnd, paddingBottom);
                        }
                    }
                    // Children are built and added into el before el joins its parent, so each
                    // subtree is complete when it is attached. An element nested under a view with
                    // no addView method fails that lookup and is dropped. Whitespace text children
                    // make the count non-zero but add nothing.
                    NodeList curr_node=tempNode.getChildNodes();
                    int count_children=curr_node.getLength();
                    if (count_children>0)
                        read_nodes(context, curr_node, (View)el,json_argument);
                    // The parent only needs a public addView(View), which is looked up by
                    // reflection.
                    view.getClass().getMethod("addView", new Class[] { View.class }).invoke(view, el);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } ;
            }
        }
    }
    /**
     * Strips "dp" and "sp" and parses a float, e.g. "1.5dp" becomes 1.5; unparseable text,
     * including "", gives 0.
     */
    private float getdpfloat(Context context, String val)
    {
        float result;
        try
        {
            String dps=val.replace("dp","");
            dps=dps.replace("sp","");
            result=Float.valueOf(dps);
        }
        catch (NumberFormatException eee)
        {
            eee.printStackTrace();
            result=0;
        }
        return result;
    }
    /**
     * Strips "dp" and "sp", parses an integer and returns the result of LayoutCreator.dpFromPx for
     * it. "16dp" passes 16, while "1.5dp" or "" fail to parse and return 0 without calling it.
     */
    private int getdp(Context context, String val)
    {
        int paddings;
        try
        {
            String dps=val.replace("dp","");
            dps=dps.replace("sp","");
            paddings=LayoutCreator.dpFromPx(context,Integer.valueOf(dps));
        }
        catch (NumberFormatException eee)
        {
            eee.printStackTrace();
            paddings=0;
        }
        return  paddings;

    }

    /**
     * "bold" gives BOLD, "italic" gives ITALIC, and "bold|italic" or "italic|bold" gives
     * BOLD_ITALIC; anything else, including spaced forms like "bold | italic", stays NORMAL. The
     * result is returned as Object so it can go straight into the reflective setTypeface call.
     */
    private Object getTextTypeface(String val) {
        int result=Typeface.NORMAL;
        if (val.equals("bold"))
        {
            result=Typeface.BOLD;
        }
        else
        if (val.equals("italic"))
        {
            result=Typeface.ITALIC;
        }
        if ((val.equals("bold|italic"))||(val.equals("italic|bold")))
        {
            result=Typeface.BOLD_ITALIC;
        }
        return result;
    }

    /**
     * Only "left" and "right" are recognised, mapping to view start and end; every other value,
     * including "center" or an empty string, centers the text.
     */
    private int getTextAligment(String val) {
        if (val.equals("left"))
        {
            return View.TEXT_ALIGNMENT_VIEW_START;
        }
        else
        if (val.equals("right"))
        {
            return View.TEXT_ALIGNMENT_VIEW_END;
        }
        return View.TEXT_ALIGNMENT_CENTER;
    }

    /**
     * A second pass over the same nodes. Each element with android:id is found by its tag under
     * view and gets its margins, and each of its constraint attributes becomes one ConstraintSet
     * connection to the parent or to another view. view is the container the element was added to,
     * so constraints treat it as a ConstraintLayout.
     */
    private void read_nodes_constaraint(Context context, NodeList nodeList, View view) {
        for (int count = 0; count < nodeList.getLength(); count++) {
            Node tempNode = nodeList.item(count);
            if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) tempNode;
                String element_class="";
                if (!element.getTagName().contains("."))
                    element_class = "android.widget.";
                int el_id=0;
                View curr_view=null;
                // findViewWithTag searches view and all its descendants, so the match need not be
                // a direct child; with repeated ids the first match found is used.
                if (element.hasAttribute("android:id"))
                {
                    String  id_view = element.getAttribute("android:id");
                    id_view=id_view.replace("@+id/","");
                    curr_view=view.findViewWithTag(id_view);
                }
                // A margin counts only when its value contains "dp": "8dp" is stripped to "8" and
                // passed through getdp, while "8px" or "@dimen/x" leave that side at 0.
                int mS=0, mE=0, mT=0, mB=0;
                if (element.hasAttribute("android:layout_marginStart"))
                {
                    String  id_view = element.getAttribute("android:layout_marginStart");
                    if(id_view.contains("dp")) {
                        id_view=id_view.replace("dp","");
                        mS=getdp(context,id_view);
                    }
                }
                if (element.hasAttribute("android:layout_marginEnd"))
                {
                    String  id_view = element.getAttribute("android:layout_marginEnd");
                    if(id_view.contains("dp")) {
                        id_view=id_view.replace("dp","");
                        mE=getdp(context,id_view);
                    }
                }
                if (element.hasAttribute("android:layout_marginTop"))
                {
                    String  id_view = element.getAttribute("android:layout_marginTop");
                    if(id_view.contains("dp")) {
                        id_view=id_view.replace("dp","");
                        mT=getdp(context,id_view);
                    }
                }
                if (element.hasAttribute("android:layout_marginBottom"))
                {
                    String  id_view = element.getAttribute("android:layout_marginBottom");
                    if(id_view.contains("dp")) {
                        id_view=id_view.replace("dp","");
                        mB=getdp(context,id_view);
                    }
                }
                // An element whose view is missing, because it has no id or because the build
                // skipped it, is passed over here together with its whole subtree.
                if (curr_view==null)
                    continue;
                // Start and end are set as left and right; setMargins does nothing unless the
                // view's params carry margins.
                setMargins(curr_view,mS,mT,mE,mB);
                el_id=curr_view.getId();
                NamedNodeMap nodeMap=element.getAttributes();
                for (int i=0;i<nodeMap.getLength();i++)
                {
                    org.w3c.dom.Node  node=nodeMap.item(i);
                    String attrName= node.getNodeName();
                    String attrValue=  node.getNodeValue();
                    // An attribute such as app:layout_constraintStart_toEndOf="@+id/label" is
                    // reduced step by step: "Start_toEndOf", then "Start_EndOf", then "Start_End",
                    // which gives the sides "Start" and "End". Bias attributes contain no "_to"
                    // and are not treated as connections.
                    if ((attrName.contains("app:layout_constraint"))&&(attrName.contains("_to")))
                    {
                        String rule=attrName.replace("app:layout_constraint","");rule=rule.replace("_to","_");rule=rule.replace("Of","");
                        String l[]=rule.split("_");
                        boolean id_constaraint_found=false;
                        int id_toView=0;
                        View toView=view.findViewWithTag(attrValue.replace("@+id/",""));
                        // "parent" targets the container's own id; otherwise the target is the
                        // view tagged with the value minus "@+id/". An unknown target means no
                        // connection is made.
                        if (attrValue.equals("parent"))
                        {
                            id_toView=view.getId();
                            id_constaraint_found=true;
                        }
                        else
                        if (toView!=null)
                        {
                            id_toView=toView.getId();
                            id_constaraint_found=true;
                        }
                        if (id_constaraint_found){
                            // The container must be a ConstraintLayout; any other type throws
                            // ClassCastException, which propagates to Run.
                            ConstraintLayout cl = (ConstraintLayout) view;
                            // Each connection clones the layout's current state, sets the bias
                            // attributes, makes one connect call and writes the result back.
                            // Earlier connections therefore stay in place, and the biases are set
                            // again for every connection.
                            ConstraintSet cs = new ConstraintSet();
                            cs.clone(cl);
                            if (element.hasAttribute("app:layout_constraintVertical_bias"))
                            {
                                String bias = element.getAttribute("app:layout_constraintVertical_bias");
                                // The bias is parsed as a float, e.g. "0.3"; text that does not
                                // parse throws NumberFormatException, which propagates to Run.
                                cs.setVerticalBias(el_id,Float.valueOf(bias));
                            }
                            if (element.hasAttribute("app:layout_constraintHorizontal_bias"))
                            {
                                String bias = element.getAttribute("app:layout_constraintHorizontal_bias");
                                cs.setHorizontalBias(el_id,Float.valueOf(bias));
                            }
                            int side=getCS(l[0]);
                            // The margin follows the source side: START uses the start margin, END
                            // the end margin, BOTTOM the bottom margin, and any other side the top
                            // margin. A margin of 0 becomes 2 in the connect call. For Start_End
                            // with marginStart "8dp" the getdp result for 8 is passed; with no
                            // marginStart, 2 is passed.
                            int margin=side==ConstraintSet.START?mS:side==ConstraintSet.END?mE:side==ConstraintSet.BOTTOM?mB:mT;
                            cs.connect(el_id, side,id_toView,getCS(l[1]),margin>0?margin:2);
                            cs.applyTo(cl);
                        }
                    }

                }
                // Children are searched under their own view, and only when that view was found,
                // matching the nesting used when they were added.
                NodeList curr_node=tempNode.getChildNodes();
                int count_children=curr_node.getLength();
                if (count_children>0)
                    if (curr_view!=null)
                    {
                        read_nodes_constaraint(context, curr_node, curr_view);
                    }

            }
        }
    }
    /**
     * Applies margins only when the params are MarginLayoutParams, then requests layout so the new
     * margins take effect; other params are left as they are.
     */
    private void setMargins (View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
    /**
     * Matches "start", "top", "bottom" and "end" in any letter case; any other side name, such as
     * "Left", "Right" or "Baseline", maps to TOP.
     */
    private int getCS(String s)
    {
        if (s.toLowerCase().equals("start"))
            return ConstraintSet.START;
        if (s.toLowerCase().equals("top"))
            return ConstraintSet.TOP;
        if (s.toLowerCase().equals("bottom"))
            return ConstraintSet.BOTTOM;
        if (s.toLowerCase().equals("end"))
            return ConstraintSet.END;
        return ConstraintSet.TOP;
    }
}
