/*
 * Runs as a WorkManager background job that executes one named method through an EventManager and
 * reports its outcome. doWork clears any old "ErrorMessage" in the static ProcessActivity.hashMap,
 * which other code shares. It gives the EventManager a copy of that map and copies the results
 * back. A non-empty "ErrorMessage" afterwards becomes retry or failure, depending on the "retry"
 * input flag; anything else is success.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MyWorker extends Worker {


    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * WorkManager calls this on a background thread. The "method" input is passed unchanged to
     * EventManager.perform.
     */
    @Override
    public Result doWork() {

        //get method
        String met = getInputData().getString("method");

        // The flag defaults to false, so a job that omits it fails for good on error instead of
        // being rescheduled.
        boolean retry = getInputData().getBoolean("retry",false);
        // Dropping the previous error first means the check after perform only sees an error
        // written during this run.
        if (ProcessActivity.hashMap.containsKey("ErrorMessage")) {
            ProcessActivity.hashMap.remove("ErrorMessage");
        }

        //add to eventmanager
        EventManager em = new EventManager(MainActivity.globalcontext, "onInput", "RunEvent", "RunEvent", "RunEvent", "RunEvent", null);
        // perform works on a snapshot of the shared map, so its changes reach
        // ProcessActivity.hashMap only through the merge loop below.
        em.hashMap = new HashMap<String, String>(ProcessActivity.hashMap);
        em.perform(met,true);
        // Every key is copied back and overwrites the shared value. A key that was removed from
        // em.hashMap is not removed from the shared map.
        for (String key : em.hashMap.keySet()) {
            ProcessActivity.hashMap.put(key,em.hashMap.get(key));
        }

        // An empty "ErrorMessage" counts as success. For example, "timeout" with retry true gives
        // Result.retry(), and with retry false it gives Result.failure().
        if (ProcessActivity.hashMap.containsKey("ErrorMessage")) {
            if (ProcessActivity.hashMap.get("ErrorMessage").length() > 0) {
                if(retry) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            } else {
                return Result.success();
            }
        } else {
            return Result.success();
        }
    }

    //больше ине используется?
    private String makeRequest(String url_string, String args, String type) {
        String jsonString = "";
        HttpURLConnection connection = null;
        try{
            URL url = new URL(url_string);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod(type);
            boolean everbase_request = false;
            if ((MainActivity.currentConfigurationUI != null) && (MainActivity.currentConfigurationUI.url != null))
                if (MainActivity.currentConfigurationUI.url.length() > 0)
                    everbase_request = true;
            if (everbase_request)
                connection.setRequestProperty("Authorization", MainActivity.currentConfigurationUI.url_string);
            else {
                String authStringEnc = new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP));
                connection.setRequestProperty("Authorization", "Basic " + authStringEnc);
            }

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(args);

            writer.close();
            os.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = null;
            StringBuilder sb = new StringBuilder();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            br.close();
            jsonString = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            jsonString = "-1";
            Global.logger.logMessage("Make request on main schedule",  "timer service", "", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            jsonString = "-1";
            Global.logger.logMessage("Make request on main schedule", "timer service", "", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return jsonString;
    }
}
