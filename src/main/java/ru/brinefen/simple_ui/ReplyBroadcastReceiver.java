/*
 * Handles two kinds of broadcast. The first is the exit action named in resources, which asks a
 * running BackService to stop its foreground mode. The second is an inline notification reply,
 * whose text is read under "key_text_reply". If a common "onNotificationReply" handler exists, it
 * runs through EventManager on a copy of BackService.hashMap, and the results are written back.
 * Otherwise MainActivity.PyOnReplyScript runs through TimeService. Either path then posts a
 * notification showing the reply text.
 */
package ru.brinefen.simple_ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;

public class ReplyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(context.getResources().getString(R.string.exit_back_service))) {

            // The stop request is sent only when MainActivity marks the service as started, but
            // the receiver returns for this action either way.
            if(MainActivity.back_service_started) {
                Intent serviceIntent = new Intent(context, BackService.class);
                serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");

                // From Android O a service started from the background must go through
                // startForegroundService; here the intent carries the stop action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(serviceIntent);
                else
                    context.startService(serviceIntent);

            }
            return;
        }

        // getResultsFromIntent returns null for an intent that carries no RemoteInput results.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        // если ответ не пришёл, выходим
        if(remoteInput == null) return;

        // забираем ответ
        String replyText = remoteInput.getString("key_text_reply");

        String handler = EventManager.getCommonHandlerEvent("onNotificationReply");
        if(handler != null) {
            try {


                // заполняем хеш-таблицу для обработчика события
                MainActivity.set_hashmap_parameters();
                // The reply is added under "reply" after set_hashmap_parameters has filled the
                // shared map.
                BackService.hashMap.put("reply", replyText);

                // запускаем обработчик события
                EventManager eventManager = new EventManager(MainActivity.globalcontext, "onNotificationReply", "onNotificationReply", "onNotificationReply", "onNotificationReply", "onNotificationReply", null);
                // The handler works on its own copy, so BackService.hashMap stays unchanged until
                // the results are copied back below.
                eventManager.hashMap = new HashMap<>(BackService.hashMap);

                eventManager.perform(handler, true);

                // сохраняем изменения для дальнейших действий
                if(BackService.hashMap.containsKey("StackAddMode") || BackService.hashMap.containsKey("_StackAddMode") || BackService.hashMap.containsKey("_StackAddMode")) {

                    // In stack-add mode the handler's keys are merged in, so keys it removed stay
                    // in BackService.hashMap; otherwise the whole map is replaced and such keys
                    // are dropped.
                    for (String key : eventManager.hashMap.keySet()) {
                        BackService.hashMap.put(key, eventManager.hashMap.get(key));
                    }

                }
                else {
                    BackService.hashMap = new HashMap<>(eventManager.hashMap);
                }


                // обновляем уведомление
                notifyReplied(context, replyText);

            } catch (Exception e) {
                // Any failure in the handler is logged, and the notification is then not updated.
                Global.logger.logMessage("On reply", "reply broadcast", "", e.getMessage() );
            }

        }
        else {
            try {


                    // выполняем скрипт
                    TimeService.RunPyScriptReply(MainActivity.PyOnReplyScript, replyText);

                    // обновляем уведомление
                    notifyReplied(context, replyText);

            } catch (Exception e) {
                Global.logger.logMessage("On reply", "reply broadcast", "", e.getMessage() );
            }

        }


    }

    // the notification that was replied to now shows the reply
    private static void notifyReplied(Context context, String replyText) {
        // Android O and later need a notification channel for the builder.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, MainActivity.CHANNEL_ID)
                : new Notification.Builder(context);
        Notification repliedNotification = builder
                .setSmallIcon(R.drawable.ic_notyfy_ui)
                .setContentTitle("Reply")
                .setContentText(replyText)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID means each new reply replaces the previous reply notification.
        notificationManager.notify(MainActivity.REPLY_NOTIFICATION_ID, repliedNotification);
    }
}
