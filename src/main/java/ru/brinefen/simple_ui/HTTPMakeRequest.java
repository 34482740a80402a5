/*
 * Sends one synchronous HTTP request through HttpURLConnection and packs the body, status code and
 * error text into a RequestResult. Headers come from a JSON object. Authorization is Basic, built
 * from a user/password object, or else a raw token. The body is written as UTF-8 after connecting.
 * Failures don't propagate: they are logged and returned as code -1 with an empty body and the
 * exception message.
 */
package ru.brinefen.simple_ui;

import android.os.StrictMode;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.textdetector.RequestResult;

public class HTTPMakeRequest {


    public static RequestResult makeRequest(String txt_request, String IAMTOKEN, String method, String request_data, JSONObject headers, JSONObject authorization) {

        HttpURLConnection connection = null;
        try {
            URL url = new URL(txt_request);



            connection = (HttpURLConnection) url.openConnection();

            // Добавление заголовков
            if (headers != null)
                for (Iterator<String> iter = headers.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    try {
                        // getString turns non-string JSON values into text, so a numeric header
                        // value is sent as its string; a key that fails is printed and skipped.
                        Object value = headers.getString(key);
                        connection.setRequestProperty(key, (String) value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            // Установка метода запроса
            connection.setRequestMethod(method);
            // a body is written only with doOutput set before connect (the JVM's connection checks it)
            if (request_data != null && request_data.length() > 0) connection.setDoOutput(true);


            // The authorization object wins over IAMTOKEN; if it lacks user or password, no
            // Authorization header is set at all. NO_WRAP keeps the Base64 text on one line with
            // no trailing newline.
            if (authorization != null)
                try {connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((authorization.getString("user") + ":" + authorization.getString("password")).getBytes(), Base64.NO_WRAP)));}
                catch (JSONException e) {e.printStackTrace();}
            else if (IAMTOKEN != null)
                connection.setRequestProperty("Authorization", IAMTOKEN);

            // Отправка запроса
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Lifts StrictMode limits for the calling thread, and they stay lifted afterwards, so
            // network access on the main thread doesn't throw.
            StrictMode.setThreadPolicy(policy);
            connection.connect();



            // Проверка типа запроса и отправка тела запроса
            if (request_data != null && request_data.length() > 0)
            {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(request_data);
                writer.close();
                os.close();
            }

            // Получение ответа
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder responseBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so a body "a\nb" comes back as "ab".
                responseBuilder.append(line);
            }
            reader.close();
            String response = responseBuilder.toString();

            // Код состояния
            int statusCode = connection.getResponseCode();
            // The status is read after the body. A status of 400 or above makes getInputStream
            // throw IOException, so such replies end up as -1 through the catch below.
            return new RequestResult(response, statusCode, "");

        } catch (MalformedURLException e) {
            Global.logger.logMessage("HTTPRequest", "HTTPRequest", "", e.getMessage());
            e.printStackTrace();
            return new RequestResult("", -1, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Global.logger.logMessage("HTTPRequest", method, "", e.getMessage());
            return new RequestResult("", -1, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Global.logger.logMessage("HTTPRequest", method, "", e.getMessage());
            return new RequestResult("", -1, e.getMessage());
        } finally {
            // Runs after every return and catch, releasing the connection.
            if (connection != null) connection.disconnect();
        }
    }
}
