/*
 * Timer task that starts a PyTaskDefLocal with the stored parameter on every run, with no
 * "_noEvents" check.
 */
package ru.brinefen.simple_ui;

import java.util.TimerTask;

class RegTaskDefLocal extends TimerTask {
    String param;

    public RegTaskDefLocal(String param) {
        this.param = param;
    }

    @Override
    public void run() {
        new PyTaskDefLocal(param).execute();
    }

}
