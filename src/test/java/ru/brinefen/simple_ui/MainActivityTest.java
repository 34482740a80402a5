package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    static final String CONFIGURATION = "{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
            + "{\"type\":\"Process\",\"ProcessName\":\"Приход\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]},"
            + "{\"type\":\"Process\",\"ProcessName\":\"Расход\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]}]}}";

    // starts the launcher on a stored configuration and returns it with its menu laid out
    static MainActivity start(String configuration) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("doc", configuration).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View showing(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void startShowsTheConfigurationsProcessesAndOpensOne() {
        MainActivity activity = start(CONFIGURATION);
        View root = activity.getWindow().getDecorView();
        assertNotNull(showing(root, "Приход"));
        View item = showing(root, "Расход");
        assertNotNull(item);

        ((View) item.getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Расход", started.getStringExtra("ProcessName"));
    }
}
