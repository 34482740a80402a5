/*
 * Gives the app's activities and background service one static entry point for device and I/O
 * work. It covers folders under MainActivity.directory, copying files to Downloads, and rendering
 * HTML, a WebView or DataMatrix data to images. It also drives the scanner through
 * android.device.ScanManager and handles encrypted preferences, speech input and output,
 * notifications, tones, sounds, vibration, HTTP and socket sends, and cache cleanup. Many methods
 * read or replace variable maps owned elsewhere: ProcessActivity.hashMap, CV_MainActivity.hashMap,
 * BackService.hashMap and MainActivity.GlobalhashMap. The active variable map is chosen the same
 * way throughout: Global.process_started first, then Global.cv_started, otherwise the service map.
 * Event helpers hand a copy of that map to an EventManager, run a handler, then merge or replace
 * the result back.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.content.WebViewContent;
import com.simple_dm_generator.BarcodeFormat;
import com.simple_dm_generator.BitMatrix;
import com.simple_dm_generator.DataMatrixWriter;
import com.simple_dm_generator.EncodeHintType;
import com.simple_dm_generator.encoder.SymbolShapeHint;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------
//   SimpleUI Framework
//-----------------------------------------------------------------------
public class SimpleUtilites {
    //-----------------------------------------------------------------------
    // Cached files   
    //-----------------------------------------------------------------------
    static public String get_stored_file(String fileid) {
        String filename = null;
        // Returns the value registered for fileid in MainActivity.ResourseshashMap, or null when
        // the id is not a key; a non-String value stored there would fail the cast with a
        // ClassCastException.
        if (MainActivity.ResourseshashMap.containsKey(fileid)) {
            filename = (String) MainActivity.ResourseshashMap.get(fileid);
        }
        return filename;
    }

    //-----------------------------------------------------------------------
    //   put file into "Download" folder so the user can open it        
    //-----------------------------------------------------------------------
    static public void download_file(String filename) {
        // The whole source file is read into memory and then exposed in the public Downloads
        // collection, by one of two routes chosen by API level.
        File downloadfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File srcfile = new File(filename);   // application file

        // The array is sized from File.length(), so a missing file gives length 0 and an empty
        // array; the buffer is held entirely in memory before writing.
        int size = (int) srcfile.length(); //  file contents
        byte[] bytes = new byte[size];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(srcfile));
            // Read errors are only printed, and execution continues with whatever the array holds,
            // so the write step below still runs after a failed read.
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On Android 10 and later a new MediaStore Downloads entry is inserted with the source
        // file's name under the Downloads relative path, and the buffered bytes are written
        // through the returned content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // Android 10 and higher: write through the content resolver
            File outputfile = new File(downloadfolder, srcfile.getName());
            ContentResolver resolver = Global.global_context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, srcfile.getName());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            OutputStream output = null;
            try {
                output = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                output.write(bytes);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            DownloadManager downloadManager = (DownloadManager) Global.global_context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(srcfile.getName(), srcfile.getName(),
                    true, "*/*", srcfile.getAbsolutePath(), srcfile.length(), true);
        }

    }

    //-----------------------------------------------------------------------
    // Internal App storage for permanent files
    //-----------------------------------------------------------------------
    static public String get_app_files_folder(String filename) {
        String fileName = UUID.randomUUID().toString().replace("-", "_");
        File appfiledir;
        // Returns the absolute path of MainActivity.directory, creating it and any missing
        // parents; the filename argument does not change the result.
        appfiledir = new File(String.valueOf(MainActivity.directory));
        appfiledir.mkdirs();
        return appfiledir.getAbsolutePath();

    }

    //-----------------------------------------------------------------------
    // Internal App storage for temporary files
    //-----------------------------------------------------------------------
    static public String get_temp_file(String ext) {
        // The name is a random UUID with dashes turned into underscores plus the given extension,
        // so ext "jpg" yields a name of the form xxxxxxxx_xxxx_xxxx_xxxx_xxxxxxxxxxxx.jpg.
        String fileName = UUID.randomUUID().toString().replace("-", "_");
        fileName += "." + ext;
        File imagesFolder = new File(MainActivity.directory + "/SimpleUI images/");
        // mkdir creates only the last level, so MainActivity.directory must already exist; only
        // the path is returned and the file itself is not created here.
        imagesFolder.mkdir();
        String dirpath = imagesFolder.toString();
        File file = new File(dirpath, fileName);
        return file.getAbsolutePath();
    }

    static public String get_temp_dir() {
        // Same images folder that get_temp_file places its files in, created on demand with mkdir,
        // so the parent directory must already exist.
        File imagesFolder = new File(MainActivity.directory + "/SimpleUI images/");
        imagesFolder.mkdir();
        return imagesFolder.getAbsolutePath();
    }

    static public String get_temp_dir_bus() {
        // Separate BusDownloads folder under MainActivity.directory, created on demand with
        // single-level mkdir.
        File imagesFolder = new File(MainActivity.directory + "/BusDownloads/");
        imagesFolder.mkdir();
        return imagesFolder.getAbsolutePath();
    }

    public static String get_simplebase_dir() {
        // SimpleBase subfolder under MainActivity.directory, joined with the platform separator
        // and created with single-level mkdir.
        File licenseStorage = new File(MainActivity.directory + File.separator + "SimpleBase");
        licenseStorage.mkdir();
        return licenseStorage.getAbsolutePath();
    }

    static public String html_to_image() {
        // The HTML rendered is the fixed string below, not caller input; Html2Bitmap lays it out
        // in a WebView bound to main_activity_context.
        String htmlString = "<html><body><p>Hello world!</p><br/>Html bitmap</body><html>";
        Bitmap bitmap = new Html2Bitmap.Builder(
                MainActivity.main_activity_context,
                WebViewContent.html(htmlString)).build().getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] encoded = baos.toByteArray();
        // PNG bytes are returned as Base64 with the DEFAULT flag, which inserts a line break every
        // 76 output characters, so callers needing one continuous line must strip them.
        String base64 = Base64.encodeToString(encoded, Base64.DEFAULT);
        return base64;
    }

    static public String html_to_image(int bmpwidth) {
        String htmlString = "<html><body><p>Hello world!</p><br/>Html bitmap</body><html>";
        Html2Bitmap.Builder builder = new Html2Bitmap.Builder(
                MainActivity.main_activity_context,
                WebViewContent.html(htmlString));
        // Same fixed HTML as the no-argument overload, but the render width is forced to bmpwidth
        // pixels before the bitmap is built.
        builder.setBitmapWidth(bmpwidth);
        Bitmap bitmap = builder.build().getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] encoded = baos.toByteArray();
        String base64 = Base64.encodeToString(encoded, Base64.DEFAULT);
        return base64;
    }

    static public String get_process_name() {
        // Exposes the static CV_MainActivity.ProcessName as is.
        return CV_MainActivity.ProcessName;
    }

    public static String webview_to_image_file(WebView webview) {
        // Renders the WebView at its full content size via screenshot, writes it as JPEG at
        // quality 100 to a fresh temp path from get_temp_file, and returns that path.
        Bitmap bitmap = screenshot(webview);
        String fileloc = get_temp_file("jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileloc);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileloc;
    }

    public static Bitmap screenshot(WebView webView) {
        // Measuring with UNSPECIFIED specs lets the WebView report its full content size rather
        // than the on-screen size, and the layout call applies that size before drawing.
        webView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // The bitmap matches the measured content size; webView.draw then paints the content onto
        // a canvas backed by this bitmap, which is returned.
        Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bmp);
        Paint paint = new Paint();
        int iHeight = bmp.getHeight();
        bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
        webView.draw(bigcanvas);
        return bmp;
    }

    static public boolean urovo_get_scanner_state() {

        // Each scanner helper creates a new android.device.ScanManager and makes a single call on
        // it; no instance is kept between calls.
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // Returns the scanner state flag reported by ScanManager.getScannerState.
        boolean enabled = mScanManager.getScannerState();
        return enabled;
    }

    static public boolean urovo_get_lock_trigger_state() {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // Returns whether the hardware trigger is currently locked.
        boolean lock = mScanManager.getTriggerLockState();
        return lock;
    }

    static public boolean urovo_open_scanner() {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // Returns the success flag from openScanner.
        boolean bolSuccess = mScanManager.openScanner();
        return bolSuccess;
    }

    static public void urovo_close_scanner() {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // The success flag from closeScanner is discarded, so callers cannot see whether closing
        // worked.
        boolean bolSuccess = mScanManager.closeScanner();
    }

    static public void urovo_stop_decode() {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // Stops a decode in progress; the result flag is discarded.
        boolean bolSuccess = mScanManager.stopDecode();
    }

    static public void urovo_start_decode() {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // Starts a decode; the result flag is discarded.
        boolean bolSuccess = mScanManager.startDecode();
    }

    static public Context getGlobalContext() {
        // Returns Global.global_context, which may be null if it has not been set yet.
        return Global.global_context;
    }

    static public void urovo_set_lock_trigger(boolean locknow) {
        android.device.ScanManager mScanManager = new android.device.ScanManager();
        // true locks the hardware scan trigger and false unlocks it.
        if (locknow) {
            mScanManager.lockTrigger();
        } else {
            mScanManager.unlockTrigger();
        }

    }

    public static String generateDataMatrix(String data, int IMAGE_WIDTH, int IMAGE_HEIGHT
    ) {
        // The temp path is chosen before encoding and returned in every case, so a failure inside
        // the try still yields a path to a file that may not exist.
        String filename = get_temp_file("PNG");

        try {
            //Set your params accordingly
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // FORCE_SQUARE restricts the encoder to square DataMatrix symbols.
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
            BitMatrix bitMatrix = new DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, IMAGE_WIDTH, IMAGE_HEIGHT, hints);

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();


            // The module grid is enlarged by one integer factor chosen to fit both sides. For
            // example, a 20x20 matrix in a 200x150 image gives min(200/20, 150/20) = min(10, 7) =
            // 7, so the code fills the top-left 140x140 pixels.
            int scale = IMAGE_WIDTH / w;
            if (scale > IMAGE_HEIGHT / h)
                scale = IMAGE_HEIGHT / h;
            // A matrix wider or taller than the image gives scale 0, which is raised to 1; offsets
            // can then pass the buffer end, and the resulting exception is caught by the outer
            // catch, so no file is written.
            if (scale <= 0)
                scale = 1;
            // Pixels the code does not cover keep the int default 0, which in ARGB_8888 is fully
            // transparent rather than white.
            int[] pixels = new int[IMAGE_WIDTH * IMAGE_HEIGHT];

            // Each matrix row y starts at pixel row y*scale. With scale 7 and width 200, row y=2
            // starts at offset 2*200*7 = 2800.
            for (int y = 0, offset = 0; y < h; ++y, offset = (y * IMAGE_WIDTH * scale)) {
                // The inner loops repeat that matrix row scale times, moving down one image row
                // (IMAGE_WIDTH) each time.
                for (int times=0; times < scale; times++, offset += IMAGE_WIDTH) {
                    for (int x = 0; x < w; ++x) {
                        // Set modules become opaque black and unset modules opaque white.
                        int color = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                        for (int xx = 0; xx < scale; ++xx) {
                            // Matrix column x covers pixel columns x*scale through x*scale+scale-1
                            // of the current image row.
                            pixels[offset + x * scale + xx] = color;
                        }
                    }
                }

            }

            Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
            // try-with-resources closes the stream whether or not compress succeeds.
            try (FileOutputStream out = new FileOutputStream(filename)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // PNG is a lossless format, the compression factor (100) is ignored
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.GS1_FORMAT, true);
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        BitMatrix bitMatrix = new DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, 500, 500, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();

        return filename;
    }

    public static void deleteSecuredPrefs(String pref_name) {
        // All three secured-preference methods build the same MasterKey and open the same
        // encrypted file, so they share one store. The key uses the default alias and AES256_GCM;
        // preference names use AES256_SIV and values AES256_GCM. Below API 23 no store is opened.
        SharedPreferences sharedPreferences = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MasterKey masterKey = null;
            try {
                masterKey = new MasterKey.Builder(MainActivity.globalcontext.getApplicationContext(), MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                sharedPreferences = EncryptedSharedPreferences.create(
                        MainActivity.globalcontext.getApplicationContext(),
                        "secret_shared_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Remove the value
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.remove(pref_name);
        // commit writes synchronously, so the removal is on disk when the method returns.
        sharedPreferencesEditor.commit();
    }

    public static void putSecuredPrefs(String pref_name, String pref_value) {
        SharedPreferences sharedPreferences = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MasterKey masterKey = null;
            try {
                masterKey = new MasterKey.Builder(MainActivity.globalcontext.getApplicationContext(), MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                sharedPreferences = EncryptedSharedPreferences.create(
                        MainActivity.globalcontext.getApplicationContext(),
                        "secret_shared_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Write the value
        try {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString(pref_name, pref_value);
            // Synchronous commit; the returned success flag is not checked.
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //  Calling Android KeyStore
    public static String getSecuredPrefs(String pref_name) {
        SharedPreferences sharedPreferences = null;
        // Returns null when below API 23, when key creation fails, or when the store cannot be
        // opened. It returns an empty string when pref_name has no stored value.
        String pref_value = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MasterKey masterKey = null;
            try {
                masterKey = new MasterKey.Builder(MainActivity.globalcontext.getApplicationContext(),
                        MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The store is only opened when key creation succeeded, so a missing key yields null
            // without a second exception.
            if (masterKey != null) {
                try {
                    sharedPreferences = EncryptedSharedPreferences.create(
                            MainActivity.globalcontext.getApplicationContext(),
                            "secret_shared_prefs",
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // If store creation failed, this call throws a NullPointerException that is
                    // caught, leaving the null result.
                    pref_value = sharedPreferences.getString(pref_name, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return pref_value;
    }

    //-----------------------------------------------------------------
    // find class definition by its _id in configuration
    //-----------------------------------------------------------------
    public static String getClassByName(String classname) {
        // Scans the "Classes" array of the configuration in MainActivity.jdoc and returns the JSON
        // text of the first entry whose "_id" equals classname. It returns null when there is no
        // such array, no match, or a JSON error.
        String result = null;
        if (MainActivity.jdoc.has("Classes")) {
            try {
                JSONArray jclasses = MainActivity.jdoc.getJSONArray("Classes");
                for (int i = 0; i < jclasses.length(); i++) {
                    JSONObject jclass = jclasses.getJSONObject(i);
                    // Entries without "_id" are skipped; a non-object element makes getJSONObject
                    // throw, which ends the scan with null.
                    if (jclass.has("_id") && jclass.getString("_id").equals(classname)) {
                        return jclass.toString();
                    }
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //-----------------------------------------------------------------
    // class  for voice recognition
    //-----------------------------------------------------------------
    static class SpeechRecognitionListener implements RecognitionListener {
        @Override
        public void onError(int error) {
            // Any recognition error code collapses to the literal "error", so the specific code is
            // not kept.
            word = "error";
        }

        @Override
        public void onResults(Bundle results) {
            // The result list is assumed present and non-empty; a null or empty list would throw
            // from get(0).
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The first entry of the result list is used.
            word = String.valueOf(matches.get(0));
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Holds the latest recognition outcome: null while listening (listen clears it), then the
     * recognised text or "error".
     */
    static String word;
    /**
     * At most one recognizer is kept; listen destroys the previous one before creating a new one,
     * so only the latest session delivers results.
     */
    private static SpeechRecognizer activeRecognizer;

    //-----------------------------------------------------------------
    // start voice recognition
    //-----------------------------------------------------------------
    public void listen() {
        // Instance method, unlike the rest of the class. Without RECORD_AUDIO permission it does
        // nothing and leaves word unchanged.
        if ((ContextCompat.checkSelfPermission(MainActivity.globalcontext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
            SpeechRecognitionListener listener = new SpeechRecognitionListener();
            if (activeRecognizer != null) {
                activeRecognizer.destroy();
            }
            SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.globalcontext);
            activeRecognizer = recognizer;
            recognizer.setRecognitionListener(listener);
            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form language model, with the calling package supplied as the recognizer's
            // client.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, MainActivity.globalcontext.getPackageName());
            // Cleared before listening starts so a result from the previous session is not read as
            // the answer to this one.
            word = null;
            recognizer.startListening(recognizerIntent);
        }
    }

    // --------------------------------------------------------------------------
    // Text to Speech
    // --------------------------------------------------------------------------
    public static void speak(String txTosay) {
        // QUEUE_ADD appends the text after any utterance already queued instead of interrupting
        // it; MainActivity.tts must be initialised first.
        MainActivity.tts.speak(txTosay, MainActivity.tts.QUEUE_ADD, null);
    }

    // --------------------------------------------------------------------------
    // Build the notification
    // --------------------------------------------------------------------------
    public static void SendNotification(String text, String title, int messageID, int priority) {
        NotificationCompat.Builder builder;
        try {
            // Sound Uri points at a raw resource by package path and resource id, and is reused
            // for the channel sound on Android 8 and later.
            Uri defaulturi = Uri.parse("android.resource://ru.brinefen.simple_ui/" + R.raw.simpleui_notif_default);
            // Builder starts on MainActivity.CHANNEL_ID with priority 0, the default level; on
            // Android 8 and later the channel is reassigned below. The priority argument is not
            // applied.
            builder = new NotificationCompat.Builder(MainActivity.globalcontext, MainActivity.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notyfy_ui)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(defaulturi)
                    .setPriority(0);
            // Tapping opens MainActivity. Request code 1245 and the same Intent are also used by
            // the progress notification, so the system treats both as one PendingIntent.
            if (Global.global_context != null) {
                Intent notificationIntent = new Intent(Global.global_context, MainActivity.class);
                int intent_flag = 0;
                // From Android 12 a PendingIntent must declare mutability explicitly, so
                // FLAG_MUTABLE is chosen there; older versions use FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent_flag = PendingIntent.FLAG_MUTABLE;
                    builder.setContentIntent(PendingIntent.getActivity(Global.global_context, 1245, notificationIntent, intent_flag));
                } else {
                    intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
                    builder.setContentIntent(PendingIntent.getActivity(Global.global_context, 1245, notificationIntent, intent_flag));
                }
            }
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MainActivity.globalcontext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // High-importance messages channel with vibration and the custom sound tagged as
                // alarm usage. Once a channel with this id exists, Android keeps its original
                // importance and sound on later create calls.
                NotificationChannel notificationChannel = new NotificationChannel("SimpleUI_messages", "SimpleUI: messages",
                        NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                notificationChannel.enableVibration(true);
                notificationChannel.setSound(defaulturi, attributes);
                notificationManager.createNotificationChannel(notificationChannel);
                // Overrides the channel passed to the builder so the notification posts to the
                // channel just ensured.
                builder.setChannelId("SimpleUI_messages");
            }
            Notification notification = builder.build();
            // Reusing a messageID replaces the notification already shown with that id.
            notificationManager.notify(messageID, notification);
        } catch (Exception e) {
            // Failures are logged through Global.logger and printed, never rethrown to the caller.
            Global.logger.logMessage("Notification", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------------------------
    // Send default notification
    // --------------------------------------------------------------------------
    public static void SendNotification(String text, String title) {
        // Uses a fresh id from NotificationID.getID, so each call adds a new notification rather
        // than replacing one.
        SendNotification(text, title, NotificationID.getID(), 0);
    }

    public static void SendNotification(String text) {
        // Same as above with a fixed default title.
        SendNotification(text, "Simple.Info", NotificationID.getID(), 0);
    }

    // --------------------------------------------------------------------------
    // beep
    // --------------------------------------------------------------------------
    public static void beep(int sound, int duration_ms, int volume) {
        // sound is a ToneGenerator tone type and volume is on ToneGenerator's 0 to 100 scale on
        // the music stream.
        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
        try {
            toneGen.startTone(sound, duration_ms);
            // Release is scheduled on the main looper after the tone ends to free the native
            // generator; a negative duration, which plays continuously, skips this, so the
            // generator is not released here.
            if (duration_ms >= 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toneGen.release();
                    }
                }, duration_ms);
            }
        } catch (NumberFormatException e) {
            Global.logger.logMessage("Sound beep production", "Process activity", "", e.getMessage());
            System.out.println("Could not parse "
                    + e);
        }
    }

    // --------------------------------------------------------------------------
    // Sound files play
    // --------------------------------------------------------------------------
    private static void startSound(Context context, String filename) {
        // A new player replaces the reference in MainActivity.player without stopping the old one.
        // The old player keeps playing and releases itself through its own completion listener.
        MainActivity.player = new MediaPlayer();

        AssetFileDescriptor sd = null;
        try {
            // openFd only works for assets stored uncompressed in the package. A missing asset
            // leaves sd null, and the next step then throws a NullPointerException.
            sd = context.getResources().getAssets().openFd(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MainActivity.player.setDataSource(sd.getFileDescriptor(), sd.getStartOffset(),
                    sd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        MainActivity.player.prepareAsync();
        // Playback starts once asynchronous preparation completes, so this method returns before
        // any sound is heard.
        MainActivity.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        MainActivity.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                arg0.stop();
                arg0.release();
                // Clears the shared field only if it still points to this player, so a newer
                // player started meanwhile is not dropped.
                if (MainActivity.player == arg0) {
                    MainActivity.player = null;
                }
            }
        });

    }

    // --------------------------------------------------------------------------
    // 16 predefined custom sounds
    // --------------------------------------------------------------------------
    static public void
    playsound(int n) {
        // Accepts 1 to 15; other values do nothing. n=4 plays "mp3/sound4.mp3", while n=13 is
        // switched to "mp3/sound13.wav".
        if (n > 0 && n < 16) {
            String filename = "mp3/sound" + String.valueOf(n) + ".mp3";
            if (filename.contains("sound13")) {
                filename = filename.replaceAll(".mp3", ".wav");
            }
            startSound(MainActivity.globalcontext,filename);
        }
    }

    // --------------------------------------------------------------------------
    // beep with default duration ad volume
    // --------------------------------------------------------------------------
    public static void beep(int sound) {
        // Defaults: 150 ms at volume 100.
        beep(sound, 150, 100);
    }

    // --------------------------------------------------------------------------
    // HTTP client
    // --------------------------------------------------------------------------
    public static String makeRequest(String uri, String json) {
        HttpURLConnection urlConnection;
        // Returns the response body with line breaks removed, the string "error", or null when an
        // exception occurred.
        String result = null;
        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            // Permits network access on the calling thread, including the main thread; the relaxed
            // policy stays on that thread after the call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            urlConnection.connect();
            OutputStream outputStream = urlConnection.getOutputStream();
            // The request body is written as UTF-8, and both streams are closed before the
            // response is read.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(json);
            writer.close();
            outputStream.close();

            // HttpURLConnection.getInputStream throws for status 400 and above. Those responses
            // therefore reach the IOException catch and yield null, not "error".
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            // Codes up to 200 are read as success. 201 to 399, for example 204, produce "error"
            // and a log entry with the response message.
            if (urlConnection.getResponseCode() <= 200) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
            } else {
                result = "error";
                Global.logger.logMessage("HTTP Request", "Process activity", "", "Bad request code:" + urlConnection.getResponseMessage());
            }
        } catch (UnsupportedEncodingException e2) {
            Global.logger.logMessage("HTTP Request", "Process activity", "", e2.getMessage());
            e2.printStackTrace();
            // Failures also show a connection-error toast on the main activity context, besides
            // logging.
            Toast.makeText(MainActivity.main_activity_context, MainActivity.main_activity_context.getString(R.string.connection_error), Toast.LENGTH_LONG).show();

        } catch (IOException e2) {
            Global.logger.logMessage("HTTP Request", "Process activity", "", e2.getMessage());
            e2.printStackTrace();
            Toast.makeText(MainActivity.main_activity_context, MainActivity.main_activity_context.getString(R.string.connection_error), Toast.LENGTH_LONG).show();

        }
        return result;
    }

    // --------------------------------------------------------------------------
    // default beep
    // --------------------------------------------------------------------------
    public static void beep() {
        // Fixed tone type for 150 ms at volume 100; this generator is not released afterwards.
        new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(86, 150);
    }

    //-----------------------------------------------------------------------
    // simple Toast
    //-----------------------------------------------------------------------
    public static void toast(String text) {
        try {
            // Toast.makeText throws on a thread without a Looper; in that case the same toast is
            // posted to the main looper instead.
            Toast.makeText(MainActivity.globalcontext, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.globalcontext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //-----------------------------------------------------------------------
    // vibro signal
    //-----------------------------------------------------------------------
    public static void vibrate() {
        // Fixed 100 ms pulse. Android 8 and later use a one-shot VibrationEffect at default
        // amplitude, and older versions use the millisecond overload.
        Vibrator vibrator = (Vibrator) MainActivity.globalcontext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }

    }

    //-----------------------------------------------------------------------
    // vibro signal
    //-----------------------------------------------------------------------
    public static void vibrate(int milli) {
        // Same as vibrate() with a caller-chosen duration in milliseconds.
        Vibrator vibrator = (Vibrator) MainActivity.globalcontext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milli, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milli);
        }

    }

    // breakpoint
    //-----------------------------------------------------------------------
    static public void breakpoint() {
        // Requires a debug session descriptor in Global.debug_sid; without it, a toast is shown
        // and nothing is sent.
        if (Global.debug_sid == null) {
            Toast.makeText(MainActivity.globalcontext, MainActivity.globalcontext.getString(R.string.qr_debug_notset), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> hm = new HashMap<String, String>();
        if (Global.process_started == true) {
            hm = ProcessActivity.hashMap;
        } else {
            if (Global.cv_started) {
                hm = CV_MainActivity.hashMap;
            } else {
                hm = BackService.hashMap;
            }
        }
        // The active variable map is replaced wholesale by the server's reply, so keys the server
        // does not return are dropped.
        if (Global.process_started == true) {
            ProcessActivity.hashMap = RunOnlineDef((Map) hm, Global.debug_sid);
        } else {
            if (Global.cv_started) {
                CV_MainActivity.hashMap = RunOnlineDef((Map) hm, Global.debug_sid);
            } else {

                BackService.hashMap = RunOnlineDef((Map) hm, Global.debug_sid);
            }
        }
    }

    //-----------------------------------------------------------------------
    // breakpoint
    //-----------------------------------------------------------------------
    static public void breakpoint(Map<String, String> hm) {
        // Sends the caller's map instead of the active one and replaces the active map with the
        // reply; Global.debug_sid is not checked here.
        if (Global.process_started == true) {
            ProcessActivity.hashMap = RunOnlineDef(hm, Global.debug_sid);
        } else {
            if (Global.cv_started) {
                CV_MainActivity.hashMap = RunOnlineDef((Map) hm, Global.debug_sid);
            } else {
                BackService.hashMap = RunOnlineDef(hm, Global.debug_sid);
            }
        }
    }

    //-----------------------------------------------------------------------
    // RunEvent
    //-----------------------------------------------------------------------
    static public String RunEvent(String event) {
        // Picks the context and variable map of whichever screen is running, and passes the event
        // string to EventManager.perform.
        Map<String, String> hm = new HashMap<String, String>();
        Context context = null;
        if (Global.process_started == true) {
            context = Global.process_activity_context;
            hm = ProcessActivity.hashMap;
        } else {
            if (Global.cv_started) {
                context = CV_MainActivity.cv_main_activity;
                hm = CV_MainActivity.hashMap;
            } else {
                context = MainActivity.globalcontext;
                hm = BackService.hashMap;
            }
        }
        EventManager emanager = new EventManager(context, "onInput", "RunEvent",
                "RunEvent", "RunEvent", "RunEvent", null);
        // The handler works on a copy, and its results are merged back key by key below.
        emanager.hashMap = new HashMap<>(hm);
        emanager.perform(event, true);
        // Merge, not replace: keys the handler removed stay in the active map. For example, {a:1}
        // with a handler that drops a and sets b=2 ends as {a:1,b:2}. Empty keys are skipped.
        for (String key : emanager.hashMap.keySet()) {
            if (key.length() == 0) continue;
            if (Global.process_started == true) {
                ProcessActivity.hashMap.put(key, (String) emanager.hashMap.get(key));
            } else {
                if (Global.cv_started) {
                    CV_MainActivity.hashMap.put(key, (String) emanager.hashMap.get(key));
                } else {
                    BackService.hashMap.put(key, (String) emanager.hashMap.get(key));
                }
            }
        }
        // hm is the active map object itself, so the returned JSON already includes the merged
        // values.
        JSONObject jobject = new JSONObject(hm);
        return jobject.toString();
    }

    //-----------------------------------------------------------------------
    // BackgroundCommand
    //-----------------------------------------------------------------------
    public static void BackGroundCommand(String jstring) {
        // Local broadcast with action "BackgroundCommand" and the JSON in extra "command"; only
        // receivers registered through LocalBroadcastManager in this process get it.
        Intent intent = new Intent("BackgroundCommand");
        Bundle b = new Bundle();
        b.putString("command", jstring);
        intent.putExtras(b);
        LocalBroadcastManager.getInstance(MainActivity.globalcontext.getApplicationContext()).sendBroadcast(intent);
    }

    //------------------------------------------------------------------------
    // Run On Line Definition
    //-------------------------------------------------------------------------
    static Map<String, String> RunOnlineDef(Map<String, String> hmap, String sid) {
        // The sid argument is itself JSON with "url" and "sid"; the request goes to url + "/" +
        // sid. If parsing fails, both parts become empty and the target is just "/".
        String error = "", surl = "";
        Map<String, String> newhmap = new HashMap<String, String>();
        try {
            JSONObject jobject = new JSONObject(sid);
            surl = jobject.getString("url");
            sid = jobject.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
            sid = "";
        }
        JSONObject o = new JSONObject();
        try {
            // Client code defaults to MainActivity.Code and is overridden by the current
            // configuration's Code when that is non-empty.
            o.put("client", MainActivity.Code);
            if (MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.Code != null &&  MainActivity.currentConfigurationUI.Code.length() > 0 ){
                o.put("client", MainActivity.currentConfigurationUI.Code);
            }

            o.put("process", "debug");
            o.put("operation", "debug");
            o.put("sender", "");
            o.put("event", "");
            o.put("ANDROID_ID", MainActivity.device_id);
            o.put("TimeZoneShort", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            GregorianCalendar gc = new GregorianCalendar();
            // Raw offset without daylight saving, truncated to whole hours: 10800000 ms gives "3",
            // and a +5:30 zone (19800000 ms) gives "5".
            int timezoneosffset = gc.getTimeZone().getRawOffset();
            String strhour = String.valueOf(TimeUnit.HOURS.convert(timezoneosffset, TimeUnit.MILLISECONDS));
            o.put("TimeZoneGregorianOffset", strhour);
            // The full variable map is sent under "hashmap".
            JSONObject jo = new JSONObject(hmap);
            o.put("hashmap", jo);
        } catch (Exception e) {
            Global.logger.logMessage("Send input online", "EventManager", "", e.getMessage());
        }
        String url = surl + "/" + sid;
        // A null reply (request exception) leaves error empty, so an empty map comes back with no
        // toast.
        String res = SimpleUtilites.makeRequest(url, o.toString());
        if (res != null) {
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(res);
                error = "";
            } catch (JSONException e) {
                e.printStackTrace();
                Global.logger.logMessage("Send input", "Process activity", "", e.getMessage());
                MainActivity.senderror = true;
                error += e.toString();
            }
            if (jobject != null) {
                try {
                    // "ErrorMessage" is required in the reply. If it is missing, the JSONException
                    // skips to the outer catch, the hashmap is never read, and an empty map is
                    // returned.
                    error += jobject.getString("ErrorMessage");
                    JSONArray jarray = null;
                    try {
                        jarray = jobject.getJSONArray("hashmap");
                    } catch (JSONException e) {
                        Global.logger.logMessage("Send input", "Process activity", "", e.getMessage());
                        MainActivity.senderror = true;
                        e.printStackTrace();
                        error += e.toString();
                    }
                    if (jarray != null) {
                        try {
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jo = jarray.getJSONObject(i);
                                // Keys starting with "_" are also written to
                                // MainActivity.GlobalhashMap; every key goes into the returned
                                // map.
                                if (jo.getString("key").substring(0, 1).equals("_")) {
                                    MainActivity.GlobalhashMap.put(jo.getString("key"), jo.getString("value"));
                                }
                                newhmap.put(jo.getString("key"), jo.getString("value"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the reply text was not valid JSON; the parse error text is replaced
                // by the localized send-error string.
                error = Global.global_context.getResources().getString(R.string.send_error);
            }
        }
        // A non-empty error is both stored in the returned map under "ErrorMessage" and shown as a
        // long toast.
        if (error != null) {
            if (error.length() > 0) {
                newhmap.put("ErrorMessage", error);
                Toast.makeText(Global.global_context, error, Toast.LENGTH_LONG).show();
            }
        }
        return newhmap;
    }

    //--------------------------------------------------------------------------
    // get macaddress
    //---------------------------------------------------------------------------
    public static String getMacAddress() {
        // Looks only at the "wlan0" interface, matched case-insensitively, and formats its bytes
        // as lowercase two-digit hex joined by colons; bytes 0x0A, 0xFF give "0a:ff".
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address yields "", as do a missing wlan0 and any
                // exception.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0 to 255 so negative bytes do
                    // not print as ffffff..; single digits get a leading zero.
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1) hex = '0' + hex;
                    res1.append(hex + (":"));
                }
                // Drops the trailing colon added after the last byte.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }

    // --------------------------------------------------------------------------
    // Build the notification with progress bar
    // --------------------------------------------------------------------------
    public static void _SendNotificationProgress(String text, String title, int messageID, int progress) {
        NotificationCompat.Builder builder;
        try {
            Uri defaulturi = Uri.parse("android.resource://ru.brinefen.simple_ui/" + R.raw.simpleui_notif_default);
            // Progress is out of a fixed maximum of 100, so 45 shows a 45% bar. The notification
            // is silent, and the tap target is built the same way as in SendNotification.
            builder = new NotificationCompat.Builder(MainActivity.globalcontext, MainActivity.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notyfy_ui)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setProgress(100, progress, false)
                    .setSilent(true)
                    .setPriority(0);
            if (Global.global_context != null) {
                Intent notificationIntent = new Intent(Global.global_context, MainActivity.class);
                int intent_flag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent_flag = PendingIntent.FLAG_MUTABLE;
                    builder.setContentIntent(PendingIntent.getActivity(Global.global_context, 1245, notificationIntent, intent_flag));
                } else {
                    intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
                    builder.setContentIntent(PendingIntent.getActivity(Global.global_context, 1245, notificationIntent, intent_flag));
                }
            }
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MainActivity.globalcontext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Progress notifications go to a separate default-importance channel, apart from
                // the high-importance messages channel.
                NotificationChannel notificationChannel = new NotificationChannel("SimpleUI_other", "SimpleUI: other",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId("SimpleUI_other");
            }
            // Repeating the call with the same messageID updates the bar in place.
            notificationManager.notify(messageID, builder.build());
        } catch (Exception e) {
            Global.logger.logMessage("Notification", "Process activity", "", e.getMessage());
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------------------------------
    // SendProgressNotification
    //--------------------------------------------------------------------------------------
    public static void SendProgressNotification(String message, String title, int messageID, int progress) {
        // Public wrapper that forwards unchanged to the progress builder.
        _SendNotificationProgress(message, title, messageID, progress);
    }

    //-------------------------------------------------------------------------------------
    // CancelNotification
    //--------------------------------------------------------------------------------------
    public static void CancelNotification(int messageID) {
        // The id must equal the one passed to notify; an unknown id has no effect.
        NotificationManager notificationManager = (NotificationManager) MainActivity.globalcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(messageID);
    }

    //-------------------------------------------------------------------------------------
    // UpdateProgressNotification
    //--------------------------------------------------------------------------------------
    public static void UpdateProgressNotification(String progressjson) {
        try {
            // Expects JSON such as {"id":7,"progress":60,"title":"T","body":"B"}; id and progress
            // are required, and title and body are optional.
            JSONObject jobject = new JSONObject(progressjson);
            Integer messageid = jobject.getInt("id");
            Integer progress = jobject.getInt("progress");
            NotificationManager notificationManager = (NotificationManager) MainActivity.globalcontext.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fresh platform builder is used, so the replacement notification carries only what
            // is set here. Title, text and tap action from the earlier notification are lost
            // unless sent again.
            Notification.Builder notificationBuilder = new Notification.Builder(MainActivity.globalcontext.getApplicationContext());
            notificationBuilder.setProgress(100, progress, false).setSmallIcon(R.drawable.ic_notyfy_ui);
            if (jobject.has("title")) {
                notificationBuilder.setContentTitle(jobject.getString("title"));
            }
            if (jobject.has("body")) {
                notificationBuilder.setContentText(jobject.getString("body"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Posts to the messages channel. If SendNotification already created it with high
                // importance, the existing settings are kept.
                NotificationChannel notificationChannel = new NotificationChannel("SimpleUI_messages", "SimpleUI: messages",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId("SimpleUI_messages");
            }
            Notification notification = notificationBuilder.build();
            notificationManager.notify(messageid, notification);

        } catch (Exception e) {
            // Missing fields or bad JSON are logged only; no exception reaches the caller.
            Global.logger.logMessage("UpdateProgressNotification", "UpdateProgressNotification", "", e.getMessage());
        }
    }

    //-----------------------------------------------------------------------
    // delete cache
    //-----------------------------------------------------------------------
    public static void deleteCache() {
        // Internal, external and code cache directories are each cleared in their own try, so a
        // failure in one does not stop the others.
        try {
            File dir = MainActivity.main_activity_context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File dir2 = MainActivity.main_activity_context.getExternalCacheDir();
            deleteDir(dir2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getCodeCacheDir exists from API 21, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File dir3 = MainActivity.main_activity_context.getCodeCacheDir();
                deleteDir(dir3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------
    // delete files recursive
    //-----------------------------------------------------------------------
    public static boolean deleteDir(File dir) {
        // Deletes depth-first. At the first child that cannot be deleted it returns false, leaving
        // the remaining entries and the directory itself in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Null or nonexistent paths return false.
            return false;
        }
    }

    //-------------------------------------------------------------------
    //    Write to SOCKET  string
    //-------------------------------------------------------------------
    public static boolean write_socket(String ip, int port, String data, String event) {
        // Sends the string as UTF-8 and returns true. On any IOException, an error handler runs
        // and false is returned.
        try (Socket socket = new Socket(ip, port)) {
            final OutputStream stream = socket.getOutputStream();
            Charset charSet = Charset.forName("UTF-8");
            stream.write(data.getBytes(charSet));
            stream.close();
            socket.close();
            return true;
        } catch (IOException e) {
            // The error handler sees the failure message under "ConnectionError" and runs the
            // caller-named event.
            EventManager emanager = new EventManager(Global.global_context, "onInput", "TCPSocket",
                    "TCPSocket", "TCPError", "onInput", null);
            Map<String, String> hm = new HashMap<String, String>();

            if (Global.process_started == true) {
                hm = ProcessActivity.hashMap;
            } else {
                if (Global.cv_started) {
                    hm = CV_MainActivity.hashMap;
                } else {
                    hm = BackService.hashMap;
                }
            }
            // ConnectionError is written into the live active map before it is copied to the
            // handler.
            hm.put("ConnectionError", e.getMessage());
            emanager.hashMap = new HashMap<String, String>(hm);
            emanager.perform(event, false);
            // If the active map has "StackAddMode", handler results are merged into it; otherwise
            // the active map is replaced by a copy of the handler's map.
            if (hm.containsKey("StackAddMode")) {
                for (String key : emanager.hashMap.keySet()) {
                    hm.put(key, (String) emanager.hashMap.get(key));
                }
            } else {
                Map<String, String> lm = emanager.hashMap;
                HashMap<String, String> hmap = new HashMap<String, String>(lm);
                if (Global.process_started == true) {
                    ProcessActivity.hashMap = hmap;
                } else {
                    if (Global.cv_started) {
                        CV_MainActivity.hashMap = hmap;
                    } else {
                        BackService.hashMap = hmap;
                    }
                }
            }
            e.printStackTrace();
        }
        return false;
    }

    //-----------------------------------------------------------------------
    // Init Collection onInput
    //------------------------------------------------------------------------
    static public void StartInitCollectionEvent(String name, String tag) {
        // Runs only when a common handler is registered for "onPelicanInitAction"; otherwise
        // nothing happens.
        String event = null;
        event = EventManager.getCommonHandlerEvent("onPelicanInitAction");
        if (event != null) {
            try {
                // The listener name, database name and action tag are put into the service map
                // before the handler runs.
                BackService.hashMap.put("listener", "onPelicanInitAction");
                BackService.hashMap.put("PelicanInitDatabase", name);
                BackService.hashMap.put("PelicanInitAction", tag);
                MainActivity.set_hashmap_parameters();
                //  Prepare event manager
                EventManager emediaproj = new EventManager(MainActivity.globalcontext, "onPelicanInitAction",
                        "onPelicanInitAction", "onPelicanInitAction", "onPelicanInitAction", "onPelicanInitAction", null);
                emediaproj.hashMap = new HashMap<String, String>(BackService.hashMap);
                emediaproj.perform(event, true);
                // The service map is replaced by a copy of the handler's result; any exception in
                // this sequence is swallowed.
                BackService.hashMap = new HashMap<>(emediaproj.hashMap);
            } catch (Exception e) {
                //  Do nothing
            }
        }
    }

    //-------------------------------------------------------------------
    //    Write to SOCKET  bytes
    //-------------------------------------------------------------------
    public static boolean write_socket(String ip, int port, byte[] data, String event) {
        // Byte-array version of the string socket writer, with the same error-event flow and
        // StackAddMode merge rule.
        try (Socket socket = new Socket(ip, port)) {
            final OutputStream stream = socket.getOutputStream();
            stream.write(data);
            stream.close();
            socket.close();
            return true;
        } catch (IOException e) {
            EventManager emanager = new EventManager(Global.global_context, "onInput", "TCPSocket",
                    "TCPSocket", "TCPError", "onInput", null);
            Map<String, String> hm = new HashMap<String, String>();

            if (Global.process_started == true) {
                hm = ProcessActivity.hashMap;
            } else {
                if (Global.cv_started) {
                    hm = CV_MainActivity.hashMap;
                } else {
                    hm = BackService.hashMap;
                }
            }
            hm.put("ConnectionError", e.getMessage());
            emanager.hashMap = new HashMap<String, String>(hm);
            emanager.perform(event, false);
            if (hm.containsKey("StackAddMode")) {
                for (String key : emanager.hashMap.keySet()) {
                    hm.put(key, (String) emanager.hashMap.get(key));
                }
            } else {
                Map<String, String> lm = emanager.hashMap;
                HashMap<String, String> hmap = new HashMap<String, String>(lm);
                if (Global.process_started == true) {
                    ProcessActivity.hashMap = hmap;
                } else {
                    if (Global.cv_started) {
                        CV_MainActivity.hashMap = hmap;
                    } else {
                        BackService.hashMap = hmap;
                    }
                }
            }
            e.printStackTrace();
        }
        return false;
    }

    //------------------------------------------------------------------------
    // get log -------------------------------------------------------------
    //------------------------------------------------------------------------
    public static String getLog() {
        Process logcat;
        final StringBuilder log = new StringBuilder();
        try {
            // "logcat -d" dumps the current log buffer and exits, so the read loop ends at EOF.
            logcat = Runtime.getRuntime().exec("logcat -d");
            BufferedReader br = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                // Each line is followed by a newline. An IOException returns null rather than a
                // partial log.
                log.append(line);
                log.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return log.toString();
    }

    //------------------------------------------------------------------------
    // set ----------------------------------------------------------------
    //------------------------------------------------------------------------
    public static void setGlobalHashMap(String key, String value) {
        // Writes into MainActivity.GlobalhashMap, the map RunOnlineDef also fills with keys
        // starting with "_".
        MainActivity.GlobalhashMap.put(key, value);
    }

    //------------------------------------------------------------------------
    // remove --------------------------------------------------------------
    //------------------------------------------------------------------------
    public static void removeGlobalHashMap(String key) {
        MainActivity.GlobalhashMap.remove(key);
    }

    //-----------------------------------------------------------------------
    // get -----------------------------------------------------------------
    //-----------------------------------------------------------------------
    public static String getGlobalHashMap(String key) {
        // Returns null for an absent key; a non-String value would fail the cast.
        return (String) MainActivity.GlobalhashMap.get(key);
    }

    //-----------------------------------------------------------------------
    // write raw -----------------------------------------------------------------
    //-----------------------------------------------------------------------
    public static boolean write_socket_raw(String ip, int port, byte[] data) throws IOException {
        // Unlike write_socket, failures propagate to the caller as IOException and no error event
        // runs, so true is returned only after a successful write.
        try (Socket socket = new Socket(ip, port)) {
            final OutputStream stream = socket.getOutputStream();
            stream.write(data);
            stream.close();
            socket.close();
        }
        return true;
        }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    public static void refresh_screen(Map<String, String> hashMap) {
        // Posts the map wrapped in BackService.MapEvent on the default EventBus; what refreshes
        // depends on the subscribers.
        EventBus.getDefault().post(new BackService.MapEvent(hashMap));
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public Map<String, String> get_process_hashmap() {
        // Returns the static map itself, so changes made through it affect ProcessActivity
        // directly.
        return ProcessActivity.hashMap;
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public Map<String, String> get_cv_hashmap() {
        // Returns CV_MainActivity's static map itself.
        return CV_MainActivity.hashMap;
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public Map<String, String> get_service_hashmap() {
        // Returns the service's static map itself.
        return BackService.hashMap;
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public void put_process_hashMap(String key, String data) {
        // Writes straight into ProcessActivity.hashMap, whether or not a process is running.
        ProcessActivity.hashMap.put(key, data);
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public void remove_process_hashMap(String key) {
        ProcessActivity.hashMap.remove(key);
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public void put_service_hashMap(String key, String data) {
        // Writes straight into BackService.hashMap.
        BackService.hashMap.put(key, data);
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public void remove_service_hashMap(String key) {
        BackService.hashMap.remove(key);
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public boolean process_started() {
        // The same flag that the map-selection logic above checks first.
        return Global.process_started;
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    static public boolean cv_started() {
        // Checked only when no process is running, as the second choice in map selection.
        return Global.cv_started;
    }

    //-----------------------------------------------------------------------
    //-----------------------------------------------------------------------
    public static void refresh_screen() {
        // Posts a "REFRESH_SCREEN" MessageEvent on the default EventBus, with no map attached.
        EventBus.getDefault().post(new BackService.MessageEvent("REFRESH_SCREEN"));
    }

    public static void postEvent(String eventjson) {
    }



}
