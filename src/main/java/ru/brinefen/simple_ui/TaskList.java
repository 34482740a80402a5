/*
 * Loads a task list from a server on a worker thread and shows it in a RecyclerView. onResume
 * starts the thread, which calls getTasks to fill the shared tasks list, then switches to the UI
 * thread to bind rv to an RVAdapter over that list. getTasks takes one of two paths: a JSON array
 * from MainActivity.postgreURL when that is set and MainActivity.offline is true, otherwise an XML
 * document from MainActivity.URL fetched with Basic authentication, whose Task elements'
 * attributes become Task objects. Failures print a stack trace and some also show a toast; tasks
 * parsed before a failure are still shown.
 */
package ru.brinefen.simple_ui;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TaskList extends AppCompatActivity {
    /**
     * Replaced with a new list on each resume that starts a load; the worker fills it and the
     * adapter is then built over this same list object.
     */
    private List<Task> tasks;
    private RecyclerView rv;
    /**
     * Holds the XML path's response stream between opening it and parsing; it is closed after
     * parsing, but the field keeps the reference.
     */
    public InputStream xml=null;
    /**
     * Static, so the last parsed XML document stays reachable through the class after getTasks
     * returns; each XML load overwrites it.
     */
    public static Document doc=null;
    /**
     * Set and cleared only on the UI thread (in onResume and in the posted block), so it needs no
     * locking; it is true from the start of a load until the adapter is bound.
     */
    private boolean loading;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
    }
    /**
     * Needs rv assigned first; it is called only from the UI block in onResume, right after
     * findViewById, otherwise rv would still be null.
     */
    private void initializeAdapter(){
        RVAdapter adapter = new RVAdapter(tasks);
        rv.setAdapter(adapter);
    }

    /**
     * Runs on the worker thread started by onResume and blocks on network I/O; it empties tasks,
     * fills it from exactly one source and returns, passing a ParserConfigurationException from
     * newDocumentBuilder to the caller.
     */
    public void getTasks() throws ParserConfigurationException {
        tasks.clear();

        boolean err = false;
        // Example: with postgreURL P and CloudOwner U, the request goes to P +
        // "/rpc/get_tasks?user=" + U; an empty postgreURL or offline false falls through to the
        // XML path below.
        if (MainActivity.postgreURL.length() > 0 && MainActivity.offline) {
            String url = MainActivity.postgreURL + "/rpc/get_tasks?user=" + MainActivity.CloudOwner;
            String resultString = null;

            URL oURL = null;

            // Lets network calls run on the current thread without StrictMode flagging them; the
            // thread policy applies per thread, so only the worker thread is affected.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                oURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                err = true;
            }

            // Each step runs only while err is still false, so the first failure skips the rest,
            // and the connection is still disconnected at the end if it was opened.
            if (!err) {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) oURL.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    err = true;
                }

                if (!err) {
                    try {
                        urlConnection.setRequestMethod("GET");
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        err = true;
                    }
                }

                if (!err) {
                        InputStream in = null;
                        try {
                            in = urlConnection.getInputStream();
                            // Any I/O failure here, including an HTTP error status that makes
                            // getInputStream throw, shows the toast and skips JSON parsing.
                            resultString = MainActivity.getStringFromInputStream(in);
                        } catch (IOException e) {
                            // Toasts are posted to the UI thread because this code runs on the
                            // worker thread, which has no Looper for Toast.
                            runOnUiThread(() -> Toast.makeText(getBaseContext(),
                                    this.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
                            e.printStackTrace();
                            err = true;
                        }


                }
                if (!err) {
                    try {
                        // The body must be a top-level JSON array of objects; a non-object element
                        // raises ClassCastException, which is not caught here and reaches the
                        // catch in onResume.
                        JSONArray jsonArray = new JSONArray(resultString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject explrObject = (JSONObject) jsonArray.get(i);
                            Task task = new Task();
                            // get throws JSONException for a missing key, which ends the loop; a
                            // JSON null becomes the string "null" through String.valueOf.
                            task.Name = String.valueOf(explrObject.get("caption"));
                            task.Desriprion = String.valueOf(explrObject.get("description"));
                            task.Val1 = String.valueOf(explrObject.get("field1"));
                            task.Title1 = String.valueOf(explrObject.get("field1caption"));
                            task.Val2 = String.valueOf(explrObject.get("field2"));
                            task.Title2 = String.valueOf(explrObject.get("field2caption"));
                            task.ID = String.valueOf(explrObject.get("id"));
                            task.Action = String.valueOf(explrObject.get("action"));
                            // In this path orderRef takes the same id value as ID.
                            task.orderRef = String.valueOf(explrObject.get("id"));

                            tasks.add(task);
                        }

                    } catch (JSONException err1) {
                        // Tasks added before the failing element stay in the list and are shown.
                        runOnUiThread(() -> Toast.makeText(getBaseContext(),
                                this.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
                        err1.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Returning here keeps the XML path from running after the JSON path, even when the
            // JSON path failed.
            return;
        }    //end Postgres
        // With no XML URL configured, the list stays empty.
        if (MainActivity.URL == null) return;
        // Example: URL B and Code C give the request B + "/get_tasklist?code=" + C.
        String url = MainActivity.URL + "/get_tasklist?code=" + MainActivity.Code;
        URL oURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        try {
            oURL = new URL(url);
        } catch (MalformedURLException e) {
            runOnUiThread(() -> Toast.makeText(getBaseContext(),
                    this.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
            e.printStackTrace();
            err = true;
        }

        if (!err) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) oURL.openConnection();
                urlConnection.setRequestProperty("Accept", "xml");
                String auth = MainActivity.UserUrl + ":" + MainActivity.PassUrl;
                // NO_WRAP keeps the encoded credentials free of line breaks, which would otherwise
                // break the header value; user a and password b encode the text "a:b".
                byte[] base64autho = Base64.encode(auth.getBytes(), Base64.NO_WRAP);
                String authHeader = "Basic " + new String(base64autho);
                urlConnection.setRequestProperty("Authorization", authHeader);
            } catch (IOException e) {
                e.printStackTrace();
                err = true;
            }

            if (!err) {
                try {
                    urlConnection.setRequestMethod("GET");
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    err = true;
                }
            }

            if (!err) {

                InputStream in = null;
                try {
                    in = urlConnection.getInputStream();
                    // Stored in the field so the later parse and close steps use the same stream.
                    xml = in;
                } catch (IOException e) {
                    e.printStackTrace();
                    err = true;
                }
            }
            if (!err) {
                // A new factory and builder are made on each call, and a
                // ParserConfigurationException from newDocumentBuilder leaves getTasks to the
                // caller.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Now use the factory to create the parser.
                factory.setNamespaceAware(true);

                DocumentBuilder builder = factory.newDocumentBuilder();
                try {
                    doc = builder.parse(xml);
                    doc.getDocumentElement().normalize();
                    System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

                    // getElementsByTagName finds Task elements at any depth in document order; the
                    // node-type check keeps only elements before the cast.
                    NodeList nList = doc.getElementsByTagName("Task");
                    System.out.println("----------------------------");
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        System.out.println("\nCurrent Element :" + nNode.getNodeName());
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            // Здесь разбираем  Task  если нужно прочитать
                            Task task = new Task();
                            // getAttribute returns an empty string for an absent attribute, so
                            // unlike the JSON path a missing field never ends the loop.
                            task.Name = eElement.getAttribute("TaskName");
                            task.Desriprion = eElement.getAttribute("Description");
                            task.Val1 = eElement.getAttribute("Field1");
                            task.Title1 = eElement.getAttribute("Field1Title");
                            task.Val2 = eElement.getAttribute("Field2");
                            task.Title2 = eElement.getAttribute("Field2Title");
                            task.ID = eElement.getAttribute("TaskID");
                            task.Action = eElement.getAttribute("Action");
                            task.orderRef = eElement.getAttribute("orderRef");
                            tasks.add(task);
                        }
                    }
                } catch (SAXException e) {
                    // Both exceptions come from builder.parse, which fails before the loop, so no
                    // task from this response is added.
                    runOnUiThread(() -> Toast.makeText(getBaseContext(),
                            this.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());

                    e.printStackTrace();
                } catch (IOException e) {
                    runOnUiThread(() -> Toast.makeText(getBaseContext(),
                            this.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());

                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded, once the stream was opened.
            if (xml != null) {
                try {
                    xml.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return;
        }
// End OData


    }



    @Override
    protected void onResume(){

        super.onResume();

        // The tasks load on a thread of their own and show when they arrive; a resume while a load
        // runs leaves the list to that load rather than start a second one on the same list.
        if (loading) return;
        loading = true;
        // A fresh list per load, so an adapter bound by an earlier load keeps its own list.
        tasks = new ArrayList<>();

        new Thread(() -> {
            try {
                getTasks();
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            runOnUiThread(() -> {
                // rv is looked up here because onCreate does not set it; the layout manager and
                // adapter are set again on each completed load.
                rv=(RecyclerView)findViewById(R.id.rv);

                LinearLayoutManager llm = new LinearLayoutManager(this);
                rv.setLayoutManager(llm);
                rv.setHasFixedSize(true);

                initializeAdapter();
                loading = false;
            });
        }).start();


    }



}
