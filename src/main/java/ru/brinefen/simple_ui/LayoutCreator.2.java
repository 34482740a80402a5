package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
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
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for layout elements: shape backgrounds, popup menus, chart data from JSON series, and
 * downsampled bitmap loading.
 */
public class LayoutCreator {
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
            shapeDrawable.setPadding(dpFromPx(context,p),p,p, p);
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
                    if (context instanceof ProcessActivity)
                    {
                        ((ProcessActivity) context).card_elements_click(String.valueOf(item), data);
                    }
            }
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
                            minX = Integer.valueOf(String.valueOf(dataObj.get("x")));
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
                            minX = Integer.valueOf(String.valueOf(dataObj.get("x")));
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
     * result is "". var_name must be non-empty, because substring(0, 1) throws on "".
     */
    private String CalculateField(String var_name, JSONObject data){
        String res = "";
        // "@name" is replaced with the value of the field "name", plain text is returned as is
        if (var_name.substring(0, 1).equals("@")) {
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

}
