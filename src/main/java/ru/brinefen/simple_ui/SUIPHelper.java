/*
 * Keeps a registry in the Paper book "_sys" under the key "suip": a map from file path to a JSON
 * summary string holding the file name, path, last update times and a caption. write_suip_to_nosql
 * reads the map, creates it on first use, puts the summary for the path in place of any earlier
 * one, and writes the whole map back.
 */
package ru.brinefen.simple_ui;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SUIPHelper {

    public void write_suip_to_nosql(String filepath, JSONObject last_data, JSONObject basic) throws JSONException {

        Object book = Paper.book("_sys").read("suip");
        if( book == null ) {
            Map<String,String> map = new HashMap<String,String>();
            JSONObject json = getJsonObject(filepath, last_data, basic);

            map.put(filepath, json.toString() );
            Paper.book("_sys").write("suip", map);

        }
        else {
            Map<String,String> def_book = (Map) book;

            JSONObject new_json = getJsonObject(filepath, last_data, basic);
            def_book.put( filepath,  new_json.toString() );
            Paper.book("_sys").write("suip", def_book);
        }

    }

    private JSONObject getJsonObject(String filepath, JSONObject last_data, JSONObject basic) throws JSONException {
        JSONObject out_obj = new JSONObject();

        // With no "/" in the path lastIndexOf gives -1, so the whole path becomes the file name.
        out_obj.put("filename" , filepath.substring(filepath.lastIndexOf("/") + 1) );
        out_obj.put("path" , filepath );

        // Missing times default to the number 0 and to an empty string.
        if (last_data.has("last_update_millis") ) out_obj.put("lastupdatemillis", last_data.getString("last_update_millis"));
        else out_obj.put("lastupdatemillis", 0 );


        if (last_data.has("last_update") ) out_obj.put("lastupdate", last_data.getString("last_update"));
        else out_obj.put("lastupdate", "" );

        // Without a caption, one is built from basic's scalar values as "key: <b>value</b>" pieces
        // joined by " , ".
        if (last_data.has("caption") ) out_obj.put("caption", last_data.getString("caption"));
        else {
            // build a caption from the simple (non-array, non-object) values
            Iterator<String> keys = basic.keys();
            String _keys = "";

            while (keys.hasNext()) {
                String key = (String) keys.next();

                try {
                    Object value = basic.get(key);
                    if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                        // Appending stops once the text reaches 1000 characters, so the last piece
                        // may take it past that; the caption is cut to 100 characters below
                        // anyway.
                        if(_keys.length() < 1000) _keys = _keys + ( _keys.length() > 0 ? " , ":"") + key + ": <b>" + value + "</b>" ;
                    }
                } catch (JSONException e) {
                }
            }

            out_obj.put("caption", truncate(_keys, 100) );
        }

        return out_obj;
    }

    /**
     * Text longer than to is cut to its first to characters plus "...", so 105 characters with to
     * 100 become 103; shorter text is returned unchanged.
     */
    public static String truncate(final String text, final int to) {
        if (text.length() > to) {
            return text.substring(0, to) + "...";
        }
        else {
            return text;
        }
    }

}
