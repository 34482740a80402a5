/*
 * Fetches a list of UI configurations from a remote store and shows them in a RecyclerView through
 * RVAdapterDownloadsConfiguration. It reads either a git-style "contents" listing, where each file
 * is fetched again and base64-decoded, or a single "ui_configurations" endpoint. Which source and
 * which Authorization header are used depends on static fields of MainActivity. The list is built
 * on a worker thread and handed to the adapter on the main thread once the whole response is
 * processed. setConfiguration stores a chosen document in the "Settings" preferences and passes it
 * to SettingsLoader, and get_result closes the activity with RESULT_OK.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadConfiguration extends AppCompatActivity {
    /**
     * Replaced by a new list at the start of each load and filled on the worker thread. The
     * adapter gets it only after the loop ends.
     */
    private List<ConfigurationUI> docs;
    private RecyclerView rv;

    /**
     * Static and shared across instances. While empty, setConfiguration leaves MainActivity's raw
     * URL as it is.
     */
    public static String current_path = "";
    /**
     * Switches MainActivity to git format before saving, so the stored raw_url_string already
     * holds the new path. It parses only after the synchronous commit, so a parser failure still
     * leaves the document saved; such a failure is only printed.
     */
    public void setConfiguration(String xmlData)
    {
        SharedPreferences storedSettings = getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor vE = storedSettings.edit();

        if(current_path.length() > 0)
        {
            MainActivity.git_format = true;
            MainActivity.rawURLString = MainActivity.git_store_url + "/" + "contents" + "/" + current_path;
        }
        MainActivity.no_update_conf = true;
        vE.putString("doc", xmlData);
        vE.putString("raw_url_string", MainActivity.rawURLString);
        vE.commit();
        SettingsLoader so = new SettingsLoader();
        try {
            so.getConfiguration(xmlData, MainActivity.main_activity_context);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends an empty result intent, so the caller learns only that the activity finished with
     * RESULT_OK.
     */
    public void get_result() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_configuration);



        // The git listing is used only when both flags are set. Otherwise the ui_configurations
        // endpoint is used. Either loads on a thread of its own; its toasts and the list are shown
        // on the main thread.
        new Thread(() -> {
            if(MainActivity.split_mode && MainActivity.git_format)
            {
                LoadConfigurationsGit();
            }
            else {
                LoadConfigurations();
            }
        }).start();

    }


    /**
     * Expects the listing to be a JSON array of objects, each with a "path". Every entry costs one
     * more request, to the listing URL plus that path. The returned object's "content" is
     * base64-decoded and parsed as JSON, and its ClientConfiguration supplies the name and
     * description.
     */
    private void LoadConfigurationsGit() {
        String requestSettings = MainActivity.git_store_url;
        // Here the activity is not finished and no adapter is set, so the screen stays open with
        // an empty list.
        if( (requestSettings == null) || (requestSettings.length() == 0))
        {
            Context context;
            context = this.getBaseContext();
            String toast_out = this.getResources().getString(R.string.no_connection_store);
            runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
            return;
        }
        docs = new ArrayList<>();
        String getURL = MainActivity.git_store_url + "/" + "contents";
        // Lifts StrictMode checks for this worker thread only, so the blocking network calls below
        // are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection conn = null;
        URL url1 = null;
        try {
            url1 = new URL(getURL);
        } catch (MalformedURLException e) {
            Context context;
            context = getBaseContext();
            String toast_out = getResources().getString(R.string.no_settings);
            runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
            e.printStackTrace();
            this.finish();
            return;
        }
        Boolean connection_error1 = false;
        try {
            conn = (HttpURLConnection) url1.openConnection();

            // NO_WRAP keeps a newline out of the header value. Example: user "u" and password "p"
            // give "u:p", which encodes to "Basic dTpw".
            String auth = "Basic "
                    + new String(
                    Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(),
                            Base64.NO_WRAP));

            String auth_git = MainActivity.rawAuthString;

            // The prebuilt raw string is sent only when split_mode and raw_auth are both set;
            // otherwise Basic credentials are sent.
            if(MainActivity.split_mode && MainActivity.raw_auth)
                conn.setRequestProperty("Authorization", auth_git);
            else
                conn.setRequestProperty("Authorization", auth);

        } catch (IOException e1) {
            connection_error1 = true;
            e1.printStackTrace();
        }

        // Each later step runs only if every earlier step succeeded. A failure anywhere leaves
        // payload1 null.
        if (!connection_error1) {
            try {
                conn.setRequestMethod("GET");
            } catch (java.net.ProtocolException e) {
                connection_error1 = true;
                e.printStackTrace();
            }
        }
        String payload1 = null;
        if (!connection_error1) {
            InputStream responseStream = null;
            try {
                // HttpURLConnection throws IOException here for error statuses as well as network
                // faults. The toast then shows the exception text, and the null check below also
                // fires.
                responseStream = conn.getInputStream();
                payload1 = MainActivity.getStringFromInputStream(responseStream);
            } catch (IOException e) {
                Boolean connection_error = true;
                Context context;
                context = getBaseContext();
                String toast_out = e.toString();
                runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
                e.printStackTrace();
            } finally {
                if (responseStream != null) {
                    try {
                        responseStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Disconnects only after the stream has been closed in the finally block, whatever the
        // outcome.
        if (conn != null)
            conn.disconnect();
        // With no listing there is nothing to show, so the activity finishes after the toast.
        if (payload1 == null) {
            Context context;
            context = getBaseContext();
            String toast_out = getResources().getString(R.string.no_connection_store);
            runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
            this.finish();
            return;
        }
        try {

            // If the payload is not a JSON array, the outer catch leaves docs empty, and an empty
            // list is still shown.
            JSONArray jsonObject = new JSONArray(payload1);
            List<String> configurations = new ArrayList<String>();
            String xml_data;
            for(int i = 0; i < jsonObject.length(); i++)
            {
                JSONObject obj = (JSONObject) jsonObject.get(i);
                String path = obj.getString("path");

                // A null result (bad URL, connection or read failure) skips this entry without any
                // toast.
                String getConf = loadJSONConfiguration(getURL + "/" + path);

                if(getConf == null)
                    continue;
                try {
                JSONObject jsonContent = new JSONObject(getConf);
                String encoded_data = jsonContent.getString("content");
                String decoded_data = null;

                // DEFAULT mode accepts line breaks inside the encoded content.
                byte[] data = Base64.decode(encoded_data, Base64.DEFAULT);
                try { decoded_data = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException ee) {
                    ee.printStackTrace();
                }
                if(decoded_data == null)
                    continue;
                JSONObject jsonConf = new JSONObject(decoded_data);
                // A decoded file without a ClientConfiguration object throws a JSONException. That
                // entry is skipped, and the loop goes on with the next one.
                JSONObject cl = jsonConf.getJSONObject("ClientConfiguration");

                ConfigurationUI item = new ConfigurationUI();
                // The XML field receives JSON text: the decoded file re-serialized by toString.
                xml_data = jsonConf.toString();
                // If a key is missing, get throws and the inner catch skips only this entry. A
                // JSON null becomes the text "null".
                String name = String.valueOf(cl.get("ConfigurationName"));
                String descr = String.valueOf(cl.get("ConfigurationDescription"));
                item.XML = xml_data;
                item.description = descr;
                item.name = name;
                item.path = path;

                docs.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        // Views may only be touched on the main thread. This also runs when docs is empty, giving
        // an empty list.
        runOnUiThread(() -> {
            rv = (RecyclerView) findViewById(R.id.rv);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            rv.setLayoutManager(llm);
            rv.setHasFixedSize(true);

            RVAdapterDownloadsConfiguration adapter = new RVAdapterDownloadsConfiguration(this, docs);
            rv.setAdapter(adapter);
        });

    }

    /**
     * Makes one GET with the same Authorization choice as the listing request and returns the
     * body, or null when any step fails. Read errors here raise no toast; the caller simply skips
     * the entry.
     */
    private String loadJSONConfiguration(String request) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection conn = null;
        URL url1 = null;
        try {
            url1 = new URL(request);
        } catch (MalformedURLException e) {
            Context context;
            context = getBaseContext();
            String toast_out = getResources().getString(R.string.no_settings);
            runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
            e.printStackTrace();
        }
        Boolean connection_error1 = false;
        try {
            conn = (HttpURLConnection) url1.openConnection();

            String auth = "Basic "
                    + new String(
                    Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(),
                            Base64.NO_WRAP));
            String auth_git = MainActivity.rawAuthString;
            if(MainActivity.split_mode && MainActivity.raw_auth)
                conn.setRequestProperty("Authorization", auth_git);
            else
                conn.setRequestProperty("Authorization", auth);

        } catch (IOException e1) {
            connection_error1 = true;
            e1.printStackTrace();
        }

        if (!connection_error1) {
            try {
                conn.setRequestMethod("GET");
            } catch (java.net.ProtocolException e) {
                connection_error1 = true;
                e.printStackTrace();
            }
        }
        String payload1 = null;
        if (!connection_error1) {
            InputStream responseStream = null;
            try {
                // On an error status this throws, the empty catch below swallows it, and payload1
                // stays null for the caller.
                responseStream = conn.getInputStream();
                payload1 = MainActivity.getStringFromInputStream(responseStream);
            } catch (IOException e) {
            } finally {
                if (responseStream != null) {
                    try {
                        responseStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (conn != null)
            conn.disconnect();
        return payload1;
    }


    /**
     * In split_mode, asks MainActivity.URL with an Accept header and Basic credentials. Otherwise
     * it asks postgreURL with neither header. Each array element becomes one item, with no second
     * request.
     */
    private void LoadConfigurations()
    {
        docs = new ArrayList<>();

        String postgreURL1 = null;
        if (MainActivity.split_mode) {
                postgreURL1 = MainActivity.URL + "/ui_configurations";
        }
        else
        {
                // An empty postgreURL returns before any request or toast, so no adapter is ever
                // set.
                if(MainActivity.postgreURL.length() == 0)
                return;
                postgreURL1 = MainActivity.postgreURL + "/ui_configurations";
        }
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection conn = null;
        URL url1 = null;
        try {
            url1 = new URL(postgreURL1);
        } catch (MalformedURLException e) {
            Context context;
            context = getBaseContext();
            String toast_out = getResources().getString(R.string.no_settings);
            runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
            e.printStackTrace();
        }
        Boolean connection_error1 = false;
        try {
            conn = (HttpURLConnection) url1.openConnection();
            // Only split mode sends credentials. The other endpoint is requested without an
            // Authorization header.
            if (MainActivity.split_mode)
            {
                conn.setRequestProperty("Accept", "json");
                String auth = "Basic "
                        + new String(
                        Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(),
                                Base64.NO_WRAP));
                conn.setRequestProperty("Authorization", auth);
            }
        } catch (Exception e1) {
            connection_error1 = true;
            e1.printStackTrace();
        }

        if (!connection_error1) {
            try {
                conn.setRequestMethod("GET");
            } catch (java.net.ProtocolException e) {
                connection_error1 = true;
                e.printStackTrace();
            }
        }
        String payload1 = null;
        if (!connection_error1) {
            InputStream responseStream = null;
            try {
                responseStream = conn.getInputStream();
                payload1 = MainActivity.getStringFromInputStream(responseStream);
            } catch (IOException e) {
                Boolean connection_error = true;
                Context context;
                context = getBaseContext();
                String toast_out = e.toString();
                runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
                e.printStackTrace();
            } finally {
                if (responseStream != null) {
                    try {
                        responseStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (conn != null)
            conn.disconnect();
            // As in the git path, a missing payload means a toast and finishing the activity.
            if (payload1 == null)
            {
                Context context;
                context = getBaseContext();
                String toast_out = getResources().getString(R.string.no_connection_store);
                runOnUiThread(() -> Toast.makeText(context, toast_out, Toast.LENGTH_LONG).show());
                this.finish();
                return;
            }
        try {

            JSONArray jsonObject = new JSONArray(payload1);
            List<String> configurations = new ArrayList<String>();
            String xml_data;
            for(int i = 0; i < jsonObject.length(); i++)
            {
                JSONObject obj = (JSONObject) jsonObject.get(i);
                ConfigurationUI item = new ConfigurationUI();
                String name, descr;
                    // Split mode reads the document from "JSON", other mode from "XML", and both
                    // land in item.XML. A missing key throws out of the whole loop, so items added
                    // before it are kept and later ones are lost, unlike the git path, which skips
                    // one entry.
                    if (MainActivity.split_mode) {
                        xml_data = String.valueOf(obj.get("JSON"));
                        name = String.valueOf(obj.get("name"));
                        descr = String.valueOf(obj.get("description"));
                        item.XML = xml_data;
                        item.description = descr;
                        item.name = name;
                    }
                    else {
                        xml_data = String.valueOf(obj.get("XML"));
                        name = String.valueOf(obj.get("name"));
                        descr = String.valueOf(obj.get("description"));
                        item.XML = xml_data;
                        item.description = descr;
                        item.name = name;
                    }
                docs.add(item);
            }

        } catch (JSONException e)
       {
            e.printStackTrace();
       }


        // Shown on the main thread with whatever docs holds, including a partial list after a
        // parse error.
        runOnUiThread(() -> {
            rv = (RecyclerView) findViewById(R.id.rv);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            rv.setLayoutManager(llm);
            rv.setHasFixedSize(true);

            RVAdapterDownloadsConfiguration adapter = new RVAdapterDownloadsConfiguration(this, docs);
            rv.setAdapter(adapter);
        });

    }
}
