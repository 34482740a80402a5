package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HandlersTest {

    // src/test/resources/handlers-configuration.json: one button runs one handler of each type; its alias points at the server
    static String configuration(String server) throws Exception {
        try (InputStream in = HandlersTest.class.getResourceAsStream("/handlers-configuration.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("http://127.0.0.1:8765", server);
        }
    }

    MainActivity activity;

    @Before
    public void reset() {
        Global.process_started = false;
        ProcessActivity.hashMap.clear();
        MainActivity.GlobalhashMap.clear();
        MainActivity.currentConfigurationUI = null;
    }

    void start(String server) throws Exception {
        activity = MainActivityTest.start(configuration(server));
    }

    // the handlers of a button, run as ProcessActivity.run_event runs them
    EventManager run(Map<String, String> variables, String... handlers) {
        EventManager em = new EventManager(activity, "onInput", "Handler types", "Results", "btn", "onInput", null);
        em.hashMap = new HashMap<>(variables);
        em.perform("[" + String.join(",", handlers) + "]", false);
        shadowOf(Looper.getMainLooper()).idle();
        return em;
    }

    static String handler(String type, String method) {
        return "{\"event\":\"onInput\",\"listener\":\"btn\",\"action\":\"run\",\"type\":\"" + type + "\",\"method\":\"" + method.replace("\"", "\\\"") + "\"}";
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static void texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void buttonRunsOneHandlerOfEachTypeAndTheScreenShowsEachResult() throws Exception {
        try (StandInServer server = new StandInServer()) {
            start(server.base);
            MainActivity.URL_L = server.base + "/online";
            MainActivity.split_mode = true;
            MainActivity.UserUrl_L = "demo";
            MainActivity.PassUrl_L = "demo";
            ((View) MainActivityTest.showing(activity.getWindow().getDecorView(), "Handler types").getParent()).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            ProcessActivity screen = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
            MainActivityTest.showing(screen.getWindow().getDecorView(), "Run every handler type").performClick();
            for (int i = 0; i < 100 && !ProcessActivity.hashMap.containsKey("image_result"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> shown = new ArrayList<>();
            texts(screen.getWindow().getDecorView(), shown);
            String[][] expected = {{"python", "Handler types, 1"}, {"pythonargs", "1 + 2"}, {"pythonreload", "module read anew"},
                    {"pythonscript", "script for Handler types"}, {"pythonbytes", "no bytes"}, {"pythonprinter", "no printer"},
                    {"pelican", "42"}, {"js", "JS 42"}, {"online", "1"}, {"sql", "1"}, {"nosql", "[{\"_id\":\"1\",\"name\":\"milk\"}]"},
                    {"set", "milk"}, {"http", "201"}, {"onHandlerError", "ValueError: the handler failed"}};
            for (String[] row : expected) {
                assertEquals(row[0], row[1], shown.get(shown.indexOf(row[0] + ":") + 1));
            }
            assertTrue(shown.get(shown.indexOf("html2image:") + 1).startsWith("PNG 300x"));
            assertTrue(new String(Files.readAllBytes(server.data.resolve("tables/notes.json")), StandardCharsets.UTF_8).contains("from http"));
        }
    }
}
