/*
 * Runs one HTTP request in the background from a JSON string in the "request" input. url and
 * method are required, while data, basic, auth, headers and postExecute are optional.
 * HTTPMakeRequest performs the call, and if postExecute is present its actions run through
 * EventManager with the result code, message and error in the handler map. When the "retry" input
 * is true, a code outside 200 to 210 asks WorkManager to retry, so 503 retries and 204 succeeds.
 * Malformed JSON or a missing required key ends as success, with no retry.
 */
package ru.brinefen.simple_ui;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.textdetector.RequestResult;

public class RequestWorker extends Worker {

    public RequestWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        String requestdata = getInputData().getString("request");
        Boolean isRetry = getInputData().getBoolean("retry", false);
        try {
            JSONObject json = new JSONObject(requestdata);
            String url = json.getString("url");
            String method = json.getString("method");
            String data = "";

            if (json.has("data")) data = json.getString("data");
            JSONObject basic = null;

            if (json.has("basic")) basic = json.getJSONObject("basic");

            JSONArray actions = null;

            if (json.has("postExecute")) actions = json.getJSONArray("postExecute");


            String auth = null;
            if (json.has("auth")) auth = json.getString("auth");

            JSONObject headers = null;
            if (json.has("headers")) headers = json.getJSONObject("headers");

            RequestResult result = HTTPMakeRequest.makeRequest(url, auth, method, data, headers, basic);


            if(actions != null) {
                EventManager eventManager = new EventManager(MainActivity.globalcontext, null, "RequestWorker", method, String.valueOf(result.resultcode), "request", null );

                eventManager.hashMap.put("listener", "HTTPResult");
                eventManager.hashMap.put("event", "RequestWorker");
                eventManager.hashMap.put("ResultCode", String.valueOf(result.resultcode) );
                eventManager.hashMap.put("ResultMessage", String.valueOf(result.message) );
                eventManager.hashMap.put("ResultError", String.valueOf(result.error) );
                eventManager.perform( actions.toString(), true);
            }

            if(isRetry)
                if(result.resultcode < 200 || result.resultcode > 210) {
                    return Result.retry();
                }




        } catch (JSONException e) {
            e.printStackTrace();
        }


        return Result.success();
    }
}
