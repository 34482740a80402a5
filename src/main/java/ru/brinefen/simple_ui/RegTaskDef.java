/*
 * Timer task that starts a PyTaskDef with the stored parameter on each run, skipping it while the
 * global map holds "_noEvents".
 */
package ru.brinefen.simple_ui;

import java.util.TimerTask;

class RegTaskDef extends TimerTask {
    String param;

    public RegTaskDef(String param) {
        this.param = param;
    }

    @Override
    public void run() {
        if(MainActivity.GlobalhashMap.containsKey("_noEvents")) return;

        new PyTaskDef(param).execute();
    }

}
