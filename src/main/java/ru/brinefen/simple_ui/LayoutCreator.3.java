package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.view.View;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.paint.DrawView;

public class LayoutCreator {
    Activity activity_context;
    Context mContext;
    Map<String, String> hashMap = new HashMap<String, String>();

    boolean serch_enabled;
    boolean save_position;
    boolean override_search;
    String docfilename;
    JSONObject _data;

    final Calendar myCalendar = Calendar.getInstance();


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
                                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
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
                                                    double width = map_bitmap.getHeight();
                                                    double height = map_bitmap.getWidth();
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
                                                out.flush();
                                                out.close();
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
                                    shapeDrawable.setPadding(dpFromPx(mContext, padding), padding, padding, padding);
                                }
                                if (lineThickness > 0) {
                                    shapeDrawable.setStroke(lineThickness, def_strokeColorInt);
                                }

                                MaterialShapeDrawable shapeDrawableStrocked = new MaterialShapeDrawable(shapeDrawable.getShapeAppearanceModel());
                                shapeDrawableStrocked.setFillColor(ColorStateList.valueOf(R.attr.colorAccent));

                                if (padding > 0) {
                                    shapeDrawableStrocked.setPadding(dpFromPx(mContext, padding), padding, padding, padding);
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
                                                    }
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
                                            }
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

                            if (CalculateField(screenelement.val).toLowerCase().substring(0, 6).equals("select")) {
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
                            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
                                        }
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
                                        }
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
}
