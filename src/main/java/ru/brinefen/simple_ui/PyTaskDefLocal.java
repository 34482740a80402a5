/*
 * Runs one command on an AsyncTask worker thread like PyTaskDef, but against BackService.hashMap
 * and without the _noEvents check. The first character of param picks the route: "@" looks up a
 * common handler alias, "#" takes the rest as handler text, and anything else goes to
 * TimeService.RunPyDef. Keys starting with "_" move from MainActivity.GlobalhashMap into
 * BackService.hashMap before the command and move back after it, on the main thread.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

class PyTaskDefLocal extends AsyncTask<Void, Integer, Void> {
    String param;

    public PyTaskDefLocal(String sparam) {
        param=sparam;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // If BackService.hashMap is null, the NullPointerException is logged and no command
            // runs.
            for (String key : MainActivity.GlobalhashMap.keySet()) {
                if (key.substring(0, 1).equals("_"))
                    BackService.hashMap.put(key, MainActivity.GlobalhashMap.get(key));

            }
            MainActivity.set_hashmap_parameters();

                if (param.substring(0,1).equals("@")){
                    String handlerText = EventManager.getCommonHandlerAlias(param.substring(1));
                    if (handlerText!=null){
                        try {
                            MainActivity.set_hashmap_parameters();
                            EventManager em = new EventManager(MainActivity.globalcontext, "", "TimerTask", "AliasCommand", "AliasCommand", "AliasCommand", param.substring(1));
                            // The handler gets a copy; BackService.hashMap is only touched in the
                            // merge or replace step that follows.
                            em.hashMap = new HashMap<>(BackService.hashMap);
                            em.perform(handlerText, true);
                            // StackAddMode or _StackAddMode in the current map means the handler's
                            // entries are laid over it, keeping any keys the handler removed.
                            // Otherwise the map is swapped for a copy of the handler's result, so
                            // removed keys disappear.
                            if ((BackService.hashMap.containsKey("StackAddMode")) || (BackService.hashMap.containsKey("_StackAddMode"))) {
                                for (String key : em.hashMap.keySet()) {
                                    BackService.hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                // Replacing makes BackService.hashMap a new object, so anything
                                // still holding the old reference no longer sees its changes.
                                BackService.hashMap = new HashMap<>(em.hashMap);
                            }
                        } catch (Exception e) {
                            Global.logger.logMessage("Python","Main activity", "",e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                else if (param.substring(0,1).equals("#")){
                    String handlerText = param.substring(1);
                    if (handlerText!=null){
                        try {
                            MainActivity.set_hashmap_parameters();
                            EventManager em = new EventManager(MainActivity.globalcontext, "", "TimerTask", "TimerCommand", "TimerCommand", "TimerCommand", null);
                            em.hashMap = new HashMap<>(BackService.hashMap);
                            em.perform(handlerText, true);
                            if ((BackService.hashMap.containsKey("StackAddMode")) || (BackService.hashMap.containsKey("_StackAddMode"))) {
                                for (String key : em.hashMap.keySet()) {
                                    BackService.hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                BackService.hashMap = new HashMap<>(em.hashMap);
                            }
                        } catch (Exception e) {
                            Global.logger.logMessage("Python","Main activity", "",e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    TimeService.RunPyDef(param);
                }

        } catch (RuntimeException e) {
            Global.logger.logMessage("Python","Main activity", "",e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
        // This runs on the main thread after the command, even if the command failed, and copies
        // every "_" key back into MainActivity.GlobalhashMap.
        for (String key : BackService.hashMap.keySet()) {
            if (key.substring(0, 1).equals("_"))
                MainActivity.GlobalhashMap.put(key, BackService.hashMap.get(key));

        }
        // Only non-alias commands get perform_after_common_no_ui, here with BackService.hashMap as
        // the map.
        if (!param.substring(0,1).equals("@")) {
            CommonFunctions cm = new CommonFunctions();
            cm.perform_after_common_no_ui(MainActivity.globalcontext, BackService.hashMap, MainActivity.main_activity_context);
        }
            // ChatFragment is pointed at the same map object, and ui_command is called only when
            // MainActivity.back_service_started is set.
            if (MainActivity.back_service_started) {
                BackService.hashMap = BackService.hashMap;
                BackService.ui_command(MainActivity.globalcontext);
                ChatFragment.hashMap = BackService.hashMap;
            }



        // The key is removed after the local broadcast so that each ShowMenu request is sent only
        // once.
        if (BackService.hashMap.containsKey("ShowMenu")) {
            Intent intent = new Intent("ShowMenu");
            Bundle bundle = new Bundle();
            bundle.putString("process", "ShowMenu");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(MainActivity.globalcontext).sendBroadcast(intent);
            BackService.hashMap.remove("ShowMenu");
        }
        } catch (Exception e) {
            Global.logger.logMessage("Python","Main fragment", "",e.getMessage());
            e.printStackTrace();
        }
    }

}
