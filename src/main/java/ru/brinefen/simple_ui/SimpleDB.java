/*
 * Stores JSON documents as text files, one file per collection inside a per-database directory
 * under SimpleBase; each file holds a change-id header line followed by one "key":json line per
 * record. Databases are cached in Global.DBBases by name, so all instances opened with the same
 * name share the same collection entries and in-memory record maps. Before working, insert,
 * upsert, update, delete, all and find compare the file's header with the cached id and reread the
 * whole file when they differ. On success, the writers then set a fresh random id, change the map
 * and the file, and write that id into the header so their own next call can skip the reread.
 * Writers guard each collection with a sibling .lock file that must not already exist, and delete
 * it again on their own error paths and before returning.
 */
package ru.brinefen.simple_ui;

import android.util.TimingLogger;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDB {
    /**
     * Resolves the database directory from the name, creates it, and attaches to the cached entry
     * for that name, or registers a new entry with an empty collections map when none exists yet.
     */
    public SimpleDB(Map<String, String> data, String name) {
        File collectionBase = new File(MainActivity.directory+"/SimpleBase/"+name);
        // The containment check runs before mkdirs, so a name such as ../other throws
        // IllegalArgumentException before any directory outside SimpleBase is created.
        checkInside(new File(MainActivity.directory+"/SimpleBase"), collectionBase);
        collectionBase.mkdirs();
        mDBPath = collectionBase.getPath();
        // Reusing the cached entry means two instances with the same name see each other's record
        // maps and cached ids; the entry's path is set only by the instance that first created it.
        if(Global.DBBases.containsKey(name)){
            mDBBase = Global.DBBases.get(name);
        }
        else {
            mDBBase = new DBBase();
            mDBBase.name = name;
            mDBBase.path = mDBPath;
            mDBBase.collections = new HashMap<>();
            Global.DBBases.put(name, mDBBase);
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the test. Example with base
     * /d/SimpleBase: target /d/SimpleBase/../x becomes /d/x and throws; /d/SimpleBaseX also throws
     * because the prefix must be followed by a separator; /d/SimpleBase/shop passes.
     */
    private static void checkInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("SimpleBase: bad name");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("SimpleBase: bad name");
        }
    }

    /**
     * Builds <database dir>/<collection>.db and checks it against the database directory. For
     * example, collection orders in /d/SimpleBase/shop gives /d/SimpleBase/shop/orders.db. A
     * collection named ../orders would resolve into SimpleBase itself, so the check throws.
     */
    private String collectionPath(String collection_name) {
        String path = mDBPath + File.separator + collection_name + ".db";
        checkInside(new File(mDBPath), new File(path));
        return path;
    }

    /**
     * Returns the header line, which holds the change id. It returns null when the file is
     * missing, empty or unreadable. Callers compare the result with the cached id using equals on
     * the cached side, so a null header always forces them to reread.
     */
    public  String read_modification_uid(DBCollection collection){
        String modification_uuid = null;
        try {
            FileInputStream fstream = new FileInputStream(collection.path);
            BufferedReader in = new BufferedReader(new InputStreamReader(fstream));
            String strLine = in.readLine();
            if(strLine != null){
                modification_uuid = strLine;
            }
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return modification_uuid;
    }

    /**
     * Overwrites the header in place rather than rewriting the file. The records stay intact only
     * because callers pass UUID strings, which have the same 36-character length as the UUID
     * header they replace. writeBytes keeps the low byte of each char, which is enough for the hex
     * digits and hyphens of a UUID. Nothing is written when the file has no first line.
     */
    public void write_modification_uid(DBCollection collection, String modification_uuid){
        try {
            RandomAccessFile file = new RandomAccessFile(collection.path, "rw");
            String str = null;
            try {
                str = file.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The first line was read only to learn whether a header exists; the pointer goes
                // back to 0 so the new id lands exactly over it.
                file.seek(0); // to the beginning
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(str!=null){
                try {
                    file.writeBytes(modification_uuid);
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and leaves an existing file alone. Otherwise it creates the file with the
     * collection's modification_uuid field as its only line and returns false, including when
     * creation fails. Callers set that field to the same value they pass in. Their creating_file
     * flag is therefore true when the file already existed and its old header still has to be
     * replaced.
     */
    public boolean add_modification_uid(DBCollection collection, String modification_uuid){
        File FILE = new File(collection.path);
        if(FILE.exists())
            return true;
        else {
            try {
                FileOutputStream fOut = new FileOutputStream(collection.path,true);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
                bw.write(collection.modification_uuid);
                bw.newLine();
                bw.close();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Rebuilds the record map from the file, skipping the header at countLine 0. A missing file
     * yields an empty map. When a key appears on several lines, the last one wins through put;
     * upsert relies on this below API 26.
     */
    public HashMap<String, String> read_collection(DBCollection collection){
        HashMap<String, String> tempMap = new HashMap<>();
        try {
            FileInputStream fstream = new FileInputStream(collection.path);
            BufferedReader in = new BufferedReader(new InputStreamReader(fstream));
            String strLine = in.readLine();

            int countLine = 0;
            ArrayList strData = new ArrayList<String>();
            while (strLine != null) {
                if(countLine!=0){
                    // Splits at the first ": sequence. For "k1":{"a":1} the key is k1, taken from
                    // index 1 past the opening quote, and the value is {"a":1}. A line without ":
                    // makes indexOf return -1, and substring then throws.
                    String key = strLine.substring(1, strLine.indexOf("\":"));
                    String object = strLine.substring(strLine.indexOf("\":") + 2);
                    tempMap.put(key, object);
                }
                strLine = in.readLine();
                countLine++;
            }
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return  tempMap;
    }

    /**
     * Edits one fixed collection file. It loads the header and records, adds "done":"111" to the
     * record found at countLine 10, and writes the header and all records back. A toast is shown
     * after loading and again after writing.
     */
    public static void test() throws UnsupportedEncodingException {
        new GsonBuilder().create();
        new TimingLogger("UI_TEST", "python handler: ");
        HashMap<String, String> tempMap = new HashMap<>();
        new JsonObject();
        try {
            FileInputStream fstream = new FileInputStream("/data/data/ru.brinefen.simple_ui/app_files/SimpleUI images/testdb/testdb2/test_2.db");
            BufferedReader in = new BufferedReader(new InputStreamReader(fstream));
            String strLine = in.readLine();

            int countLine = 0;
            String title = null;
            String key_k = "088ad931-e0de-463e-aa2f-a3d19dabc229";
            ArrayList strData = new ArrayList<String>();
            while (strLine != null) {
                if(countLine==0){
                    title = strLine;
                }
                else{
                    String key = strLine.substring(1, strLine.indexOf("\":"));
                    String object = strLine.substring(strLine.indexOf("\":") + 2);
                    // The header is countLine 0, so countLine 10 is the tenth record. With fewer
                    // records, the preset key_k is looked up instead.
                    if(countLine==10){
                        key_k = key;
                    }
                    tempMap.put(key, object);
                }
                strLine = in.readLine();
                countLine++;
            }
            in.close();
            Toast.makeText(Global.global_context, "load json", Toast.LENGTH_LONG).show();
            String object_string = tempMap.get(key_k);
            JSONObject jsonObject = null;
            try{
                jsonObject = new JSONObject(object_string);
                jsonObject.put("done", "111");
                tempMap.put(key_k, jsonObject.toString());
            } catch (JSONException err){
                err.printStackTrace();
            }
            FileOutputStream fOut = new FileOutputStream("/data/data/ru.brinefen.simple_ui/app_files/SimpleUI images/testdb/testdb2/test_2.db");
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
            bw.write(title);
            bw.newLine();
            // Records are written back in HashMap iteration order, so the file's original line
            // order is not kept.
            for (String k : tempMap.keySet()) {
                String v = tempMap.get(k);
                bw.write("\""+k+"\":"+v);
                bw.newLine();
            }
            bw.close();
            fOut.close();
            Toast.makeText(Global.global_context, "write json", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one JSON object, or each object of a JSON array, as new records. It returns the new
     * key, or a JSON array of keys for array input. A record's key is its _id when present,
     * otherwise a random UUID, and the stored JSON always carries that key as _id. Example:
     * {"n":1} is stored on a line "<uuid>":{"n":1,"_id":"<uuid>"} and <uuid> is returned.
     */
    public String insert(String collection_name, String value_str) throws Exception{
        String new_keys_str = value_str;
        String result_str = "";
        DBCollection dbCollection;
        // Collections are registered lazily: the first use of a name adds an entry whose null
        // modification_uuid forces a full read of the file below.
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        }
        else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        // The lock is a file beside the collection, for example orders.db.lock, so every writer
        // using the same path sees it. insert only tests for it here and creates it later, after
        // the value has parsed.
        File FILE_LOCK = new File(dbCollection.path+".lock");
        if(FILE_LOCK.exists()){
            throw new Exception("SimpleBase: " + dbCollection.path + " locked");
        }
        else {
            String modification_uuid = read_modification_uid(dbCollection);
            // Перечитывание файла базы если были изменения
            boolean is_write = dbCollection.modification_uuid == null;
            // A header that differs from the cached id means the file holds changes this cache has
            // not seen, so the map is rebuilt from disk.
            if (!is_write) {
                if (!dbCollection.modification_uuid.equals(modification_uuid))
                    is_write = true;
            }
            // After a reread the cached id matches the header. It is replaced right afterwards by
            // a fresh id, so if any later step throws before the header is rewritten, the two
            // differ and the next call rereads the file.
            if (is_write) {
                dbCollection.map = read_collection(dbCollection);
                dbCollection.modification_uuid = modification_uuid;
                mDBBase.collections.put(collection_name, dbCollection);
            }
            //  Указание на запись UID добавления в базу
            dbCollection.modification_uuid = UUID.randomUUID().toString();
            //  Если это первая запись в коллекцию - указываем сразу UID
            boolean creating_file = add_modification_uid(dbCollection, dbCollection.modification_uuid);

            JSONObject value_obj = null;
            JSONArray value_array = null;

            // The value is tried as an object first and as an array only when that fails; text
            // that is neither leaves both null and is rejected before the lock exists.
            try {
                value_obj = new JSONObject(value_str);
            } catch (JSONException jsonEr) {
                try {
                    value_array = new JSONArray(value_str);
                } catch (JSONException arrayEr){
                    arrayEr.printStackTrace();
                }
                jsonEr.printStackTrace();
            }
            if(value_obj==null&&value_array==null) {
                throw new Exception("SimpleBase: not valid value");
            }
            try {
                // createNewFile returns false when the lock appeared between the exists test and
                // here, and that case is reported as locked too.
                if(!FILE_LOCK.createNewFile()){
                    throw new Exception("SimpleBase: " + dbCollection.path + " locked");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new Exception("SimpleBase: write error");
            }
            if(value_obj!=null){
                String new_key = null;
                // The key is the string form of _id; a missing _id gets a random UUID instead.
                if(value_obj.has("_id")) {
                    try {
                        new_key = value_obj.getString("_id");
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
                else {
                    new_key = UUID.randomUUID().toString();
                }
                // Duplicates are checked against the map just refreshed from the file, so records
                // written earlier through other paths also count.
                if(dbCollection.map.containsKey(new_key)){
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: Not a unique ID");
                }
                else {
                    try {
                        // value_str is parsed again so _id can be set on a separate object. An _id
                        // that was present is written back unchanged as a string.
                        JSONObject jsonObject = new JSONObject(value_str);
                        jsonObject.put("_id", new_key);
                        new_keys_str = jsonObject.toString();
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                }
                // The map is updated before the append. If the append then fails, the header is
                // not rewritten, so the next call's reread drops the entry again.
                dbCollection.map.put(new_key, new_keys_str);
                try {
                    FileOutputStream fOut = new FileOutputStream(dbCollection.path, true);
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
                    // Простое добавление новой записи в конец файла
                    bw.write("\""+new_key+"\":"+new_keys_str);
                    bw.newLine();
                    bw.close();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: write error");
                } catch (IOException e) {
                    e.printStackTrace();
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: write error");
                }
                result_str = new_key;
            }
            else if(value_array!=null){
                String new_key = null;
                JSONArray new_keys = new JSONArray();
                String buf_str = "";
                try {
                    // All elements go through one writer. When an element has a duplicate key or
                    // is not an object, bw.close() writes out the elements before it, and they
                    // stay in the map, before the exception is thrown. Each key is put in the map
                    // as soon as it is handled, so duplicates inside the same array also collide:
                    // [{"_id":"a"},{"_id":"a"}] stores the first and throws on the second.
                    FileOutputStream fOut = new FileOutputStream(dbCollection.path, true);
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
                    // Простое добавление новой записи в конец файла
                    for (int val_idx = 0; val_idx < value_array.length(); val_idx++){
                        try {
                            JSONObject jsonObject = value_array.getJSONObject(val_idx);
                            new_key = null;
                            if (jsonObject.has("_id")) {
                                try {
                                    new_key = jsonObject.getString("_id");
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }
                            } else {
                                new_key = UUID.randomUUID().toString();
                            }
                            if (dbCollection.map.containsKey(new_key)) {
                                bw.close();
                                FILE_LOCK.delete();
                                throw new Exception("SimpleBase: Not a unique ID");
                            } else {
                                jsonObject.put("_id", new_key);
                                buf_str = jsonObject.toString();
                            }
                            dbCollection.map.put(new_key, buf_str);
                            bw.write("\"" + new_key + "\":" + buf_str);
                            bw.newLine();
                            new_keys.put(new_key);
                        } catch (JSONException arrayEr) {
                            bw.close();
                            FILE_LOCK.delete();
                            throw new Exception("SimpleBase: Not valid value");
                        }
                    }
                    bw.close();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: write error");
                } catch (IOException e) {
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: write error");
                }
                // Keys are listed in array order; two elements without _id give a JSON array of
                // two fresh UUID strings.
                result_str = new_keys.toString();
            }
            // creating_file is true when the file existed before this call, so its header still
            // holds the old id and gets the new one. A file just created by add_modification_uid
            // already starts with the new id.
            if(creating_file)
                write_modification_uid(dbCollection, dbCollection.modification_uuid);
            mDBBase.collections.put(collection_name, dbCollection);
            FILE_LOCK.delete();
        }
        return result_str;
    }

    /**
     * Works like insert, except that a key already in the map replaces that record instead of
     * failing. Returns the key, or a JSON array of keys for array input.
     */
    public String upsert(String collection_name, String value_str) throws Exception {
        String result_str = "";
        DBCollection dbCollection;
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        } else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        // Here the lock is created before the header check and the reread, so refresh and write
        // both happen while it exists. Each exception raised below deletes it first.
        File FILE_LOCK = new File(dbCollection.path+".lock");
        if(FILE_LOCK.exists()){
            throw new Exception("SimpleBase: " + dbCollection.path + " locked");
        }
        else {
            try {
                if(!FILE_LOCK.createNewFile()){
                    throw new Exception("SimpleBase: " + dbCollection.path + " locked");
                }
            } catch (IOException e) {
                throw new Exception("SimpleBase: write error");
            }
            String modification_uuid = read_modification_uid(dbCollection);
            // Перечитывание файла базы если были изменения
            boolean is_write = dbCollection.modification_uuid == null;
            if (!is_write) {
                if (!dbCollection.modification_uuid.equals(modification_uuid))
                    is_write = true;
            }
            if (is_write) {
                dbCollection.map = read_collection(dbCollection);
                dbCollection.modification_uuid = modification_uuid;
                mDBBase.collections.put(collection_name, dbCollection);
            }
            //  Указание на запись UID добавления в базу
            dbCollection.modification_uuid = UUID.randomUUID().toString();
            //  Если это первая запись в коллекцию - указываем сразу UID
            boolean creating_file = add_modification_uid(dbCollection, dbCollection.modification_uuid);
            JSONObject value_obj = null;
            JSONArray value_array = null;
            try {
                value_obj = new JSONObject(value_str);
            } catch (JSONException jsonEr) {
                try {
                    value_array = new JSONArray(value_str);
                } catch (JSONException arrayEr){
                    arrayEr.printStackTrace();
                }
                jsonEr.printStackTrace();
            }
            if(value_obj==null&&value_array==null) {
                FILE_LOCK.delete();
                throw new Exception("SimpleBase: bad document");
            }
            if(value_obj!=null) {
                String new_key = null;
                if(value_obj.has("_id")) {
                    try {
                        new_key = value_obj.getString("_id");
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                } else {
                    // An object without _id gets a fresh random key, so rewrite stays false and it
                    // takes the append path.
                    new_key = UUID.randomUUID().toString();
                }
                // rewrite is decided from the map that was refreshed above, so it reflects records
                // present in the file at the time of the call.
                boolean rewrite = false;
                if(dbCollection.map.containsKey(new_key)){
                    rewrite = true;
                }
                try {
                    JSONObject jsonObject = new JSONObject(value_str);
                    jsonObject.put("_id", new_key);
                    value_str = jsonObject.toString();
                } catch (JSONException err) {
                    FILE_LOCK.delete();
                    throw new Exception("SimpleBase: bad document");
                }
                dbCollection.map.put(new_key, value_str);

                if(rewrite && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                    // java.nio.file Files and Paths exist only from API 26. On lower levels the
                    // record is appended below instead, and the later line wins on reload.
                    Path path = Paths.get(dbCollection.path);
                    Charset charset = StandardCharsets.UTF_8;
                    try {
                        String content = new String(Files.readAllBytes(path), charset);
                        // For content hdr\n"k1":{"a":1}\n, pos is 4 and end_pos is 16, so the
                        // substring is the record line without its newline. pos 0 means no
                        // line starts with the key.
                        int pos = content.indexOf("\n\"" + new_key + "\":") + 1;
                        // The search string starts with a newline, which still finds the first
                        // record because the header line precedes it. When no line starts with the
                        // key, nothing is written.
                        if(pos > 0){
                            // Every record line is ended with newLine(), which on Android writes
                            // \n, so this finds the end of the matched record. String.replace then
                            // substitutes that exact line text.
                            int end_pos = content.indexOf("\n", pos);
                            content = content.replace(content.substring(pos, end_pos), "\"" + new_key + "\":" + value_str);
                            Files.write(path, content.getBytes(charset));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: write error");
                    }
                }
                else {
                    // Reached for new keys on any API level, and for existing keys below API 26.
                    try {
                        FileOutputStream fOut = new FileOutputStream(dbCollection.path, true);
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
                        bw.write("\""+new_key+"\":"+value_str);
                        bw.newLine();
                        bw.close();
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: write error");
                    } catch (IOException e) {
                        e.printStackTrace();
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: write error");
                    }
                }
                result_str = new_key;
            }
            else if(value_array!=null){
                // Elements are handled one at a time and written at once. An element that is not
                // an object ends the loop with bad JSON after the earlier ones are already in the
                // map and the file.
                String new_key = null;
                JSONArray value_new_array = new JSONArray();
                String buf_str = "";
                for (int val_idx = 0; val_idx < value_array.length(); val_idx++) {
                    try {
                        JSONObject jsonObject = value_array.getJSONObject(val_idx);
                        new_key = null;
                        if(jsonObject.has("_id")) {
                            try {
                                new_key = jsonObject.getString("_id");
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        } else {
                            new_key = UUID.randomUUID().toString();
                        }
                        boolean rewrite = false;
                        if(dbCollection.map.containsKey(new_key)){
                            rewrite = true;
                        }
                        // _id is set on the element object itself; the returned key list follows
                        // the array order.
                        jsonObject.put("_id", new_key);
                        buf_str = jsonObject.toString();
                        dbCollection.map.put(new_key, buf_str);
                        if(rewrite){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Path path = Paths.get(dbCollection.path);
                                Charset charset = StandardCharsets.UTF_8;
                                try {
                                    String content = new String(Files.readAllBytes(path), charset);
                                    int pos = content.indexOf("\n\"" + new_key + "\":") + 1;
                                    if(pos > 0){
                                        int end_pos = content.indexOf("\n", pos);
                                        content = content.replace(content.substring(pos, end_pos), "\"" + new_key + "\":" + buf_str);
                                        Files.write(path, content.getBytes(charset));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    FILE_LOCK.delete();
                                    throw new Exception("SimpleBase: write error");
                                }
                            }
                        }
                        else {
                            try {
                                // Each new element opens its own appending writer and closes it
                                // before the next element.
                                FileOutputStream fOut = new FileOutputStream(dbCollection.path, true);
                                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fOut));
                                bw.write("\""+new_key+"\":"+buf_str);
                                bw.newLine();
                                bw.close();
                                fOut.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                FILE_LOCK.delete();
                                throw new Exception("SimpleBase: write error");
                            } catch (IOException e) {
                                e.printStackTrace();
                                FILE_LOCK.delete();
                                throw new Exception("SimpleBase: write error");
                            }
                        }
                        value_new_array.put(new_key);
                    } catch (JSONException err) {
                        err.printStackTrace();
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: bad  JSON");
                    }
                }
                result_str = value_new_array.toString();
            }
            if(creating_file)
                write_modification_uid(dbCollection, dbCollection.modification_uuid);
            mDBBase.collections.put(collection_name, dbCollection);
            FILE_LOCK.delete();
        }
        return result_str;
    }

    /**
     * Merges the top-level fields of value_str into every record matched by condition and returns
     * a JSON array of the matched ids. Example: {"n":2} turns {"_id":"a","n":1,"t":"x"} into
     * {"_id":"a","n":2,"t":"x"}. value_str must be a JSON object. An array passes the first check
     * but fails with bad document once any record matches; with no match the result is [].
     */
    public String update(String collection_name, String condition, String value_str) throws Exception{
        DBCollection dbCollection;
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        }
        else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        File FILE_LOCK = new File(dbCollection.path+".lock");
        if(FILE_LOCK.exists()){
            throw new Exception("SimpleBase: " + dbCollection.path + " locked");
        }
        else {
            try {
                FILE_LOCK.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Exception("SimpleBase: write error");
            }
            String modification_uuid = read_modification_uid(dbCollection);
            // Перечитывание файла базы если были изменения
            boolean is_write = dbCollection.modification_uuid == null;
            if (!is_write) {
                if (!dbCollection.modification_uuid.equals(modification_uuid))
                    is_write = true;
            }
            if (is_write) {
                dbCollection.map = read_collection(dbCollection);
                dbCollection.modification_uuid = modification_uuid;
                mDBBase.collections.put(collection_name, dbCollection);
            }
            //  Указание на запись UID добавления в базу
            dbCollection.modification_uuid = UUID.randomUUID().toString();
            //  Если это первая запись в коллекцию - указываем сразу UID
            boolean creating_file = add_modification_uid(dbCollection, dbCollection.modification_uuid);
            JSONObject value_obj = null;
            JSONArray value_array = null;
            try {
                value_obj = new JSONObject(value_str);
            } catch (JSONException jsonEr) {
                try {
                    value_array = new JSONArray(value_str);
                } catch (JSONException arrayEr) {
                    arrayEr.printStackTrace();
                }
                jsonEr.printStackTrace();
            }
            if(value_obj == null && value_array == null){
                FILE_LOCK.delete();
                throw new Exception("SimpleBase: bad document");
            }
            // _find runs the same header check. The cached id was just replaced by a fresh one, so
            // unless the file was newly created, _find rereads the file and sets the cached id
            // back to the header's. Saving and restoring the fresh id keeps it for the header
            // rewrite at the end.
            String new_modification_uuid = dbCollection.modification_uuid;
            JSONArray values = _find(collection_name, condition);
            dbCollection.modification_uuid = new_modification_uuid;
            String str_to_add = "";
            JSONArray update_docs_ids = new JSONArray();
            if(values instanceof JSONArray){
                // Matched records come from the map, so their _id is normally already a key in it
                // and rewrite is true.
                for (int val_idx = 0; val_idx < values.length(); val_idx++) {
                    try {
                        JSONObject jsonObject = values.getJSONObject(val_idx);
                        String new_key = null;
                        if(jsonObject.has("_id")) {
                            try {
                                new_key = jsonObject.getString("_id");
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        } else {
                            new_key = UUID.randomUUID().toString();
                        }
                        boolean rewrite = false;
                        if(dbCollection.map.containsKey(new_key)){
                            rewrite = true;
                        }
                        JSONObject value_item_obj = null;
                        try {
                            // value_str is parsed again for each record so that every merge starts
                            // from the caller's original fields.
                            value_item_obj = new JSONObject(value_str);
                            Iterator<String> iter = value_item_obj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                Object value = value_item_obj.get(key);
                                jsonObject.put(key, value);
                            }
                        } catch (JSONException err) {
                            // The lock is removed before throwing so a bad value does not block
                            // later writers.
                            FILE_LOCK.delete();
                            throw new Exception("SimpleBase: bad document");
                        }
                        str_to_add = jsonObject.toString();
                        dbCollection.map.put(new_key, str_to_add);
                        if(rewrite) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Path path = Paths.get(dbCollection.path);
                                Charset charset = StandardCharsets.UTF_8;
                                try {
                                    String content = new String(Files.readAllBytes(path), charset);
                                    int pos = content.indexOf("\n\"" + new_key + "\":") + 1;
                                    if(pos > 0){
                                        int end_pos = content.indexOf("\n", pos);
                                        content = content.replace(content.substring(pos, end_pos), "\"" + new_key + "\":" + str_to_add);
                                        Files.write(path, content.getBytes(charset));
                                    }
                                } catch (IOException e) {
                                    FILE_LOCK.delete();
                                    throw new Exception("SimpleBase: write error");
                                }
                            }
                        }
                        // Ids are collected in the order _find returned the records, which is the
                        // map's iteration order.
                        update_docs_ids.put(new_key);
                    } catch (JSONException err) {
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: bad JSON");
                    }
                }
            }
            // As in insert, only a file that existed before this call needs its old header
            // replaced.
            if(creating_file)
                write_modification_uid(dbCollection, dbCollection.modification_uuid);
            mDBBase.collections.put(collection_name, dbCollection);
            FILE_LOCK.delete();
            return update_docs_ids.toString();
        }
    }

    /**
     * Removes every record matched by condition from the map and from the file, and returns a JSON
     * array of their ids. Records are selected through _find, with the same save-and-restore of
     * the fresh id as in update.
     */
    public String delete(String collection_name, String condition) throws Exception {
        DBCollection dbCollection;
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        }
        else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        // As in update, the lock is created before the reread, and each exception raised below
        // deletes it first.
        File FILE_LOCK = new File(dbCollection.path+".lock");
        if(FILE_LOCK.exists()){
            throw new Exception("SimpleBase: " + dbCollection.path + " locked");
        }
        else {
            try {
                FILE_LOCK.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Exception("SimpleBase: write error");
            }
            String modification_uuid = read_modification_uid(dbCollection);
            // Перечитывание файла базы если были изменения
            boolean is_write = dbCollection.modification_uuid == null;
            if (!is_write) {
                if (!dbCollection.modification_uuid.equals(modification_uuid))
                    is_write = true;
            }
            if (is_write) {
                dbCollection.map = read_collection(dbCollection);
                dbCollection.modification_uuid = modification_uuid;
                mDBBase.collections.put(collection_name, dbCollection);
            }
            //  Указание на запись UID добавления в базу
            dbCollection.modification_uuid = UUID.randomUUID().toString();
            //  Если это первая запись в коллекцию - указываем сразу UID
            boolean creating_file = add_modification_uid(dbCollection, dbCollection.modification_uuid);
            String new_modification_uuid = dbCollection.modification_uuid;
            JSONArray values = _find(collection_name, condition);
            dbCollection.modification_uuid = new_modification_uuid;
            JSONArray deleted_keys = new JSONArray();
            if(values instanceof JSONArray){
                for (int val_idx = 0; val_idx < values.length(); val_idx++) {
                    try {
                        JSONObject jsonObject = values.getJSONObject(val_idx);
                        String new_key = null;
                        if(jsonObject.has("_id")) {
                            try {
                                new_key = jsonObject.getString("_id");
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        } else {
                            new_key = UUID.randomUUID().toString();
                        }
                        boolean rewrite = false;
                        if(dbCollection.map.containsKey(new_key)){
                            rewrite = true;
                        }
                        if(dbCollection.map.containsKey(new_key)){
                            dbCollection.map.remove(new_key);

                        }
                        if(rewrite) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Path path = Paths.get(dbCollection.path);
                                Charset charset = StandardCharsets.UTF_8;
                                try {
                                    String content = new String(Files.readAllBytes(path), charset);
                                    int pos = content.indexOf("\n\"" + new_key + "\":") + 1;
                                    if(pos > 0){
                                        // end_delete + 1 takes the trailing newline as well.
                                        // Example: in hdr\n"k1":{}\n"k2":{}\n, pos is 4 and
                                        // end_pos is 11, so substring(4, 12) is "k1":{} with its
                                        // newline, and removing it leaves hdr\n"k2":{}\n.
                                        int end_pos = content.indexOf("\n", pos);
                                        int end_delete = end_pos;
                                        // remove the whole line including its line break
                                        content = content.replace(content.substring(pos, end_delete+1), "");
                                        Files.write(path, content.getBytes(charset));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    FILE_LOCK.delete();
                                    throw new Exception("SimpleBase: write error");
                                }
                            }
                        }
                        deleted_keys.put(new_key);
                    } catch (JSONException err) {
                        err.printStackTrace();
                        FILE_LOCK.delete();
                        throw new Exception("SimpleBase: bad JSON");
                    }
                }
            }
            if(creating_file)
                write_modification_uid(dbCollection, dbCollection.modification_uuid);
            mDBBase.collections.put(collection_name, dbCollection);
            FILE_LOCK.delete();
            return deleted_keys.toString();
        }
    }

    /**
     * Returns every stored record as a JSON array after the same header check and reread as the
     * writers, but without testing or creating the lock. Stored text that does not parse as a JSON
     * object is skipped, and the order is the map's iteration order.
     */
    public String all(String collection_name){
        DBCollection dbCollection;
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        }
        else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        String modification_uuid = read_modification_uid(dbCollection);
        // Перечитывание файла базы если были изменения
        boolean is_read = dbCollection.modification_uuid == null;
        if(!is_read){
            if(!dbCollection.modification_uuid.equals(modification_uuid))
                is_read = true;
        }
        if(is_read) {
            dbCollection.map = read_collection(dbCollection);
            dbCollection.modification_uuid = modification_uuid;
            mDBBase.collections.put(collection_name, dbCollection);
        }

        JSONArray values = new JSONArray();
        for (String key : dbCollection.map.keySet())
        {
            try {
                JSONObject jsonObject = new JSONObject(dbCollection.map.get(key));
                values.put(jsonObject);
            } catch (JSONException err) {
                err.printStackTrace();
            }

        }

        return values.toString();
    }

    /**
     * Returns the records matching condition as a JSONArray, which is empty rather than null when
     * nothing matches. update and delete call it on the same cached collection entry, so a reread
     * here replaces the map they then edit.
     */
    public JSONArray _find(String collection_name, String condition){
        DBCollection dbCollection;
        if(mDBBase.collections.containsKey(collection_name)){
            dbCollection = mDBBase.collections.get(collection_name);
        }
        else {
            dbCollection = new DBCollection();
            dbCollection.map = new HashMap<>();
            dbCollection.path = collectionPath(collection_name);
            dbCollection.name = collection_name;
            dbCollection.db = this;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        String modification_uuid = read_modification_uid(dbCollection);
        // Перечитывание файла базы если были изменения
        boolean is_read = dbCollection.modification_uuid == null;
        if(!is_read){
            if(!dbCollection.modification_uuid.equals(modification_uuid))
                is_read = true;
        }
        if(is_read){
            dbCollection.map = read_collection(dbCollection);
            dbCollection.modification_uuid = modification_uuid;
            mDBBase.collections.put(collection_name, dbCollection);
        }
        JSONArray values = new JSONArray();
        for (String key : dbCollection.map.keySet())
        {
            try {
                JSONObject jsonObject = new JSONObject(dbCollection.map.get(key));
                // check_condition parses the condition string again for every record.
                if(check_condition(jsonObject, condition)){
                    values.put(jsonObject);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }

        }

        return values;
    }

    /**
     * Returns _find's result as JSON text, [] when nothing matches.
     */
    public String find(String collection_name, String condition){
        JSONArray values = _find(collection_name, condition);
        if(values==null){
            return "[]";
        }

        return values.toString();
    }

    /**
     * A condition that parses as a JSON object matches when any one of its fields equals the
     * record's field of the same name. So {"a":1,"b":2} matches {"a":1,"b":5}, and an empty object
     * matches nothing. A JSON array matches nothing. Any other text is compared with the record's
     * _id, so k1 matches {"_id":"k1"}.
     */
    private boolean check_condition(JSONObject jsonObject, String condition){
        Object condition_obj = condition;
        try {

            condition_obj = new JSONObject(condition);
        } catch (JSONException jsonEr) {
            try {
                condition_obj = new JSONArray(condition);
            } catch (JSONException arrayEr){
                arrayEr.printStackTrace();
            }
        }
        if(condition_obj instanceof JSONObject){
            Iterator<String> iter = ((JSONObject) condition_obj).keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object condition_value = ((JSONObject) condition_obj).get(key);
                    if(jsonObject.has(key)){
                        // Parsed values are compared with equals, so the type matters: the number
                        // 1 and the string "1" do not match.
                        if(jsonObject.get(key).equals(condition_value)||jsonObject.get(key)==condition_value){
                            return true;
                        }
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
        }
        else if(condition_obj instanceof String){
            if(jsonObject.has("_id")){
                try {
                    if(jsonObject.get("_id").equals(condition_obj)) {
                        return  true;
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }

        }
        return  false;
    }

    /**
     * Reads a whole file as UTF-8 text and returns an empty string on an I/O error. The buffer is
     * sized from available(), which for a file stream reports the bytes left to read, and is
     * filled with a single read call.
     */
    private static String readFromFile(String path) {
        String dataString = "";
        try
        {
            File request_file = new File(path);
            InputStream inputStream = new FileInputStream(request_file);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
            dataString = new String(data, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return dataString;

    }

    /**
     * Shared cache entry for this database name, taken from or added to Global.DBBases by the
     * constructor. Every collection method reads and updates its collections map.
     */
    DBBase mDBBase = null;
    /**
     * Directory holding this database's .db and .lock files; collectionPath resolves collection
     * names against it.
     */
    String mDBPath = null;
}
