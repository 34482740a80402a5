/*
 * Shows a chat screen backed by a local SQLite table named chat, which is kept in step with a
 * remote HTTP server. Outgoing text or camera photos are stored as rows with sent=0.
 * sendChatToPostgre then posts each unsent row and marks it sent=1 once the server accepts it.
 * getChatPostgre pulls the user's messages from the server's get_chat endpoint into the same
 * table. RefreshAdapter reloads the whole table into messageList through getChatSQL and rebuilds
 * the RecyclerView. Network work runs on background threads, and view updates are posted back with
 * runOnUiThread.
 */
package ru.brinefen.simple_ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {
    InputStream xml;

    private RecyclerView recyclerView;
    MessageListAdapter adapter;
    /**
     * Rebuilt from scratch by getChatSQL on each RefreshAdapter call, and handed to every new
     * MessageListAdapter.
     */
    List<Message> messageList;
    /**
     * db holds the handle from getWritableDatabase's sibling getReadableDatabase and dbr the one
     * from getWritableDatabase; below, db takes the inserts and updates and dbr runs the selects.
     */
    SQLiteDatabase db;
    SQLiteDatabase dbr;
    /**
     * Accepted as a request code in onActivityResult, but only REQUEST_TAKE_PHOTO results lead to
     * any work.
     */
    final int CROP_PIC = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // Relies on the static MainActivity.dbHelper already being set up before this activity is
        // created.
        dbr = MainActivity.dbHelper.getWritableDatabase();
        db = MainActivity.dbHelper.getReadableDatabase();

        messageList = new ArrayList<>();

        recyclerView = findViewById(R.id.reyclerview_message_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The first load fetches server messages into the table off the UI thread, then posts
        // RefreshAdapter back to the UI thread because it touches the RecyclerView.
        new Thread() {
            @Override
            public void run() {

                Chat.this.getChatPostgre();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshAdapter();
                    }
                });

            }
        }.start();

        ImageButton sendphoto = findViewById(R.id.send_photo);
        sendphoto.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The photo flow starts only if some app can handle the capture intent;
                        // otherwise the tap does nothing.
                        if (intent.resolveActivity(Chat.this.getPackageManager()) != null) {

                            // createImageFile returns null when the file cannot be created, in
                            // which case no camera is launched.
                            File photoFile = createImageFile();

                            if (photoFile != null) {
                                // The authority string must match a FileProvider declared for the
                                // app, or getUriForFile throws.
                                Uri photoURI = FileProvider.getUriForFile(view.getContext(),
                                        "ru.brinefen.simple_ui.fileprovider",
                                        photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The camera writes the full image to photoURI; onActivityResult
                                // later reads it back through mCurrentPhotoPath.
                                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }

                        }
                    }
                }
        );



        Button button = findViewById(R.id.button_chatbox_send);
        button.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EditText editText = (EditText) findViewById(R.id.edittext_chatbox);

                        Message mes = new Message();
                        // Direction 1 marks the user's own messages, matching getChatSQL, which
                        // sets 1 when the sender equals MainActivity.CloudOwner.
                        mes.direction = 1;
                        mes.message = editText.getText().toString();
                        mes.sent = false;

                        Date today = Calendar.getInstance().getTime();
                        // createdAt uses the device's locale date format, while createdAt1С gets a
                        // fixed 14-digit form running from year down to seconds. sendMessage reads
                        // only message and Picture.
                        mes.createdAt = (String) DateFormat.getDateFormat(getApplicationContext()).format(today);

                        DateFormat df = new DateFormat();
                        mes.createdAt1С = df.format("yyyyMMddHHmmss", today).toString();

                        mes.Picture = "";

                        // In the background: store and upload the message, then pull server
                        // messages, then refresh on the UI thread.
                        new Thread() {
                            @Override
                            public void run() {

                                Chat.this.sendMessage(mes);
                                Chat.this.getChatPostgre();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RefreshAdapter();
                                    }
                                });

                            }
                        }.start();

                        // This refresh does not wait for the thread, so it shows whatever the
                        // table holds at that moment; the thread's own refresh picks up the
                        // inserted row later.
                        RefreshAdapter();
                        editText.setText("");
                    }
                });
    }



    /**
     * Written by createImageFile when the camera is launched and read in onActivityResult, so it
     * carries the file path from launch to result.
     */
    String mCurrentPhotoPath;
    static final int REQUEST_TAKE_PHOTO = 1555;

    /**
     * Creates a uniquely named .jpg in the app's external pictures directory; File.createTempFile
     * puts random digits between the prefix and the suffix. On IOException it returns null and
     * leaves mCurrentPhotoPath unchanged.
     */
    private File createImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_SimpleWMS_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Save a file: path for use with ACTION_VIEW intents
        if (image != null)
            mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }



    /**
     * Must run on the UI thread. It reloads messageList from the table, replaces the adapter with
     * a new one rather than notifying the old one, and scrolls to the last row.
     */
    void RefreshAdapter(){

        getChatSQL();

         adapter = new MessageListAdapter(this, messageList);
         recyclerView.setAdapter(adapter);
         recyclerView.scrollToPosition(messageList.size()-1);
        //проматываем до последней строки

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also offered to the barcode scanner integration; its parsed value is not
        // used here.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO || requestCode == CROP_PIC){

            if (resultCode == RESULT_OK) {
                // return from Camera
                if (requestCode == REQUEST_TAKE_PHOTO) {

                    String path = mCurrentPhotoPath;
                    Bitmap b;

                    // Get the dimensions of the bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, the first decode reads only the image size and
                    // returns no bitmap.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bmOptions);

                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inPurgeable = true;

                    // No sample size is set, so this second decode loads the image at full
                    // resolution.
                    b = BitmapFactory.decodeFile(path, bmOptions);
                    // If decoding fails, the photo is silently dropped and nothing is sent.
                    if (b == null)
                        return;

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The photo is recompressed at JPEG quality 75. Base64.DEFAULT wraps lines, so
                    // the encoded text contains line breaks.
                    b.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                    Message mes = new Message();
                    mes.direction = 1;
                    mes.Picture = encodedImage;
                    mes.message = "";

                    Date today = Calendar.getInstance().getTime();
                    mes.createdAt = (String) DateFormat.getDateFormat(getApplicationContext()).format(today);

                    DateFormat df = new DateFormat();
                    mes.createdAt1С = df.format("yyyyMMddHHmmss", today).toString();

                    // Runs on the UI thread. sendMessage only does the local insert here and
                    // uploads on its own thread, and nothing pulls from the server on this path.
                    sendMessage(mes);
                    RefreshAdapter();

                }}
        }

    };



    /**
     * Stores the message as a pending row. body holds {"type":"plain","value":text}, plus a
     * "picture" key only when Picture is non-empty, title holds the text, sender is
     * MainActivity.CloudOwner, and sent is "0". It then starts an upload of all pending rows. JSON
     * and SQL errors are swallowed, so a failed insert leaves nothing to upload.
     */
    public void sendMessage(Message mes)
    {

        JSONObject obj_value = new JSONObject();
        JSONObject obj_out = new JSONObject();

        try {

            obj_value.put("type", "plain");
            obj_value.put("value", mes.message);
            if (mes.Picture != null && mes.Picture.length() > 0) obj_value.put("picture", mes.Picture);

            obj_out.put("sender", MainActivity.CloudOwner);
            obj_out.put("title", mes.message);
            obj_out.put("body", obj_value.toString());
            obj_out.put("destination", "all");

        } catch (Exception e) {}

        String QUERY = "insert into chat(body,title,sender,sent) values(?,?,?,?)";
        String[] parameters_value = new String[]{ obj_value.toString(), mes.message, MainActivity.CloudOwner,"0"};
        try {
            db.execSQL(QUERY, parameters_value);
        } catch ( SQLException throwable)
        {   }

        new Thread() {
            @Override
            public void run() {

                Chat.this.sendChatToPostgre();

            }
        }.start();

    }

    /**
     * Returns false when there is no active network or the active network reports a GPRS subtype.
     * Otherwise it returns true only if the network is connected.
     */
    private boolean isNetworkAvailable(){ //Проверка включен ли интернет
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//Записываем в информацию о доступных сетях
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();//Записываем в информацию о активной сети
        boolean isAvailable = false;
        NetworkInfo nInfo=connectivityManager.getActiveNetworkInfo(); //Снова получение информации об активном интернете и дополнительные проверки
        if (nInfo==null)
            return (false);
        if (nInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)//Слишком медленная сеть GPRS
            return (false);
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * synchronized on the activity, so the send thread, the timer task and photo sends never walk
     * the unsent rows at the same time. It returns at once when offline, and rows stay at sent=0
     * for a later call.
     */
    synchronized void sendChatToPostgre(){

        if (!isNetworkAvailable()) //Если интернет доступен, то пытаемся отправить данные на сервер
            return;

        String url = "";

        Cursor c_messages = dbr.rawQuery("select * from chat where sent=0", null);

        if (c_messages.getCount()>0){
            c_messages.moveToFirst();

            while (c_messages.isAfterLast() == false )
            {
                Long id_table = c_messages.getLong(c_messages.getColumnIndex("id"));
                JSONObject obj_value = new JSONObject();

                try {

                    obj_value.put("sender", MainActivity.CloudOwner);
                    obj_value.put("sender_device", MainActivity.device_id);
                    obj_value.put("title", c_messages.getString(c_messages.getColumnIndex("title")));
                    obj_value.put("body", c_messages.getString(c_messages.getColumnIndex("body")));
                    obj_value.put("destination", "all");
                    // Each pending row is posted to /ui_chat with the sender, this device's id,
                    // its stored title and body, destination "all" and done "0".
                    obj_value.put("done", "0");

                    url = MainActivity.postgreURL + "/ui_chat";
                    ArrayList<Var> variables = new ArrayList<>();

                    String ans = makeRequestPostgre(url, obj_value.toString(), variables);

                    // Any answer other than "error" counts as success, including an empty body. On
                    // failure the row keeps sent=0 and is retried on the next call.
                    if (ans != null && !ans.equals("error")) {

                        ContentValues cv = new ContentValues();

                        cv.put("sent", 1);

                        db.update("chat", cv, "id = " + id_table, null);

                    }

                } catch (Exception e) {
                }


                c_messages.moveToNext();

            }}
        c_messages.close();

    }


    /**
     * POSTs json to uri with JSON content and accept headers plus one header per Var. It returns
     * the response body with lines joined without separators, or "error". Any I/O failure also
     * sets MainActivity.senderror.
     */
    public String makeRequestPostgre(String uri, String json, ArrayList<Var> var) {
        try {
            java.net.URL url = new URL(uri);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");


            for (Var element: var) {
                urlConnection.setRequestProperty( element.key,  element.val);
            }

            urlConnection.setRequestMethod("POST");

            OutputStream os = urlConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(json);

            writer.flush();
            writer.close();
            os.close();

            int inrespons = urlConnection.getResponseCode();
            // Codes above 204 give "error". Any code up to 204 takes the success branch, which
            // also needs a Location header: a 200 without Location gives "error", and a 201 with
            // Location returns the body.
            if(inrespons > 204) {
                InputStream is = urlConnection.getErrorStream();
                String jsonbody = MainActivity.getStringFromInputStream(is);

                JSONObject obj ;
                try {
                    obj = new JSONObject(jsonbody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return "error";

            } else if (inrespons < 300) {
                try{
                    String ID = "";
                    // Without a Location header the post counts as failed, even on a 2xx code.
                    if (urlConnection.getHeaderField("Location")==null)
                        return "error";

                    ID = urlConnection.getHeaderField("Location").substring(urlConnection.getHeaderField("Location").indexOf("id=eq.")+6);

                    if (ID.indexOf("&") > 0)
                        ID = ID.substring(0, ID.indexOf("&"));
                }
                catch (IllegalArgumentException e) {
                    MainActivity.senderror = true;
                    return "error";
                }

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

                String inputLine;

                StringBuilder respons = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {

                    respons.append(inputLine);
                }
                in.close();

                return respons.toString();

            } else {
                return "error";
            }


        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            MainActivity.senderror = true;
        } catch (IOException e2) {
            e2.printStackTrace();
            MainActivity.senderror = true;
        }
        return "error";
    }

    /**
     * Clears messageList and refills it with every row of the chat table. Each Message gets its
     * text from title, direction 1 when the sender is MainActivity.CloudOwner and 0 otherwise,
     * sent from the sent column, its row id, and keep from a non-zero keep column.
     */
    public void getChatSQL()
    {

        messageList.clear();

        Cursor c = dbr.rawQuery("select * from chat" , null);

        if (c.getCount()>0){
            c.moveToFirst();
            // определяем номера столбцов по имени в выборке

            while (c.isAfterLast() == false )
            {

                Long id_table = c.getLong(c.getColumnIndex("id"));

                Message mes = new Message();

                mes.message = c.getString(c.getColumnIndex("title"));


                mes.sender = c.getString(c.getColumnIndex("sender"));
                if (mes.sender.equals(MainActivity.CloudOwner))
                    mes.direction = 1;
                else  mes.direction = 0;

                if (c.getInt(c.getColumnIndex("sent")) == 1)
                    mes.sent = true;
                else mes.sent = false;

                mes.sql_id = id_table;
                mes.keep = c.getInt(c.getColumnIndex("keep")) != 0;
                try {
                    // The picture comes from the "picture" key of the body JSON. optString yields
                    // an empty string when the key is absent, and a body that does not parse
                    // leaves Picture as it was.
                    mes.Picture = new JSONObject(c.getString(c.getColumnIndex("body"))).optString("picture");
                } catch (Exception e) {}

                messageList.add(mes);

                c.moveToNext();

            }}
        c.close();

    }

    /**
     * GETs /rpc/get_chat for this user and device and copies the returned messages into the local
     * table. It returns at once when offline. A malformed URL shows the no_settings toast on the
     * UI thread, and other failures are only logged.
     */
    public void getChatPostgre(){

        if (!isNetworkAvailable()) //Проверка включен ли интернет
            return;

        String path = MainActivity.postgreURL + "/rpc/get_chat?user_id=" + MainActivity.CloudOwner + "&dev_id=" + MainActivity.device_id;

        // Lifts all StrictMode checks for the calling thread, so the network calls below are not
        // blocked by thread policy.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        URL obj = null;
        try {
            obj = new URL(path);
        } catch (MalformedURLException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
            return;
        }
        // isError chains the steps: once one fails, the later ones are skipped and nothing is
        // inserted.
        Boolean isError = false;
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("Accept", "application/json");
        } catch (IOException e) {
            isError = true;
            e.printStackTrace();
        }

        if (!isError)
            try {
                con.setRequestMethod("GET");
            } catch (ProtocolException e) {
                isError = true;
                e.printStackTrace();
            }
        String jsonbody = "";
        if (!isError)
            try {
                InputStream is = con.getInputStream();
                jsonbody = MainActivity.getStringFromInputStream(is);
            } catch (IOException e) {
                isError = true;
                e.printStackTrace();
            }


        if (!isError && jsonbody!=null)
        try {

            JSONArray jsonArray = new JSONArray(jsonbody);
            if (jsonArray.length()>0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // сообщения, отправленные с этого же устройства этим же пользователем, не дублируются
                    if (!String.valueOf(jsonObject.get("sender")).equals(MainActivity.CloudOwner)||
                            !String.valueOf(jsonObject.get("sender_device")).equals(MainActivity.device_id)
                    ){
                        ContentValues cv = new ContentValues();
                        cv.put("body", String.valueOf(jsonObject.get("body")));
                        cv.put("title", String.valueOf(jsonObject.get("title")));
                        cv.put("sender", String.valueOf(jsonObject.get("sender")));

                        // Rows from the server are stored already sent, so sendChatToPostgre never
                        // posts them back. serv_id keeps the server's id.
                        cv.put("sent", "1");

                        cv.put("serv_id", (Integer) jsonObject.get("id"));
                        db.insert("chat", "", cv);


                    }

                    // Runs for every returned element, including own-device ones skipped above. It
                    // posts {doc_id, device_id, user} to /ui_chat_uploads.
                    insert_uploads((Integer) jsonObject.get("id"));

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a one-element JSON array, [{"doc_id":id,"device_id":…,"user":…}], through
     * TimeService.makeRequestPostgreS. A JSONException while building is only logged, and the
     * partial object is still sent.
     */
    private static void insert_uploads(Integer doc_id){
        JSONArray jsonArray1 = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("doc_id",doc_id);
            obj.put("device_id", MainActivity.device_id);
            obj.put("user",MainActivity.CloudOwner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray1.put(obj);

        String body= jsonArray1.toString();
        TimeService.makeRequestPostgreS(MainActivity.postgreURL + "/ui_chat_uploads", body);
    }


    /**
     * Sends a DELETE for the ui_chat_uploads rows matching doc_id, with Basic auth from
     * MainActivity.UserUrl and PassUrl. Base64 flag 2 is NO_WRAP, which keeps the header value on
     * one line. The response code is read only to complete the request, and failures set
     * MainActivity.senderror.
     */
    private static void delete_uploads(Integer doc_id){

        String uri = MainActivity.postgreURL + "/ui_chat_uploads?doc_id=eq." + doc_id ;

        try {
            java.net.URL url = new URL(uri);
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");

            httpCon.setRequestMethod("DELETE");

            String authString = MainActivity.UserUrl + ":" + MainActivity.PassUrl;
            byte[] authEncBytes = Base64.encode(authString.getBytes(), 2);
            String authStringEnc = new String(authEncBytes);
            httpCon.setRequestProperty("Authorization", "Basic " + authStringEnc);



            httpCon.connect();

            httpCon.getResponseCode();

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            MainActivity.senderror = true;
        } catch (IOException e2) {
            e2.printStackTrace();
            MainActivity.senderror = true;
        }

    }



    /**
     * Each run pulls first, then pushes pending rows, then rebuilds the list on the UI thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            Chat.this.getChatPostgre();
            Chat.this.sendChatToPostgre();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RefreshAdapter();
                }
            });

        }
    }


}
