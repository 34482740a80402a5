package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.anastr.speedviewlib.Gauge;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.Speedometer;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.paperdb.Paper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ru.brinefen.simple_ui.paint.DrawView;

public class LayoutCreator {

    JSONObject _data;
    Activity activity_context;
    String docfilename;
    Context mContext;
    boolean override_search;
    private int position;
    boolean save_position;
    boolean serch_enabled;
    private String variable = "";
    Map<String, String> hashMap = new HashMap<>();
    /**
     * Shared by every date field of this creator; whichever field set it last decides what
     * updateLabel shows.
     */
    final Calendar myCalendar = Calendar.getInstance();


    /**
     * Read by checkbox listeners when a box changes and stored as "current_dataset", so the value
     * set most recently before the change is the one recorded.
     */
    public void setVariable(String value) {
        variable = value;
    }

    /**
     * Stored as "current_position" by checkbox listeners when a box changes, not when it is built.
     */
    public void setPosition(int value) {
        position = value;
    }

    /**
     * A missing file is only logged and leaves the image unchanged. A file that exists but cannot
     * be decoded sets a null bitmap, which clears the image.
     */
    private void loadImageFromStorage(String path, ImageView img) {

        try {
            File f = new File(path);
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            img.setImageBitmap(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one LinearLayout per ScreenSrtucture, fills it with views for its LayoutElements, and
     * appends it to linearLayout. A "Layout" element recurses into this method with the nested
     * structure. data is shared by every view built here: checkbox listeners write into it, and
     * later clicks read the updated object. refresh_picture_dir is only handed on to the nested
     * calls.
     */
    public void add_layouts_tile(LinearLayout linearLayout,
                                 int id,
                                 ArrayList<ScreenSrtucture> layout_tile,
                                 Boolean refresh_picture_dir,
                                 Context context, JSONObject data) {
        // Stays 0 when the package lookup throws. In that case all the version-gated styling below
        // (corner radii, shaped buttons, rounded pictures, round_strock) is off.
        int version_code = 0;
        try {
            PackageInfo pInfo = MainActivity.globalcontext.getPackageManager().getPackageInfo(MainActivity.globalcontext.getPackageName(), 0);
            version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        for (ScreenSrtucture st : layout_tile) {
            // id goes up once per tile and once per element of any type, so elements that produce
            // no view still use up an id. Only some views (charts other than Line, gauges,
            // pictures, text views, web views) actually receive it.
            id++;
            LinearLayout tiles = new LinearLayout(context);
            int layout_width;
            // Any value other than "wrap_content", including a number, makes the tile
            // MATCH_PARENT. Tiles do not accept explicit sizes the way elements do.
            if (st.layout_width.equals("wrap_content")) {
                layout_width = LayoutParams.WRAP_CONTENT;
            } else {
                layout_width = LayoutParams.MATCH_PARENT;
            }
            int layout_height;
            if (st.layout_height.equals("wrap_content")) {
                layout_height = LayoutParams.WRAP_CONTENT;
            } else {
                layout_height = LayoutParams.MATCH_PARENT;
            }

            float weigth = 0;
            if (st.weight > 0) {
                // A larger st.weight gives this tile a smaller share: weight 4 becomes 0.25 and
                // weight 2 becomes 0.5. Zero or a negative weight leaves 0, so the tile takes only
                // the space it measures to.
                weigth = 1 / Float.valueOf(st.weight);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(layout_width, layout_height, weigth);
            tiles.setLayoutParams(p);
            if (st.padding != 0) {
                // pass argument in dp
                tiles.setPadding(dpFromPx(context, st.padding),
                        dpFromPx(context, st.padding),
                        dpFromPx(context, st.padding),
                        dpFromPx(context, st.padding));
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // A null or empty background_color leaves the tile unfilled. A non-empty value that
            // Color.parseColor cannot read throws IllegalArgumentException.
            if (!(st.background_color == null)) {
                if ((st.background_color.length() > 0)) {
                    shape.setColor(Color.parseColor(st.background_color));
                }
            }

            if (st.stroke > 0) {
                // The stroke width is used as given, without dpFromPx, and is always gray.
                shape.setStroke(st.stroke, Color.GRAY); // размер, цвет
            }
            // The corner radius and the other >= 342 blocks depend on the installed app's own
            // versionCode. If the package lookup above fails, version_code stays 0 and every one
            // of these blocks is skipped.
            if (version_code >= 342) {
                shape.setCornerRadius(dpFromPx(context, st.radius));
            }
            tiles.setBackground(shape);

            // Only the exact string "vertical" gives a vertical tile; any other value, including
            // an empty one, is horizontal.
            if (st.orientation.equals("vertical")) {
                tiles.setOrientation(LinearLayout.VERTICAL);
            } else {
                tiles.setOrientation(LinearLayout.HORIZONTAL);
            }

            for (LayoutElement el : st.LayoutElements) {
                id++;
                if ((el.type.equals("Layout"))) {
                    ArrayList<ScreenSrtucture> lrt = new ArrayList<>();
                    lrt.add(st.Layouts.get(el.index_of_layout));
                    // Java passes id by value, so increments made inside the nested call do not
                    // carry back into this loop's counter. An index_of_layout outside st.Layouts
                    // throws IndexOutOfBoundsException.
                    add_layouts_tile(tiles, id, lrt, refresh_picture_dir, context, data);
                }

                if ((el.type.equals("Chart"))) {

                    try {
                        // The element value is evaluated into a JSON chart spec whose "type" is
                        // "Pie", "Bar" or "Line". A spec without "type", or text that is not JSON,
                        // is logged and no chart is added. Any other type value adds nothing and
                        // logs nothing.
                        JSONObject obj = new JSONObject(CalculateField(el.val, data));

                        if (String.valueOf(obj.get("type")).equals("Pie")) {

                            PieChart PieChart = new PieChart(context);
                            int width;
                            if (el.width.equals("wrap_content")) {
                                width = LayoutParams.WRAP_CONTENT;
                            } else if (el.width.equals("match_parent")) {
                                width = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.width.length() > 0) {
                                    // Anything other than the two keywords is parsed as a number
                                    // and passed through dpFromPx. A non-numeric width throws
                                    // NumberFormatException, which the JSONException handler below
                                    // does not catch.
                                    width = dpFromPx(context, Integer.valueOf(el.width));
                                } else {
                                    width = LayoutParams.WRAP_CONTENT;
                                }
                            }
                            int height;
                            if (el.height.equals("wrap_content")) {
                                height = LayoutParams.WRAP_CONTENT;
                            } else if (el.height.equals("match_parent")) {
                                height = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.height.length() > 0) {
                                    height = dpFromPx(context, Integer.valueOf(el.height));
                                } else {
                                    height = LayoutParams.WRAP_CONTENT;
                                }
                            }

                            // el.weight is cut to an int, so a fractional weight such as 0.5
                            // becomes 0. The same truncation applies to every element below.
                            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                            // Margins on elements are raw pixel values, unlike the sizes, which go
                            // through dpFromPx.
                            chartParams.setMargins(5, 5, 5, 5);
                            PieChart.setLayoutParams(chartParams);
                            PieChart.getDescription().setEnabled(false);
                            PieChart.setRotationAngle(0);
                            PieChart.setRotationEnabled(true);
                            PieChart.setHighlightPerTapEnabled(true);
                            Legend l = PieChart.getLegend();
                            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                            l.setOrientation(Legend.LegendOrientation.VERTICAL);
                            l.setDrawInside(false);
                            l.setXEntrySpace(7f);
                            l.setYEntrySpace(0f);
                            l.setYOffset(0f);
                            PieChart.setEntryLabelColor(Color.WHITE);
                            PieChart.setEntryLabelTextSize(5f);
                            // Entries come from "PieDataset" and the label from "dataset_name". If
                            // either is missing, a JSONException ends this chart before it is
                            // added.
                            PieChartsetData(PieChart, obj.getJSONArray("PieDataset"), String.valueOf(obj.get("dataset_name")));
                            Boolean clear = false;
                            if (obj.has("clear")) {
                                if (obj.get("clear").equals("true")) {
                                    clear = true;
                                }
                            }
                            Description description = new Description();
                            description.setText("");
                            PieChart.setDescription(description);
                            PieChart.getDescription().setEnabled(false);
                            PieChart.getLegend().setEnabled(false);
                            PieChart.setId(id);

                            tiles.addView(PieChart);

                        }

                        if (String.valueOf(obj.get("type")).equals("Bar")) {

                            BarChart BarChart = new BarChart(context);
                            int width;
                            if (el.width.equals("wrap_content")) {
                                width = LayoutParams.WRAP_CONTENT;
                            } else if (el.width.equals("match_parent")) {
                                width = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.width.length() > 0) {
                                    width = dpFromPx(context, Integer.valueOf(el.width));
                                } else {
                                    width = LayoutParams.WRAP_CONTENT;
                                }
                            }
                            int height;
                            if (el.height.equals("wrap_content")) {
                                height = LayoutParams.WRAP_CONTENT;
                            } else if (el.height.equals("match_parent")) {
                                height = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.height.length() > 0) {
                                    height = dpFromPx(context, Integer.valueOf(el.height));
                                } else {
                                    height = LayoutParams.WRAP_CONTENT;
                                }
                            }
                            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                            chartParams.setMargins(5, 5, 5, 5);
                            BarChart.setLayoutParams(chartParams);
                            BarChart.setDrawGridBackground(false);
                            BarChart.getDescription().setEnabled(false);
                            BarChart.setPinchZoom(false);
                            BarChart.setDrawBarShadow(false);
                            BarChart.setDrawGridBackground(false);


                            Legend l = BarChart.getLegend();
                            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);


                            XAxis xAxis = BarChart.getXAxis();
                            xAxis.setGranularity(1f);
                            xAxis.setCenterAxisLabels(true);
                            xAxis.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    return String.valueOf((int) value);
                                }
                            });


                            YAxis leftAxis = BarChart.getAxisLeft();
                            leftAxis.setValueFormatter(new LargeValueFormatter());
                            leftAxis.setDrawGridLines(false);
                            leftAxis.setSpaceTop(35f);
                            leftAxis.setAxisMinimum(0f);

                            BarChart.getAxisRight().setEnabled(false);

                            JSONArray arr = obj.getJSONArray("Datasets");

                            BarChart.setDrawGridBackground(false);
                            Boolean clear = false;
                            // Only the string "true" counts. A JSON boolean true is a Boolean, so
                            // it does not equal "true" and leaves clear false.
                            if (obj.has("clear")) {
                                if (obj.get("clear").equals("true")) {
                                    clear = true;
                                }
                            }

                            BarChart.setScaleEnabled(false);
                            BarChart.setScaleXEnabled(false);
                            BarChart.setScaleYEnabled(false);
                            Description description = new Description();
                            description.setText("");
                            BarChart.setDescription(description);
                            BarChart.getAxisLeft().setDrawLabels(false);
                            BarChart.getAxisRight().setDrawLabels(false);
                            BarChart.getXAxis().setDrawLabels(false);
                            BarChart.getXAxis().setEnabled(false);
                            BarChart.getAxisLeft().setDrawGridLines(false);
                            BarChart.getAxisLeft().setEnabled(false);
                            BarChart.getXAxis().setDrawGridLines(false);
                            BarChart.getXAxis().setEnabled(false);
                            BarChart.getAxisRight().setDrawGridLines(false);
                            BarChart.getAxisRight().setEnabled(false);
                            BarChart.getDescription().setEnabled(false);
                            BarChart.getLegend().setEnabled(false);


                            // Data is set after all axis, legend and description settings, once
                            // the chart is fully configured.
                            BarChartSetData(BarChart, arr, clear);

                            BarChart.setId(id);

                            tiles.addView(BarChart);


                        }

                        if (String.valueOf(obj.get("type")).equals("Line")) {

                            LineChart LineChart = new LineChart(context);
                            int width;
                            if (el.width.equals("wrap_content")) {
                                width = LayoutParams.WRAP_CONTENT;
                            } else if (el.width.equals("match_parent")) {
                                width = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.width.length() > 0) {
                                    width = dpFromPx(context, Integer.valueOf(el.width));
                                } else {
                                    width = LayoutParams.WRAP_CONTENT;
                                }
                            }
                            int height;
                            if (el.height.equals("wrap_content")) {
                                height = LayoutParams.WRAP_CONTENT;
                            } else if (el.height.equals("match_parent")) {
                                height = LayoutParams.MATCH_PARENT;
                            } else {
                                if (el.height.length() > 0) {
                                    height = dpFromPx(context, Integer.valueOf(el.height));
                                } else {
                                    height = LayoutParams.WRAP_CONTENT;
                                }
                            }
                            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                            chartParams.setMargins(1, 1, 1, 1);
                            // Only "left" and "right" are recognised; any other HorizontalGravity
                            // value centers the chart.
                            if (el.HorizontalGravity.equals("left")) {
                                chartParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            } else if (el.HorizontalGravity.equals("right")) {
                                chartParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            } else {
                                chartParams.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
                            }
                            LineChart.setLayoutParams(chartParams);

                            LineChart.setBackgroundColor(Color.TRANSPARENT);
                            LineChart.getDescription().setEnabled(false);
                            LineChart.setDrawGridBackground(false);
                            Boolean clear = false;
                            if (obj.has("clear")) {
                                if (obj.get("clear").equals("true")) {
                                    clear = true;
                                }
                            }

                            LineChart.setScaleEnabled(false);
                            LineChart.setScaleXEnabled(false);
                            LineChart.setScaleYEnabled(false);
                            Description description = new Description();
                            description.setText("");
                            LineChart.setDescription(description);
                            LineChart.getAxisLeft().setDrawLabels(false);
                            LineChart.getAxisRight().setDrawLabels(false);
                            LineChart.getXAxis().setDrawLabels(false);
                            LineChart.getXAxis().setEnabled(false);
                            LineChart.getAxisLeft().setDrawGridLines(false);
                            LineChart.getAxisLeft().setEnabled(false);
                            LineChart.getXAxis().setDrawGridLines(false);
                            LineChart.getXAxis().setEnabled(false);
                            LineChart.getAxisRight().setDrawGridLines(false);
                            LineChart.getAxisRight().setEnabled(false);
                            LineChart.getDescription().setEnabled(false);
                            LineChart.getLegend().setEnabled(false);


                            XAxis xAxis = LineChart.getXAxis();


                            YAxis leftAxis = LineChart.getAxisLeft();

                            LineChartsetData(LineChart, obj.getJSONArray("Datasets"), clear);

                            tiles.addView(LineChart);


                        }

                    } catch (JSONException e) {
                        Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                        e.printStackTrace();
                    }


                }

                // Buttons, checkboxes and popup buttons need a non-empty Variable. It becomes the
                // view's tag and the key reported on click, and elements without it are skipped
                // entirely.
                if (el.type.equals("Button") && el.Variable.length() > 0) {
                    Button button = new Button(context);
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }


                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    buttonParams.setMargins(10, 5, 10, 5);

                    if (el.HorizontalGravity.equals("left")) {
                        buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    } else if (el.HorizontalGravity.equals("right")) {
                        buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    } else {
                        buttonParams.gravity = Gravity.CENTER;
                    }
                    button.setLayoutParams(buttonParams);
                    button.setPadding(dpFromPx(context, 5), dpFromPx(context, 2), dpFromPx(context, 5), dpFromPx(context, 2));


                    String text = CalculateField(el.val, data);
                    // A five-character value of "#" plus four hex digits is drawn as a single
                    // glyph from the fasolid.ttf asset; "#0041", for example, becomes code point
                    // 0x41. Any other text, or a value whose hex part does not parse, is rendered
                    // as HTML through MainActivity.fromhtml.
                    if (text.length() == 5) {
                        String font = null;
                        if (text.substring(0, 1).equals("#")) {
                            try {
                                int iv = Integer.parseInt(text.substring(1), 16);
                                font = String.valueOf((char) iv);
                            } catch (Exception e) {
                                font = null;
                            }
                        }
                        if (font == null) {
                            button.setText(MainActivity.fromhtml(text));
                        } else {
                            Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fasolid.ttf");
                            button.setTypeface(font2);
                            button.setText(font);
                        }
                    } else {
                        button.setText(MainActivity.fromhtml(text));
                    }


