/*
 * Robolectric tests that run the process Устройства of devices.json through its buttons and check
 * what reaches the printers, USB, Bluetooth and the other device classes. attach puts
 * StandInDevices in place before each test; open stores devices.json as the doc preference, builds
 * MainActivity, imports optional settings, opens the process from the menu and keeps the built
 * screen. click and shows both work on that screen, and click idles the main looper afterwards, so
 * posted work finishes before the assertions.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import net.posprinter.POSConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

/**
 * Printing and devices: the handlers of src/test/resources/devices.json (Python in devices.py) reach the
 * app's device classes on the stand-in devices of StandInDevices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StandInDevices.UsbPrinter.class)
public class DevicesTest {
    /**
     * Set by open; click and shows read it, so open must run first.
     */
    private ProcessActivity screen;

    @Before
    public void attach() {
        StandInDevices.attach(RuntimeEnvironment.getApplication());
    }

    // the process "Устройства" of devices.json, started from the menu; settings (a settings JSON) imported first
    private ProcessActivity open(String settings) throws IOException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        prefs.edit().putString("doc", new String(Files.readAllBytes(Paths.get("src/test/resources/devices.json")), StandardCharsets.UTF_8)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (settings != null) {
            new SettingsLoader().load(prefs, settings, main);
            // Idled again so that work posted by the import runs before the menu is used.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((View) MainActivityTest.showing(main.getWindow().getDecorView(), "Устройства").getParent()).performClick();
        // The menu click started the process screen; its intent is taken here and built into the
        // activity.
        screen = Robolectric.buildActivity(ProcessActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // ownContext gets the screen after it is built and before the idle that lets its start-up
        // work run.
        StandInDevices.ownContext(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void click(String button) {
        MainActivityTest.showing(screen.getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shows(String text) {
        return MainActivityTest.showing(screen.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void pdfFromTheServerReachesThePrintAdapter() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The online settings point the app at the server's /online path with demo
            // credentials.
            open("{\"onlineURL\": \"" + server.base + "/online\", \"onlineUser\": \"demo\", \"onlinePass\": \"demo\", \"onlineCode\": \"demo\"}");
            click("Печать PDF");
            waitFor(() -> StandInDevices.printed.size() == 1);
            assertEquals(1, StandInDevices.printed.size());
            // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding
            // errors and its text can be searched.
            String document = new String(Files.readAllBytes(StandInDevices.printed.get(0).toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(document, document.startsWith("%PDF") && document.contains("(label: ABC-123)"));

            // With pdf set to view, the same button opens the PDF in a viewer instead of printing
            // it.
            ProcessActivity.hashMap.put("pdf", "view");
            click("Печать PDF");
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        }
        // The view intent is read after the server has closed; waitFor's check already saw it
        // queued.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
    }

    // a server that takes the connection and never answers does not hold the main thread that asks it for a PDF
    @Test
    public void aSilentServerDoesNotHoldThePdfRequest() throws Exception {
        StandInServer.androidHttp();
        // The port is bound but nothing reads or replies, so only the client's own limit can end
        // the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            MainActivity.URL = "http://127.0.0.1:" + silent.getLocalPort();
            long start = System.currentTimeMillis();
            new PrintClass().Run("status=print", RuntimeEnvironment.getApplication());
            assertTrue(System.currentTimeMillis() - start < 5000); // Android's limit for the answer to an input
        }
    }

    @Test
    public void labelGoesToThePosPrinter() throws IOException {
        open(null);
        click("Этикетка на принтер");
        List<net.posprinter.IDeviceConnection> printers = POSConnect.getDevices();
        // The label goes to the most recently created connection, so the last device in the list
        // is read.
        String got = new String(printers.get(printers.size() - 1).getReceived(), StandardCharsets.UTF_8);
        assertTrue(got, got.contains("TEXT 10,10,\"3\",0,1,1,\"ABC-123\"\r\nPRINT 1"));
        assertTrue(shows("label sent"));
    }

    @Test
    public void usbPrinterIsFoundAndWrittenAndItsAbsenceReported() throws IOException {
        open(null);
        click("Печать по USB");
        assertEquals("ABC-123\n", StandInDevices.UsbPrinter.received.toString(StandardCharsets.UTF_8));

        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // Removing the attached USB device makes the second print report No device connection.
        shadowOf(usb).removeUsbDevice(usb.getDeviceList().values().iterator().next());
        click("Печать по USB");
        assertTrue(shows("No device connection"));
    }

    @Test
    public void bluetoothLineRaisesBTInput() throws Exception {
        open(null);
        click("Слушать Bluetooth");
        // The newline ends the line, and the value is stored without it.
        StandInDevices.bluetoothSends("7-77-777\n");
        waitFor(() -> "7-77-777".equals(ProcessActivity.hashMap.get("bt"))); // its handler answers the device, then the screen has its result
        assertEquals("got 7-77-777\n", StandInDevices.bluetoothReceived());
    }

    @Test
    public void bluetoothConnectionFailureRaisesBTError() throws IOException {
        BluetoothSocket socket = StandInDevices.bluetoothSocket();
        // The connect error is set before the screen opens, so listening fails with this message
        // when it tries to connect.
        shadowOf(socket).setConnectException(new IOException("device is off"));
        socket.close();
        open(null);
        click("Слушать Bluetooth");
        assertTrue(shows("device is off"));
    }

    @Test
    public void deviceSdkCallIsAnsweredByTheVendorService() throws IOException {
        open(null);
        click("Таймаут экрана 2 минуты");
        assertTrue(shows("5"));
    }

    @Test
    public void dataMatrixImageDecodesToTheInput() throws Exception {
        open(null);
        click("DataMatrix");
        // substring(1) drops the first character of dm_picture to leave the file path.
        BufferedImage image = ImageIO.read(new File(ProcessActivity.hashMap.get("dm_picture").substring(1)));
        // Pixels are read as packed ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // ZXing decoding the saved image back to ABC-123 shows that the picture holds the input.
        assertEquals("ABC-123", new DataMatrixReader().decode(bitmap).getText());
    }

    @Test
    public void keyboardTesterShowsKeyCodes() {
        MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
        shadowOf(main).clickMenuItem(R.id.action_keyboard);
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity tester = Robolectric.buildActivity(TestKeyboard.class, started).setup().get();
        TextView code = tester.findViewById(R.id.tvCode);

        // allkeys is static and shared, so the test sets it for each case and turns it off again
        // at the end.
        MainActivity.allkeys = false;
        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("", code.getText().toString());
        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertEquals("#0_131", code.getText().toString());

        MainActivity.allkeys = true;
        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // With allkeys on, key-up events are reported too, with an up_ prefix.
        assertEquals("#up_0_29", code.getText().toString());
        MainActivity.allkeys = false;
    }

    @Test
    public void testScreenShowsItsCards() {
        // The full name selects the app's own Test screen rather than JUnit's Test annotation.
        Activity test = Robolectric.buildActivity(ru.brinefen.simple_ui.Test.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = test.findViewById(R.id.rv);
        assertNotNull(MainActivityTest.showing(list, "Скрепки"));
        assertNotNull(MainActivityTest.showing(list, "Булавки"));
    }
}
