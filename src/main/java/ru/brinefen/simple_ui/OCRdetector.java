/*
 * Checks one ML Kit text line against the current step's VisionSettings and adds each accepted
 * value once to CV_MainActivity.detected. The caller constructs the detector with the line, calls
 * invoke(), then reads is() and getRaw_barcode(). When none of the plate, number and date flags
 * are set, the line is normalized and checked against a ';' list or a Base64-encoded SQL query.
 * Otherwise each flagged check runs in turn on the same line. Static helpers map common OCR
 * misreads to digits, check lengths and try a fixed series of strict date patterns.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.mlkit.vision.text.Text;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class OCRdetector {
    private Text.Line line;
    /**
     * Set true only when invoke skipped the line because there are no settings or the text is too
     * short.
     */
    private boolean myResult;
    /**
     * Holds the last value accepted during invoke. It is "" once the length check passes and stays
     * null if the line was skipped.
     */
    private String raw_barcode;
    /**
     * Passed to CV_MainActivity.CalculateField when the value list is expanded.
     */
    private Context context;

    public OCRdetector(Text.Line line, Context _context) {
        this.line = line;
        context = _context;
    }

    /**
     * Returns false for a line that was examined, even if nothing matched, so callers must also
     * look at getRaw_barcode.
     */
    public boolean is() {
        return myResult;
    }

    public String getRaw_barcode() {
        return raw_barcode;
    }

    /**
     * Returns this so the call can be chained, for example new OCRdetector(l, c).invoke().is().
     */
    public OCRdetector invoke() {
        VisionSettings vs = CV_MainActivity.current_step.vs;
        if (vs != null) {
            // lines shorter than the minimum length are skipped
            if (line.getText().length() >= vs.min_count) {
                raw_barcode = "";
                // Free-text mode applies when no specialised recognizer is enabled.
                if (!vs.plate_number_recognition && !vs.number_recognition && !vs.date_recognition) {
                    // Spaces are removed before the length checks, so "12 34" is measured as four
                    // characters.
                    String code = line.getText().replace(" ", "");
                    //код может быть не только цифровым
                    if (vs.Ozero) {
                        // Letter O and four slashed-circle symbols (U+2205, U+2300, U+00F8,
                        // U+00D8) become zero, so "1O5" reads as "105".
                        code = code.replaceAll("O", "0").replaceAll("o", "0");
                        if (code.contains("\u2205") || code.contains("\u2300") || code.contains("\u00f8") || code.contains("\u00d8"))
                            code = code.replaceAll("\u2205", "0").
                                    replaceAll("\u2300", "0").
                                    replaceAll("\u00f8", "0").
                                    replaceAll("\u00d8", "0");
                    }
                    //проверка на верней регистр
                    if(vs.upper) code = code.toUpperCase();

                    //проверка на длину
                    if (code.length() >= vs.min_count && isValidCount(vs.max_count, code)) {
                        // The list is computed by CalculateField and split on ';'. An item matches
                        // when either string contains the other. Example: list "ABC;XYZ1" and code
                        // "XYZ" accept "XYZ1". When several items match, raw_barcode ends up as
                        // the last one, but every match is added to detected.
                        if (vs.valueslist.length() > 0) {
                            String[] blop = CV_MainActivity.CalculateField(context, vs.valueslist).split(";");
                            for (String item : blop) {
                                if (item.contains(code) || code.contains(item)) {
                                    raw_barcode = item;
                                    if (!CV_MainActivity.detected.contains(raw_barcode))
                                        CV_MainActivity.detected.add(raw_barcode);
                                }
                            }
                        } else {
                            if (vs.Query != null) {
                                if (vs.Query.length() > 0) {
                                    // The query text is stored Base64-encoded and decoded as
                                    // UTF-8. If decoding fails, query stays empty.
                                    SQLiteDatabase defaultdb = MainActivity.dbHelper.getReadableDatabase();
                                    byte[] data = Base64.decode(vs.Query, Base64.DEFAULT);
                                    String query = "";
                                    try {
                                        query = new String(data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        Global.logger.logMessage("Getting query", "Vision", "", e.getMessage());
                                        e.printStackTrace();
                                    }
                                    String[] args = null;
                                    // The code is one argument. An empty code without LIKE gives
                                    // none, and null is passed.
                                    if (query.contains("LIKE")) args = new String[]{"%" + code + "%"};
                                    else args = code.isEmpty() ? new String[0] : new String[]{code};
                                    Cursor cursor = defaultdb.rawQuery(query, (args.length == 0) ? null : args);
                                    if (cursor.getCount() > 0) {
                                        // Only the first row is used, and its vs.controlfield
                                        // column becomes the accepted value.
                                        if (cursor.moveToFirst()) {
                                            raw_barcode = cursor.getString(cursor.getColumnIndex(vs.controlfield));
                                            if (!CV_MainActivity.detected.contains(raw_barcode))
                                                CV_MainActivity.detected.add(raw_barcode);
                                        }

                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }

                } else {
                    // plate format: one letter, three digits, two letters, two or three region digits
                    if (vs.plate_number_recognition) {

                        List<Text.Element> listElement = line.getElements();
                        if (listElement.size() >= 4) {
                            // The first four ML Kit elements are taken as the plate's letter,
                            // digits, letters and region parts, in that order.
                            String reg_numer = listElement.get(0).getText().toUpperCase();
                            String region_numer = listElement.get(1).getText().toUpperCase();
                            String axis = listElement.get(2).getText().toUpperCase();
                            String region_numer2 = listElement.get(3).getText().toUpperCase();

                            reg_numer = replaceForNumeric(reg_numer);
                            region_numer = replaceForNumeric(region_numer);
                            axis = replaceForNumeric(axis);
                            region_numer2 = replaceForNumeric(region_numer2);

                            // A '|' often appears as an OCR artifact and is stripped from each
                            // part before the length checks.
                            reg_numer = reg_numer.replace("|", "");
                            region_numer = region_numer.replace("|", "");
                            axis = axis.replace("|", "");
                            region_numer2 = region_numer2.replace("|", "");

                            // Example: elements "A", "123", "BC", "77" pass and are joined into
                            // "A123BC77". A four-digit region part is rejected.
                            if (reg_numer.length() == 1 & region_numer.length() == 3 & axis.length() == 2 & (region_numer2.length() == 3 | region_numer2.length() == 2) & isNumeric(region_numer) & isNumeric(region_numer2) & !isNumeric(reg_numer) & !isNumeric(axis)) {
                                raw_barcode = reg_numer + region_numer + axis + region_numer2;

                                if (!CV_MainActivity.detected.contains(raw_barcode))
                                    CV_MainActivity.detected.add(raw_barcode);
                            }
                        } else {
                            // With fewer than four elements, the whole line is normalized and
                            // checked by position instead.
                            String code = replaceForNumeric(line.getText());
                            code = code.replace("|", "");
                            //код может быть не только цифровым
                            code = code.toUpperCase();

                            if (code.length() >= 8) {
                                // Example: "A123BC777" passes, with 'A' at position 0, "123" at
                                // 1-3, "BC" at 4-5 and "777" from 6 on. A tail longer than three
                                // digits fails the length test.
                                if (!isNumeric(code.substring(0, 1)) && isNumeric(code.substring(1, 4))
                                        && !isNumeric(code.substring(4, 6)) && isNumeric(code.substring(6))
                                        && (code.substring(6).length() == 2 || code.substring(6).length() == 3)) {
                                    raw_barcode = code;

                                    if (!CV_MainActivity.detected.contains(raw_barcode))
                                        CV_MainActivity.detected.add(raw_barcode);
                                }
                            }
                        }
                    }

                    if (vs.number_recognition) {

                        // Each element is checked on its own, so several numbers on one line can
                        // be added. raw_barcode keeps the last one.
                        List<Text.Element> listElement = line.getElements();
                        for (int i = 0; i < listElement.size(); i++) {

                            // Example: "1O,5" becomes "10.5", which is numeric and four characters
                            // long.
                            String code = replaceForDecimal(listElement.get(i).getText());
                            if (isNumeric(code)) {
                                if (isValidCount(vs.max_count, code) && code.length() >= vs.min_count) {
                                    raw_barcode = code;
                                    if (!CV_MainActivity.detected.contains(raw_barcode))
                                        CV_MainActivity.detected.add(raw_barcode);
                                }
                            }
                        }
                    }
                    if (vs.date_recognition) {
                        // Commas become dots first, so a date written with commas can match the
                        // dotted patterns.
                        String code = line.getText().replaceAll(",", ".");
                        if (isValidDate(code)) {
                            if (isValidCount(vs.max_count, code)) {
                                raw_barcode = code;
                                if (!CV_MainActivity.detected.contains(raw_barcode))
                                    CV_MainActivity.detected.add(raw_barcode);
                            }
                        }
                    }
                }
                // Reaching here means the line was examined, whether or not any value was
                // accepted.
                myResult = false;
                return this;
            } else {
                myResult = true;
                return this;
            }
        } else {
            myResult = true;
            return this;
        }
    }

    /**
     * A maximum of 0 means no upper limit. For example, with a maximum of 5, "123456" fails and
     * "12345" passes.
     */
    private boolean isValidCount(int max_coun, String value) {
        boolean ret = false;
        if(max_coun == 0) return true;
        if(value.length() <=max_coun) return true;

        return ret;
    }

    /**
     * Tries each pattern in turn with strict parsing and returns true on the first that parses.
     * DateFormat.parse only needs the start of the text to match, so trailing characters after a
     * valid date still pass.
     */
    public boolean isValidDate(String inDate) {
        String test = "";
        test = inDate.trim();

        boolean a = false;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:ms");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:ms");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd MM yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("MM/yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("MM yyyy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd.MM.yy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        format = new SimpleDateFormat("dd/MM/yy");
        format.setLenient(false);
        try {
            format.parse(test.trim());
            a = true;
        } catch (ParseException e) {
            a = false;
        }
        if (a) return true;
        return a;
    }
    /**
     * Uses Double.parseDouble, so "12.5", "-3" and "1e3" count as numeric. An empty string returns
     * false, and null throws NullPointerException.
     */
    private static boolean isNumeric(String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
    /**
     * Maps letters often misread for digits: "SZbI" becomes "5761". Spaces are removed and the
     * slashed-circle symbols become zero.
     */
    private static String replaceForNumeric(String value)
    {
        value = value.replaceAll("O", "0");
        value = value.replaceAll("S", "5");
        value = value.replaceAll("Z", "7");
        value = value.replaceAll("b", "6");
        value = value.replaceAll("o", "0");
        value = value.replaceAll("I", "1");
        value = value.replaceAll(" ", "");
        if (value.contains("\u2205") || value.contains("\u2300") || value.contains("\u00f8") || value.contains("\u00d8"))
            value = value.replaceAll("\u2205", "0").
                    replaceAll("\u2300", "0").
                    replaceAll("\u00f8", "0").
                    replaceAll("\u00d8", "0");
        return value;
    }

    /**
     * Works like replaceForNumeric but leaves 'I' as it is and turns commas into dots, so "3,S"
     * becomes "3.5".
     */
    private static String replaceForDecimal(String value)
    {
        value = value.replaceAll(" ", ""); value = value.replaceAll("O", "0");
        value = value.replaceAll("S", "5"); value = value.replaceAll("Z", "7"); value = value.replaceAll("b", "6");
        value = value.replaceAll("o", "0");
        value = value.replaceAll(",", ".");
        if (value.contains("\u2205") || value.contains("\u2300") || value.contains("\u00f8") || value.contains("\u00d8"))
            value = value.replaceAll("\u2205", "0").
                    replaceAll("\u2300", "0").
                    replaceAll("\u00f8", "0").
                    replaceAll("\u00d8", "0");
        return value;
    }

}