                    if (el.drawable != null) {
                        // Unknown drawable names add no icon. Icons are always placed on the left
                        // with 60 x 60 pixel bounds.
                        switch (el.drawable) {
                            case "run": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_run);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "forward": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_forward);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "backward": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_back);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "picture": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_picture);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "edit": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_edit);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "send": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_send);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "save": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_save);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "cancel": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_cancel);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "plus": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_plus);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "done": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_ok);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "info": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_info);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "search": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_search);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                            case "settings": {
                                Drawable img = context.getResources().getDrawable(R.drawable.btn_settings);
                                img.setBounds(0, 0, 60, 60);
                                button.setCompoundDrawables(img, null, null, null);
                                break;
                            }
                        }
                    }

                    // This sets the gravity of the text inside the button; the earlier setting
                    // placed the button within the tile.
                    if (el.HorizontalGravity.equals("left")) {
                        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if (el.HorizontalGravity.equals("right")) {
                        button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        button.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                    }


                    // A color is applied only when it is longer than two characters and contains
                    // "#". A value that passes this check but is not a valid color still makes
                    // Color.parseColor throw.
                    if (el.TextColor != null && el.TextColor.length() > 2) {
                        if (el.TextColor.contains("#")) {
                            button.setTextColor(Color.parseColor(el.TextColor));
                        }
                    }

                    if (el.TextSize != null && el.TextSize.length() > 0) {
                        // A non-numeric TextSize throws NumberFormatException. Zero or a negative
                        // size is ignored, and a positive size is taken in dip.
                        if (Float.valueOf(el.TextSize) > 0) {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                        }
                    }

                    if (el.BackgroundColor != null && el.BackgroundColor.length() > 2) {
                        if (el.BackgroundColor.contains("#")) {
                            button.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                            button.setBackground(ProcessActivity.makeSelector(R.attr.colorAccent, Color.parseColor(el.BackgroundColor)));
                        }
                    }

                    // Passing a null family keeps the default typeface with the style applied.
                    // This also runs after a glyph font was set above, so bold or italic replaces
                    // fasolid.ttf on such buttons.
                    if (el.TextBold && el.TextItalic) {
                        button.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else if (el.TextBold) {
                        button.setTypeface(null, Typeface.BOLD);
                    } else if (el.TextItalic) {
                        button.setTypeface(null, Typeface.ITALIC);
                    }

                    button.setTag(el.Variable);

                    String var = el.Variable;
                    Boolean hold1 = el.hold;
                    Boolean norefresh = el.norefresh;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Buttons report only through ProcessActivity. With any other context,
                            // tapping the button has no effect.
                            if (context instanceof ProcessActivity) {
                                ((ProcessActivity) context).card_elements_click(el.Variable, data);
                            }
                        }
                    });


                    if (version_code >= 342) {

                        // An unparsable Radius, StrokeWidth or Padding is silently treated as 0,
                        // and that feature is then left off. Radius stays in raw units here and is
                        // converted only when the corners are built, while stroke and padding are
                        // converted right away.
                        int radius = 0;
                        if (el.Radius != null && el.Radius.length() > 0) {
                            try {
                                radius = Integer.valueOf(el.Radius);
                            } catch (Exception e) {
                            }
                        }

                        int strock = 0;
                        if (el.StrokeWidth != null && el.StrokeWidth.length() > 0) {
                            try {
                                strock = dpFromPx(context, Integer.valueOf(el.StrokeWidth));
                            } catch (Exception e) {
                            }
                        }

                        int padding = 0;
                        if (el.Padding != null && el.Padding.length() > 0) {
                            try {
                                padding = dpFromPx(context, Integer.valueOf(el.Padding));
                            } catch (Exception e) {
                            }
                        }

                        ShapeAppearanceModel shapeAppearanceModel;
                        // A positive radius gives rounded corners sized through dpFromPx. Zero or
                        // a negative radius takes the CUT branch with size radius, giving square
                        // corners for 0.
                        if (radius > 0) {
                            shapeAppearanceModel = new ShapeAppearanceModel()
                                    .toBuilder()
                                    .setAllCorners(CornerFamily.ROUNDED, dpFromPx(context, radius))
                                    .build();
                        } else {
                            shapeAppearanceModel = new ShapeAppearanceModel()
                                    .toBuilder()
                                    .setAllCorners(CornerFamily.CUT, radius)
                                    .build();
                        }
                        MaterialShapeDrawable defoultShapeDrawable =
                                new MaterialShapeDrawable(shapeAppearanceModel);
                        boolean set_colors = false;
                        if (el.BackgroundColor != null && el.BackgroundColor.length() > 2) {
                            if (el.BackgroundColor.contains("#")) {
                                defoultShapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(el.BackgroundColor)));
                                set_colors = true;
                            }
                        }

                        if (padding > 0) {
                            defoultShapeDrawable.setPadding(padding, padding, padding, padding);
                        }

                        if (strock > 0) {
                            defoultShapeDrawable.setStroke(strock, Color.GRAY); // размер, цвет
                        }

                        MaterialShapeDrawable clickedShapeDrawable =
                                new MaterialShapeDrawable(shapeAppearanceModel);
                        clickedShapeDrawable.setFillColor(ColorStateList.valueOf(resolveThemeColor(context, R.attr.colorAccent)));

                        StateListDrawable listDrawable = new StateListDrawable();
                        // Order matters: StateListDrawable uses the first matching state, so the
                        // pressed entry must come before the empty catch-all entry.
                        listDrawable.addState(new int[]{android.R.attr.state_pressed}, clickedShapeDrawable);
                        listDrawable.addState(new int[]{}, defoultShapeDrawable);

                        // The shaped state list replaces the makeSelector background only when a
                        // "#" background color was given and at least one of padding, stroke or
                        // radius is positive. Otherwise the earlier selector stays.
                        if (set_colors && (padding > 0 || strock > 0 || radius > 0)) {
                            button.setBackground(listDrawable);
                        }

                    } // версия


                    tiles.addView(button, buttonParams);

                }

                if (el.type.equals("CheckBox") && el.Variable.length() > 0) {

                    CheckBox cb = new CheckBox(context);
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, el.weight.intValue());
                    cb.setLayoutParams(checkParams);
                    cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    cb.setTag(el.Variable);

                    cb.setButtonDrawable(R.drawable.custom_checkbox);
                    // The tint is applied to a wrapped copy of custom_checkbox so that the shared
                    // resource drawable is not tinted.
                    if (el.BackgroundColor != null && el.BackgroundColor.length() > 2) {
                        if (el.BackgroundColor.contains("#")) {

                            Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, R.drawable.custom_checkbox);
                            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(el.BackgroundColor));
                            cb.setButtonDrawable(wrappedDrawable);

                        }
                    }

                    // Only the registration value "professional" gets the black button tint. It is
                    // applied after the optional background tint.
                    if (MainActivity.kitRegisration.equals("professional")) {
                        CompoundButtonCompat.setButtonTintList(cb, ColorStateList.valueOf(context.getResources().getColor(R.color.black)));
                    }

                    // Only the exact string "true" checks the box; "True", "1" or an empty result
                    // all leave it unchecked. This is set before the listener is attached, so the
                    // initial state does not trigger card_elements_click.
                    if (CalculateField(el.val, data).equals("true")) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                // Writes "true" or "false" under the checkbox's own Variable name.
                                // It also writes the dataset and position last given to
                                // setVariable and setPosition, which are read at change time
                                // rather than build time. After that, the same data object goes to
                                // the activity.
                                data.put(cb.getTag().toString(), String.valueOf(isChecked));
                                data.put("current_dataset", variable);
                                data.put("current_position", String.valueOf(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The click is forwarded only when the view was built with a
                            // ProcessActivity context. In any other context the change is stored
                            // in data and nothing else happens.
                            if (context instanceof ProcessActivity) {
                                ((ProcessActivity) context).card_elements_click(el.Variable, data);
                            }
                        }
                    });
                    tiles.addView(cb);
                }


                // ********************************  PopupMenuButton

                if (el.type.equals("PopupMenuButton") && el.Variable.length() > 0) {
                    ImageButton ima = new ImageButton(context);
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    menuParams.setMargins(10, 5, 10, 5);

                    if (el.HorizontalGravity.equals("left")) {
                        menuParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    } else if (el.HorizontalGravity.equals("right")) {
                        menuParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    } else {
                        menuParams.gravity = Gravity.CENTER;
                    }
                    ima.setLayoutParams(menuParams);
                    ima.setPadding(dpFromPx(context, 5), dpFromPx(context, 2), dpFromPx(context, 5), dpFromPx(context, 2));
                    ima.setImageResource(R.drawable.sharp_more_vert_black_24dp);
                    ima.setBackgroundColor(Color.TRANSPARENT);
                    ima.setTag(el.Variable);
                    String var = el.Variable;
                    Boolean hold1 = el.hold;
                    Boolean norefresh = el.norefresh;
                    ima.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu source is evaluated again on every tap, so it reflects the
                            // state of data at that moment, not at build time.
                            showPopupMenu(CalculateField(el.val, data), ima, data);
                        }
                    });

                    tiles.addView(ima, menuParams);

                }


                // *************************      elements

                if (el.type.equals("Gauge")) {
                    SpeedView gauge = new SpeedView(context);
                    String text = CalculateField(el.val, data);
                    try {

                        JSONObject obj = new JSONObject(text);

                        // Min, Max, Low, Medium and Unit must all be present; a missing one throws
                        // JSONException. After logging, the gauge is still sized and added with
                        // whatever settings were applied before the failure.
                        gauge.setMinMaxSpeed(Integer.valueOf(String.valueOf(obj.get("Min"))), Integer.valueOf(String.valueOf(obj.get("Max"))));
                        gauge.setLowSpeedPercent(Integer.valueOf(String.valueOf(obj.get("Low"))));

                        gauge.setMediumSpeedPercent(Integer.valueOf(String.valueOf(obj.get("Medium"))));
                        // JSONObject.get throws instead of returning null for a missing key, so an
                        // absent "Value" ends in the catch below rather than in this branch. An
                        // empty string shows 0.
                        if (obj.get("Value") == null) {
                            gauge.setSpeedAt(0);
                        } else {
                            if (String.valueOf(obj.get("Value")).equals("")) {
                                gauge.setSpeedAt(0);
                            } else {
                                gauge.setSpeedAt(Integer.valueOf(String.valueOf(obj.get("Value"))));

                            }
                        }

                        gauge.stop();

                        gauge.setSpeedometerMode(Speedometer.Mode.TOP);
                        gauge.setSpeedTextPosition(Gauge.Position.CENTER);
                        gauge.setTextColor(Color.TRANSPARENT);
                        gauge.setUnit(String.valueOf(obj.get("Unit")));
                        gauge.setUnitTextColor(Color.WHITE);
                        gauge.setSpeedTextColor(Color.WHITE);

                    } catch (JSONException e) {
                        Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                        e.printStackTrace();
                    }

                    gauge.setTickNumber(10);
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    LinearLayout.LayoutParams gaugeParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    gaugeParams.setMargins(10, 10, 10, 10);
                    gauge.setLayoutParams(gaugeParams);
                    gauge.setId(id);
                    tiles.addView(gauge);

                }

                if (el.type.equals("Picture")) {

                    ImageView imageView1 = new ImageView(context);
                    // The first character of el.val picks the source. "^" means a named resource
                    // from MainActivity.ResourseshashMap; otherwise the computed value is either a
                    // "~"-prefixed file path or Base64 image data. An empty el.val throws
                    // StringIndexOutOfBoundsException here.
                    if (el.val.substring(0, 1).equals("^")) {
                        // The name after "^" is first evaluated as "@name". If that evaluates to
                        // an empty string, the literal name is used as the key instead.
                        String resours_name = CalculateField("@" + el.val.substring(1), data);
                        if (resours_name.length() == 0) {
                            resours_name = el.val.substring(1);
                        }
                        // A name missing from the map adds the ImageView with no image. A missing
                        // file is only logged, and b stays null.
                        if (MainActivity.ResourseshashMap.containsKey(resours_name)) {
                            File f = new File(MainActivity.ResourseshashMap.get(resours_name));
                            Bitmap b = null;
                            try {
                                FileInputStream stream = new FileInputStream(f);
                                b = BitmapFactory.decodeStream(stream);
                                try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (version_code >= 342) {
                                int radius = 0;
                                if (el.Radius != null && el.Radius.length() > 0) {
                                    try {
                                        radius = Integer.valueOf(el.Radius);
                                    } catch (Exception e) {
                                    }
                                }
                                // A positive Radius rounds the corners (in dp), -1 makes the image
                                // a circle, and any other value, including an unparsable one,
                                // shows the plain bitmap.
                                if (radius > 0) {
                                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), b);
                                    roundedBitmapDrawable.setCornerRadius(dpFromPx(context, radius));
                                    imageView1.setImageDrawable(roundedBitmapDrawable);
                                } else {
                                    if (radius == -1) {
                                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), b);
                                        roundedBitmapDrawable.setCircular(true);
                                        imageView1.setImageDrawable(roundedBitmapDrawable);
                                    } else {
                                        imageView1.setImageBitmap(b);
                                    }
                                }
                            } else {
                                imageView1.setImageBitmap(b);
                            }
                        }
                    } else {

                        String value = CalculateField(el.val, data);
                        if (value != null) {
                            if (value.length() > 0) {
                                Bitmap bitmap = null;
                                // A leading "~" marks a file path, which is the text after the
                                // tilde. The file is decoded with a 350 x 350 request to limit
                                // memory use.
                                if (value.substring(0, 1).equals("~")) {
                                    String picture_path = CalculateField(el.val, data).substring(1);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    bitmap = this.decodeSampledBitmapFromUri(picture_path, 350, 350);
                                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                                    if (version_code >= 342) {

                                        int radius = 0;
                                        if (el.Radius != null && el.Radius.length() > 0) {
                                            try {
                                                radius = Integer.valueOf(el.Radius);
                                            } catch (Exception e) {
                                            }
                                        }
                                        if (radius > 0) {
                                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                            roundedBitmapDrawable.setCornerRadius(dpFromPx(context, radius));
                                            imageView1.setImageDrawable(roundedBitmapDrawable);
                                        } else {
                                            if (radius == -1) {
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                                roundedBitmapDrawable.setCircular(true);
                                                imageView1.setImageDrawable(roundedBitmapDrawable);
                                            } else {
                                                imageView1.setImageBitmap(bitmap);
                                            }
                                        }
                                    } else {
                                        imageView1.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // Any other non-empty value is read as Base64 image data.
                                    // Invalid Base64 throws IllegalArgumentException, which is not
                                    // caught here. Bytes that do not form an image give a null
                                    // bitmap.
                                    byte[] imageAsBytes = Base64.decode(CalculateField(el.val, data), Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                                    if (version_code >= 342) {

                                        int radius = 0;
                                        if (el.Radius != null && el.Radius.length() > 0) {
                                            try {
                                                radius = Integer.valueOf(el.Radius);
                                            } catch (Exception e) {
                                            }
                                        }
                                        if (radius > 0) {
                                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                            roundedBitmapDrawable.setCornerRadius(dpFromPx(context, radius));
                                            imageView1.setImageDrawable(roundedBitmapDrawable);
                                        } else {
                                            if (radius == -1) {
                                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                                roundedBitmapDrawable.setCircular(true);
                                                imageView1.setImageDrawable(roundedBitmapDrawable);
                                            } else {
                                                imageView1.setImageBitmap(bitmap);
                                            }
                                        }
                                    } else {
                                        imageView1.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    }
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    imageParams.setMargins(2, 2, 2, 2);
                    imageParams.gravity = Gravity.CENTER;
                    // Every picture is centered inside its bounds without scaling up, whatever
                    // source it came from.
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView1.setLayoutParams(imageParams);
                    imageView1.setId(id);
                    tiles.addView(imageView1, imageParams);


                }


                if (el.type.equals("TextView")) {
                    TextView text1 = new TextView(context);
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    textParams.setMargins(5, 5, 5, 5);

                    text1.setLayoutParams(textParams);


                    if (el.HorizontalGravity.equals("left")) {
                        text1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if (el.HorizontalGravity.equals("right")) {
                        text1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        text1.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                    }

                    String text = CalculateField(el.val, data);
                    // Same glyph rule as for buttons: "#" plus four hex digits is shown as one
                    // character in fasolid.ttf, and everything else is shown as HTML.
                    if (text.length() == 5) {
                        String font = null;
                        if (text.substring(0, 1).equals("#")) {
                            try {
                                int iv = Integer.parseInt(text.substring(1), 16);
                                font = String.valueOf((char) iv);
                            } catch (Exception e) {
                                font = null;
                            }
                        }
                        if (font == null) {
                            text1.setText(MainActivity.fromhtml(text));
                        } else {
                            Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fasolid.ttf");
                            text1.setTypeface(font2);
                            text1.setText(font);
                        }
                    } else {
                        text1.setText(MainActivity.fromhtml(text));
                    }

                    if (el.TextBold && el.TextItalic) {
                        text1.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else if (el.TextBold) {
                        text1.setTypeface(null, Typeface.BOLD);
                    } else if (el.TextItalic) {
                        text1.setTypeface(null, Typeface.ITALIC);
                    }

                    if (el.TextColor != null && el.TextColor.length() > 2) {
                        if (el.TextColor.contains("#")) {
                            text1.setTextColor(Color.parseColor(el.TextColor));
                        }
                    }

                    if (el.BackgroundColor != null && el.BackgroundColor.length() > 2) {
                        if (el.BackgroundColor.contains("#")) {
                            text1.setBackgroundColor(Color.parseColor(el.BackgroundColor));
                        }
                    }


                    if (el.TextSize != null && el.TextSize.length() > 0) {
                        if (Float.valueOf(el.TextSize) > 0) {
                            text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(el.TextSize));
                        }
                    }

                    // Corner and stroke styling of text views is left to round_strock, and only on
                    // app versions that pass the same gate as the tiles.
                    if (version_code >= 342) {
                        round_strock(context, el, text1);
                    }

                    text1.setId(id);


                    tiles.addView(text1, textParams);

                }

                if (el.type.equals("html")) {
                    WebView text1 = new WebView(context);
                    int width;
                    if (el.width.equals("wrap_content")) {
                        width = LayoutParams.WRAP_CONTENT;
                    } else if (el.width.equals("match_parent")) {
                        width = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.width.length() > 0) {
                            width = dpFromPx(context, Integer.valueOf(el.width));
                        } else {
                            width = LayoutParams.WRAP_CONTENT;
                        }
                    }
                    int height;
                    if (el.height.equals("wrap_content")) {
                        height = LayoutParams.WRAP_CONTENT;
                    } else if (el.height.equals("match_parent")) {
                        height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (el.height.length() > 0) {
                            height = dpFromPx(context, Integer.valueOf(el.height));
                        } else {
                            height = LayoutParams.WRAP_CONTENT;
                        }
                    }

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, height, el.weight.intValue());
                    textParams.setMargins(5, 5, 5, 5);

                    text1.setLayoutParams(textParams);
                    text1.getSettings().setJavaScriptEnabled(true);
                    // The computed value is loaded as HTML in UTF-8. An empty result produces a
                    // blank page.
                    text1.loadData(CalculateField(el.val, data), "text/html; charset=utf-8", "UTF-8");
                    text1.setId(id);


                    tiles.addView(text1, textParams);

                }

            }

            // The tile is added with the same params object it already holds, so the tile keeps
            // its own width, height and weight inside linearLayout.
            linearLayout.addView(tiles, p);

        }
    }

/**
 * Helpers for layout elements: shape backgrounds, popup menus, chart data from JSON series, and
 * downsampled bitmap loading.
 */
    /**
     * Builds a shape background from Radius, StrokeWidth and Padding. Each is parsed as an int,
     * and a missing or unparsable value becomes 0. Stroke and padding are scaled by screen
     * density.
     */
    private void round_strock(Context context, LayoutElement el, View v)
    {
        int p = 0;
        int r = 0;
        int s = 0;
        boolean backContainse = false;
        // Unparsable values fall back to 0
        if (el.Radius != null && el.Radius.length() > 0)
        {
            try {
                r = Integer.valueOf(el.Radius);
            } catch (Exception e) {
                r = 0;
            }
        }
        if (el.StrokeWidth != null && el.StrokeWidth.length() > 0)
        {
            try {
                s = dpFromPx(context, Integer.valueOf(el.StrokeWidth));
            } catch (Exception e) {
                s = 0;
            }
        }
        if (el.Padding != null && el.Padding.length() > 0)
        {
            try {
                p = dpFromPx(context, Integer.valueOf(el.Padding));
            } catch (Exception e) {
                p = 0;
            }
        }

        ShapeAppearanceModel shape;
        if (r > 0)
        {
            // Radius is scaled by density here, so Radius "8" at density 2 gives 16 px corners.
            shape = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, dpFromPx(context, r)).build();
        }
        else
        {
            shape = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.CUT, (int) r).build();
        }

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shape);

        // BackgroundColor needs a '#' and more than two characters. Color.parseColor is not
        // wrapped in a try, so a value that passes this check but is not a valid colour throws out
        // of the method.
        if (el.BackgroundColor != null && el.BackgroundColor.length() > 2 && el.BackgroundColor.contains("#")) {
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(el.BackgroundColor)));
            backContainse = true;
        }
        if (p > 0) {
            shapeDrawable.setPadding(p,p,p, p);
        }
        if (s > 0)
        {
            shapeDrawable.setStroke(s, Color.GRAY);
        }
        // The drawable is applied only when a fill colour was set and at least one of radius,
        // stroke or padding is positive. Otherwise the view keeps its current background.
        if (backContainse && (r > 0 || s > 0 || p > 0)) {
            ViewCompat.setBackground(v, shapeDrawable);
        }

    }

    /**
     * Sends String.valueOf(item) and the row data to ProcessActivity.card_elements_click. For any
     * other context it does nothing. It returns false, so the click is not reported as consumed.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private JSONObject data;
        private String menustr;
        private Context context;

        /**
         * data is passed unchanged to the click handler for every item of this menu.
         */
        public MyMenuItemClickListener(String menustr, JSONObject data, Context context)
        {
            this.data = data;
            this.menustr = menustr;
            this.context = context;

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

                default:
                    // Clicks do nothing unless the menu was built with a ProcessActivity context.
                    if (context instanceof ProcessActivity)
                    {
                        ((ProcessActivity) context).card_elements_click(String.valueOf(item), data);
                    }
            }
            // Returning false leaves the click unconsumed.
            return false;
        }
    }

    private void showPopupMenu(String s, View v, JSONObject data) {
        // Menu entries come from a ';'-separated list. An empty string gives one empty entry.
        String[] items = s.split(";");

        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        for (int i = 0; i < items.length; i++) {
            popupMenu.getMenu().add(items[i]);
            // Each pass replaces the listener, so only the last one stays attached. Every instance
            // carries the same data and context.
            popupMenu.setOnMenuItemClickListener(new MyMenuItemClickListener(items[i], data, v.getContext()));
        }

        popupMenu.show();
    }

    /**
     * Each series element needs "value", read as a float, and "caption". An element missing either
     * key is logged and left out.
     */
    private void PieChartsetData(PieChart mChart, JSONArray series, String seriesCaption)
    {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < series.length(); i++) {
            JSONObject dataObj = null;
            try {
                dataObj = (JSONObject) series.get(i);
                entries.add(new PieEntry(Float.valueOf(String.valueOf(dataObj.get("value"))), String.valueOf(dataObj.get("caption"))));
            } catch (JSONException e) {
                Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                e.printStackTrace();
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, seriesCaption);

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter takes the chart so it can show slice values as percentages when the
        // chart uses percent values.
        data.setValueFormatter(new PercentFormatter(mChart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();

    }

    /**
     * Each series element needs "values", an array of {x, y}, and "name". It may also have
     * "color". A JSON error in one series is logged and that series is skipped.
     */
    private void LineChartsetData(LineChart mChart, JSONArray series, Boolean omitlabels){

        // If the chart already has data sets, series i only replaces the values of data set i.
        // Names, colours and label settings from the first build are kept. The series array must
        // not have more elements than the chart has data sets.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

            for (int i = 0; i < series.length(); i++) {
                LineDataSet series_data = ( LineDataSet) mChart.getData().getDataSetByIndex(i);

                JSONObject series_obj = null;
                try {
                    series_obj = (JSONObject) series.get(i);
                    JSONArray values = series_obj.getJSONArray("values");

                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject dataObj = null;
                        dataObj = (JSONObject) values.get(j);
                        // x and y go through String.valueOf and then Float.valueOf, so both JSON
                        // numbers and numeric strings are accepted.
                        entries.add(new BarEntry(Float.valueOf(String.valueOf(dataObj.get("x"))), Float.valueOf(String.valueOf(dataObj.get("y")))));
                    }

                    series_data.setValues(entries);
                    series_data.setDrawValues(false);

                }
                catch (JSONException e) {
                    Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }

            }

            ((LineData)mChart.getData()).notifyDataChanged();
            mChart.notifyDataSetChanged();

        }
        else
        {
            LineData chart_data = new LineData();

            for (int i = 0; i < series.length(); i++) {
                JSONObject series_obj = null;
                try {
                    series_obj = (JSONObject) series.get(i);
                    JSONArray values = series_obj.getJSONArray("values");

                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject dataObj = null;
                        dataObj = (JSONObject) values.get(j);
                        entries.add(new BarEntry(Float.valueOf(String.valueOf(dataObj.get("x"))), Float.valueOf(String.valueOf(dataObj.get("y")))));
                    }

                    LineDataSet series_data = new LineDataSet(entries, String.valueOf(series_obj.get("name")));

                    if (series_obj.has("color")) {
                        series_data.setColor(Color.parseColor(String.valueOf(series_obj.get("color"))));
                    } else {
                        ArrayList<Integer> colors = new ArrayList<>();
                        for (int c : ColorTemplate.PASTEL_COLORS)
                            colors.add(c);

                        colors.add(ColorTemplate.getHoloBlue());

                        Random rnd = new Random();

                       series_data.setColor(colors.get(rnd.nextInt(colors.size()-1)));

                    }

                    series_data.setLineWidth(2f);
                    series_data.setDrawCircleHole(false);

                    series_data.setFillColor(Color.BLACK);

                    // omitlabels hides both the value labels and the point circles.
                    if (omitlabels) {
                        series_data.setDrawValues(false);
                        series_data.setDrawCircles(false);
                    }
                    chart_data.addDataSet(series_data);

                } catch (JSONException e) {
                    Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }

            }
            // LargeValueFormatter shortens large values, so 1500 is shown as "1.5k".
            chart_data.setValueFormatter(new LargeValueFormatter());

            mChart.setData(chart_data);

        }
    }

    /**
     * Works like LineChartsetData but builds bar data sets. This method always redraws the chart
     * at the end.
     */
    private void BarChartSetData(BarChart mChart, JSONArray series, boolean omitlabels){

        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0)
        {
            int minX = 1000000000;
            for (int i = 0; i < series.length(); i++) {
                BarDataSet series_data = (BarDataSet) mChart.getData().getDataSetByIndex(i);

                JSONObject series_obj = null;
                try {
                    series_obj = (JSONObject) series.get(i);
                    JSONArray values = series_obj.getJSONArray("values");

                    ArrayList<BarEntry> entries = new ArrayList<>();
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject dataObj = null;
                        dataObj = (JSONObject) values.get(j);
                        if (Float.valueOf(String.valueOf(dataObj.get("x"))) < minX)
                        {
                            minX = Float.valueOf(String.valueOf(dataObj.get("x"))).intValue();
                        }
                        entries.add(new BarEntry(Float.valueOf(String.valueOf(dataObj.get("x"))), Float.valueOf(String.valueOf(dataObj.get("y")))));
                    }

                    series_data.setValues(entries);

                }
                catch (JSONException e) {
                    Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }

            }
            ((BarData)mChart.getData()).notifyDataChanged();
            mChart.notifyDataSetChanged();

        }
        else {
            BarData chart_data = new BarData();
            int minX = 1000000000;

            for (int i = 0; i < series.length(); i++) {
                JSONObject series_obj = null;

                try {
                    series_obj = (JSONObject) series.get(i);
                    JSONArray values = series_obj.getJSONArray("values");

                    ArrayList<BarEntry> entries = new ArrayList<>();
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject dataObj = null;
                        dataObj = (JSONObject) values.get(j);
                        if (Float.valueOf(String.valueOf(dataObj.get("x"))) < minX)
                        {
                            minX = Float.valueOf(String.valueOf(dataObj.get("x"))).intValue();
                        }
                        entries.add(new BarEntry(Float.valueOf(String.valueOf(dataObj.get("x"))), Float.valueOf(String.valueOf(dataObj.get("y")))));
                    }

                    BarDataSet series_data = new BarDataSet(entries, String.valueOf(series_obj.get("name")));

                    if (series_obj.has("color")) {
                        series_data.setColor(Color.parseColor(String.valueOf(series_obj.get("color"))));
                    } else {
                        ArrayList<Integer> colors = new ArrayList<>();
                        for (int c : ColorTemplate.PASTEL_COLORS)
                            colors.add(c);

                        colors.add(ColorTemplate.getHoloBlue());

                        Random rnd = new Random();

                        series_data.setColor(colors.get(rnd.nextInt(colors.size() - 1)));

                    }
                    if (omitlabels) {
                        series_data.setDrawValues(false);
                    }
                    chart_data.addDataSet(series_data);
                } catch (JSONException e) {
                    Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }

            }
            chart_data.setValueFormatter(new LargeValueFormatter());
            mChart.setData(chart_data);

        }

        mChart.invalidate();

    }

    /**
     * A value starting with "@" is looked up as a field name in data. If that field is absent the
     * result is "".
     */
    private String CalculateField(String var_name, JSONObject data){
        String res = "";
        // "@name" is replaced with the value of the field "name", plain text is returned as is
        if (var_name.startsWith("@")) {
            String fieldName = var_name.substring(1);
            if (data.has(fieldName)) {
                try {
                    res = String.valueOf(data.get(fieldName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            res = var_name;
        }
        return res;

    }

    /**
     * Multiplies by display density and truncates, so 10 at density 2.625 gives 26.
     */
    public static int dpFromPx(Context context, int px)
    {
        return (int) (px * context.getResources().getDisplayMetrics().density);
    }

    private static int resolveThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Decodes in two passes. The first pass reads only the image size into options. The second
     * pass decodes with the computed sample size. The result is null if the file cannot be
     * decoded.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        Bitmap bm = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Returns 1 when the image fits within both requested sizes. Otherwise it returns the smaller
     * dimension divided by its matching requested size, rounded. For example, 4000x3000 with a
     * request of 1000x1000 takes the height branch and gives 3000/1000 = 3.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height;
            final int halfWidth = width;

            if (halfWidth > halfHeight)
            {
                inSampleSize = Math.round((float) halfHeight / (float) reqHeight);
            }
            else {
                inSampleSize = Math.round((float) halfWidth / (float) reqWidth);
            }
        }

        return inSampleSize;
    }



    // Builds the views of every screen structure and adds them to the given layout.
    public void add_layouts(LinearLayout Layout_linear, int button_id, ArrayList<ScreenSrtucture> secreen_element_collection, Boolean scrollable, LayoutElement layoutElement) {

        int sdkVersion = 0;
        try {
            sdkVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, Integer> visibilities = new HashMap();
        for (String key : hashMap.keySet()){
            if (key.length() > 5){
                if (key.substring(0, 5).equals("Show_")){
                    String tag = key.substring(5);
                    String value = hashMap.get(key);
                    Integer visibility = 1;
                    try{
                        visibility = Integer.valueOf(value);
                    }catch (Exception e){

                    }
                    if (visibility == 1) {
                        visibilities.put(tag, View.VISIBLE);
                    } else if (visibility == 0) {
                        visibilities.put(tag, View.INVISIBLE);
                    } else if (visibility == -1) {
                        visibilities.put(tag, View.GONE);
                    }
                }
            }
        }


        for(ScreenSrtucture layout : secreen_element_collection) {
            button_id++;

            LinearLayout lln = new LinearLayout(mContext);

            int width = -2;
            int heigth = -2;
            if (!layout.layout_width.equals("wrap_content")){
                if (layout.layout_width.equals("match_parent")){
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                }else{
                    if (layout.layout_width.length() > 0){
                        width = dpFromPx(mContext, Integer.valueOf(layout.layout_width));
                    }
                }
            }
            if (!layout.layout_height.equals("wrap_content")){
                if (layout.layout_height.equals("match_parent")){
                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                }else{
                    if (layout.layout_height.length() > 0){
                        heigth = dpFromPx(mContext, Integer.valueOf(layout.layout_height));
                    }
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigth, layout.weight);
            final LinearLayout.LayoutParams layout_params = params;


            if (layoutElement != null) {
                if (layoutElement.HorizontalGravity != null) {
                    if (layoutElement.HorizontalGravity.equals("left")) {
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    } else if (layoutElement.HorizontalGravity.equals("right")) {
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    } else {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    }
                }
            }

            lln.setLayoutParams(params);


            if (layout.padding != 0) {
                lln.setPadding(dpFromPx(mContext, layout.padding), dpFromPx(mContext, layout.padding), dpFromPx(mContext, layout.padding), dpFromPx(mContext, layout.padding));
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (layout.background_color != null) {
                if (layout.background_color.length() > 0){
                    gradientDrawable.setColor(Color.parseColor(layout.background_color));
                }
            }
            if (layout.stroke > 0) {
                gradientDrawable.setStroke(layout.stroke, Color.GRAY);
            }
            if (sdkVersion >= 342) {
                gradientDrawable.setCornerRadius(dpFromPx(mContext, layout.radius));
            }
            lln.setBackground(gradientDrawable);
            if (layout.Variable != null) {
                if (layout.Variable.length() > 0) {
                    lln.setTag(layout.Variable);
                    if (visibilities.containsKey(layout.Variable)) {
                        lln.setVisibility(visibilities.get(layout.Variable));
                    }
                }
            }

            lln.setOrientation(layout.orientation.equals("vertical")? LinearLayout.VERTICAL: LinearLayout.HORIZONTAL);

            for (LayoutElement screenelement:layout.LayoutElements) {

                button_id++;

                String hide_var = CalculateField(screenelement.HideVar);

                if (!hide_var.equals("true")) {

                    if (screenelement.type.equals("Layout")) {
                        ArrayList<ScreenSrtucture> ssl = new ArrayList<ScreenSrtucture>();
                        ssl.add(layout.Layouts.get(screenelement.index_of_layout));
                        add_layouts(lln, button_id, ssl, scrollable, screenelement);
                    }


                    //** Charts
                    if (screenelement.type.equals("Chart")) {
                        String data = CalculateField(screenelement.val);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String type_of_chart = String.valueOf(jsonObject.get("type"));
                            if (type_of_chart.equals("Pie")) {

                                PieChart pie_chart = new PieChart(mContext);

                                width = -2;
                                heigth = -2;
                                if (screenelement.width.equals("wrap_content")) {
                                    width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    if (screenelement.width.equals("match_parent")) {
                                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    } else {
                                        if (screenelement.width.length() > 0) {
                                            width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                        }
                                    }
                                }
                                if (screenelement.height.equals("wrap_content")) {
                                    heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    if (screenelement.height.equals("match_parent")) {
                                        heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                    } else {
                                        if (screenelement.height.length() > 0) {
                                            heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                        }
                                    }
                                }
                                params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                                params.setMargins(5, 5, 5, 5);
                                pie_chart.setLayoutParams(params);
                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        pie_chart.setTag(screenelement.Variable);
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            pie_chart.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }

                                (pie_chart).getDescription().setEnabled(false);
                                (pie_chart).setRotationAngle(0);
                                (pie_chart).setRotationEnabled(true);
                                (pie_chart).setHighlightPerTapEnabled(true);
                                (pie_chart).animateY(1400, Easing.EaseInOutQuad);
                                Legend l = (pie_chart).getLegend();
                                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                                l.setOrientation(Legend.LegendOrientation.VERTICAL);
                                l.setDrawInside(false);
                                l.setXEntrySpace(7f);
                                l.setYEntrySpace(0f);
                                l.setYOffset(0f);
                                (pie_chart).setEntryLabelColor(Color.BLACK);
                                (pie_chart).setEntryLabelTextSize(5);
                                PieChartsetData(pie_chart, jsonObject.getJSONArray("PieDataset"), String.valueOf(jsonObject.get("dataset_name")));

                                pie_chart.setId(button_id);
                                lln.addView(pie_chart);
                            }

                            if (type_of_chart.equals("Bar")) {
                                BarChart barChart = new BarChart(mContext);
                                width = -2;
                                heigth = -2;
                                if (!screenelement.width.equals("wrap_content")){
                                    if (screenelement.width.equals("match_parent")){
                                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    }else{
                                        if (screenelement.width.length() > 0) {
                                            width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                        }
                                    }
                                }
                                if (!screenelement.height.equals("wrap_content")){
                                    if (screenelement.height.equals("match_parent")){
                                        heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                    }else{
                                        if (screenelement.height.length() > 0) {
                                            heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                        }
                                    }
                                }
                                params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                                params.setMargins(5, 5, 5, 5);
                                barChart.setLayoutParams(params);
                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        barChart.setTag(screenelement.Variable);
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            barChart.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }

                                barChart.setDrawGridBackground(false);
                                barChart.getDescription().setEnabled(false);
                                barChart.setPinchZoom(false);
                                barChart.setDrawBarShadow(false);
                                barChart.setDrawGridBackground(false);
                                Legend l = barChart.getLegend();
                                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

                                XAxis xl = barChart.getXAxis();
                                xl.setGranularity(1f);
                                xl.setCenterAxisLabels(true);
                                xl.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value) {
                                        return String.valueOf((int) value);
                                    }
                                });

                                YAxis leftAxis = barChart.getAxisLeft();
                                leftAxis.setValueFormatter(new LargeValueFormatter());
                                leftAxis.setDrawGridLines(false);
                                leftAxis.setSpaceTop(35f);
                                leftAxis.setAxisMinimum(0f);
                                YAxis rightAxis = barChart.getAxisRight();
                                rightAxis.setEnabled(false);
                                Boolean clear = false;
                                if (jsonObject.has("clear")) {
                                    if (jsonObject.get("clear").equals("true")) {
                                        clear = true;
                                    }
                                }

                                BarChartSetData(barChart, jsonObject.getJSONArray("Datasets"), clear);

                                barChart.setId(button_id);
                                lln.addView(barChart);
                            }

                            if (type_of_chart.equals("Line")) {

                                LineChart line_chart = new LineChart(mContext);

                                width = -2;
                                heigth = -2;
                                if (screenelement.width.equals("wrap_content")) {
                                    width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    if (screenelement.width.equals("match_parent")) {
                                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    } else {
                                        if (screenelement.width.length() > 0) {
                                            width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                        }
                                    }
                                }
                                if (screenelement.height.equals("wrap_content")) {
                                    heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    if (screenelement.height.equals("match_parent")) {
                                        heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                    } else {
                                        if (screenelement.height.length() > 0) {
                                            heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                        }
                                    }
                                }
                                params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                                params.setMargins(5, 5, 5, 5);
                                line_chart.setLayoutParams(params);
                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        line_chart.setTag(screenelement.Variable);
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            line_chart.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }

                                // background color
                                line_chart.setBackgroundColor(Color.WHITE);

                                // disable description text
                                line_chart.getDescription().setEnabled(false);

                                // enable touch gestures
                                line_chart.setTouchEnabled(true);

                                line_chart.setDrawGridBackground(false);

                                // enable scaling and dragging
                                line_chart.setDragEnabled(true);
                                line_chart.setScaleEnabled(true);

                                // if disabled, scaling can be done on x- and y-axis separately
                                line_chart.setPinchZoom(true);

                                // dashed lines in background
                                line_chart.getXAxis().enableGridDashedLine(10f, 10f, 0f);
                                YAxis leftAxis = line_chart.getAxisLeft();
                                YAxis rightAxis = line_chart.getAxisRight();
                                rightAxis.setEnabled(false);
                                leftAxis.enableGridDashedLine(10f, 10f, 0f);


                                Boolean clear = false;
                                if (jsonObject.has("clear")) {
                                    if (jsonObject.get("clear").equals("true")) {
                                        clear = true;
                                    }
                                }

                                LineChartsetData(line_chart, jsonObject.getJSONArray("Datasets"), clear);

                                line_chart.animateX(1500);


                                // get the legend
                                Legend l = line_chart.getLegend();

                                // draw legend entries as lines
                                l.setForm(Legend.LegendForm.LINE);

                                line_chart.setId(button_id);
                                lln.addView(line_chart);
                            }
                        } catch (JSONException e) {
                            Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    //** end of Charts

                    if (screenelement.type.equals("SpinnerLayout")) {
                        Spinner spinner = new Spinner(mContext);
                        if (MainActivity.kitRegisration.equals("professional") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            spinner.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.black)));
                        }
                        boolean is_json_array = true;
                        String list_of_sql_texts = CalculateField(screenelement.val);
                        if (CalculateField(screenelement.val).contains("|")) {
                            list_of_sql_texts = CalculateField(CalculateField(screenelement.val).split("\\|")[1]);
                        }
                        if (screenelement.Variable != null) {
                            if (screenelement.Variable.length() > 0) {
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    spinner.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }

                        // - detect type of Spinner! text, json object or SQL table
                        try {
                            new JSONArray(list_of_sql_texts);
                        } catch (JSONException e) {
                            is_json_array = false;
                        }
                        boolean is_select = false;
                        if (list_of_sql_texts.length() > 6) {
                            String maybe_sql = list_of_sql_texts.toLowerCase().substring(0, 6);
                            if (maybe_sql.equals("select")) {
                                is_select = true;
                            }
                        }

                        List<String> items_as_list = null;
                        String[] items = null;
                        JSONArray jsonArray = null;
                        if (!is_json_array) {
                            if (screenelement.val.contains("odata:")) {
                                items = getOdataList(screenelement.val);
                            } else {
                                if (list_of_sql_texts.length() > 0) {
                                    if (is_select) {
                                        SimpleSQLProvider simpleSQLProvider = new SimpleSQLProvider();
                                        String jsonObject = simpleSQLProvider.query(list_of_sql_texts, null);
                                        try {
                                            items_as_list = new ArrayList<String>();
                                            if (jsonObject != null) {
                                                JSONArray jsonArray1 = new JSONArray(jsonObject);
                                                for (int i = 0; i < jsonArray1.length(); i++) {
                                                    JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                                                    Iterator<String> keys = jsonObject1.keys();
                                                    if (keys.hasNext()) {
                                                        items_as_list.add(String.valueOf(jsonObject1.get(keys.next())));
                                                    }
                                                }
                                                items = new String[items_as_list.size()];
                                                items = items_as_list.toArray(items);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        items = list_of_sql_texts.split(";");
                                    }
                                }
                            }
                            if (items != null) {
                                ArrayAdapter<String> list_of_items;
                                list_of_items = new ArrayAdapter<String>(mContext, R.layout.spinner_item, items);

                                list_of_items.setDropDownViewResource(R.layout.spinner_item);
                                spinner.setAdapter(list_of_items);
                                final String SpinnerVar = screenelement.Variable;
                                final String[] aitems = items;
                                final boolean[] firstcreated = {true};
                                final String btnVar = screenelement.Variable;
                                final Boolean keepScreen = screenelement.hold;
                                final Boolean norefresh = screenelement.norefresh;

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (hashMap.containsKey(screenelement.Variable)) {
                                            String v = hashMap.get(screenelement.Variable);
                                            List<String> list = Arrays.asList(new String[]{v});
                                            if (list.contains(v)) {
                                                Integer index = new ArrayList<String>(Arrays.asList(items)).indexOf(v);
                                                spinner.setSelection(index);
                                            }
                                        }
                                    }
                                }
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        hashMap.put(SpinnerVar, aitems[position]);
                                        if (!hashMap.containsKey("disable_events")) {
                                            if (firstcreated[0]) {
                                                firstcreated[0] = false;
                                            } else {
                                                if (norefresh) {
                                                    DoNext(false, true, "Input", btnVar);
                                                } else if (keepScreen) {
                                                    DoNext(false, false, "Input", btnVar);
                                                } else {
                                                    DoNext(false, false, "Input", btnVar);
                                                }
                                            }
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        hashMap.put(SpinnerVar, "nothing");
                                    }
                                });
                            }
                        } else {
                            try {
                                jsonArray = new JSONArray(list_of_sql_texts);
                                String str_for_split = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    if (str_for_split == "") {
                                        str_for_split += jsonObject.get("caption");
                                    } else {
                                        str_for_split += ";" + jsonObject.get("caption");
                                    }
                                }
                                items = str_for_split.split(";");
                                ArrayAdapter<String> list_of_items;
                                list_of_items = new ArrayAdapter<String>(mContext, R.layout.spinner_item, items);
                                list_of_items.setDropDownViewResource(R.layout.spinner_item);
                                spinner.setAdapter(list_of_items);
                                final String SpinnerVar = screenelement.Variable;
                                final JSONArray jspinner = jsonArray;
                                final boolean[] firstcreated = {true};
                                final String btnVar = screenelement.Variable;
                                final Boolean keepScreen = screenelement.hold;
                                final Boolean norefresh = screenelement.norefresh;

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (hashMap.containsKey(screenelement.Variable)) {
                                            String v = hashMap.get(screenelement.Variable);
                                            List<String> list = Arrays.asList(new String[]{v});
                                            if (list.contains(v)) {
                                                Integer index = new ArrayList<String>(Arrays.asList(items)).indexOf(v);
                                                spinner.setSelection(index);
                                            }
                                        }
                                    }
                                }
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (!hashMap.containsKey("disable_events")) {
                                            if (firstcreated[0]) {
                                                firstcreated[0] = false;
                                            } else {
                                                try {
                                                    hashMap.put(SpinnerVar, jspinner.getString(position).toString());
                                                } catch (JSONException e) {
                                                    hashMap.put(SpinnerVar, "JSON error");
                                                    e.printStackTrace();
                                                }
                                                if (norefresh) {
                                                    DoNext(false, true, "Input", btnVar);
                                                } else if (keepScreen) {
                                                    DoNext(false, false, "Input", btnVar);
                                                } else {
                                                    DoNext(false, false, "Input", btnVar);
                                                }
                                            }
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        hashMap.put(SpinnerVar, "nothing");
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        width = -2;
                        heigth = -2;
                        if (screenelement.width.equals("wrap_content")) {
                            width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.width.equals("match_parent")) {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (screenelement.height.equals("wrap_content")) {
                            heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.height.equals("match_parent")) {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(10, 10, 10, 10);
                        spinner.setLayoutParams(params);

                        spinner.setId(button_id);
                        if (CalculateField(screenelement.val).contains("|")) {
                            String[] splitted = CalculateField(screenelement.val).split("\\|");
                            String label = splitted[0];
                            String value = splitted[1];
                            LinearLayout ll = new LinearLayout(mContext);
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                            ll.setLayoutParams(ll_params);

                            LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                            TextView tv = new TextView(mContext);
                            tv.setText(label);
                            tv.setLayoutParams(label_params);

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            if (screenelement.HorizontalGravity.equals("left")) {
                                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            ll.addView(tv);

                            spinner.setLayoutParams(label_params);
                            ll.addView(spinner);

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        ll.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            lln.addView(ll, params);
                        } else {
                            lln.addView(spinner);
                        }
                    }


                    if (screenelement.type.equals("Table")) {
                        String table_string = CalculateField(screenelement.val);
                        Boolean custom_table = false;
                        try {
                            JSONObject data_json_object = new JSONObject(table_string);
                            if (data_json_object.has("customtable")) {
                                custom_table = true;
                                JSONObject custom_table_json_object = (JSONObject) data_json_object.get("customtable");
                                if (custom_table_json_object.has("options")){
                                    JSONObject options = custom_table_json_object.getJSONObject("options");
                                    if (options.has("search_enabled")){
                                        if (String.valueOf(options.get("search_enabled")).toLowerCase().equals("true")){
                                            serch_enabled = true;
                                        }
                                    }
                                    if (options.has("save_position")){
                                        if (String.valueOf(options.get("save_position")).toLowerCase().equals("true")){
                                            save_position = true;
                                        }
                                    }
                                    if (options.has("override_search")){
                                        if (String.valueOf(options.get("override_search")).toLowerCase().equals("true")){
                                            override_search = true;
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (custom_table){

                            ShowCustomTable showCustomTable = new ShowCustomTable();
                            RecyclerView table = new RecyclerView(mContext);
                            showCustomTable.Run(table_string, mContext, table, CalculateVariable(screenelement.val));

                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            params.setMargins(2, 5, 2, 5);
                            table.setLayoutParams(params);
                            table.setId(button_id);
                            if (scrollable) {
                                ScrollView scrollView = new ScrollView(mContext);
                                scrollView.setLayoutParams(params);
                                scrollView.addView(table);
                                lln.addView(scrollView);
                            } else {
                                lln.addView(table);
                            }

                            if (hashMap.containsKey("ListGoTo")) {
                                table.getLayoutManager().scrollToPosition(Integer.valueOf(hashMap.get("ListGoTo")));
                                hashMap.remove("ListGoTo");
                            }
                            if (hashMap.containsKey("ListGoToSmooth")) {
                                RecyclerView.SmoothScroller smoothScroller = new
                                        LinearSmoothScroller(mContext.getApplicationContext()) {
                                            @Override
                                            protected int getVerticalSnapPreference() {
                                                return LinearSmoothScroller.SNAP_TO_START;
                                            }
                                        };
                                smoothScroller.setTargetPosition(Integer.valueOf(hashMap.get("ListGoToSmooth")));
                                table.getLayoutManager().startSmoothScroll(smoothScroller);
                                hashMap.remove("ListGoToSmooth");
                            }

                        }else {

                            ShowTable showTable = new ShowTable();

                            TableLayout table = new TableLayout(mContext);

                            String json_table = CalculateField(screenelement.val);

                            if (json_table.contains("odata:")) {
                                String url = json_table.substring(6);
                                json_table = getTableOdata(url);
                            } else {
                                if (json_table.contains("[") && !json_table.contains("columns")) {
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = new JSONArray(json_table);
                                    } catch (JSONException e) {
                                        Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                                        e.printStackTrace();
                                    }
                                    json_table = CreateJSONTableFromJSONArray("", jsonArray);
                                }
                            }

                            showTable.Run(json_table, mContext, table);

                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            params.setMargins(10, 10, 10, 10);
                            table.setLayoutParams(params);
                            table.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    table.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        table.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            if (scrollable) {
                                ScrollView scrollView = new ScrollView(mContext);
                                scrollView.setLayoutParams(params);
                                scrollView.addView(table);
                                lln.addView(scrollView);
                            } else {
                                lln.addView(table);
                            }
                        }
                    }


                    if (screenelement.type.equals("Cards")) {
                        String data = CalculateField(screenelement.val);
                        RecyclerView cards = new RecyclerView(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("customcards")) {
                                ShowCustomCards showCustomCards = new ShowCustomCards();
                                JSONObject custom_cards_json_object = (JSONObject) jsonObject.get("customcards");

                                if (custom_cards_json_object.has("options")){
                                    JSONObject options = custom_cards_json_object.getJSONObject("options");
                                    if (options.has("search_enabled")){
                                        if (String.valueOf(options.get("search_enabled")).toLowerCase().equals("true")){
                                            serch_enabled = true;
                                        }
                                    }
                                    if (options.has("save_position")){
                                        if (String.valueOf(options.get("save_position")).toLowerCase().equals("true")){
                                            save_position = true;
                                        }
                                    }
                                    if (options.has("override_search")){
                                        if (String.valueOf(options.get("override_search")).toLowerCase().equals("true")){
                                            override_search = true;
                                        }
                                    }

                                }
                                showCustomCards.Run(data, mContext, cards, CalculateVariable(screenelement.val));
                            } else {
                                ShowCards showCards = new ShowCards();
                                showCards.Run(data, mContext, cards);
                            }
                            if (hashMap.containsKey("ListGoTo")) {
                                cards.getLayoutManager().scrollToPosition(Integer.valueOf(hashMap.get("ListGoTo")));
                                hashMap.remove("ListGoTo");
                            }
                            if (hashMap.containsKey("ListGoToSmooth")) {
                                RecyclerView.SmoothScroller smoothScroller = new
                                        LinearSmoothScroller(mContext.getApplicationContext()) {
                                            @Override
                                            protected int getVerticalSnapPreference() {
                                                return LinearSmoothScroller.SNAP_TO_START;
                                            }
                                        };
                                smoothScroller.setTargetPosition(Integer.valueOf(hashMap.get("ListGoToSmooth")));
                                cards.getLayoutManager().startSmoothScroll(smoothScroller);
                                hashMap.remove("ListGoToSmooth");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        params.setMargins(2, 5, 2, 5);
                        cards.setLayoutParams(params);
                        cards.setId(button_id);
                        if (screenelement.Variable != null) {
                            if (screenelement.Variable.length() > 0) {
                                cards.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    cards.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }
                        if (scrollable) {
                            ScrollView scrollView = new ScrollView(mContext);
                            scrollView.setLayoutParams(params);
                            scrollView.addView(cards);
                            lln.addView(scrollView);
                        } else {
                            lln.addView(cards);
                        }
                    }

                    if (screenelement.type.equals("Gauge")) {

                        SpeedView speedometer = new SpeedView(mContext);

                        String data = CalculateField(screenelement.val);

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            speedometer.setMinMaxSpeed(Integer.valueOf(String.valueOf(jsonObject.get("Min"))), Integer.valueOf(String.valueOf(jsonObject.get("Max"))));
                            speedometer.setLowSpeedPercent(Integer.valueOf(String.valueOf(jsonObject.get("Low"))));
                            speedometer.setMediumSpeedPercent(Integer.valueOf(String.valueOf(jsonObject.get("Medium"))));
                            if (jsonObject.get("Value") != null && !String.valueOf(jsonObject.get("Value")).equals("")) {
                                speedometer.setSpeedAt(Integer.valueOf(String.valueOf(jsonObject.get("Value"))));
                            } else {
                                speedometer.setSpeedAt(0f);
                            }
                            speedometer.stop();
                            speedometer.setSpeedometerMode(Speedometer.Mode.TOP);
                            speedometer.setSpeedTextPosition(Gauge.Position.CENTER);
                            speedometer.setTextColor(Color.GRAY);
                            speedometer.setUnit(String.valueOf(jsonObject.get("Unit")));
                        } catch (JSONException e) {
                            Global.logger.logMessage("Charts", "Process activity", "", e.getMessage());
                            e.printStackTrace();
                        }

                        speedometer.setTickNumber(10);

                        width = -2;
                        heigth = -2;
                        if (screenelement.width.equals("wrap_content")) {
                            width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.width.equals("match_parent")) {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (screenelement.height.equals("wrap_content")) {
                            heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.height.equals("match_parent")) {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(10, 10, 10, 10);
                        speedometer.setLayoutParams(params);

                        speedometer.setId(button_id);
                        if (screenelement.Variable != null) {
                            if (screenelement.Variable.length() > 0) {
                                speedometer.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    speedometer.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }
                        lln.addView(speedometer);
                    }

                    if (screenelement.type.equals("ImageSlider") ) {
                        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
                        ViewPager view_page = (ViewPager) activity_context.findViewById(R.id.viewPagerMain);
                        view_page.setVisibility(View.VISIBLE);
                        new HashMap<String, String>();
                        Object meta_map_pictures = Paper.book("_pictures").read("photo");
                        Map<String, String> map_pictures;
                        if (meta_map_pictures == null) {
                            map_pictures = new HashMap<String, String>();
                        } else {
                            map_pictures = (Map<String, String>) meta_map_pictures;
                        }

                        if (hashMap.containsKey("mm_local")) {
                            try {
                                JSONArray jArray = new JSONArray(CalculateField(screenelement.val));
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        String uuid = String.valueOf(jArray.getString(i));
                                        if (map_pictures.containsKey(uuid)) {
                                            String fullPath = map_pictures.get(uuid);
                                            File imageFile = new File(fullPath);
                                            if (imageFile.exists()) {
                                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                                opts.inJustDecodeBounds = false;
                                                images.add(BitmapFactory.decodeFile(fullPath, opts));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONArray jArray = new JSONArray(CalculateField(screenelement.val));
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject oneObject = jArray.getJSONObject(i);
                                        String image_base64 = String.valueOf(oneObject.getString("base64"));
                                        String image_uuid = String.valueOf(oneObject.getString("uid"));
                                        byte[] bytes = Base64.decode(image_base64, Base64.DEFAULT);
                                        images.add(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ViewPagerAdapter imageSlider = new ViewPagerAdapter(mContext, images);
                        width = -2;
                        heigth = -2;
                        if (screenelement.width.equals("wrap_content")) {
                            width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.width.equals("match_parent")) {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (screenelement.height.equals("wrap_content")) {
                            heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.height.equals("match_parent")) {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        params.setMargins(2, 2, 2, 2);
                        view_page.setLayoutParams(params);
                        view_page.setAdapter(imageSlider);
                    }


                    if (screenelement.type.equals("Picture")) {
                        if (String.valueOf(CalculateField(screenelement.val)).length() > 0) {
                            ImageView inception = new ImageView(mContext);
                            if (screenelement.val.substring(0, 1).equals("^")) {
                                String resourse_name = screenelement.val.substring(1);
                                if (MainActivity.ResourseshashMap.containsKey(resourse_name)) {
                                    try {
                                        File file = new File(MainActivity.ResourseshashMap.get(resourse_name));
                                        FileInputStream stream = new FileInputStream(file);
                                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                        try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
                                        if (sdkVersion >= 342) {
                                            int radius = 0;
                                            if (screenelement.Radius != null) {
                                                if (screenelement.Radius.length() > 0) try {
                                                    radius = Integer.valueOf(screenelement.Radius);
                                                } catch (Exception e) {
                                                }
                                            }
                                            if (radius > 0) {
                                                RoundedBitmapDrawable dr =
                                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                                dr.setCornerRadius(dpFromPx(mContext, radius));
                                                inception.setImageDrawable(dr);
                                            } else {
                                                if (radius == -1) {
                                                    RoundedBitmapDrawable dr =
                                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                                    dr.setCircular(true);
                                                    inception.setImageDrawable(dr);
                                                } else {
                                                    inception.setImageBitmap(bitmap);
                                                }
                                            }
                                        } else {
                                            inception.setImageBitmap(bitmap);
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (CalculateField(screenelement.val).substring(0, 1).equals("~")) {
                                    String fileuri = CalculateField(screenelement.val).substring(1);
                                    Display dis = activity_context.getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    dis.getSize(size);
                                    int widthimg = size.x;
                                    int heightimg = size.y;
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    Bitmap mybitmap;
                                    mybitmap = decodeSampledBitmapFromUri (fileuri,widthimg,heightimg);
                                    inception.setScaleType(ImageView.ScaleType.FIT_XY);
                                    if (sdkVersion >= 342) {
                                        int radius = 0;
                                        if (screenelement.Radius != null) {
                                            if (screenelement.Radius.length() > 0) try {
                                                radius = Integer.valueOf(screenelement.Radius);
                                            } catch (Exception e) {
                                            }
                                        }
                                        if (radius > 0) {
                                            RoundedBitmapDrawable dr =
                                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), mybitmap);
                                            dr.setCornerRadius(dpFromPx(mContext, radius));
                                            inception.setImageDrawable(dr);
                                        } else {
                                            if (radius == -1) {
                                                RoundedBitmapDrawable dr =
                                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), mybitmap);
                                                dr.setCircular(true);
                                                inception.setImageDrawable(dr);
                                            } else {
                                                inception.setImageBitmap(mybitmap);
                                            }
                                        }
                                    } else {
                                        inception.setImageBitmap(mybitmap);
                                    }
                                } else {
                                    byte[] b = Base64.decode(CalculateField(screenelement.val), Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                                    if (sdkVersion >= 342) {
                                        int radius = 0;
                                        if (screenelement.Radius != null) {
                                            if (screenelement.Radius.length() > 0) try {
                                                radius = Integer.valueOf(screenelement.Radius);
                                            } catch (Exception e) {
                                            }
                                        }
                                        if (radius > 0) {
                                            RoundedBitmapDrawable dr =
                                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                            dr.setCornerRadius(dpFromPx(mContext, radius));
                                            inception.setImageDrawable(dr);
                                        } else {
                                            if (radius == -1) {
                                                RoundedBitmapDrawable dr =
                                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                                dr.setCircular(true);
                                                inception.setImageDrawable(dr);
                                            } else {
                                                inception.setImageBitmap(bitmap);
                                            }
                                        }
                                    } else {
                                        inception.setImageBitmap(bitmap);
                                    }
                                }
                            }
                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(2, 2, 2, 2);
                            inception.setLayoutParams(params);
                            inception.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            inception.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    inception.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        inception.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            lln.addView(inception);
                        }
                    }

                    if (screenelement.type.equals("html")) {
                        WebView mywebview = new WebView(mContext);
                        width = -2;
                        heigth = -2;
                        if (!screenelement.width.equals("wrap_content")){
                            if (screenelement.width.equals("match_parent")){
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            }else{
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (!screenelement.height.equals("wrap_content")){
                            if (screenelement.height.equals("match_parent")){
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            }else{
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(5, 5, 5, 5);
                        mywebview.setLayoutParams(params);

                        mywebview.getSettings().setJavaScriptEnabled(true);
                        mywebview.addJavascriptInterface(new WebAppInterface(mContext), "Android");
                        mywebview.loadDataWithBaseURL(null, CalculateField(screenelement.val), "text/html", "utf-8", null);
                        if (screenelement.Variable != null) {
                            if (screenelement.Variable.length() > 0) {
                                mywebview.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    mywebview.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }
                        mywebview.setId(button_id);
                        lln.addView(mywebview, params);
                    }

                    if (screenelement.type.equals("TextView")){
                        TextView tv = new TextView(mContext);
                        width = -2;
                        heigth = -2;
                        if (screenelement.width.equals("wrap_content")) {
                            width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.width.equals("match_parent")) {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (screenelement.height.equals("wrap_content")) {
                            heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            if (screenelement.height.equals("match_parent")) {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(5, 5, 5, 5);
                        tv.setLayoutParams(params);

                        if (screenelement.HorizontalGravity.equals("left")){
                            tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        }else {
                            if (screenelement.HorizontalGravity.equals("right")){
                                tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                            }else {
                                tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            }
                        }
                        if (screenelement.Variable != null){
                            if (screenelement.Variable.length() > 0) {
                                tv.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    tv.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }

                        tv.setClickable(true);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setLinksClickable(true);

                        if (screenelement.TextBold && screenelement.TextItalic) {
                            tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            if (screenelement.TextBold) {
                                tv.setTypeface(null, Typeface.BOLD);
                            }
                            if (screenelement.TextItalic) {
                                tv.setTypeface(null, Typeface.ITALIC);
                            }
                        }
                        if (screenelement.TextColor != null) {
                            if (screenelement.TextColor.length() > 2) {
                                if (screenelement.TextColor.contains("#")) {
                                    tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                }
                            }
                        }
                        if (screenelement.BackgroundColor != null) {
                            if (screenelement.BackgroundColor.length() > 2) {
                                if (screenelement.BackgroundColor.contains("#")) {
                                    tv.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                }
                            }
                        }
                        if (screenelement.TextSize != null) {
                            if (screenelement.TextSize.length() > 0) {
                                if (Float.valueOf(screenelement.TextSize)>0) {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                }
                            }
                        }

                        String inputString = CalculateField(screenelement.val);
                        String valueReplacement = null;
                        if (inputString.length() == 5) {
                            if (inputString.substring(0, 1).equals("#")) {
                                try {
                                    char result = (char) Integer.parseInt(inputString.substring(1), 16);
                                    valueReplacement = String.valueOf(result);
                                } catch (Exception e) {
                                    valueReplacement = null;
                                }
                            }
                            if (valueReplacement == null) {
                                tv.setText(MainActivity.fromhtml(inputString));
                            } else {
                                tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fasolid.ttf"));
                                tv.setText(valueReplacement);
                            }
                        } else {
                            tv.setText(MainActivity.fromhtml(inputString));
                        }

                        if (sdkVersion >= 342) {
                            round_strock(screenelement, tv);
                        }
                        tv.setId(button_id);
                        lln.addView(tv, params);
                    }

                    if (screenelement.type.equals("object")){

                        TextView tv = new TextView(mContext);
                        width = -2;
                        heigth = -2;
                        if (!screenelement.width.equals("wrap_content")){
                            if (screenelement.width.equals("match_parent")){
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            }else{
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (!screenelement.height.equals("wrap_content")){
                            if (screenelement.height.equals("match_parent")){
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            }else{
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(5, 5, 5, 5);
                        tv.setLayoutParams(params);

                        if (screenelement.HorizontalGravity.equals("left")){
                            tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        }else {
                            if (screenelement.HorizontalGravity.equals("right")){
                                tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                            }else {
                                tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            }
                        }
                        if (screenelement.Variable != null){
                            if (screenelement.Variable.length() > 0) {
                                tv.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    tv.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }

                        tv.setClickable(true);
                        tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.object_field));

                        if (hashMap.containsKey("SetRed")) {
                            List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                            if (fistItems.contains(screenelement.Variable)) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#8cf07065")));
                                }
                            }
                        }


                        if (hashMap.containsKey("SetGreen")) {
                            List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                            if (secondItems.contains(screenelement.Variable)){
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                                    tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#8c71eb99")));
                                }
                            }
                        }

                        if (screenelement.BackgroundColor != null) {
                            if (screenelement.BackgroundColor.length() > 2) {
                                if (screenelement.BackgroundColor.contains("#")) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                                        tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(screenelement.BackgroundColor)));
                                    }
                                }
                            }
                        }
                        int PD = dpFromPx(mContext, 5);
                        tv.setPadding(PD, PD, PD, PD);


                        final String btnVar = screenelement.Variable;
                        final Boolean keepScreen = screenelement.hold;
                        final Boolean norefresh = screenelement.norefresh;
                        final Boolean send_on_client = !hashMap.containsKey("disable_events");

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hashMap.put("onClick", btnVar);
                                if (hashMap.containsKey("disable_events")) {
                                    DoNext(false, true, "Input", btnVar);
                                } else {
                                    if (keepScreen) {
                                        DoNext(false, false, "Input", btnVar);
                                    } else {
                                        DoNext(false, false, "Input", btnVar);
                                    }
                                }
                            }
                        });

                        tv.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                hashMap.put("onClick", btnVar + "_long");
                                if (hashMap.containsKey("disable_events")) {
                                    DoNext(false, true, "Input", btnVar + "_long");
                                } else {
                                    if (keepScreen) {
                                        DoNext(false, false, "Input", btnVar + "_long");
                                    } else {
                                        DoNext(false, false, "Input", btnVar + "_long");
                                    }
                                }
                                return false;
                            }
                        });

                        if (screenelement.TextBold && screenelement.TextItalic) {
                            tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            if (screenelement.TextBold) {
                                tv.setTypeface(null, Typeface.BOLD);
                            }
                            if (screenelement.TextItalic) {
                                tv.setTypeface(null, Typeface.ITALIC);
                            }
                        }
                        if (screenelement.TextColor != null) {
                            if (screenelement.TextColor.length() > 2) {
                                if (screenelement.TextColor.contains("#")) {
                                    tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                }
                            }
                        }
                        if (screenelement.TextSize != null) {
                            if (screenelement.TextSize.length() > 0) {
                                if (Float.valueOf(screenelement.TextSize)>0) {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                }
                            }
                        }

                        String inputString = CalculateField(screenelement.val);
                        String valueReplacement = null;

                        if (inputString.length() == 5) {
                            if (inputString.substring(0, 1).equals("#")) {
                                try {
                                    char result = (char) Integer.parseInt(inputString.substring(1), 16);
                                    valueReplacement = String.valueOf(result);
                                } catch (Exception e) {
                                    valueReplacement = null;
                                }
                            }
                            if (valueReplacement == null) {
                                tv.setText(MainActivity.fromhtml(inputString));
                            } else {
                                tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fasolid.ttf"));
                                tv.setText(valueReplacement);
                            }
                        } else {
                            tv.setText(MainActivity.fromhtml(inputString));
                        }

                        lln.addView(tv, params);
                    }


                    if (screenelement.type.equals("map")) {
                        final DrawView dv = new DrawView(mContext);

                        width = -2;
                        heigth = -2;
                        if (!screenelement.width.equals("wrap_content")) {
                            if (screenelement.width.equals("match_parent")) {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.width.length() > 0) {
                                    width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                }
                            }
                        }
                        if (!screenelement.height.equals("wrap_content")) {
                            if (screenelement.height.equals("match_parent")) {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            } else {
                                if (screenelement.height.length() > 0) {
                                    heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                }
                            }
                        }
                        params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                        params.setMargins(5, 5, 5, 5);
                        dv.setLayoutParams(params);


                        dv.setDrawViewListener(new DrawView.OnDrawViewEventListener() {
                            @Override
                            public void onActionDown(String tag) {
                                hashMap.put("listener", "map_action_down");
                                hashMap.put("event", "MapAction");
                                hashMap.put("map_tag", tag);
                                DoNext(false, false, "MapAction", "map_action_down");
                            }

                            @Override
                            public void onActionUp(String tag) {
                                hashMap.put("listener", "map_action_up");
                                hashMap.put("map_tag", tag);
                                hashMap.put("event", "MapAction");
                                DoNext(false, false, "MapAction", "map_action_up");
                            }

                            @Override
                            public void onTextInput(String tag) {
                                hashMap.put("listener", "map_text_input");
                                hashMap.put("map_tag", tag);
                                hashMap.put("event", "MapAction");
                                DoNext(false, false, "MapAction", "map_text_input");
                            }

                            @Override
                            public void onEvent() {

                            }
                        });

                        if (screenelement.Variable != null) {
                            if (screenelement.Variable.length() > 0) {
                                dv.setTag(screenelement.Variable);
                                if (visibilities.containsKey(screenelement.Variable)) {
                                    dv.setVisibility(visibilities.get(screenelement.Variable));
                                }
                            }
                        }

                        dv.setId(button_id);
                        lln.addView(dv, params);

                        ViewTreeObserver viewTreeObserver = dv.getViewTreeObserver();
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                dv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int mapHeight = dv.getMeasuredHeight();
                                int mapWidth = dv.getMeasuredWidth();
                                if (mapWidth > 0 && mapHeight > 0) {
                                    if (activity_context instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) activity_context;
                                        mainActivity.menuScreen.map_h = mapHeight;
                                        mainActivity = (MainActivity) mContext;
                                        mainActivity.menuScreen.map_w = mapWidth;
                                    }
                                }
                                if (mapWidth == 0 && mapHeight == 0) {
                                    if (activity_context instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) activity_context;
                                        mapHeight = mainActivity.menuScreen.map_h;
                                        mainActivity = (MainActivity) mContext;
                                        mapWidth = mainActivity.menuScreen.map_w;
                                    }
                                }
                                if (mapHeight != 0 && mapWidth != 0) {
                                    if (screenelement.val != null) {
                                        if (screenelement.val.length() > 0) {
                                            String file_name = SimpleUtilites.get_stored_file(CalculateField(screenelement.val));
                                            if (file_name == null) {
                                                if (CalculateField(screenelement.val) != null) {
                                                    file_name = CalculateField(screenelement.val);
                                                }
                                            }
                                            try {
                                                dv.load_from_file(file_name, Uri.parse(file_name));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (hashMap.containsKey("map_set_size")) {
                                        try {
                                            JSONObject extras_for_map = new JSONObject(hashMap.get("map_set_size"));
                                            int width = 0;
                                            int height = 0;
                                            try {
                                                width = Integer.valueOf(String.valueOf(extras_for_map.get("width")));
                                                height = Integer.valueOf(String.valueOf(extras_for_map.get("height")));
                                            } catch (Exception e) {
                                                Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
                                            }
                                            if (width > 0 && height > 0) {
                                                dv.set_gridsize(width, height);
                                            }
                                            hashMap.remove("map_set_size");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    dv.init(mapHeight, mapWidth, true);
                                    if (hashMap.containsKey("map_clear_rows")) {
                                        dv.clear_rows();
                                        hashMap.remove("map_clear_rows");
                                    }
                                    if (hashMap.containsKey("map_add_rows")) {
                                        try {
                                            JSONArray list_of_rows = null;
                                            list_of_rows = new JSONArray(hashMap.get("map_add_rows"));
                                            for (int i = 0; i < list_of_rows.length(); i++) {
                                                JSONObject oneObject = list_of_rows.getJSONObject(i);
                                                try {
                                                    int x = Integer.valueOf(String.valueOf(oneObject.get("x")));
                                                    int y = Integer.valueOf(String.valueOf(oneObject.get("y")));
                                                    int row_count = Integer.valueOf(String.valueOf(oneObject.get("row_count")));
                                                    int column_count = Integer.valueOf(String.valueOf(oneObject.get("column_count")));
                                                    int cell_size = Integer.valueOf(String.valueOf(oneObject.get("cell_size")));
                                                    JSONArray tags = oneObject.getJSONArray("tags");
                                                    dv.add_new_row(x, y, cell_size, row_count, column_count, tags);
                                                } catch (Exception e) {
                                                    Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
                                                }
                                            }
                                            dv.refresh();
                                            hashMap.remove("map_add_rows");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_nav_mode")) {
                                        dv.set_nav_mode();
                                        hashMap.remove("map_nav_mode");
                                    }
                                    if (hashMap.containsKey("map_highlight_cells")) {
                                        try {
                                            JSONArray list_of_cells = null;
                                            list_of_cells = new JSONArray(hashMap.get("map_highlight_cells"));
                                            for (int i = 0; i < list_of_cells.length(); i++) {
                                                JSONObject oneObject = list_of_cells.getJSONObject(i);
                                                JSONArray cells = null;
                                                if (oneObject.has("color") && oneObject.has("cells")) {
                                                    cells = oneObject.getJSONArray("cells");
                                                    for (int index = 0; index < cells.length(); index++) {
                                                        dv.highlight_cell(cells.getString(index), oneObject.getString("color"));
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_add_move")) {
                                        try {
                                            JSONArray list_of_moves;
                                            list_of_moves = new JSONArray(hashMap.get("map_add_move"));
                                            for (int i = 0; i < list_of_moves.length(); i++) {
                                                JSONObject oneObject = list_of_moves.getJSONObject(i);
                                                dv.addMove(oneObject.getString("from"), oneObject.getString("to"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_zoom")) {
                                        try {
                                            dv.scroll(Float.valueOf(String.valueOf(hashMap.get("map_zoom"))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_move_x")) {
                                        try {
                                            dv.moveX(Integer.valueOf(hashMap.get("map_move_x")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_move_y")) {
                                        try {
                                            dv.moveY(Integer.valueOf(hashMap.get("map_move_y")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_set_color")) {
                                        try {
                                            JSONArray list_of_rows = null;
                                            list_of_rows = new JSONArray(hashMap.get("map_set_color"));
                                            for (int i = 0; i < list_of_rows.length(); i++) {
                                                JSONObject oneObject = list_of_rows.getJSONObject(i);
                                                String color = "";
                                                if (oneObject.has("tag")) {
                                                    if (oneObject.has("color")) {
                                                        color = oneObject.getString("color");
                                                    }
                                                    dv.setColor(oneObject.getString("tag"), color);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_set_visibility")) {
                                        try {
                                            JSONArray list_of_rows = null;
                                            list_of_rows = new JSONArray(hashMap.get("map_set_visibility"));
                                            for (int i = 0; i < list_of_rows.length(); i++) {
                                                JSONObject oneObject = list_of_rows.getJSONObject(i);
                                                String visible = "";
                                                if (oneObject.has("tag")) {
                                                    if (oneObject.has("visible")) {
                                                        visible = String.valueOf(oneObject.get("visible"));
                                                    }
                                                    dv.setVisible(oneObject.getString("tag"), visible);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (hashMap.containsKey("map_background_picture")) {
                                        dv.setBackgroundPicture(hashMap.get("map_background_picture"));
                                    }
                                    if (hashMap.containsKey("map_save")) {
                                        Bitmap map_bitmap = dv.save();
                                        if (hashMap.containsKey("mm_local")) {
                                            FileOutputStream out = null;
                                            String imageName = UUID.randomUUID().toString().replace("-", "_") + ".jpg";
                                            File folder = new File(MainActivity.directory + "/SimpleUI images/");
                                            folder.mkdir();
                                            String name_of_folder = folder.toString();
                                            File image = new File(name_of_folder, imageName);
                                            String imagePath = image.getAbsolutePath();
                                            int quality = 100;
                                            if (hashMap.containsKey("mm_compression")) {
                                                try {
                                                    quality = Integer.parseInt(hashMap.get("mm_compression"));
                                                } catch (Exception e) {
                                                }
                                            }
                                            if (hashMap.containsKey("mm_size")) {
                                                try {
                                                    int mm = Integer.parseInt(hashMap.get("mm_size"));
                                                    double width = map_bitmap.getWidth();
                                                    double height = map_bitmap.getHeight();
                                                    double scalWidth = mm / 100.0;
                                                    double scalHeight = mm / 100.0;
                                                    width = width * scalWidth;
                                                    height = height * scalHeight;
                                                    float nWidth = (float) (int) width / map_bitmap.getWidth();
                                                    float nHeight = (float) (int) height / map_bitmap.getHeight();
                                                    float scaleFactor = Math.min(nWidth, nHeight);
                                                    Matrix matrix = new Matrix();
                                                    matrix.postScale(scaleFactor, scaleFactor);
                                                    map_bitmap = Bitmap.createBitmap(map_bitmap, 0, 0,
                                                        map_bitmap.getWidth(), map_bitmap.getHeight(), matrix, true);

                                                } catch (Exception e) {
                                                }
                                            }
                                            try {
                                                out = new FileOutputStream(image);
                                                map_bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                                                hashMap.put("map_saved_file", imagePath);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (out != null) {
                                                    out.flush();
                                                    out.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ByteArrayOutputStream out = null;

                                            out = new ByteArrayOutputStream();
                                            map_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            String base64image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                                            hashMap.put("map_saved_base64", base64image);
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, "width and height must be not 0", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }


                    if (screenelement.type.equals("Button")) {
                        if (screenelement.Variable.length() > 0) {
                            Button btn = new Button(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(10, 5, 10, 5);
                            if (screenelement.HorizontalGravity.equals("left")) {
                                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                } else {
                                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                                }
                            }
                            btn.setLayoutParams(params);


                            btn.setPadding(dpFromPx(mContext, 5), dpFromPx(mContext, 2), dpFromPx(mContext, 5), dpFromPx(mContext, 2));

                            String inputString = CalculateField(screenelement.val);
                            String valueReplacement = null;
                            if (inputString.length() == 5) {
                                if (inputString.substring(0, 1).equals("#")) {
                                    try {
                                        char result = (char) Integer.parseInt(inputString.substring(1), 16);
                                        valueReplacement = String.valueOf(result);
                                    } catch (Exception e) {
                                        valueReplacement = null;
                                    }
                                }
                                if (valueReplacement == null) {
                                    btn.setText(MainActivity.fromhtml(inputString));
                                } else {
                                    btn.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fasolid.ttf"));
                                    btn.setText(valueReplacement);
                                }
                            } else {
                                btn.setText(MainActivity.fromhtml(inputString));
                            }




                            if (screenelement.drawable != null){
                                switch (screenelement.drawable) {
                                    case "picture" :
                                        Drawable image_btn = mContext.getResources().getDrawable(R.drawable.btn_picture);
                                        image_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(image_btn, null, null, null);
                                        break;
                                    case "info":
                                        Drawable info_btn = mContext.getResources().getDrawable(R.drawable.btn_info);
                                        info_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(info_btn, null, null, null);
                                        break;
                                    case "run":
                                        Drawable run_btn = mContext.getResources().getDrawable(R.drawable.btn_run);
                                        run_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(run_btn, null, null, null);
                                        break;
                                    case "plus":
                                        Drawable plus_btn = mContext.getResources().getDrawable(R.drawable.btn_plus);
                                        plus_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(plus_btn, null, null, null);
                                        break;
                                    case "edit":
                                        Drawable edit_btn = mContext.getResources().getDrawable(R.drawable.btn_edit);
                                        edit_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(edit_btn, null, null, null);
                                        break;
                                    case "cancel":
                                        Drawable cancel_btn = mContext.getResources().getDrawable(R.drawable.btn_cancel);
                                        cancel_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(cancel_btn, null, null, null);
                                        break;
                                    case "forward":
                                        Drawable forward_btn = mContext.getResources().getDrawable(R.drawable.btn_forward);
                                        forward_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(forward_btn, null, null, null);
                                        break;
                                    case "backward":
                                        Drawable backward_btn = mContext.getResources().getDrawable(R.drawable.btn_back);
                                        backward_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(backward_btn, null, null, null);
                                        break;
                                    case "settings":
                                        Drawable settings_btn = mContext.getResources().getDrawable(R.drawable.btn_settings);
                                        settings_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(settings_btn, null, null, null);
                                        break;
                                    case "done":
                                        Drawable done_btn = mContext.getResources().getDrawable(R.drawable.btn_ok);
                                        done_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(done_btn, null, null, null);
                                        break;
                                    case "save":
                                        Drawable save_btn = mContext.getResources().getDrawable(R.drawable.btn_save);
                                        save_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(save_btn, null, null, null);
                                        break;
                                    case "search":
                                        Drawable search_btn = mContext.getResources().getDrawable(R.drawable.btn_search);
                                        search_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(search_btn, null, null, null);
                                        break;
                                    case "send":
                                        Drawable send_btn = mContext.getResources().getDrawable(R.drawable.btn_send);
                                        send_btn.setBounds(0, 0, 60, 60);
                                        btn.setCompoundDrawables(send_btn, null, null, null);
                                        break;
                                }
                            }

                            if (screenelement.HorizontalGravity.equals("left")) {
                                btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }

                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        btn.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        btn.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                        btn.setBackground(ProcessActivity.makeSelector(R.attr.colorAccent, Color.parseColor(screenelement.BackgroundColor)));
                                    }
                                }
                            }

                            if (screenelement.TextBold && screenelement.TextItalic) {
                                btn.setTypeface(null, Typeface.BOLD_ITALIC);
                            } else {
                                if (screenelement.TextBold) {
                                    btn.setTypeface(null, Typeface.BOLD);
                                }
                                if (screenelement.TextItalic) {
                                    btn.setTypeface(null, Typeface.ITALIC);
                                }
                            }
                            if (sdkVersion >= 342) {
                                int def_strokeColorInt = -7829368; // = Color.GRAY;
                                int radius = 0;
                                if (screenelement.Radius != null) {
                                    if (screenelement.Radius.length() > 0) try {
                                        radius = Integer.valueOf(screenelement.Radius);
                                    } catch (Exception e) {
                                    }
                                }
                                int lineThickness = 0;
                                if (screenelement.StrokeWidth != null) {
                                    if (screenelement.StrokeWidth.length() > 0) try {
                                        lineThickness = dpFromPx(mContext, Integer.valueOf(screenelement.StrokeWidth));
                                    } catch (Exception e) {
                                    }
                                }
                                int padding = 0;
                                if (screenelement.Padding != null) {
                                    if (screenelement.Padding.length() > 0) try {
                                        padding = dpFromPx(mContext, Integer.valueOf(screenelement.Padding));
                                    } catch (Exception e) {
                                    }
                                }

                                ShapeAppearanceModel shapeAppearanceModel = null;
                                if (radius > 0) {
                                    shapeAppearanceModel =
                                            new ShapeAppearanceModel()
                                                    .toBuilder()
                                                    .setAllCorners(CornerFamily.ROUNDED, dpFromPx(mContext, radius))
                                                    .build();
                                } else {
                                    shapeAppearanceModel =
                                            new ShapeAppearanceModel()
                                                    .toBuilder()
                                                    .setAllCorners(CornerFamily.CUT, radius)
                                                    .build();
                                }

                                MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                                boolean useBackgroundMaterialShapeDrawable = false;
                                if (screenelement.BackgroundColor != null) {
                                    if (screenelement.BackgroundColor.length() > 2) {
                                        if (screenelement.BackgroundColor.contains("#")) {
                                            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(screenelement.BackgroundColor)));
                                            useBackgroundMaterialShapeDrawable = true;
                                        }
                                    }
                                }

                                if (padding > 0) {
                                    shapeDrawable.setPadding(padding, padding, padding, padding);
                                }
                                if (lineThickness > 0) {
                                    shapeDrawable.setStroke(lineThickness, def_strokeColorInt);
                                }

                                MaterialShapeDrawable shapeDrawableStrocked = new MaterialShapeDrawable(shapeDrawable.getShapeAppearanceModel());
                                shapeDrawableStrocked.setFillColor(ColorStateList.valueOf(resolveThemeColor(mContext, R.attr.colorAccent)));

                                if (padding > 0) {
                                    shapeDrawableStrocked.setPadding(padding, padding, padding, padding);
                                }
                                if (lineThickness > 0) {
                                    shapeDrawableStrocked.setStroke(lineThickness, def_strokeColorInt);
                                }
                                StateListDrawable stateListDrawable = new StateListDrawable();
                                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawableStrocked);
                                stateListDrawable.addState(new int[]{}, shapeDrawable);

                                // is background for button inited
                                if (useBackgroundMaterialShapeDrawable) {
                                    if (padding > 0 || lineThickness > 0 || radius > 0) {
                                        btn.setBackground(stateListDrawable);
                                    }
                                }
                            }

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    btn.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        btn.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            final String btnVar = screenelement.Variable;
                            final Boolean keepScreen = screenelement.hold;
                            final Boolean norefresh = screenelement.norefresh;
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hashMap.put("onClick", btnVar);
                                    if (norefresh) {
                                        DoNext(false, true, "Input", btnVar);
                                    } else {
                                        if (keepScreen) {
                                            DoNext(false, false, "Input", btnVar);
                                        } else {
                                            DoNext(false, false, "Input", btnVar);
                                        }
                                    }
                                }
                            });

                            lln.addView(btn, params);
                        }
                    }


                    if (screenelement.type.equals("ProgressButton")) {
                        if (screenelement.Variable.length() > 0) {
                            final CardView cardView = new CardView(mContext);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                cardView.setElevation(dpFromPx(mContext, 5));
                            }
                            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                    mContext.getResources().getDisplayMetrics());
                            cardView.setRadius(radius);
                            final TextView btn = new TextView(mContext);


                            final ProgressBar progress_bar = new ProgressBar(mContext);

                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);


                            params.gravity = Gravity.CENTER_VERTICAL;
                            btn.setLayoutParams(params);

                            String inputString = CalculateField(screenelement.val);
                            String valueReplacement = null;
                            if (inputString.length() == 5) {
                                if (inputString.substring(0, 1).equals("#")) {
                                    try {
                                        char result = (char) Integer.parseInt(inputString.substring(1), 16);
                                        valueReplacement = String.valueOf(result);
                                    } catch (Exception e) {
                                        valueReplacement = null;
                                    }
                                }
                                if (valueReplacement == null) {
                                    btn.setText(MainActivity.fromhtml(inputString));
                                } else {
                                    btn.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fasolid.ttf"));
                                    btn.setText(valueReplacement);
                                }
                            } else {
                                btn.setText(MainActivity.fromhtml(inputString));
                            }

                            if (screenelement.HorizontalGravity.equals("left")) {
                                btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        btn.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                } else {
                                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                }
                            }
                            if (screenelement.TextBold && screenelement.TextItalic) {
                                btn.setTypeface(null, Typeface.BOLD_ITALIC);
                            } else {
                                if (screenelement.TextBold) {
                                    btn.setTypeface(null, Typeface.BOLD);
                                }
                                if (screenelement.TextItalic) {
                                    btn.setTypeface(null, Typeface.ITALIC);
                                }
                            }
                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        GradientDrawable drawable = new GradientDrawable();
                                        drawable.setCornerRadius(radius);
                                        drawable.setColor(Color.parseColor(screenelement.BackgroundColor));
                                        cardView.setBackground(drawable);
                                    }
                                }
                            }

                            LinearLayout ll = new LinearLayout(mContext);
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                            ll.setLayoutParams(params);


                            RelativeLayout.LayoutParams params_progress = new RelativeLayout.LayoutParams(dpFromPx(mContext, 35), dpFromPx(mContext, 35));
                            params_progress.addRule(RelativeLayout.CENTER_VERTICAL);
                            params_progress.addRule(RelativeLayout.RIGHT_OF, btn.getId());
                            progress_bar.setLayoutParams(params_progress);
                            progress_bar.setVisibility(View.INVISIBLE);

                            ll.addView(progress_bar);
                            ll.addView(btn);
                            cardView.addView(ll);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(10, 5, 10, 5);

                            if (screenelement.HorizontalGravity.equals("left")) {
                                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                } else {
                                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                                }
                            }
                            cardView.setLayoutParams(params);
                            cardView.setPadding(dpFromPx(mContext, 20), dpFromPx(mContext, 20), dpFromPx(mContext, 20), dpFromPx(mContext, 20));

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    cardView.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        cardView.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }

                            final String btnVar = screenelement.Variable;
                            final Boolean keepScreen = screenelement.hold;
                            final Boolean norefresh = screenelement.norefresh;
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    new Thread() {
                                        public void run() {
                                            hashMap.put("onClick", btnVar);
                                            try {
                                                DoNext(false, true, "Input", btnVar);
                                            } catch (Exception e) {
                                            }
                                            activity_context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progress_bar.setVisibility(View.INVISIBLE);
                                                    if (!norefresh && activity_context instanceof MainActivity) {
                                                        MainActivity mainActivity = (MainActivity) activity_context;
                                                        mainActivity.ShowScreen();
                                                    } else if (!norefresh && activity_context instanceof ProcessActivity) ((ProcessActivity) activity_context).perform_context_functions();
                                                }
                                            });
                                        }
                                    }.start();

                                }
                            });

                            lln.addView(cardView, params);
                        }
                    }

                    if (screenelement.type.equals("CButtons") || screenelement.type.equals("CButtonsHorizontal")) {
                        if (screenelement.Variable.length() > 0) {

                            LinearLayout lll = new LinearLayout(mContext);
                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(10, 5, 10, 5);

                            if (screenelement.HorizontalGravity.equals("left")) {
                                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                } else {
                                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                                }
                            }
                            lll.setLayoutParams(params);
                            if (screenelement.type.equals("CButtonsHorizontal")) {
                                lll.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                lll.setOrientation(LinearLayout.VERTICAL);
                            }
                            final String[] aitems = String.valueOf(CalculateField(screenelement.val)).split(";");

                            for (int i = 1; i <= aitems.length; i++) {

                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f
                                );
                                params2.setMargins(30, 20, 30, 0);

                                Button button = new Button(mContext);
                                button.setId(i);
                                final int id_ = button.getId();

                                String inputString = aitems[i - 1];
                                String valueReplacement = null;
                                if (inputString.length() == 5) {
                                    if (inputString.substring(0, 1).equals("#")) {
                                        try {
                                            char result = (char) Integer.parseInt(inputString.substring(1), 16);
                                            valueReplacement = String.valueOf(result);
                                        } catch (Exception e) {
                                            valueReplacement = null;
                                        }
                                    }
                                    if (valueReplacement == null) {
                                        button.setText(MainActivity.fromhtml(aitems[i - 1]));
                                    } else {
                                        button.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fasolid.ttf"));
                                        button.setText(valueReplacement);
                                    }
                                } else {
                                    button.setText(MainActivity.fromhtml(aitems[i - 1]));
                                }


                                button.setBackgroundColor(Color.rgb(70, 80, 90));
                                button.setTextColor(Color.WHITE);
                                button.setLayoutParams(params2);
                                final String ButtonVar = screenelement.Variable;
                                if (screenelement.drawable != null) {
                                    switch (screenelement.drawable) {
                                        case "picture":
                                            Drawable image_btn = mContext.getResources().getDrawable(R.drawable.btn_picture);
                                            image_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(image_btn, null, null, null);
                                            break;
                                        case "info":
                                            Drawable info_btn = mContext.getResources().getDrawable(R.drawable.btn_info);
                                            info_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(info_btn, null, null, null);
                                            break;
                                        case "run":
                                            Drawable run_btn = mContext.getResources().getDrawable(R.drawable.btn_run);
                                            run_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(run_btn, null, null, null);
                                            break;
                                        case "plus":
                                            Drawable plus_btn = mContext.getResources().getDrawable(R.drawable.btn_plus);
                                            plus_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(plus_btn, null, null, null);
                                            break;
                                        case "edit":
                                            Drawable edit_btn = mContext.getResources().getDrawable(R.drawable.btn_edit);
                                            edit_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(edit_btn, null, null, null);
                                            break;
                                        case "cancel":
                                            Drawable cancel_btn = mContext.getResources().getDrawable(R.drawable.btn_cancel);
                                            cancel_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(cancel_btn, null, null, null);
                                            break;
                                        case "forward":
                                            Drawable forward_btn = mContext.getResources().getDrawable(R.drawable.btn_forward);
                                            forward_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(forward_btn, null, null, null);
                                            break;
                                        case "backward":
                                            Drawable backward_btn = mContext.getResources().getDrawable(R.drawable.btn_back);
                                            backward_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(backward_btn, null, null, null);
                                            break;
                                        case "settings":
                                            Drawable settings_btn = mContext.getResources().getDrawable(R.drawable.btn_settings);
                                            settings_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(settings_btn, null, null, null);
                                            break;
                                        case "done":
                                            Drawable done_btn = mContext.getResources().getDrawable(R.drawable.btn_ok);
                                            done_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(done_btn, null, null, null);
                                            break;
                                        case "save":
                                            Drawable save_btn = mContext.getResources().getDrawable(R.drawable.btn_save);
                                            save_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(save_btn, null, null, null);
                                            break;
                                        case "search":
                                            Drawable search_btn = mContext.getResources().getDrawable(R.drawable.btn_search);
                                            search_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(search_btn, null, null, null);
                                            break;
                                        case "send":
                                            Drawable send_btn = mContext.getResources().getDrawable(R.drawable.btn_send);
                                            send_btn.setBounds(0, 0, 60, 60);
                                            button.setCompoundDrawables(send_btn, null, null, null);
                                            break;
                                    }
                                }

                                if (screenelement.HorizontalGravity.equals("left")) {
                                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }

                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            button.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.BackgroundColor != null) {
                                    if (screenelement.BackgroundColor.length() > 2) {
                                        if (screenelement.BackgroundColor.contains("#")) {
                                            button.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                            button.setBackground(ProcessActivity.makeSelector(R.attr.colorAccent, Color.parseColor(screenelement.BackgroundColor)));
                                        }
                                    }
                                }
                                if (screenelement.TextBold && screenelement.TextItalic) {
                                    button.setTypeface(null, Typeface.BOLD_ITALIC);
                                } else {
                                    if (screenelement.TextBold) {
                                        button.setTypeface(null, Typeface.BOLD);
                                    }
                                    if (screenelement.TextItalic) {
                                        button.setTypeface(null, Typeface.ITALIC);
                                    }
                                }
                                final Boolean keepScreen = screenelement.hold;
                                final Boolean norefresh = screenelement.norefresh;
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hashMap.put(ButtonVar, aitems[id_ - 1]);
                                        hashMap.put("onClickButtons", ButtonVar);
                                        if (norefresh) {
                                            DoNext(false, true, "Input", ButtonVar);
                                        } else {
                                            if (keepScreen) {
                                                DoNext(false, false, "Input", ButtonVar);
                                            } else {
                                                DoNext(false, false, "Input", ButtonVar);
                                            }
                                        }
                                    }
                                });

                                lll.addView(button, params2);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        lll.setTag(screenelement.Variable);
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            lll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                            }
                            lln.addView(lll, params);
                        }
                    }


                    if (screenelement.type.equals("EditTextText")) {
                        if (screenelement.Variable.length() > 0) {
                            EditText et = new EditText(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);
                            et.setText(CalculateField(screenelement.val));

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }

                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }

                            et.setInputType(InputType.TYPE_CLASS_TEXT);
                            if (MainActivity.offSoftKeyboard) {
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }

                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }


                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }

                            et.setId(button_id);

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (_data != null){
                                        if (_data.has(screenelement.Variable)){
                                            try {
                                                _data.put(screenelement.Variable, s);
                                                if (docfilename != null) {
                                                    if (docfilename.length() > 0) {
                                                        try {
                                                            ProcessActivity processActivity = (ProcessActivity) mContext;
                                                            processActivity.save_doc_file();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et, params);
                            }

                            if (MainActivity.openkeyboard || isFocus(screenelement.Variable)) {
                                final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                et.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        et.requestFocus();
                                        imm.showSoftInput(et, 0);
                                    }
                                }, 100);
                                et.setSelectAllOnFocus(true);
                                hashMap.remove("FocusField");
                            }
                        }
                    }

                    if (screenelement.type.equals("ModernEditText")) {
                        if (screenelement.Variable.length() > 0) {

                            //# add text input layout
                            TextInputLayout til = new TextInputLayout(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            til.setLayoutParams(params);


                            //# add edit text
                            TextInputEditText et = new TextInputEditText(mContext);
                            et.setInputType(InputType.TYPE_CLASS_TEXT);
                            boolean events = false;
                            try {
                                JSONObject options = null;
                                options = new JSONObject(CalculateField(screenelement.val));
                                if (options.has("hint")) {
                                    String str_hint = options.getString("hint");
                                    et.setHint(str_hint);
                                }
                                if (options.has("default_text")) {
                                    String default_text = options.getString("default_text");
                                    default_text = CalculateField(default_text);
                                    et.setText(default_text);
                                }
                                if (options.has("counter")) {
                                    boolean str_counter = options.getBoolean("counter");
                                    til.setCounterEnabled(str_counter);
                                }
                                if (options.has("counter_max")) {
                                    int str_counter_max = options.getInt("counter_max");
                                    til.setCounterMaxLength(str_counter_max);
                                }
                                if (options.has("events")) {
                                    events = options.getBoolean("events");
                                }
                                if (options.has("input_type")) {
                                    int str_input_type = options.getInt("input_type");
                                    et.setInputType(str_input_type);
                                }
                                if (options.has("password")) {
                                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                    et.setTransformationMethod(new PasswordTransformationMethod());
                                    til.setPasswordVisibilityToggleEnabled(true);
                                }
                            } catch (JSONException e) {
                                et.setHint(CalculateField(screenelement.val));
                            } catch (Exception e) {
                            }

                            LinearLayout.LayoutParams et_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(et_params);

                            if (screenelement.HorizontalGravity.equals("left")){
                                et.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                            }else {
                                if (screenelement.HorizontalGravity.equals("right")){
                                    et.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                                }else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }

                            if (MainActivity.offSoftKeyboard){
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }

                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }


                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)){
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }

                            et.setId(button_id);

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                        til.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            final boolean enable_events = events;
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (!hashMap.containsKey("disable_events")) {
                                        if (screenelement.Variable != null) {
                                            if (screenelement.Variable.length() > 0) {
                                                hashMap.put(screenelement.Variable, s.toString());
                                            }
                                        }
                                        if (enable_events) {
                                            if (activity_context instanceof MainActivity) {
                                                MainActivity mainActivity = (MainActivity) activity_context;
                                                mainActivity.DoNextReciever(screenelement.Variable);
                                            } else if (activity_context instanceof ProcessActivity) ((ProcessActivity) activity_context).DoNext(false, true, "Input", screenelement.Variable);
                                        }
                                    }
                                }
                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            til.addView(et);
                            lln.addView(til, params);

                            if (MainActivity.openkeyboard || isFocus(screenelement.Variable)) {
                                final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                et.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        et.requestFocus();
                                        imm.showSoftInput(et, 0);
                                    }
                                }, 100);
                                et.setSelectAllOnFocus(true);
                                hashMap.remove("FocusField");
                            }
                        }
                    }

                    if (screenelement.type.equals("MultilineText")){
                        if (screenelement.Variable.length() > 0) {
                            EditText ml = new EditText(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            ml.setLayoutParams(params);
                            if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                ml.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_border));
                            } else {
                                ml.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.edit_text_border));
                            }

                            ml.setText(CalculateField(screenelement.val));
                            ml.setPadding(dpFromPx(mContext, 5), dpFromPx(mContext, 5), dpFromPx(mContext, 5), dpFromPx(mContext, 5));
                            ml.setGravity(Gravity.TOP| Gravity.LEFT);
                            ml.setScrollbarFadingEnabled(true);
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        ml.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }

                            ml.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            ml.setSingleLine(false);
                            if (MainActivity.offSoftKeyboard){
                                ml.setInputType(InputType.TYPE_NULL);
                                ml.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        ml.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        ml.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }


                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        ml.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }
                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        ml.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            ml.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    ml.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        ml.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            ml.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                ml.setLayoutParams(label_params);
                                ml.setText(CalculateField(value));
                                ll.addView(ml);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(ml, params);
                            }
                        }
                    }

                    if (screenelement.type.equals("EditTextAuto")){
                        if (screenelement.Variable.length() > 0) {
                            final EditText et = new EditText(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);
                            et.setText(CalculateField(screenelement.val));

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            et.setInputType(InputType.TYPE_CLASS_TEXT);
                            if (MainActivity.offSoftKeyboard){
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            et.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    DoNext(false, true, "Input", screenelement.Variable);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et, params);
                            }
                        }
                    }


                    if (screenelement.type.equals("EditTextAutocomplete")){
                        if (screenelement.Variable.length() > 0 && screenelement.val != null) {
                            final AutoCompleteTextView et = new AutoCompleteTextView(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);

                            String inputCode = CalculateField(screenelement.val);
                            String[] aitems = null;

                            if (CalculateField(screenelement.val).toLowerCase().startsWith("select")) {
                                SimpleSQLProvider simpleSQLProvider = new SimpleSQLProvider();
                                String jsonObject = simpleSQLProvider.query(CalculateField(screenelement.val), null);
                                try {
                                    List<String> items_as_list = new ArrayList<String>();
                                    if (jsonObject != null) {
                                        JSONArray jsonArray1 = new JSONArray(jsonObject);
                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                                            for (Iterator<String> keys = jsonObject1.keys(); keys.hasNext(); ) {
                                                items_as_list.add(String.valueOf(jsonObject1.get(keys.next())));
                                                break;
                                            }
                                        }
                                        aitems = new String[items_as_list.size()];
                                        aitems = items_as_list.toArray(aitems);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                aitems = inputCode.split(";");
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (this.mContext, android.R.layout.simple_list_item_1, aitems);
                            et.setAdapter(adapter);

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            et.setInputType(InputType.TYPE_CLASS_TEXT);
                            if (MainActivity.offSoftKeyboard){
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            et.setId(button_id);
                            et.setTag(screenelement.Variable);
                            et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> listView, View view, int position,long id) {
                                    String data = (String) listView.getItemAtPosition(position);
                                }
                            });
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et, params);
                            }
                        }
                    }


                    if (screenelement.type.equals("EditTextPass")){
                        if (screenelement.Variable.length() > 0) {
                            EditText et = new EditText(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);
                            et.setText(CalculateField(screenelement.val));

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            if (MainActivity.offSoftKeyboard){
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }

                            et.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et, params);
                            }

                            if (MainActivity.openkeyboard || isFocus(screenelement.Variable)) {
                                final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                et.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        et.requestFocus();
                                        imm.showSoftInput(et, 0);
                                    }
                                }, 100);
                            }
                            hashMap.remove("FocusField");
                        }
                    }

                    if (screenelement.type.equals("EditTextNumeric")){
                        if (screenelement.Variable.length() > 0) {
                            EditText et = new EditText(mContext);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }

                            if (screenelement.number_precision > 0 ) {
                                et.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(screenelement.number_precision)});
                            }

                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);
                            et.setText(CalculateField(screenelement.val));

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetRed")) {
                                List<String> fistItems = Arrays.asList(hashMap.get("SetRed").split(";"));
                                if (fistItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8cf07065"));
                                    }
                                }
                            }
                            if (hashMap.containsKey("SetGreen")) {
                                List<String> secondItems = Arrays.asList(hashMap.get("SetGreen").split(";"));
                                if (secondItems.contains(screenelement.Variable)) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        et.setBackgroundColor(Color.parseColor("#8c71eb99"));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }
                            if (MainActivity.offSoftKeyboard){
                                et.setInputType(InputType.TYPE_NULL);
                                et.setTextIsSelectable(true);
                            }

                            et.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et);
                            }

                            if (MainActivity.openkeyboard || isFocus(screenelement.Variable)) {
                                final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                et.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        et.requestFocus();
                                        imm.showSoftInput(et, 0);
                                    }
                                }, 100);
                                et.setSelectAllOnFocus(true);
                                hashMap.remove("FocusField");
                            }
                        }
                    }

                    if (screenelement.type.equals("DateField")){
                        if (screenelement.Variable.length() > 0) {
                            final EditText et = new EditText(mContext);
                            et.setClickable(true);
                            et.setFocusable(false);
                            et.setInputType(InputType.TYPE_NULL);

                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.width.equals("match_parent")) {
                                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.width.length() > 0) {
                                        width = dpFromPx(mContext, Integer.valueOf(screenelement.width));
                                    }
                                }
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (screenelement.height.equals("match_parent")) {
                                    heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                                } else {
                                    if (screenelement.height.length() > 0) {
                                        heigth = dpFromPx(mContext, Integer.valueOf(screenelement.height));
                                    }
                                }
                            }
                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            et.setLayoutParams(params);
                            if (screenelement.val != null) {
                                if (CalculateField(screenelement.val).length() > 0) {
                                    et.setText(CalculateField(screenelement.val));
                                } else {
                                    et.setText(mContext.getResources().getString(R.string.enter_date));
                                }
                            } else {
                                et.setText(mContext.getResources().getString(R.string.enter_date));
                            }
                            final String DateVar = screenelement.Variable;

                            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    myCalendar.set(Calendar.YEAR, year);
                                    myCalendar.set(Calendar.MONTH, monthOfYear);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    updateLabel(et);
                                    hashMap.put(DateVar, String.valueOf(et.getText()));
                                    SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    hashMap.put(DateVar+"_d", dbDateFormat.format(myCalendar.getTime()));
                                    if (!hashMap.containsKey("disable_events")) {
                                        if (activity_context instanceof MainActivity) {
                                            MainActivity mainActivity = (MainActivity) activity_context;
                                            mainActivity.DoNextReciever(DateVar);
                                        } else if (activity_context instanceof ProcessActivity) ((ProcessActivity) activity_context).DoNext(false, true, "Input", DateVar);
                                    }
                                }
                            };

                            et.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new DatePickerDialog(activity_context, date,
                                            myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                                }
                            });

                            if (screenelement.HorizontalGravity.equals("left")) {
                                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else {
                                if (screenelement.HorizontalGravity.equals("right")) {
                                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                } else {
                                    et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                }
                            }
                            if (screenelement.TextColor != null) {
                                if (screenelement.TextColor.length() > 2) {
                                    if (screenelement.TextColor.contains("#")) {
                                        et.setTextColor(Color.parseColor(screenelement.TextColor));
                                    }
                                }
                            }
                            if (screenelement.BackgroundColor != null) {
                                if (screenelement.BackgroundColor.length() > 2) {
                                    if (screenelement.BackgroundColor.contains("#")) {
                                        et.setBackgroundColor(Color.parseColor(screenelement.BackgroundColor));
                                    }
                                }
                            }

                            if (screenelement.TextSize != null) {
                                if (screenelement.TextSize.length() > 0) {
                                    if (Float.valueOf(screenelement.TextSize) > 0) {
                                        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                    }
                                }
                            }

                            et.setId(button_id);
                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    et.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        et.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }

                            if (CalculateField(screenelement.val).contains("|")) {
                                String[] splitted = CalculateField(screenelement.val).split("\\|");
                                String label = splitted[0];
                                String value = splitted[1];
                                LinearLayout ll = new LinearLayout(mContext);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_params.setMargins(dpFromPx(mContext, 10), dpFromPx(mContext, 2), dpFromPx(mContext, 10), dpFromPx(mContext, 2));
                                ll.setLayoutParams(ll_params);

                                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                TextView tv = new TextView(mContext);
                                tv.setText(label);
                                tv.setLayoutParams(label_params);

                                if (screenelement.TextSize != null) {
                                    if (screenelement.TextSize.length() > 0) {
                                        if (Float.valueOf(screenelement.TextSize) > 0) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(screenelement.TextSize));
                                        }
                                    }
                                }
                                if (screenelement.TextColor != null) {
                                    if (screenelement.TextColor.length() > 2) {
                                        if (screenelement.TextColor.contains("#")) {
                                            tv.setTextColor(Color.parseColor(screenelement.TextColor));
                                        }
                                    }
                                }
                                if (screenelement.HorizontalGravity.equals("left")) {
                                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                } else {
                                    if (screenelement.HorizontalGravity.equals("right")) {
                                        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    } else {
                                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                    }
                                }
                                ll.addView(tv);

                                et.setLayoutParams(label_params);
                                et.setText(CalculateField(value));
                                ll.addView(et);

                                if (screenelement.Variable != null) {
                                    if (screenelement.Variable.length() > 0) {
                                        if (visibilities.containsKey(screenelement.Variable)) {
                                            ll.setVisibility(visibilities.get(screenelement.Variable));
                                        }
                                    }
                                }
                                lln.addView(ll, params);
                            } else {
                                lln.addView(et);
                            }
                        }
                    }

                    if (screenelement.type.equals("CheckBox")){
                        if (screenelement.Variable.length() > 0) {
                            CheckBox cb = new CheckBox(mContext);

                            cb.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    screenelement.weight));
                            cb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                            String inputCode = screenelement.val;
                            cb.setText(inputCode);

                            if (screenelement.Variable != null) {
                                if (screenelement.Variable.length() > 0) {
                                    cb.setTag(screenelement.Variable);
                                    if (visibilities.containsKey(screenelement.Variable)) {
                                        cb.setVisibility(visibilities.get(screenelement.Variable));
                                    }
                                }
                            }

                            if (hashMap.containsKey(screenelement.Variable)) {
                                if (hashMap.get(screenelement.Variable).equals("true")) {
                                    cb.setChecked(true);
                                } else {
                                    cb.setChecked(false);
                                }
                            }
                            if (MainActivity.kitRegisration.equals("professional")) {
                                CompoundButtonCompat.setButtonTintList(cb, ColorStateList.valueOf(mContext.getResources().getColor(R.color.black)));
                            }
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    hashMap.put(cb.getTag().toString(), String.valueOf(isChecked));
                                    if (!hashMap.containsKey("disable_events")) {
                                        if (activity_context instanceof MainActivity) {
                                            MainActivity mainActivity = (MainActivity) activity_context;
                                            mainActivity.DoNextReciever(cb.getTag().toString());
                                        } else if (activity_context instanceof ProcessActivity) ((ProcessActivity) activity_context).DoNext(false, true, "Input", cb.getTag().toString());
                                    }
                                }
                            });
                            lln.addView(cb);
                        }
                    }

                    if (screenelement.type.equals("Document")){
                        if (screenelement.Variable.length() > 0) {
                            LinearLayout document_layout = new LinearLayout(mContext);
                            width = -2;
                            heigth = -2;
                            if (screenelement.width.equals("wrap_content")) {
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                width = LinearLayout.LayoutParams.MATCH_PARENT;
                            }
                            if (screenelement.height.equals("wrap_content")) {
                                heigth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                heigth = LinearLayout.LayoutParams.MATCH_PARENT;
                            }

                            params = new LinearLayout.LayoutParams(width, heigth, screenelement.weight);
                            params.setMargins(5, 5, 5, 5);
                            document_layout.setLayoutParams(params);

                            EditText et = new EditText(mContext);

                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                            et.setLayoutParams(params);

                            String inputCode = CalculateField(screenelement.val);
                        }
                    }

                }
            }

            Layout_linear.addView(lln, layout_params);
        }
    }


    /**
     * Does nothing when the activity is neither a MainActivity nor a ProcessActivity.
     */
    private void DoNext(boolean flag1, boolean flag2, String arg1, String arg2){
        if (activity_context instanceof MainActivity) {
            ((MainActivity) activity_context).DoNext(flag1, flag2, arg1, arg2);
        } else if (activity_context instanceof ProcessActivity) ((ProcessActivity) activity_context).DoNext(flag1, flag2, arg1, arg2);
    }

    /**
     * Empty or non-numeric Radius, StrokeWidth or Padding count as 0.
     */
    private void round_strock(LayoutElement lm, View layout){
        int radius = 0;
        if (lm.Radius!=null&&lm.Radius.length()>0){

            try {
                radius = Integer.valueOf(lm.Radius);
            }catch (Exception e){
                radius=0;
            }
        }
        // all corners with the same radius
        ShapeAppearanceModel shapeAppearanceModel;
        int strokeWidth = 0;
        if (lm.StrokeWidth!=null&&lm.StrokeWidth.length()>0){
            try {

                strokeWidth = Integer.valueOf(lm.StrokeWidth);
                strokeWidth = dpFromPx(mContext, strokeWidth);
            }catch (Exception e){
                strokeWidth=0;
            }
        }
        int padding = 0;
        if (lm.Padding!=null&&lm.Padding.length()>0){
            try {

                padding = Integer.valueOf(lm.Padding);
                padding = dpFromPx(mContext, padding);
            }catch (Exception e){
                padding=0;
            }
        }
        // A zero radius uses cut corners of size 0, which gives square corners.
        if (radius>0) {
            shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, dpFromPx(mContext,radius)).build();
        }
        else{ shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.CUT, radius).build();};
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        Boolean bColor = false;
        // A fill color is used only when the text contains "#" and is longer than two characters.
        if (lm.BackgroundColor != null && lm.BackgroundColor.length() > 2 && lm.BackgroundColor.contains("#")) {
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(lm.BackgroundColor)));
            bColor = true;
        }
        if (padding>0)shapeDrawable.setPadding(padding, padding, padding, padding);
        if (strokeWidth>0)shapeDrawable.setStroke(strokeWidth, Color.GRAY);

        // The shape replaces the background only when it has a fill color and at least one of
        // radius, stroke or padding is positive; otherwise the existing background stays.
        if (bColor&&(radius>0 || strokeWidth > 0 || padding > 0) ) {
            ViewCompat.setBackground(layout, shapeDrawable);
        }

    }

    private String CalculateField(String str_val){
        if (str_val==null) return "";
        String curval = str_val;
        if (curval.length()>1){
            // "@_x" looks up the global map under "_x", with the underscore kept in the key.
            if (str_val.substring(0, 2).equals("@_")){
                curval = str_val.substring(1);
                curval = MainActivity.GlobalhashMap.get(curval);
            }
            else{
                if (str_val.substring(0, 1).equals("@")){
                    // The "@@" prefix gives the literal text "not supported" and is never looked
                    // up.
                    if (str_val.substring(0, 2).equals("@@")){
                        curval = "not supported";
                    }
                    else{
                        // "@qty" reads the local map under "qty"; a name missing from the map
                        // becomes "" rather than the raw token.
                        curval = str_val.substring(1);
                        if (hashMap.containsKey(curval)) {
                            curval = String.valueOf(hashMap.get(curval));
                        } else {
                            curval = "";
                        }
                    }


                }
                else curval = str_val;
            }
        }
        else {
            // Strings of zero or one character are taken as they are, so "@" alone stays "@".
            curval = str_val;
        }
        // Every branch, including literal values, goes through translate before it is returned.
        curval = MainActivity.translate(curval);
        return curval;
    }

    private String CalculateVariable(String str_val){
        if (str_val==null) return "";
        String curval = str_val;
        if (curval.length()>1){
            if (str_val.substring(0, 2).equals("@_")){
                curval = str_val.substring(1);
            }
            else{
                if (str_val.substring(0, 1).equals("@")){
                        curval = str_val.substring(1);
                }
                else curval = str_val;
            }
        }
        else {
            curval = str_val;
        }
        return curval;
    }


    private String[] getOdataList(String odata_func){
         // "".split(";") is a one-element array holding "", not an empty array, so callers always
         // get at least one entry.
         if (MainActivity.odataURL.length()==0) return "".split(";");
        String url = MainActivity.odataURL + "/" + odata_func;

        // Allows network access on the calling thread; the policy stays set on that thread after
        // this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Global.logger.logMessage("ODATA connect", "Process activity", "", e.getMessage());
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return "".split(";");
        }

        HttpURLConnection urlConnection = null;
        Boolean failed = false;
        try {
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setRequestProperty("Accept", "xml");

            String userUrl = MainActivity.UserUrl;
            String userpassword = MainActivity.PassUrl;
            String userCredentials = userUrl + ":" + userpassword;
            // NO_WRAP keeps the Base64 credentials on one line, which an HTTP header value needs.
            String basicAuth = "Basic " + new String(android.util.Base64.encode(userCredentials.getBytes(), android.util.Base64.NO_WRAP));
            urlConnection.setRequestProperty("Authorization", basicAuth);
        }catch (IOException e) {
            Global.logger.logMessage("ODATA connect", "Process activity", "", e.getMessage());
            failed = true;
            e.printStackTrace();
        }
        if (!failed) {
            try {
                urlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                Global.logger.logMessage("OData connect", "Process activity", "", e.getMessage());
                failed = true;
                e.printStackTrace();
            }
        }
        String odata_result = null;
        if (!failed) {
            try {

                odata_result = MainActivity.getStringFromInputStream(urlConnection.getInputStream());

            } catch (IOException e) {
                Global.logger.logMessage("Odata connect", "Process activity", "", e.getMessage());
                failed = true;
                e.printStackTrace();
            }
        }
        String list_str = "";
        try {
            // Expects an OData-style body whose "value" member is an array of record objects.
            JSONArray value_array = (JSONArray) new JSONObject(odata_result).get("value");
            for (int j=0; j< value_array.length(); j++){

                JSONObject rec_json = value_array.getJSONObject(j);
                Iterator<String> iter_fields = rec_json.keys();
                // only the first field of each record goes into the list
                if (iter_fields.hasNext()){
                    String field_name =  iter_fields.next();
                    try {
                        Object field_value =  rec_json.get(field_name);

                        // Values are joined with ";" and split again below, so a value containing
                        // ";" becomes several entries, and no records gives a single "".
                        if (list_str.length()==0){
                            list_str += field_value;
                        }
                        else{
                            list_str += ";" + field_value;
                        }
                    } catch (JSONException e) {
                        Global.logger.logMessage("Odata connect", "Process activity", "", e.getMessage());
                    }
                }



            }
        } catch (JSONException e) {
            Global.logger.logMessage("Odata connect", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }
        String[] odata_array = list_str.split(";");
        return odata_array;
    }


    /**
     * Builds the same table JSON as getTableOdata, but from an array already in memory.
     */
    private String CreateJSONTableFromJSONArray(String table_name, JSONArray array){
        JSONObject jsonObject_Table = new JSONObject();
        try {
            jsonObject_Table.put("type", "table");
            jsonObject_Table.put("textsize", "20");
            JSONArray jsonArray_columns = new JSONArray();
            ArrayList<String> standartArrayList = new ArrayList();
            // Columns come only from the first record's keys, in the order keys() returns them; an
            // empty array gives no columns and no rows.
            if (array.length()>0){
                JSONObject jo = array.getJSONObject(0);
                Iterator<String> iter_fields = jo.keys();
                while (iter_fields.hasNext()) {
                    String key = iter_fields.next();
                    JSONObject jsonObject_Column = new JSONObject();// for columns array
                    jsonObject_Column.put("name", key);
                    jsonObject_Column.put("header", key);
                    standartArrayList.add(key);

                    jsonArray_columns.put(jsonObject_Column);
                }
            }
            jsonObject_Table.put("columns", jsonArray_columns);

            JSONArray jsonArray_rows = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject_subMember = new JSONObject();
                for (String curr_column: standartArrayList) {
                    // A later record lacking one of those columns throws here, and the catch below
                    // returns the table with "columns" but without "rows".
                    jsonObject_subMember.put(curr_column, ((JSONObject)array.get(i)).get(curr_column));
                }
                jsonArray_rows.put(jsonObject_subMember);
            }

            jsonObject_Table.put("rows", jsonArray_rows);
        }
        catch (Exception e){
            Global.logger.logMessage("JSON", "Process activity", "", e.getMessage());
        }

        return jsonObject_Table.toString();
    }

    /**
     * Returns "" when no OData address is set, otherwise the table JSON, which lacks "rows" or
     * "columns" if parsing stops early.
     */
    private String getTableOdata(String odata_func){
        if (MainActivity.odataURL.length()==0) return "";
        String url = MainActivity.odataURL + "/" + odata_func;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        HttpURLConnection urlConnection = null;
        Boolean failed = false;
        try {
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setRequestProperty("Accept", "xml");

            String userUrl = MainActivity.UserUrl;
            String userpassword = MainActivity.PassUrl;
            String userCredentials = userUrl + ":" + userpassword;
            String basicAuth = "Basic " + new String(android.util.Base64.encode(userCredentials.getBytes(), android.util.Base64.NO_WRAP));
            urlConnection.setRequestProperty("Authorization", basicAuth);
        }catch (IOException e) {
            Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
            failed = true;
            e.printStackTrace();
        }
        if (!failed) {
            try {
                urlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
                failed = true;
                e.printStackTrace();
            }
        }
        String response = null;
        if (!failed) {
            try {

                response = MainActivity.getStringFromInputStream(urlConnection.getInputStream());

            } catch (IOException e) {
                Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
                failed = true;
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "table");
            jsonObj.put("textsize", "20");
            JSONArray jsonArray_columns = new JSONArray();
            ArrayList<String> standartArrayList = new ArrayList();
            JSONObject jsonObj_all = new JSONObject(response);
            JSONArray value_array = (JSONArray) jsonObj_all.get("value");
            // Column names are taken from the first record only, as in
            // CreateJSONTableFromJSONArray.
            if (value_array.length()>0){
                JSONObject jo = value_array.getJSONObject(0);
                Iterator<String> iter_fields = jo.keys();
                String odata_result = "";
                while (iter_fields.hasNext()) {
                    String key = iter_fields.next();
                    try {
                        Object field_value =  jo.get(key);
                        if (odata_result.length()==0){
                            odata_result += field_value;
                        }
                        else{
                            odata_result += ";" + field_value;
                        }
                    } catch (JSONException e) {
                        Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
                    }
                    JSONObject jsonObject_Column = new JSONObject();// for columns array
                    jsonObject_Column.put("name", key);
                    jsonObject_Column.put("header", key);
                    standartArrayList.add(key);

                    jsonArray_columns.put(jsonObject_Column);
                }
            }
            jsonObj.put("columns", jsonArray_columns);
            JSONArray jsonArray_rows = new JSONArray();
            for (int i = 0; i < value_array.length(); i++) {
                JSONObject jsonObject_subMember = new JSONObject();
                for (String curr_column: standartArrayList) {
                    jsonObject_subMember.put(curr_column, ((JSONObject)value_array.get(i)).get(curr_column));
                }
                jsonArray_rows.put(jsonObject_subMember);
            }
            jsonObj.put("rows", jsonArray_rows);
        } catch (JSONException e) {
            Global.logger.logMessage("Load OData", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }

        return jsonObj.toString();
    }




    /**
     * Rebuilds one row per entry of "totals" in str_val; each row shows the caption and the sum of
     * that total's variable times "qty" over all cart records.
     */
    private void CreateTotals(LinearLayout to, String str_val, LinearLayout total_layout) {
        // Cleared first so a repeated call replaces the rows instead of adding to them.
        total_layout.removeAllViews();
        JSONArray totals = null;
        JSONObject str_json = null;
        try {
            str_json = new JSONObject(str_val);
            totals = (JSONArray) str_json.get("totals");
        } catch (JSONException e) {
            Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }
        if (totals != null) {
            for (int tot_i = 0; tot_i < totals.length(); tot_i++) {
                try {
                    JSONObject row_total = totals.getJSONObject(tot_i);
                    // Each total starts from zero, so every total sums the whole cart on its own.
                    Double var_total = 0.0;
                    JSONArray cart = str_json.getJSONArray("cart");
                    for (int cart_i = 0; cart_i < cart.length(); cart_i++) {
                        JSONObject cart_rec = cart.getJSONObject(cart_i);
                        // "values" may hold an array or a string of one, since it is parsed from
                        // its string form.
                        JSONArray values = new JSONArray(String.valueOf(cart_rec.get("values")));
                        for (int val_i = 0; val_i < values.length(); val_i++) {
                            JSONObject val_rec = values.getJSONObject(val_i);
                            // Entries without the total's variable are skipped. For example qty
                            // "2" and {"price":"3.5"} with var "price" add 7.0, shown as "7.00".
                            if (val_rec.has(String.valueOf(row_total.get("var"))))
                                var_total += Double.parseDouble(String.valueOf(val_rec.get(String.valueOf(row_total.get("var"))))) * Double.parseDouble(String.valueOf(cart_rec.get("qty")));
                        }
                    }

                    String caption = (String) row_total.get("caption");

                    LinearLayout total_linear = new LinearLayout(mContext);
                    total_linear.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    total_linear.setOrientation(LinearLayout.HORIZONTAL);

                    TextView text_total = new TextView(mContext);
                    text_total.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    text_total.setText(caption);
                    if (row_total.has("caption_size")) {
                        try {
                            text_total.setTextSize(Float.parseFloat(row_total.getString("caption_size")));
                        } catch (JSONException e) {
                            Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    if (row_total.has("caption_color"))
                        text_total.setTextColor(Color.parseColor(String.valueOf(row_total.get("caption_color"))));
                    total_linear.addView(text_total);


                    TextView tot_total = new TextView(mContext);
                    tot_total.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    // "0.00" is the default; a "format" entry replaces it with its own
                    // DecimalFormat pattern.
                    DecimalFormat df2 = new DecimalFormat("0.00");

                    String formatResult = df2.format(var_total);
                    if (row_total.has("format")) {
                        DecimalFormat current_df = new DecimalFormat(row_total.getString("format"));
                        formatResult = current_df.format(var_total);
                    }

                    tot_total.setText(formatResult);
                    tot_total.setTypeface(null, Typeface.BOLD);
                    total_linear.addView(tot_total);
                    if (row_total.has("size")) {
                        try {
                            tot_total.setTextSize(Float.parseFloat(row_total.getString("size")));
                        } catch (JSONException e) {
                            Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    if (row_total.has("color")) tot_total.setTextColor(Color.parseColor(String.valueOf(row_total.get("color"))));
                    total_layout.addView(total_linear);

                } catch (JSONException e) {
                    Global.logger.logMessage("Screen component", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }


            }
            // The totals container is attached only when "totals" parsed, and only if a parent was
            // given.
            if (to != null) to.addView(total_layout);
        }
    }

    /**
     * True only when "FocusField" is present and equals element_name exactly.
     */
    private Boolean isFocus(String element_name){
        Boolean Focus_true = false;
        if (hashMap.containsKey("FocusField")){
            if (hashMap.get("FocusField").equals(element_name))
                Focus_true = true;
        }
        return Focus_true;
    }


    /**
     * Writes myCalendar's date in the default locale's short date form, so the text format depends
     * on device settings.
     */
    private void updateLabel(EditText et) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        et.setText(dateFormat.format(myCalendar.getTime()));
    }
}
