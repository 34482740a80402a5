/*
 * Timer task that starts a PyTask with the stored parameter on each run, unless the global map
 * holds "_noEvents".
 */
package ru.brinefen.simple_ui;

import java.util.TimerTask;

class RegTask extends TimerTask {
    String param;

    public RegTask(String param) {
        this.param = param;
    }

    @Override
    public void run() {

        if(MainActivity.GlobalhashMap.containsKey("_noEvents")) return;

        new PyTask(param).execute();
    }
}
