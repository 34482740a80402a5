package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.objects.defaults.internal.DefaultObjectsRegistrar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the app as Android would, with Robolectric as the host.
 * Options (system properties): settings = a settings JSON file, imported through SettingsLoader.load as a
 * scanned QR code is; configuration = a configuration file, stored as the loaded configuration before the start;
 * actions = steps separated by ';': "click:TEXT" clicks the item TEXT of the open popup menu, else the view showing TEXT
 * (or described as TEXT) in the window on top (the open dialog, else the screen; "type:" and "pick:" look there too, and
 * each looks after the window is laid out as the display's next frame would lay it out), "menu:TITLE"
 * picks an options menu item, "type:TEXT=VALUE" types VALUE into the field after the label TEXT (or the field whose
 * hint is TEXT), "tap:X,Y" touches the screen at pixel X,Y (down and up), "wait:MS" lets the app's threads and the main looper run,
 * "broadcast:ACTION?EXTRA=VALUE" is an intent another app (a scanner) sends, "reply:NUMBER=TEXT" types TEXT into the
 * reply of notification NUMBER, "speech:TEXT" is the speech recognizer's answer to the screen that listens,
 * "start:CLASS?KEY=VALUE" starts an activity of the app that nothing in it starts (Test, Chat), with one string extra;
 * a screen that finishes hands its result back to the one below, which resumes;
 * suip = a .suip file, listed among the opened documents (SelectConfiguration's second tab) as SUIPHelper lists it;
 * pictures = a picture file or folder that the cameras show (CV screen, OCR capture, the QR transfer's CameraX cameras);
 * qualifiers = Robolectric's device qualifiers, e.g. "w411dp-h891dp-xxhdpi" for a phone of 1080 pixels across;
 * png = where the screenshot goes (default target/screen.png); webserver_token = the token of the app's web server
 * (no setting of the app names one), which starts it on port 8080.
 * The phone is on a connected, validated network (work with a network condition runs); its WebViews draw the text of the
 * HTML loaded into them (StandInDevices.WebViewText, for the browser engine that Robolectric has not). The user allows
 * the permissions the app asks for; the services the app starts are created after each step, the first
 * time after the settings import (so that they see the imported settings, as at the next start of the app).
 * "pick:TEXT" chooses TEXT in the list (spinner) that offers it; "key:CODE" presses a key; "bluetooth:TEXT" has the paired bluetooth device send TEXT and a carriage return (a scanner's suffix).
 * It prints the visible texts of the screen that results (and of a dialog open on it), the last toast and spoken text,
 * what the stand-in devices (StandInDevices) got, and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StandInDevices.UsbPrinter.class, StandInDevices.WebViewText.class})
public class Launcher {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StandInServer.androidHttp();
        if (System.getProperty("qualifiers", "").length() > 0) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Application app = RuntimeEnvironment.getApplication();
        StandInDevices.attach(app);
        StandInDevices.connectedNetwork(app); // a phone on a working network: work with a network condition runs
        // what the libraries' own start-up providers do in a built app (aapt merges no library manifests)
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar(), new DefaultObjectsRegistrar()));
        androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        androidx.camera.lifecycle.ProcessCameraProvider.configureInstance(StandInCamera.config());
        String pictures = System.getProperty("pictures", "");
        if (pictures.length() > 0) CV_CameraSource.pictures = ru.brinefen.simple_ui.camera.CameraSource.pictures = StandInCamera.pictures = new File(pictures);
        SharedPreferences prefs = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainActivity.webserver_token = System.getProperty("webserver_token", "");
        String configuration = System.getProperty("configuration", "");
        if (configuration.length() > 0) prefs.edit().putString("doc", read(configuration)).commit();
        Activity activity = show(Robolectric.buildActivity(MainActivity.class));
        String suip = System.getProperty("suip", "");
        if (suip.length() > 0) {
            new SUIPHelper().write_suip_to_nosql(Paths.get(suip).toAbsolutePath().toString(), new JSONObject(), new JSONObject(read(suip)).getJSONObject("data"));
        }
        String settings = System.getProperty("settings", "");
        if (settings.length() > 0) new SettingsLoader().load(prefs, read(settings), activity);
        activity = next(activity);
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.startsWith("click:")) {
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                MenuItem item = popup != null && shadowOf(popup).isShowing() ? menu_item(popup.getMenu(), action.substring(6)) : null;
                if (item != null) { // an item of the open popup menu: its listener runs, then the popup closes
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    popup.dismiss();
                } else {
                    View view = find(window(activity), action.substring(6));
                    if (view == null) throw new IllegalStateException("nothing shows " + action.substring(6));
                    view.performClick();
                }
            } else if (action.startsWith("type:")) {
                String[] field = action.substring(5).split("=", 2);
                EditText edit = field_for(window(activity), field[0]);
                if (edit == null) throw new IllegalStateException("no field " + field[0]);
                edit.setText(field[1]);
            } else if (action.startsWith("pick:")) {
                String item = action.substring(5);
                Spinner spinner = (Spinner) first(window(activity), v -> v instanceof Spinner && position((Spinner) v, item) >= 0);
                if (spinner == null) throw new IllegalStateException("no list offers " + item);
                spinner.setSelection(position(spinner, item));
            } else if (action.startsWith("tap:")) {
                String[] xy = action.substring(4).split(",");
                for (int touch : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, touch, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
            } else if (action.startsWith("menu:")) {
                Menu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                MenuItem item = menu_item(menu, action.substring(5));
                if (item == null) throw new IllegalStateException("no menu item " + action.substring(5));
                activity.onOptionsItemSelected(item);
            } else if (action.startsWith("wait:")) {
                run_for(activity, Long.parseLong(action.substring(5)));
            } else if (action.startsWith("start:")) {
                String[] screen = action.substring(6).split("\\?", 2);
                Intent intent = new Intent(activity, Class.forName("ru.brinefen.simple_ui." + screen[0]));
                if (screen.length > 1) intent.putExtra(screen[1].split("=", 2)[0], screen[1].split("=", 2)[1]);
                activity.startActivity(intent);
            } else if (action.startsWith("broadcast:")) {
                String[] intent = action.substring(10).split("[?=]", 3);
                app.sendBroadcast(intent.length == 3 ? new Intent(intent[0]).putExtra(intent[1], intent[2]) : new Intent(intent[0]));
            } else if (action.startsWith("reply:")) {
                String[] reply = action.substring(6).split("=", 2);
                Notification.Action answer = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(reply[0])).actions[0];
                Bundle text = new Bundle();
                text.putString(answer.getRemoteInputs()[0].getResultKey(), reply[1]);
                Intent typed = new Intent();
                RemoteInput.addResultsToIntent(answer.getRemoteInputs(), typed, text);
                answer.actionIntent.send(app, 0, typed);
            } else if (action.startsWith("speech:")) {
                Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                        new ArrayList<>(Collections.singletonList(action.substring(7)))));
            } else if (action.startsWith("key:")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(action.substring(4))));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(action.substring(4))));
            } else if (action.startsWith("bluetooth:")) {
                StandInDevices.bluetoothSends(action.substring(10) + "\r");
            }
            activity = next(activity);
        }
        activity = next(activity);
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        texts(laid_out(activity.getWindow().getDecorView()));
        if (window(activity) != activity.getWindow().getDecorView()) {
            System.out.println("=== dialog");
            texts(window(activity));
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (speech != null && shadowOf(speech).getLastSpokenText() != null) System.out.println("=== spoken: " + shadowOf(speech).getLastSpokenText());
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png);
        System.out.println(StandInDevices.report());
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private Activity show(ActivityController<? extends Activity> controller) {
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(controller);
        controller.setup();
        StandInDevices.ownContext(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOwner;

    // creates the services the app started (once) and hands each its start intent, as Android does
    static void services() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOwner != app) services.clear();
        servicesOwner = app;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
            controller.withIntent(started).startCommand(0, 1);
            if (shadowOf(controller.get()).isStoppedBySelf()) services.remove(name).destroy();
        }
    }

    // lets the app's threads and the main looper run for ms, as a phone goes on while the user waits
    private static void run_for(Activity current, long ms) throws InterruptedException {
        for (long ran = 0; ran < ms; ran += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            services();
            draw(current.getWindow().getDecorView()); // as the display does: camera overlays act when drawn
        }
    }

    // lets the app's threads and the main looper settle, then follows an activity that was started,
    // or goes back to the one below when the current one has finished (handing it the result)
    private Activity next(Activity current) throws InterruptedException {
        run_for(current, 1000);
        Intent started = shadowOf(current).getNextStartedActivity();
        if ((started == null || started.getComponent() == null) && current.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            Activity previous = screens.peek().restart().get();
            try {
                shadowOf(previous).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code: nothing to hand back
            }
            screens.peek().resume();
            return next(previous);
        }
        if (started == null || started.getComponent() == null) return current;
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return next(show(Robolectric.buildActivity(type, started)));
        } catch (ClassNotFoundException e) {
            System.out.println("=== started " + started + " (not a class of the app)");
            return current;
        }
    }

    private static MenuItem menu_item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        return null;
    }

    // the window on top: the open dialog, else the screen
    private static View window(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) root = dialog.getWindow().getDecorView();
        }
        return laid_out(root);
    }

    // a window laid out as the display's next frame would lay it out: a list given a new adapter has no rows until then
    private static View laid_out(View root) {
        if (root.isLayoutRequested() && root.getWidth() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        return root;
    }

    // the first visible view, depth first, that matches
    private static View first(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        View view = first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription()));
        if (view == null) return null;
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        return clickable.isClickable() ? clickable : view;
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        return -1;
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
