package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the app as Android would, with Robolectric as the host.
 * Options (system properties): settings = a settings JSON file, imported through SettingsLoader.load as a
 * scanned QR code is; configuration = a configuration file, stored as the loaded configuration before the start;
 * actions = steps separated by ';': "click:TEXT" clicks the view showing TEXT, "type:TEXT=VALUE" types VALUE into
 * the field after the label TEXT (or the field whose hint is TEXT), "wait:MS" lets the app's threads run;
 * png = where the screenshot goes (default target/screen.png); qualifiers = Robolectric device qualifiers, e.g. "h640dp" for a taller screen.
 * It prints the visible texts of the screen that results and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers", "").length() > 0) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String configuration = System.getProperty("configuration", "");
        if (configuration.length() > 0) prefs.edit().putString("doc", read(configuration)).commit();
        Activity activity = show(Robolectric.buildActivity(MainActivity.class));
        String settings = System.getProperty("settings", "");
        if (settings.length() > 0) {
            new SettingsLoader().load(prefs, read(settings), activity);
            activity = next(activity);
        }
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.startsWith("click:")) {
                View view = find(activity.getWindow().getDecorView(), action.substring(6));
                if (view == null) throw new IllegalStateException("nothing shows " + action.substring(6));
                view.performClick();
            } else if (action.startsWith("type:")) {
                String[] field = action.substring(5).split("=", 2);
                EditText edit = field_for(activity.getWindow().getDecorView(), field[0]);
                if (edit == null) throw new IllegalStateException("no field " + field[0]);
                edit.setText(field[1]);
            } else if (action.startsWith("wait:")) {
                Thread.sleep(Long.parseLong(action.substring(5)));
            }
            activity = next(activity);
        }
        activity = next(activity);
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        texts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static Activity show(ActivityController<? extends Activity> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // lets the app's threads and the main looper settle, then follows an activity that was started
    private static Activity next(Activity current) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(current).getNextStartedActivity();
        if (started == null || started.getComponent() == null) return current;
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return next(show(Robolectric.buildActivity(type, started)));
        } catch (ClassNotFoundException e) {
            System.out.println("=== started " + started + " (not a class of the app)");
            return current;
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText field_for(View view, String label) {
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            return hint != null && label.contentEquals(hint) ? (EditText) view : null;
        }
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        boolean after = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (after && child instanceof EditText) return (EditText) child;
            if (child instanceof TextView && !(child instanceof EditText) && label.contentEquals(((TextView) child).getText())) after = true;
            EditText found = field_for(child, label);
            if (found != null) return found;
        }
        return null;
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof EditText ? "[field] " : view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
