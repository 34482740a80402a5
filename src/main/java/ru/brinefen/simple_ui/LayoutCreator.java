package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.CompoundButtonCompat;

import com.github.anastr.speedviewlib.Gauge;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.Speedometer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                        clickedShapeDrawable.setFillColor(ColorStateList.valueOf(R.attr.colorAccent));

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
                                b = BitmapFactory.decodeStream(new FileInputStream(f));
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

}
