/*
 * Renders a table described by a JSON string into a given TableLayout, replacing whatever it held.
 * The JSON supplies column definitions (name, header, optional weight and gravity), row objects
 * keyed by column name, and optional switches for text size, caption, alternate-row shading,
 * borders and per-cell colours. Run parses all settings first. It then builds an optional bold
 * header row and one TableRow per data row, passing each cell's text through fromhtml. Row taps
 * and long presses go back to the hosting ProcessActivity or DocumentDefaultForm, depending on the
 * table's type value.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTable {

    /**
     * Each cell gets width 0 plus its column weight, so a column with weight 2 beside two columns
     * of weight 1 takes half the row. Header and data cells use the same weights, so their columns
     * line up.
     */
    public void Run(final String jsonTextString, final Context mContext, TableLayout mTableLayout) {

        JSONObject json = new JSONObject();

        String type = "";
        JSONArray columns = new JSONArray();
        JSONArray rows = new JSONArray();

        String textsize = "";
        Boolean hidecaption = false;
        Boolean hideinterline = false;
        Boolean borders = false;
        JSONArray colorcells = new JSONArray();

        try {
            // A parse failure is logged. Keys read before it keep their parsed values and the rest
            // keep the defaults set above, so missing columns or rows give an empty table or a
            // header with no data.
            json = new JSONObject(jsonTextString);
            type = json.getString("type");

            // A null textsize leaves the TextView default size. Any given value is parsed as a
            // float later and applied with setTextSize(float), which uses scaled pixels.
            if(json.has("textsize")) {
                textsize = json.getString("textsize");
            } else {
                textsize = null;
            }

            // These three flags, and the two that follow, are turned on only when the value's
            // string form is exactly "true". "True", "yes" or a missing key leaves them false.
            if(json.has("hidecaption")) {
                if(json.getString("hidecaption").equals("true"))
                    hidecaption = true;
            }

            if(json.has("hideinterline")) {
                if(json.getString("hideinterline").equals("true"))
                    hideinterline = true;
            }

            if(json.has("borders")) {
                if(json.getString("borders").equals("true"))
                    borders = true;
            }

            columns = json.getJSONArray("columns");
            rows = json.getJSONArray("rows");
            if(json.has("colorcells")) {
                colorcells = json.getJSONArray("colorcells");
            }
        } catch (JSONException e) {
            Global.logger.logMessage("JSON", "Table", "", e.getMessage());
            e.printStackTrace();
        }

        // The layout is cleared before building, so repeated calls replace the table rather than
        // append to it.
        mTableLayout.removeAllViews();

        //--Header row--//
        TableRow mHeaderRow = new TableRow(mContext);
        TableRow.LayoutParams lParamHeader =
                new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
        mHeaderRow.setLayoutParams(lParamHeader);
        // Columns are walked from last to first and each header cell is inserted at index 0, so
        // the final order matches the columns array. For columns [A,B,C] the row goes C, then B C,
        // then A B C.
        for (int i = columns.length() - 1; i>=0; i--) {
            TextView mHeaderText = new TextView(mContext);
            JSONObject col = null;
            try {
                col = columns.getJSONObject(i);
                mHeaderText.setText(col.getString("header"));

                // Weight defaults to 1 and is read as a string, then parsed, so {"weight":"2"}
                // gives 2.
                float weight = 1;
                if(col.has("weight"))
                    weight = Float.parseFloat(col.getString("weight"));

                TableRow.LayoutParams lParamText =
                        new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);

                if(textsize != null)
                    mHeaderText.setTextSize(Float.parseFloat(textsize));

                mHeaderText.setLayoutParams(lParamText);
                mHeaderText.setGravity(Gravity.CENTER);
                mHeaderText.setTypeface(mHeaderText.getTypeface(), Typeface.BOLD);

                // Header cells always get the grey 1-pixel stroke outline, whatever the borders
                // flag says. Only data cells depend on that flag.
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                shapeDrawable.getPaint().setColor(Color.GRAY); // Border color
                shapeDrawable.getPaint().setStrokeWidth(1f); // Border width
                shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

                mHeaderText.setPadding(2,2,2,2);
                mHeaderText.setBackground(shapeDrawable);

                mHeaderRow.addView(mHeaderText, 0);
            } catch (JSONException e) {
                // A bad column, for example one with no header key, is logged and skipped, so the
                // header has one cell fewer.
                Global.logger.logMessage("Table creation", "Table", "", e.getMessage());
                e.printStackTrace();
            }
        }

        // hidecaption only keeps the header row out of the layout; the row is still built.
        if(!hidecaption)
            mTableLayout.addView(mHeaderRow);

        // Alternates between data rows to shade every second one
        Boolean is_odd = false;
        // One try wraps all rows. A JSON error in any row, such as a row missing a column's name
        // key, ends the loop there and keeps the rows already added.
        try {
            for (int r = 0; r < rows.length(); r++) {
                TableRow mRow = new TableRow(mContext);

                final JSONObject row = rows.getJSONObject(r);
                row.keys();

                ArrayList<String> values = new ArrayList<String>();
                ArrayList<String> values_names = new ArrayList<String>();

                // Values are collected in column order by each column's name. toString turns
                // numbers and booleans into text; any HTML in the string is rendered later by
                // fromhtml.
                for(int c = 0; c < columns.length(); c++)
                {
                    JSONObject curcol = columns.getJSONObject(c);
                    values_names.add(curcol.getString("name"));
                    values.add( row.get(curcol.getString("name")).toString());
                }

                // Walking the values backwards and inserting each cell at index 0 keeps column
                // order, as in the header. For each value the matching column is searched from the
                // end and the first hit is used. With duplicate names, the later column's weight
                // and gravity therefore apply to both cells.
                for(int c = values.size() - 1; c>=0; c--)
                {
                    String rname = values_names.get(c);
                    for(int tc = columns.length() - 1; tc >= 0; tc--) {
                        JSONObject curcol = columns.getJSONObject(tc);
                        if (curcol.getString("name").equals(rname)) {
                            TextView text = new TextView(mContext);
                            String textbase = values.get(c);
                            text.setText(fromhtml(textbase));

                            // Shading follows is_odd, which starts false, so the first data row is
                            // plain and the second light grey. hideinterline turns this shading
                            // off.
                            if(!hideinterline) {
                                if (is_odd)
                                    text.setBackgroundColor(Color.LTGRAY);
                            }

                            if(textsize != null)
                                text.setTextSize(Float.parseFloat(textsize));

                            // The stroke drawable replaces any shading set just above, because
                            // setBackground and setBackgroundColor each replace the current
                            // background.
                            if(borders) {
                                ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                                shapeDrawable.getPaint().setColor(Color.GRAY); // Border color
                                shapeDrawable.getPaint().setStrokeWidth(1f); // Border width
                                shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

                                text.setPadding(2, 2, 2, 2);
                                text.setBackground(shapeDrawable);
                            }

                            text.setPadding(2,2,2,2);

                            // Each colorcells entry matches the zero-based data-row index r and
                            // the column index c in the columns array. For example,
                            // {"row":1,"column":0,"color":"#FF0000"} colours the first cell of the
                            // second data row. This is the last background set, so it wins over
                            // shading and border, and a later matching entry wins over an earlier
                            // one.
                            for(int l = 0; l < colorcells.length(); l++) {
                                JSONObject cell = colorcells.getJSONObject(l);
                                if ((cell.getInt("row") == r) && (cell.getInt("column") == c)) {
                                    text.setBackgroundColor(Color.parseColor(cell.getString("color")));
                                }
                            }

                            float weight = 1;
                            if(curcol.has("weight"))
                                weight = Float.parseFloat(curcol.getString("weight"));

                            // Without a gravity key the TextView default applies. With one,
                            // "center" centres, "right" aligns right, and every other value,
                            // "left" included, aligns left, all vertically centred.
                            if(curcol.has("gravity")) {
                                int gravity = Gravity.CENTER;
                                if (curcol.getString("gravity").equals("center"))
                                    gravity = Gravity.CENTER;
                                else
                                    gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                                if (curcol.getString("gravity").equals("left"))
                                    gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                                if (curcol.getString("gravity").equals("right"))
                                    gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

                                text.setGravity(gravity);
                            }

                            TableRow.LayoutParams lParamText =
                                    new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);

                            text.setLayoutParams(lParamText);
                            // The tag stores r plus 400, and the listeners subtract 400 to recover
                            // the row index; row 2 gets tag 402. Listeners are set once per cell
                            // on the same row, so the last one set is the one kept. All of them
                            // capture the same rows array and type.
                            mRow.setTag(r + 400);
                            mRow.setClickable(true);
                            final JSONArray finalRows = rows;
                            final String ftype = type;
                            mRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int p = (Integer) v.getTag() - 400;
                                    try {
                                        JSONObject f = (JSONObject) finalRows.get(p);
                                        // For type "table" without MainActivity.pro_version, a tap
                                        // only shows a long toast with the no_pro string. With
                                        // pro_version, only a ProcessActivity host receives
                                        // table_click with the row object and index.
                                        if(ftype.equals("table")) {
                                            if (!MainActivity.pro_version) {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_pro), Toast.LENGTH_LONG).show();
                                            }
                                            else {
                                                if (mContext instanceof ProcessActivity)
                                                    ((ProcessActivity) mContext).table_click(f, p);
                                            }
                                        }
                                        // For "tableDocument", any host that is not a
                                        // ProcessActivity is cast to DocumentDefaultForm, so the
                                        // table must be hosted by one of the two.
                                        if(ftype.equals("tableDocument")) {
                                            if (mContext instanceof ProcessActivity)
                                                ((ProcessActivity) mContext).documenttable_click(f, p);
                                            else
                                                ((DocumentDefaultForm) mContext).table_click(f, ftype, p);
                                        }
                                    } catch (JSONException e) {
                                        Global.logger.logMessage("Table creation", "Table", "", e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // A long press acts only for "tableDocument", passing the row to
                            // table_delete.
                            mRow.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    int p = (Integer) v.getTag() - 400;
                                    try {
                                        JSONObject f = (JSONObject) finalRows.get(p);
                                        if(ftype.equals("tableDocument")) {
                                            if (mContext instanceof ProcessActivity)
                                                ((ProcessActivity) mContext).table_delete(f, ftype, p);
                                            else
                                                ((DocumentDefaultForm) mContext).table_delete(f, ftype, p);
                                        }
                                    } catch (JSONException e) {
                                        Global.logger.logMessage("Table click", "Table", "", e.getMessage());
                                        e.printStackTrace();
                                    }
                                    // Returning true in every case consumes the long press, so no
                                    // click follows it.
                                    return true;
                                }
                            });
                            mRow.addView(text, 0);
                            break;
                        }
                    }
                }
                // is_odd flips for every data row, so the shading alternates even when
                // hideinterline hides it.
                if(!is_odd)
                    is_odd = true;
                else
                    is_odd = false;

                mTableLayout.addView(mRow);
            }
        } catch (JSONException e) {
            Global.logger.logMessage("Table creation", "Table", "", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cell text is parsed as HTML, so tags like <b> render and plain text passes through
     * unchanged. API 24 and later use the legacy mode flag; older versions use the one-argument
     * form.
     */
    Spanned fromhtml(String text)
    {
        Spanned result = null;
        if(Build.VERSION.SDK_INT >= 24)
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        else
            result = Html.fromHtml(text);

        return result;
    }
}
