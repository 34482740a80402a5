/*
 * Displays the meta state and key code of key events in the tvCode view. With MainActivity.allkeys
 * false, only events with Alt, Shift or Ctrl held or with key codes 131 to 142 are shown, as "#" +
 * meta + "_" + code, so presses and releases look alike; with it true, every event is shown with a
 * "#down_" or "#up_" prefix. Both handlers pass the event to the superclass and return its result.
 */
package ru.brinefen.simple_ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TestKeyboard extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_keyboard);

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The two checks on allkeys exclude each other, so at most one text is written per event;
        // example: meta state 0 with key code 135 shows "#0_135".
        if (!MainActivity.allkeys && (event.isAltPressed() || event.isShiftPressed() || event.isCtrlPressed() || keyCode == 131 || keyCode == 132 || keyCode == 133 || keyCode == 134 || keyCode == 135   || keyCode == 136 || keyCode == 137 || keyCode == 138 || keyCode == 139 || keyCode == 140 || keyCode == 141 || keyCode == 142)) {
            TextView tvCode = (TextView)findViewById(R.id.tvCode);

            tvCode.setText ("#"+String.valueOf(event.getMetaState())+"_"+ String.valueOf(event.getKeyCode())  );

        }
        if (MainActivity.allkeys)
        {
            TextView tvCode = (TextView)findViewById(R.id.tvCode);
            tvCode.setText ("#up_"+String.valueOf(event.getMetaState())+"_"+ String.valueOf(event.getKeyCode())  );

        }

        return super.onKeyUp(keyCode, event);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!MainActivity.allkeys && (event.isAltPressed() || event.isShiftPressed() || event.isCtrlPressed()|| keyCode == 131 || keyCode == 132 || keyCode == 133 || keyCode == 134 || keyCode == 135   || keyCode == 136 || keyCode == 137 || keyCode == 138 || keyCode == 139 || keyCode == 140 || keyCode == 141 || keyCode == 142) ) {
            TextView tvCode = (TextView)findViewById(R.id.tvCode);
            tvCode.setText ("#"+String.valueOf(event.getMetaState())+"_"+ String.valueOf(event.getKeyCode()) );
        }
        if (MainActivity.allkeys)
        {
            TextView tvCode = (TextView)findViewById(R.id.tvCode);
            tvCode.setText ("#down_"+String.valueOf(event.getMetaState())+"_"+ String.valueOf(event.getKeyCode())  );

        }
        return super.onKeyDown(keyCode, event);
    }

}
