/*
 * Handles special keys in a string map and removes each key once it has been processed, so the map
 * must be mutable. perform_after_common_ui hands the PrintService value to a new PrintClass.
 * perform_after_common_no_ui parses reply_notification as a JSON array. For each record with
 * title, message and number, it posts a notification whose inline reply action broadcasts to
 * ReplyBroadcastReceiver.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFunctionsNew {


    public void perform_after_common_ui(Context context,Map<String, String> data){

        if (data.containsKey("PrintService") ){

            PrintClass PC = new PrintClass();

            // Run is called before the removal, so an exception thrown here leaves PrintService in
            // the map.
            PC.Run(data.get("PrintService"), context);

            data.remove("PrintService");

        }

    }



    public void perform_after_common_no_ui(Context context,Map<String, String> data, Activity activity){


        if (data.containsKey("reply_notification") ){

            try {

                // A parse error or any exception inside the loop jumps to the catch, which logs it
                // and skips the remaining records; the key is still removed afterwards.
                JSONArray array = new JSONArray(data.get("reply_notification"));
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject rec = (JSONObject) array.get(i);

                    // Records missing any one of the three keys are skipped without a message.
                    if (rec.has("title") && rec.has("message") && rec.has("number")) {

                        RemoteInput remoteInput = null;
                        Intent resultIntent = null;
                        PendingIntent resultPendingIntent = null;

                        String replyLabel = context.getResources().getString(R.string.reply_label);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            remoteInput = new RemoteInput.Builder("key_text_reply")
                                    .setLabel(replyLabel)
                                    .build();
                        }

                        resultIntent =
                                new Intent(context, ReplyBroadcastReceiver.class);

                        resultIntent.setAction("key_text_reply");

                        // number is parsed through its string form. A non-numeric value throws
                        // NumberFormatException, which ends the loop in the catch below.
                        resultIntent.putExtra("EXTRA_ITEM_ID",Integer.valueOf(String.valueOf(rec.get("number"))));

                        // On API 31 and up, each record uses its number as the request code, and
                        // FLAG_MUTABLE lets the system add the typed reply. Below 31, every record
                        // uses request code 1 with FLAG_UPDATE_CURRENT, so they share one
                        // PendingIntent. If records 5 and 7 arrive, both actions then carry
                        // EXTRA_ITEM_ID 7.
                        if (android.os.Build.VERSION.SDK_INT >= 31) //Версия android >= 31
                            resultPendingIntent =
                                    PendingIntent.getBroadcast(context, Integer.valueOf(String.valueOf(rec.get("number"))),
                                            resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        else
                            resultPendingIntent =
                                    PendingIntent.getBroadcast(context, 1,
                                            resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                        Notification.Action action = null;
                        Icon icon = null;

                        NotificationManager mgr = null;

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            icon = Icon.createWithResource(context,
                                    android.R.drawable.ic_dialog_info);
                        }
                        // The nested checks reduce to API 26 (O) and up. On older devices the loop
                        // runs but posts nothing.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        action = new Notification.Action.Builder(icon,
                                                "Ответ", resultPendingIntent)
                                                .addRemoteInput(remoteInput)
                                                .build();
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            // On API 26 and up, MainActivity.CHANNEL_ID must name
                                            // a channel that already exists, or the system does
                                            // not show the notification.
                                            Notification.Builder builder = new Notification.Builder(context,
                                                    MainActivity.CHANNEL_ID)
                                                    .setSmallIcon(R.drawable.ic_notyfy_ui)
                                                    .setContentTitle(String.valueOf(rec.get("title")))
                                                    .setContentText(String.valueOf(rec.get("message")))
                                                    .addAction(action);
                                            mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // number also serves as the notification id, so a
                                            // later record with the same number replaces the
                                            // earlier notification. The static keeps the last
                                            // number posted.
                                            MainActivity.REPLY_NOTIFICATION_ID = Integer.valueOf(String.valueOf(rec.get("number"))) ;
                                            mgr.notify(MainActivity.REPLY_NOTIFICATION_ID, builder.build());

                                        }
                                    }
                                }
                            }
                        }

                    }

                }} catch (Exception e) {
                Global.logger.logMessage("Notification", "Process activity", "", e.getMessage());
                e.printStackTrace();

            }

            data.remove("reply_notification");

        }

    }
}
