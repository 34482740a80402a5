/*
 * Parses a JSON settings string into a VisionSettings object whose public fields callers read
 * directly. load maps JSON keys onto fields, several under other names (min_freq to average,
 * mesure_qty to measurements, min_length to min_count, max_length to max_count, ReplaceO to Ozero,
 * ToUpcase to upper), gives most fields defaults, and turns each cursor entry into a Var pair.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisionSettings {
    public int min_count;
    public int max_count;
    public Boolean Ozero;
    public Boolean upper;
    public Boolean only_numbers;
    public Boolean number_recognition;
    public Boolean plate_number_recognition;
    public String resultfield;
    public ArrayList<Var> vars;
    public int count_objects;

    public String Query;
    public int average;
    public String controlfield;
    public int measurements;
    public String valueslist;
    public Boolean date_recognition;
    public String doctype;

    public static VisionSettings load(String json) {
        VisionSettings res = new VisionSettings();
        try {
            JSONObject obj = new JSONObject(json);
            // Query and controlfield get no default, so they stay null when their keys are absent;
            // average and measurements stay 0.
            if (obj.has("query")) {
                res.Query = (String) obj.get("query");
            }
            if (obj.has("min_freq")) {
                // Integer.valueOf on the text form accepts a JSON number or a numeric string, so 5
                // and "5" both give 5; other text throws NumberFormatException, which this method
                // does not catch.
                res.average = Integer.valueOf(String.valueOf(obj.get("min_freq")));
            }
            if (obj.has("control_field")) {
                res.controlfield = (String) obj.get("control_field");
            }
            if (obj.has("mesure_qty")) {
                res.measurements = Integer.valueOf(String.valueOf(obj.get("mesure_qty")));
            }
            // These defaults are set only after the first four keys are read, so if parsing fails
            // before this point the Boolean fields stay null and valueslist stays null.
            res.min_count = 0;
            res.max_count = 0;
            res.count_objects = 0;
            res.Ozero = false;
            res.upper = false;
            res.only_numbers = false;
            res.valueslist = "";

            if (obj.has("values_list")) {
                res.valueslist = (String) obj.get("values_list");
            }

            if (obj.has("min_length")) {
                res.min_count = Integer.valueOf(String.valueOf(obj.get("min_length")));
            }

            if (obj.has("count_objects")) {
                res.count_objects = Integer.valueOf(String.valueOf(obj.get("count_objects")));
            }

            if (obj.has("max_length")) {
                res.max_count = Integer.valueOf(String.valueOf(obj.get("max_length")));
            }

            res.number_recognition = false;
            res.date_recognition = false;
            res.plate_number_recognition = false;

            if (obj.has("PlateNumberRecognition")) {
                // Only a value whose text form is exactly "true" sets the flag, so JSON true or
                // "true" give true, while "True", 1 or "yes" give false.
                if (String.valueOf(obj.get("PlateNumberRecognition")).equals("true")) {
                    res.plate_number_recognition = true;
                } else {
                    res.plate_number_recognition = false;
                }
            }

            if (obj.has("NumberRecognition")) {
                if (String.valueOf(obj.get("NumberRecognition")).equals("true")) {
                    res.number_recognition = true;
                } else {
                    res.number_recognition = false;
                }
            }

            // When result_field is absent, resultfield is "nop" rather than null.
            res.resultfield = "nop";
            if (obj.has("result_field")) {
                res.resultfield = (String) obj.get("result_field");
            }

            if (obj.has("DateRecognition")) {
                if (String.valueOf(obj.get("DateRecognition")).equals("true")) {
                    res.date_recognition = true;
                } else {
                    res.date_recognition = false;
                }
            }

            if (obj.has("OnlyNumbers")) {
                if (String.valueOf(obj.get("OnlyNumbers")).equals("true")) {
                    res.only_numbers = true;
                } else {
                    res.only_numbers = false;
                }
            }

            if (obj.has("ReplaceO")) {
                if (String.valueOf(obj.get("ReplaceO")).equals("true")) {
                    res.Ozero = true;
                } else {
                    res.Ozero = false;
                }
            }

            if (obj.has("ToUpcase")) {
                if (String.valueOf(obj.get("ToUpcase")).equals("true")) {
                    res.upper = true;
                } else {
                    res.upper = false;
                }
            }

            // vars is always an empty list rather than null once parsing reaches here, even
            // without a cursor key.
            res.vars = new ArrayList<Var>();
            if (obj.has("cursor")) {
                JSONArray arra = (JSONArray) obj.get("cursor");
                for (int i = 0; i < arra.length(); i++) {
                    // Each cursor entry must have both field and var keys; a missing one throws
                    // JSONException, ending the loop with only the earlier entries kept. For
                    // example, [{"field":"a","var":"x"}] yields one Var with key "a" and val "x".
                    JSONObject ob = arra.getJSONObject(i);
                    Var val = new Var();
                    val.key = String.valueOf(ob.get("field"));
                    val.val = String.valueOf(ob.get("var"));
                    res.vars.add(val);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; it is logged and the partly filled object is
            // still returned, so callers always get an instance.
            Global.logger.logMessage("Vision", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }
        return res;
    }
}
