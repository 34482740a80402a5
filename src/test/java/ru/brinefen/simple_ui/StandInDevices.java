package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.os.ParcelFileDescriptor;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.IWriteResultCallback;
import android.print.PageRange;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.webkit.WebView;

import com.quariza.sdk.IProfileManager;
import com.quariza.service.MeSdkService;

import net.posprinter.IDeviceConnection;
import net.posprinter.POSConnect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The devices of the machine that Robolectric stands for: the vendor SDK's system service, a print service that
 * spools each job to a file, a USB printer (with the shadow {@link UsbPrinter} that keeps what it was sent) and a
 * paired bluetooth serial device. Tests and the Launcher attach them before the app starts. {@link WebViewText} stands in
 * for the WebView's browser engine, which Robolectric has not: it finishes each page load and draws the page's text.
 */
final class StandInDevices {
    static final String BLUETOOTH_ADDRESS = "00:11:22:33:44:55";
    static final List<File> printed = Collections.synchronizedList(new ArrayList<>());

    static void attach(Application app) {
        ShadowServiceManager.addBinderService("MeSdkService", IProfileManager.class, new MeSdkService(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, printService());
        UsbPrinter.received.reset();
        printed.clear();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPrinter(), true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        BluetoothDevice scanner = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLUETOOTH_ADDRESS);
        shadowOf(scanner).setName("Scanner");
        adapter.setBondedDevices(Collections.singleton(scanner));
    }

    // a connected, validated (Wi-Fi) network, as a phone has on a working network
    static void connectedNetwork(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    // Android makes an activity the outer context of its own context (Robolectric leaves the application there);
    // the print framework prints only from an activity
    static void ownContext(Activity activity) {
        Context base = activity.getBaseContext();
        while (base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, activity));
    }

    // the print spooler: writes the document of each job to a file, as a print service asks the app's adapter to
    private static IPrintManager printService() {
        return (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
            if (!method.getName().equals("print")) return null;
            File file = File.createTempFile("print-job", ".pdf");
            IPrintDocumentAdapter adapter = (IPrintDocumentAdapter) args[1];
            IWriteResultCallback written = (IWriteResultCallback) Proxy.newProxyInstance(IWriteResultCallback.class.getClassLoader(),
                    new Class<?>[]{IWriteResultCallback.class}, (p, m, a) -> {
                        if (m.getName().equals("onWriteFinished")) printed.add(file);
                        return null;
                    });
            adapter.write(new PageRange[]{PageRange.ALL_PAGES},
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE), written, 1);
            return null;
        });
    }

    private static UsbDevice usbPrinter() {
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5743, 0, 0, 0, "Stand-in", "USB printer", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    // the socket of the paired bluetooth device (Robolectric keeps one)
    static BluetoothSocket bluetoothSocket() throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLUETOOTH_ADDRESS);
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    static void bluetoothSends(String text) throws IOException {
        shadowOf(bluetoothSocket()).getInputStreamFeeder().write(text.getBytes(StandardCharsets.UTF_8));
    }

    // what the app wrote to the bluetooth device so far
    static String bluetoothReceived() throws IOException {
        InputStream sink = shadowOf(bluetoothSocket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        int n = sink.read(bytes, 0, bytes.length);
        return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
    }

    static String posReceived() {
        StringBuilder text = new StringBuilder();
        for (IDeviceConnection connection : POSConnect.getDevices()) text.append(new String(connection.getReceived(), StandardCharsets.UTF_8));
        return text.toString();
    }

    /** The USB printer's end of a connection: keeps what the app sent to it. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinter extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            synchronized (received) {
                received.write(buffer, offset, length);
            }
            return length;
        }
    }

    /** The WebView's browser engine: loads the HTML given to it, lays out and draws its text, and is as tall as that text. */
    @Implements(WebView.class)
    public static class WebViewText extends ShadowWebView {
        @RealObject
        private WebView view;

        private StaticLayout page() {
            String html = getLastLoadDataWithBaseURL() != null ? getLastLoadDataWithBaseURL().data : getLastLoadData() != null ? getLastLoadData().data : "";
            CharSequence text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(16 * view.getResources().getDisplayMetrics().density); // a browser's default font, 16 CSS pixels
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, view.getMeasuredWidth())).build();
        }

        // a browser engine finishes loading the HTML it was given: the client hears of it on the main thread
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadData(data, mimeType, encoding);
        }

        /** In CSS pixels, as a browser gives it. */
        @Implementation
        protected int getContentHeight() {
            return Math.round(page().getHeight() / view.getResources().getDisplayMetrics().density);
        }

        @Implementation
        protected void onDraw(Canvas canvas) {
            page().draw(canvas);
        }
    }

    static String report() throws IOException {
        StringBuilder text = new StringBuilder();
        for (File file : printed) text.append("=== print service got a ").append(file.length()).append(" byte document\n");
        text.append("=== USB printer got: ").append(UsbPrinter.received.toString(StandardCharsets.UTF_8)).append('\n');
        text.append("=== POS printer got: ").append(posReceived()).append('\n');
        text.append("=== bluetooth device got: ").append(bluetoothReceived());
        return text.toString();
    }
}
