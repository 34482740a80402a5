package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.ViewCompat;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutCreator {
    Activity activity_context;
    Context mContext;
    Map<String, String> hashMap = new HashMap<String, String>();


    /**
     * Does nothing when the activity is not a MainActivity.
     */
    private void DoNext(boolean flag1, boolean flag2, String arg1, String arg2){
        if (activity_context instanceof MainActivity) {
            ((MainActivity) activity_context).DoNext(flag1, flag2, arg1, arg2);
        }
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
        if (padding>0)shapeDrawable.setPadding(dpFromPx(mContext, padding), padding, padding, padding);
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
            // A second character of "_" is checked before any "@" prefix, so "@_x", "$_x" and even
            // "a_x" all look up the global map under "_x", with the underscore kept in the key.
            if (str_val.substring(1, 2).equals("_")){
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
            if (str_val.substring(1, 2).equals("_")){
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

    class MyMenuItemClickListener implements
            PopupMenu.OnMenuItemClickListener {
        private JSONObject data;
        private String menustr;
        private Context context;

        /**
         * data is passed unchanged to the click handler for every item of this menu.
         */
        public MyMenuItemClickListener(String menuStr, JSONObject dt, Context cont) {
            data = dt;
            menustr = menuStr;
            context = cont;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            menuItem.getItemId();
            // Clicks do nothing unless the menu was built with a ProcessActivity context.
            if (context instanceof ProcessActivity) {
                ((ProcessActivity) context).card_elements_click(String.valueOf(menuItem), data);
            }
            // Returning false leaves the click unconsumed.
            return false;
        }
    }


    /**
     * Writes myCalendar's date in the default locale's short date form, so the text format depends
     * on device settings.
     */
    private void updateLabel(EditText et) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        et.setText(dateFormat.format(myCalendar.getTime()));
    }

    /**
     * Shared by every date field of this creator; whichever field set it last decides what
     * updateLabel shows.
     */
    final Calendar myCalendar = Calendar.getInstance();



}
