/*
 * Runs one command on an AsyncTask worker thread against ProcessActivity.hashMap and then hands
 * the result to the UI side. The first character of param chooses the kind: "@" names a common
 * handler looked up by EventManager.getCommonHandlerAlias, "#" carries the handler text inline,
 * and anything else is passed to TimeService.RunPyDef. Keys starting with "_" are copied in from
 * MainActivity.GlobalhashMap before the command and copied back out afterwards. A "_noEvents" key
 * in either map skips the command, though onPostExecute still runs.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

class PyTaskDef extends AsyncTask<Void, Integer, Void> {
    String param;

    public PyTaskDef(String sparam) {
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
            if (!MainActivity.GlobalhashMap.containsKey("_noEvents")) {
                if (!ProcessActivity.hashMap.containsKey("_noEvents")) {
                for (String key : MainActivity.GlobalhashMap.keySet()) {

                    if (key.substring(0, 1).equals("_"))
                        ProcessActivity.hashMap.put(key, MainActivity.GlobalhashMap.get(key));

                }
                MainActivity.set_hashmap_parameters();

                // An empty param makes substring(0, 1) throw; the RuntimeException is logged by
                // the outer catch, and nothing runs.
                if (param.substring(0,1).equals("@")){
                    // If no handler is found for the alias, nothing runs and the map is left as it
                    // is.
                    String handlerText = EventManager.getCommonHandlerAlias(param.substring(1));
                    if (handlerText!=null){
                        try {
                            MainActivity.set_hashmap_parameters();
                            EventManager em = new EventManager(MainActivity.globalcontext, "", "TimerTask", "AliasCommand", "AliasCommand", "AliasCommand", param.substring(1));
                            // The handler works on a copy, so ProcessActivity.hashMap changes only
                            // in the merge step below.
                            em.hashMap = new HashMap<>(ProcessActivity.hashMap);
                            em.perform(handlerText, true);
                            // With StackAddMode or _StackAddMode present, the handler's entries
                            // are written over the old map; otherwise the map is replaced by a
                            // copy of them. For example, if the handler turns {a=1, b=2} into
                            // {a=5} by setting a and removing b, merging leaves a=5 and b=2, while
                            // replacing leaves only a=5.
                            if ((ProcessActivity.hashMap.containsKey("StackAddMode")) || (ProcessActivity.hashMap.containsKey("_StackAddMode"))) {
                                for (String key : em.hashMap.keySet()) {
                                    ProcessActivity.hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                ProcessActivity.hashMap = new HashMap<>(em.hashMap);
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
                            em.hashMap = new HashMap<>(ProcessActivity.hashMap);
                            em.perform(handlerText, true);
                            if ((ProcessActivity.hashMap.containsKey("StackAddMode")) || (ProcessActivity.hashMap.containsKey("_StackAddMode"))) {
                                for (String key : em.hashMap.keySet()) {
                                    ProcessActivity.hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                ProcessActivity.hashMap = new HashMap<>(em.hashMap);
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
                }//noevent

            }//noevent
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
        for (String key : ProcessActivity.hashMap.keySet()) {
            if (key.substring(0, 1).equals("_"))
                MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));

        }
        // Alias commands skip perform_after_common_no_ui; the "#" and RunPyDef paths get it.
        if (!param.substring(0,1).equals("@")) {
            CommonFunctions cm = new CommonFunctions();
            cm.perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, MainActivity.main_activity_context);
        }
            // BackService and ChatFragment get a reference to the same map object, not a copy, so
            // later changes made through any of them are seen by all.
            if (MainActivity.back_service_started) {
                BackService.hashMap = ProcessActivity.hashMap;
                BackService.ui_command(MainActivity.globalcontext);
                ChatFragment.hashMap = ProcessActivity.hashMap;
            }



        // A ShowMenu key triggers a local broadcast with action ShowMenu; the key is then removed
        // so that the request is sent only once.
        if (ProcessActivity.hashMap.containsKey("ShowMenu")) {
            Intent intent = new Intent("ShowMenu");
            Bundle bundle = new Bundle();
            bundle.putString("process", "ShowMenu");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(MainActivity.globalcontext).sendBroadcast(intent);
            ProcessActivity.hashMap.remove("ShowMenu");
        }
        } catch (Exception e) {
            Global.logger.logMessage("Python","Main fragment", "",e.getMessage());
            e.printStackTrace();
        }
    }

}
