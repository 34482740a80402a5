/*
 * Passes param to TimeService.RunPyScript on an AsyncTask worker thread and moves shared state
 * around that call. Before the call, every key starting with "_" is copied from
 * MainActivity.GlobalhashMap into ProcessActivity.hashMap. Afterwards, on the main thread, those
 * keys are copied back, and then perform_after_common_no_ui handles ProcessActivity.hashMap.
 */
package ru.brinefen.simple_ui;

import android.os.AsyncTask;

class PyTask extends AsyncTask<Void, Integer, Void> {
    String param;

    public PyTask(String sparam) {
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
            // An empty key makes substring(0, 1) throw; the RuntimeException is logged below, and
            // set_hashmap_parameters and the script are skipped.
            for (String key : MainActivity.GlobalhashMap.keySet()) {
                if (key.substring(0, 1).equals("_"))
                    ProcessActivity.hashMap.put(key, MainActivity.GlobalhashMap.get(key));
            }
            MainActivity.set_hashmap_parameters();
            TimeService.RunPyScript(param);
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
        // This runs even when doInBackground failed, so keys copied before the failure still flow
        // back.
        for (String key : ProcessActivity.hashMap.keySet()) {
            if (key.substring(0, 1).equals("_"))
                MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
        }
            CommonFunctions cm = new CommonFunctions();
            cm.perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, MainActivity.main_activity_context);

        } catch (Exception e) {
            Global.logger.logMessage("Python","Main fragment", "",e.getMessage());
            e.printStackTrace();
        }
    }

}
