/*
 * Receives the text blocks that a Google Mobile Vision text detector finds in each camera frame,
 * draws them on the overlay, and turns the recognized lines into a result for
 * OcrCaptureActivity.setResults or a document opened in DocumentDefaultForm. The settings come
 * from a static VisionSettings, chosen by MainActivity.visionmode. Each line follows one of two
 * paths. Number and date mode gathers distinct values under resultfield over several frames and
 * finishes once count_cycles reaches the measurement count. Match mode checks a line against a
 * value list, an event handler or a SQL query. listdetections, countdetections, count_cycles and
 * map live on between calls to receiveDetections, so results build up frame by frame; release only
 * clears the overlay.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import ru.brinefen.simple_ui.camera.GraphicOverlay;

/**
 * Detector.Processor whose receiveDetections is called once per processed frame; all counters
 * below are instance state shared by those calls.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    /**
     * Overlay that is cleared and refilled with one OcrGraphic per text block on every frame.
     */
    private GraphicOverlay<OcrGraphic> mGraphicOverlay;
    Context mContext;

    /**
     * Every value accepted in either mode, duplicates kept, across all frames; repeat counts for
     * the average check and the final ranking are taken from it with Collections.frequency.
     */
    List<String> listdetections = new ArrayList<>();
    /**
     * Number of accepted match-mode reads over all frames; it must reach measurements before a
     * match-mode result is delivered.
     */
    int countdetections = 0;

    /**
     * Number of text blocks that added at least one number or date; once it reaches the
     * measurement count, no more values are taken and the ranked result is built.
     */
    int count_cycles  = 0;

    /**
     * Number and date values gathered under the resultfield key as a semicolon-joined string;
     * match mode replaces it with a new map that holds only the final result before calling
     * setResults.
     */
    Map<String, String> map = new HashMap<>();

    OcrDetectorProcessor(GraphicOverlay<OcrGraphic> ocrGraphicOverlay, Context context) {
        mGraphicOverlay = ocrGraphicOverlay;
        mContext = context;
    }

    /**
     * Tries fifteen patterns in a fixed order and returns true at the first that parses, false if
     * none does. Because parse(String) only needs a leading match, text after a matched date is
     * ignored.
     */
    public  boolean isValidDate(String inDate) {

        inDate = inDate.trim();

        //dd-MM-yyyy HH:mm:ss:ms
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:ms");
        // Strict parsing rejects impossible values, so 31.02.2021 fails dd.MM.yyyy instead of
        // rolling over into March; each following pattern sets the same flag.
        dateFormat.setLenient(false);
        boolean pass = false;
        try {
            dateFormat.parse(inDate.trim());
            pass = true;
        } catch (ParseException pe) {
            pass = false;
        }
        if (pass)
            return pass;

        //yyyy-MM-dd HH:mm:ss:ms
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:ms");
        dateFormat1.setLenient(false);
        boolean pass1 = false;
        try {
            dateFormat1.parse(inDate.trim());
            pass1 = true;
        } catch (ParseException pe) {
            pass1 = false;
        }
        if (pass1)
            return pass1;

        //yyyy-MM-dd
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat2.setLenient(false);
        boolean pass2 = false;
        try {
            dateFormat2.parse(inDate.trim());
            pass2 = true;
        } catch (ParseException pe) {
            pass2 = false;
        }
        if (pass2)
            return pass2;

        //dd-MM-yyyy
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
        dateFormat3.setLenient(false);
        boolean pass3 = false;
        try {
            dateFormat3.parse(inDate.trim());
            pass3 = true;
        } catch (ParseException pe) {
            pass3 = false;
        }
        if (pass3)
            return pass3;

        //dd MM yyyy
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("dd MM yyyy");
        dateFormat4.setLenient(false);
        boolean pass4 = false;
        try {
            dateFormat4.parse(inDate.trim());
            pass4 = true;
        } catch (ParseException pe) {
            pass4 = false;
        }
        if (pass4)
            return pass4;

        //dd.MM.yyyy HH:mm:ss
        SimpleDateFormat dateFormat5 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        dateFormat5.setLenient(false);
        boolean pass5 = false;
        try {
            dateFormat5.parse(inDate.trim());
            pass5 = true;
        } catch (ParseException pe) {
            pass5 = false;
        }
        if (pass5)
            return pass5;

        //dd/MM/yyyy HH:mm:ss
        SimpleDateFormat dateFormat6 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        dateFormat6.setLenient(false);
        boolean pass6 = false;
        try {
            dateFormat6.parse(inDate.trim());
            pass6 = true;
        } catch (ParseException pe) {
            pass6 = false;
        }
        if (pass6)
            return pass6;

        //dd.MM.yy HH:mm:ss
        SimpleDateFormat dateFormat7 = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
        dateFormat7.setLenient(false);
        boolean pass7 = false;
        try {
            dateFormat7.parse(inDate.trim());
            pass7 = true;
        } catch (ParseException pe) {
            pass7 = false;
        }
        if (pass7)
            return pass7;

        //dd/MM/yy HH:mm:ss
        SimpleDateFormat dateFormat8 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        dateFormat8.setLenient(false);
        boolean pass8 = false;
        try {
            dateFormat8.parse(inDate.trim());
            pass8 = true;
        } catch (ParseException pe) {
            pass8 = false;
        }
        if (pass8)
            return pass8;

        //dd.MM.yyyy
        SimpleDateFormat dateFormat9 = new SimpleDateFormat("dd.MM.yyyy");
        dateFormat9.setLenient(false);
        boolean pass9 = false;
        try {
            dateFormat9.parse(inDate.trim());
            pass9 = true;
        } catch (ParseException pe) {
            pass9 = false;
        }
        if (pass9)
            return pass9;

        //dd/MM/yyyy
        SimpleDateFormat dateFormat10 = new SimpleDateFormat("dd/MM/yyyy");
        dateFormat10.setLenient(false);
        boolean pass10 = false;
        try {
            dateFormat10.parse(inDate.trim());
            pass10 = true;
        } catch (ParseException pe) {
            pass10 = false;
        }
        if (pass10)
            return pass10;

        //MM/yyyy
        SimpleDateFormat dateFormat11 = new SimpleDateFormat("MM/yyyy");
        dateFormat11.setLenient(false);
        boolean pass11 = false;
        try {
            dateFormat11.parse(inDate.trim());
            pass11 = true;
        } catch (ParseException pe) {
            pass11 = false;
        }
        if (pass11)
            return pass11;

        //MM yyyy
        SimpleDateFormat dateFormat12 = new SimpleDateFormat("MM yyyy");
        dateFormat12.setLenient(false);
        boolean pass12 = false;
        try {
            dateFormat12.parse(inDate.trim());
            pass12 = true;
        } catch (ParseException pe) {
            pass12 = false;
        }
        if (pass12)
            return pass12;

        //dd.MM.yy
        SimpleDateFormat dateFormat13 = new SimpleDateFormat("dd.MM.yy");
        dateFormat13.setLenient(false);
        boolean pass13 = false;
        try {
            dateFormat13.parse(inDate.trim());
            pass13 = true;
        } catch (ParseException pe) {
            pass13 = false;
        }
        if (pass13)
            return pass13;

        //dd/MM/yy
        SimpleDateFormat dateFormat14 = new SimpleDateFormat("dd/MM/yy");
        dateFormat14.setLenient(false);
        boolean pass14 = false;
        try {
            dateFormat14.parse(inDate.trim());
            pass14 = true;
        } catch (ParseException pe) {
            pass14 = false;
        }
        if (pass14)
            return pass14;

        // Reached only when all fifteen patterns have failed, so this is always false.
        return pass14;
    }

    /**
     * Called by the detector to deliver detection results.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // Clears the previous frame's boxes so only the blocks of this frame are drawn.
        mGraphicOverlay.clear();

        SparseArray<TextBlock> items = detections.getDetectedItems();


        VisionSettings current_visionsettings = null;
        // visionmode 1 takes the settings from ProcessActivity and 2 from Documents.
        if (MainActivity.visionmode == 1) {
            current_visionsettings = ProcessActivity.current_visionsettings;
        } else if (MainActivity.visionmode == 2) {
            current_visionsettings = Documents.current_visionsettings;
        }

        // если нет настойки измерений то всегда = 1
        int count_field_detections = current_visionsettings.measurements;
        // With measurements 0, a single block that adds a value is enough to finish number and
        // date mode.
        if (count_field_detections == 0)
            count_field_detections = 1;

        // performdocsearch is set once any line is handled in number or date mode below the cycle
        // limit; newfieldadding records whether the current block added a value.
        Boolean performdocsearch = false;
        Boolean newfieldadding = false;

        for (int i = 0; i < items.size(); ++i) {
            TextBlock item = items.valueAt(i);
            OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item);
            mGraphicOverlay.add(graphic);

            // The whole block is skipped when its trimmed text is shorter than min_count, before
            // it is split into lines.
            String ocrtext = item.getValue().trim();

            if (ocrtext.length() >= current_visionsettings.min_count) {

                ArrayList<String> result = new ArrayList<>();
                // A multi-line block is split on newlines and each line is checked on its own
                // against min_count.
                if (ocrtext.contains("\n")) {
                    result.addAll(Arrays.asList(ocrtext.split("\n")));
                } else {
                    result.add(ocrtext);
                }

                for (String line: result) {

                    if (line.length() < current_visionsettings.min_count)
                        continue;

                    // Режим распознавания чисел и дат
                    if ((current_visionsettings.number_recognition || current_visionsettings.date_recognition) &&
                            line.length() >= current_visionsettings.min_count) {

                        String fieldvalue = "";
                        // Starts from the value string gathered in earlier frames so new values
                        // are appended to it.
                        if (map.containsKey(current_visionsettings.resultfield)) {
                            fieldvalue = map.get(current_visionsettings.resultfield);
                        }

                        // After the cycle limit is reached, lines still pass through but add
                        // nothing; the stored value is kept.
                        if (count_cycles < count_field_detections) {

                            if (current_visionsettings.number_recognition) {

                                // Spaces are removed and letters often misread for digits are
                                // replaced, with the comma turned into a decimal point, so "1O,5"
                                // becomes "10.5" and passes the numeric check.
                                line = line.replace(" ", "");

                                line = line.replace("O", "0");
                                line = line.replace("S", "5");
                                line = line.replace("Z", "7");
                                line = line.replace("b", "6");
                                line = line.replace("o", "0");
                                line = line.replace(",", ".");

                                // A value must parse as a double and fit max_count; for example
                                // "10.5" with max_count 3 is rejected for having four characters.
                                if (isNumeric(line) && isValidCount(current_visionsettings.max_count, line)) {

                                    if (fieldvalue.length() > 0) {
                                        // The field keeps each value once; every read is counted
                                        // in listdetections.
                                        if (!Arrays.asList(fieldvalue.split(";")).contains(line)) {
                                            fieldvalue = fieldvalue + ";" + line;
                                        }
                                        listdetections.add(line);
                                    } else {
                                        fieldvalue = line;
                                        listdetections.add(line);
                                    }

                                    // This flag is reset after each block, so only blocks that
                                    // contributed a value advance count_cycles.
                                    newfieldadding = true;

                                }
                            }

                            if (current_visionsettings.date_recognition) {

                                // If number recognition is also on, this branch sees the line
                                // after the substitutions above. Commas become dots so
                                // "05,03,2021" can match dd.MM.yyyy.
                                String strippeddate = line.replaceAll(",", ".");
                                if (isValidDate(strippeddate) && isValidCount(current_visionsettings.max_count, strippeddate)) {

                                    // Reloads the stored string for the duplicate check of the
                                    // date.
                                    if (map.containsKey(current_visionsettings.resultfield)) {
                                        fieldvalue = map.get(current_visionsettings.resultfield);
                                    }

                                    if (fieldvalue.length() > 0) {
                                        if (!Arrays.asList(fieldvalue.split(";")).contains(strippeddate)) {
                                            fieldvalue = fieldvalue + ";" + strippeddate;
                                        }
                                        listdetections.add(strippeddate);
                                    } else {
                                        fieldvalue = strippeddate;
                                        listdetections.add(strippeddate);
                                    }

                                    newfieldadding = true;

                                }
                            }

                            // Set for every line handled while cycles remain, whether or not a
                            // value was added; the final ranking still needs a non-empty map.
                            performdocsearch = true;
                        }

                        // Only a non-empty string is stored, so the key is never created with an
                        // empty value.
                        if (fieldvalue.length() > 0)
                            map.put(current_visionsettings.resultfield, fieldvalue);

                    } else {

                        // Match mode works on the line with all spaces removed and checks length
                        // again after that.
                        ocrtext = line.replace(" ", "");

                        // проверяем на нужную длину
                        if (ocrtext.length() >= current_visionsettings.min_count) {

                            // Проверяем на максимальное количество символов
                            if (!isValidCount(current_visionsettings.max_count, ocrtext))
                                continue;

                            // Ozero turns both letter O cases into zero and upper upper-cases the
                            // text, both before any matching.
                            if (current_visionsettings.Ozero)
                                ocrtext = ocrtext.replaceAll("O", "0").replaceAll("o", "0");

                            if (current_visionsettings.upper)
                                ocrtext = ocrtext.toUpperCase();

                            // A non-empty valueslist either is a list expression or, when it
                            // starts with "~", names an event; an empty one means the SQL query
                            // path.
                            if (current_visionsettings.valueslist.length() > 0) {

                                if (!current_visionsettings.valueslist.substring(0, 1).equals("~")) {

                                    // Ищем совпадение со списком значений
                                    String values = CV_MainActivity.CalculateField(MainActivity.main_activity_context, current_visionsettings.valueslist);
                                    // CalculateField's result is split on semicolons into
                                    // candidate values.
                                    String[] valuesarray = values.split(";");

                                    for (String arrcheck : valuesarray) {
                                        // Matching works both ways: the read "ABC" matches the
                                        // list item "ABC123", and the read "ABC123" matches the
                                        // item "ABC".
                                        if (arrcheck.contains(ocrtext) || ocrtext.contains(arrcheck)) {

                                            // A list match finishes on the first hit, without the
                                            // measurements or average checks used by the other
                                            // match paths.
                                            listdetections.add(ocrtext);
                                            countdetections = countdetections + 1;

                                            map = new HashMap<>();
                                            map.put("osr_result", ocrtext);

                                            ((OcrCaptureActivity) mContext).setResults(map);
                                            // Clears the overlay after the result is handed over;
                                            // the accumulated counters are not reset.
                                            release();
                                            // Ends processing of this frame.
                                            return;
                                        }
                                    }
                                } else {

                                    // Значение обрабатывается обработчиком события
                                    BackService.hashMap.put("ocr_text", ocrtext);

                                    // Removes any old ocr_result so that only a value set during
                                    // this event run is counted.
                                    if (BackService.hashMap.containsKey("ocr_result"))
                                        BackService.hashMap.remove("ocr_result");

                                    // The event name is valueslist without its leading "~".
                                    String event_name = current_visionsettings.valueslist.substring(1);
                                    EventManager em = new EventManager(MainActivity.globalcontext, "onNotificationReply", "onNotificationReply", "onNotificationReply", "onNotificationReply", "onNotificationReply", null);
                                    // The event runs on a copy of BackService.hashMap that holds
                                    // ocr_text, and its result is read back from em.hashMap after
                                    // perform.
                                    em.hashMap = new HashMap<>(BackService.hashMap);
                                    em.perform(event_name, true);
                                    HashMap<String, String> hashMapre = new HashMap<>(em.hashMap);

                                    if (hashMapre.containsKey("ocr_result")) {

                                        listdetections.add(hashMapre.get("ocr_result"));
                                        countdetections = countdetections + 1;

                                        // repeats is a raw count, but the threshold is average
                                        // divided by 100: with average 300 the value must have
                                        // been read 3 times, and with average 50 a single read is
                                        // enough.
                                        float repeats = Collections.frequency(listdetections, hashMapre.get("ocr_result"));
                                        double repeatspercnt = current_visionsettings.average / 100.0;

                                        // countdetections counts every accepted read of any value,
                                        // so measurements sets the minimum total of reads and
                                        // average sets the repeats of this one value.
                                        if (countdetections >= current_visionsettings.measurements &&
                                                repeats >= repeatspercnt) {

                                            map = new HashMap<>();
                                            map.put("osr_result", hashMapre.get("ocr_result"));

                                            ((OcrCaptureActivity) mContext).setResults(map);
                                            release();
                                            return;
                                        }
                                    }

                                }
                            } else {

                                // The query text is stored Base64-encoded in the settings and
                                // decoded here to UTF-8. If decoding fails, query stays empty and
                                // the error is logged.
                                SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
                                // Получаем запрос
                                byte[] data = Base64.decode(current_visionsettings.Query, Base64.DEFAULT);
                                String query = "";
                                try {
                                    query = new String(data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    // Формируем сообщение ошибки для логов
                                    Global.logger.logMessage("Getting query", "Vision", "", e.getMessage());
                                    e.printStackTrace();
                                }

                                // For a LIKE query, the text is wrapped in % for a substring
                                // search. params is one element such as "%ABC%".
                                String argument = "";
                                // The check for LIKE is a case-sensitive substring test on the
                                // decoded SQL text.
                                if (query.contains("LIKE")) {
                                    argument = "%" + ocrtext + "%";
                                } else {
                                    argument = ocrtext;
                                }

                                String[] params = new String[]{argument};

                                // An empty argument sends no bind values, so the query runs
                                // without parameters.
                                if (argument.length() == 0) {
                                    params = null;
                                }

                                Cursor cursor = db.rawQuery(query, params);

                                // Only the first row is used; its controlfield column gives the
                                // value that is counted and repeat-checked.
                                if (cursor.getCount() > 0) {

                                    if (cursor.moveToFirst()) {

                                        String writtenresult = cursor.getString(cursor.getColumnIndex(current_visionsettings.controlfield));

                                        listdetections.add(writtenresult);
                                        countdetections = countdetections + 1;

                                        float repeats = Collections.frequency(listdetections, writtenresult);

                                        double repeatspercnt = current_visionsettings.average / 100.0;


                                        if (countdetections >= current_visionsettings.measurements &&
                                                repeats >= repeatspercnt) {
                                            // In mode 1, each Var maps a column named by key to a
                                            // result named by val, and the whole map goes to
                                            // setResults.
                                            if (MainActivity.visionmode == 1) {
                                                map = new HashMap<>();
                                                // Назначаем переменным значение
                                                for (Var var : current_visionsettings.vars) {
                                                    map.put(var.val, cursor.getString(cursor.getColumnIndex(var.key)));
                                                }


                                                ((OcrCaptureActivity) mContext).setResults(map);
                                                release();
                                            } else {

                                                // Открываем найденный документ
                                                Intent intent = new Intent(mContext, DocumentDefaultForm.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("ProcessName", current_visionsettings.doctype);
                                                bundle.putString("mode", "save");
                                                bundle.putLong("sql_id", cursor.getLong(cursor.getColumnIndex("id")));
                                                bundle.putString("type", current_visionsettings.doctype);
                                                intent.putExtra("doc", cursor.getString(cursor.getColumnIndex("doc")));
                                                intent.putExtra("doc_pictures", cursor.getString(cursor.getColumnIndex("doc_pictures")));
                                                intent.putExtras(bundle);


                                                ((Activity) mContext).startActivityForResult(intent, 777);

                                                ((Activity) mContext).finish();
                                                release();
                                            }
                                            // Stops processing the rest of this frame.
                                            cursor.close();
                                            return;
                                        }

                                    }
                                }
                                // The cursor is closed when the row did not complete a result, and
                                // the next line or block continues.
                                cursor.close();

                            }

                        }


                    }
                }


                // count_cycles advances once per block that added a value, not once per line; the
                // flag is then reset for the next block.
                if (newfieldadding)
                    count_cycles++;
                newfieldadding = false;
            }
        }

        // The final result is built only in number and date mode, once values exist and enough
        // blocks have added them.
        if (performdocsearch &&
                map.size() > 0 &&
                count_cycles >= count_field_detections) {

            ArrayList<DetectionFact> tempdetections = new ArrayList<>();

            // One fact per value read, with the number of times it was read.
            for (String s : new LinkedHashSet<>(listdetections)) {
                // The count is kept as a float in DetectionFact and is used only for ordering.
                float repeats = Collections.frequency(listdetections, s);

                DetectionFact fc = new DetectionFact();
                fc.f = repeats;
                fc.fact = s;
                tempdetections.add(fc);

            }

            // Sorted descending by frequency. The sort is stable, so equal counts keep list order.
            // For the list ["12","12","7"] the result is "12;7".
            Collections.sort(tempdetections, new Comparator<DetectionFact>() {
                @Override
                public int compare(DetectionFact d1, DetectionFact d2) {
                    return Float.valueOf(d2.f).compareTo(d1.f);
                }
            });

            // count_objects limits how many values are joined, and 0 keeps them all. With counts
            // 12×3, 7×2 and 5×1 and a limit of 2, the result is "12;7".
            String result = "";
            int count = 0;
            for (DetectionFact fd :  tempdetections) {
                result = result + (result.length() > 0 ? ";" : "") + fd.fact;
                count++;

                if (current_visionsettings.count_objects > 0 && count >= current_visionsettings.count_objects)
                    break;
            }

            // The accumulated string under resultfield is replaced by the ranked distinct values
            // before it is handed over.
            map.put(current_visionsettings.resultfield, result);

            ((OcrCaptureActivity) mContext).setResults(map);
            release();
        }
    }


    /**
     * max_count 0 means no upper limit; otherwise, with max_count 5, "12345" passes and "123456"
     * fails.
     */
    private boolean isValidCount(int max_count, String ocrtext) {
        return max_count == 0 || ocrtext.length() <= max_count;
    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {

        // Only the overlay is cleared; listdetections, the counters and map keep their values.
        mGraphicOverlay.clear();
    }


    /**
     * Pairs one distinct read value with the number of times it appears in listdetections.
     */
    class DetectionFact {

        float f;
        String fact;
    }

    /**
     * Accepts any string that Double.parseDouble accepts, such as "10.5" or "-3", and returns
     * false instead of throwing.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
