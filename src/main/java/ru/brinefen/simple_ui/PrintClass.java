/*
 * Asks the server's print_pdf endpoint for a document and acts on the JSON answer. The request
 * runs on a worker thread; back on the main thread the "pdf" field is turned into bytes by
 * TimeService.getBytesFromString and saved under a random name in SimpleUI_Files on external
 * storage. The file is then sent to the system print service through PdfDocumentAdapter or opened
 * in a PDF viewer through FileProvider. RunView and RunPrint repeat those last steps for a file
 * that already exists. The server address and Basic credentials are read from MainActivity's
 * static fields at call time.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintClass {
    public static String FONT = "/system/fonts/FreeSans.ttf";

    /**
     * sUrl is the query string without its "?"; for example "id=7" becomes MainActivity.URL +
     * "/print_pdf?id=7". The method returns as soon as the background thread is started.
     */
    public void Run(String sUrl, Context context) {
        sUrl = MainActivity.URL + "/print_pdf?" + sUrl;
        // Permits everything on the calling thread; the HTTP request below runs on a thread of
        // its own.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL url =null;
        HttpURLConnection urlConnection = null;

        // A malformed URL shows the no_settings toast and leaves url null. The openConnection call
        // below then throws a NullPointerException, which is caught, so urlConnection stays null
        // and the method returns at the check further down.
        try {
            url = new URL(sUrl);
        } catch (MalformedURLException e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept", "xml");
            String user = MainActivity.UserUrl;
            String password = MainActivity.PassUrl;
            String auth = user + ":" + password;
            // Basic authentication: "user:password" is Base64-encoded with NO_WRAP so that no line
            // break ends up inside the header value.
            urlConnection.setRequestProperty("Authorization", "Basic " +
                    new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP)));
            // Connecting may take up to 3000 ms; a timeout surfaces as an IOException from
            // getInputStream, which leaves the answer null.
            urlConnection.setConnectTimeout(3000);

        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (urlConnection == null) {
            return;
        }
        try {
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // urlConnection is assigned more than once, so the lambda needs this final copy in order
        // to capture it.
        final HttpURLConnection connection = urlConnection;
        // The request runs on a thread of its own, so the calling (main) thread does not wait for
        // the server; what the answer asks for (saving, printing or viewing the PDF, a toast) is
        // done back on the main thread.
        new Thread(() -> {
            String answer = null;
            try {
                // getInputStream also throws on an HTTP error status. Any failure leaves the result
                // null, and nothing more happens, without a message.
                answer=getStringFromInputStream(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            final String result_str_from_print = answer;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result_str_from_print!=null) {
                    try {
                        JSONObject jObject = new JSONObject(result_str_from_print);
                        // Only the statuses view, print and doc_print produce a file. A missing
                        // "status" or "pdf" key makes get throw a JSONException, which is printed
                        // and ends the handler.
                        if (jObject.get("status").equals("view") || jObject.get("status").equals("print") || jObject.get("status").equals("doc_print")) {
                            String save_string = String.valueOf(jObject.get("pdf").toString());

                            byte[] bytes = TimeService.getBytesFromString(save_string);
                            // A random UUID name gives each call its own file instead of reusing
                            // one path.
                            String sFilename = UUID.randomUUID().toString() + ".pdf";

                            File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleUI_Files/");
                            // The result of mkdir is not checked. If the file cannot be opened, the method
                            // returns without printing or viewing.
                            mydir.mkdir();
                            String path = mydir.toString();
                            String sFilePath = new File(path, sFilename).getAbsolutePath();

                            // The stream is written, flushed and closed before the path is handed
                            // to the print adapter or viewer, so they read the whole PDF. A failed
                            // write is only printed, and the close still runs.
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(sFilePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return;
                            }
                            if (fos != null) {
                                try {
                                    fos.write(bytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            // print and doc_print are handled alike. The print service needs API
                            // 19 (KITKAT); older devices only get the no_print toast.
                            if (jObject.get("status").equals("print") || jObject.get("status").equals("doc_print")) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                                    String jobName = "Document";

                                    // Start a print job, passing in a PrintDocumentAdapter implementation
                                    // to handle the generation of a print document
                                    printManager.print(jobName, new PdfDocumentAdapter(context, sFilePath),
                                            new PrintAttributes.Builder().build());
                                } else Toast.makeText(context, context.getResources().getString(R.string.no_print), Toast.LENGTH_LONG).show();

                            }

                            // setFlags replaces any earlier flags and addFlags then adds the read
                            // grant, so the viewer app may open the content URI; swapping the two
                            // calls would drop the grant. NO_HISTORY keeps the viewer out of the
                            // back stack once the user leaves it.
                            if (jObject.get("status").equals("view")) {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                // The authority has to match a FileProvider declared by the app,
                                // and the file has to lie under one of its configured paths, or
                                // getUriForFile throws IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(context, "ru.brinefen.simple_ui.fileprovider", new File(sFilePath));
                                intent.setDataAndType(uri, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            }
                        }
                        // An "error" status shows the error_print toast; a status other than these
                        // four leads to nothing further.
                        if (jObject.get("status").equals("error")) {
                            Toast.makeText(context, context.getResources().getString(R.string.error_print), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }).start();
    }

    /**
     * Opens an existing PDF at filePath in a viewer with the same intent, URI and flags as the
     * view branch of Run.
     */
    public void RunView(String filePath, Context context) {

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, "ru.brinefen.simple_ui.fileprovider", new File(filePath));
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
    }

    /**
     * Prints an existing PDF at filePath through the same PrintManager call and API 19 check as
     * the print branch of Run.
     */
    public void RunPrint(String filePath, Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            String jobName = "Document";
            printManager.print(jobName, new PdfDocumentAdapter(context, filePath),
                    new PrintAttributes.Builder().build());
        } else Toast.makeText(context, context.getResources().getString(R.string.no_print), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the whole stream as UTF-8 in 4096-char chunks until read returns -1; an empty stream
     * gives "". The reader is not closed here.
     */
    public static String getStringFromInputStream(InputStream is) throws IOException {
        char[] buf = new char[4096];
        java.io.Reader r = new InputStreamReader(is, "UTF8");
        java.io.StringWriter s = new java.io.StringWriter();
        while (true) {
            int n = r.read(buf);
            if (-1 == n)
                break;
            s.write(buf,0,n);
        }
        return s.toString();
    }

    /**
     * Copies src over dst with FileChannel.transferTo from offset 0 for src's size.
     * FileOutputStream creates or truncates dst, and both streams close when the try block ends,
     * even on an exception.
     */
    public void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }
}
