/*
 * Sends text or raw bytes to the first connected USB printer connection, asking for USB permission
 * first when it is not yet granted. Each print or write call stores its payload on the instance
 * and records the instance in the static pendingUSB. It then either sends at once through
 * send_to_usb or requests permission, after which usbReceiver calls send_to_usb on pendingUSB.
 * When no connection or USB service is found, send_input runs the caller's event with a
 * ConnectionError entry in the active screen's parameter map.
 */
package ru.brinefen.simple_ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ru.brinefen.simple_ui.USB.ConnectionException;
import ru.brinefen.simple_ui.USB.UsbConnection;
import ru.brinefen.simple_ui.USB.UsbPrintersConnections;

public class SimpleUSB {
    /**
     * Captured from Global.global_context when the instance is created, so a later change to that
     * global does not reach this object.
     */
    public Context mContext = Global.global_context;
    /**
     * 0 sends print_string as UTF-8 and 1 sends print_bytes. The print and write methods set it
     * just before sending or requesting permission.
     */
    int print_mode = 0;
    String print_string;
    byte[] print_bytes;

    UsbConnection usbConnection;
    UsbManager usbManager;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION_print_string";
    /**
     * Static, so it outlives the call that set it; a newer print or write replaces it before an
     * earlier grant arrives.
     */
    private static SimpleUSB pendingUSB;

    public void connect_first(){



    }


    /**
     * Requires usbConnection to have been set by a print or write call. Connects only when needed,
     * queues the payload and sends it. A ConnectionException is printed and shown as a short
     * toast, and no event is run.
     */
    private void send_to_usb(){
        try {
            if (!usbConnection.isConnected()) {
                usbConnection.connect();
            }
            if (print_mode == 0) {
                usbConnection.write(print_string.getBytes(StandardCharsets.UTF_8));
            }else{
                usbConnection.write(print_bytes);
            }


            usbConnection.send();


        } catch (ConnectionException e) {
            e.printStackTrace();
            Toast.makeText(Global.process_activity_context,"error usb connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no connection was selected or it is already closed.
     */
    public void disconnect(){
        if (usbConnection != null) {
            if (usbConnection.isConnected()) {
                usbConnection.disconnect();
            }
        }
    }
    /**
     * Selecting the connection can throw or return null. Either case, or a missing USB service,
     * ends in send_input, and nothing is sent.
     */
    public void print_usb(String inString, String input_event) {
        pendingUSB = this;
        try {
            usbConnection = UsbPrintersConnections.selectFirstConnected(mContext,input_event);

        } catch (Exception exc) {
            send_input(input_event);
            return;
        }
        usbManager =
                (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbConnection == null || usbManager == null) {
            send_input(input_event);
        }else {
            // From Android 12 (API S), a PendingIntent must state its mutability. It is made
            // mutable so the system can add the device and the grant result to the broadcast.
            PendingIntent permissionIntent =
                    PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S?PendingIntent.FLAG_MUTABLE:0));
            // Registered once per process through the Global flag. The receiver that stays
            // registered belongs to the first SimpleUSB that got here, and it sends from the
            // fields of the SimpleUSB whose print method ran last.
            if (!Global.isUSBrecieveRegistered){
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                mContext.registerReceiver(usbReceiver, filter);
                Global.isUSBrecieveRegistered = true;
            }

            // The payload is stored before any permission request so that the receiver, which runs
            // later, can send it.
            print_mode = 0;
            print_string = inString;

            // Without permission the send is deferred to usbReceiver. A refusal sends nothing and
            // runs no event.
            if (!usbManager.hasPermission(usbConnection.getDevice())) {
                usbManager.requestPermission(usbConnection.getDevice(), permissionIntent);

            }else {

                send_to_usb();
            }

        }
    }

    /**
     * Picks the parameter map of the active context: ProcessActivity when a process has started,
     * else CV_MainActivity when the CV screen has, else BackService. Adds ConnectionError, runs
     * input_event on a copy, then merges the result back under StackAddMode. Without StackAddMode,
     * it replaces that context's static map with a copy.
     */
    private void send_input(String input_event){
        EventManager event = new EventManager(Global.global_context,"onInput","USB","USB","USBError","onInput",null);
        Map<String,String> hashMap_current = new HashMap<>();
        if (Global.process_started){
            hashMap_current = ProcessActivity.hashMap;
        }else if (Global.cv_started){
            hashMap_current = CV_MainActivity.hashMap;
        }else {
            hashMap_current = BackService.hashMap;
        }
        hashMap_current.put("ConnectionError", "No device connection");
        event.hashMap =  new HashMap<>(hashMap_current);

        event.perform(input_event, false);

        if (hashMap_current.containsKey("StackAddMode")) {
            for (String key : event.hashMap.keySet()) {
                hashMap_current.put(key, event.hashMap.get(key));
            }
        }else {
            hashMap_current = new HashMap<>(event.hashMap);
            if (Global.process_started) {
                ProcessActivity.hashMap = hashMap_current;
            } else if (Global.cv_started) {
                CV_MainActivity.hashMap = hashMap_current;
            } else {
                BackService.hashMap = hashMap_current;
            }
        }

    }

    /**
     * Same flow as the text print_usb, but the bytes are sent unchanged with print_mode 1.
     */
    public void print_usb(byte[] inBytes, String input_event) {
        pendingUSB = this;
        try {
            usbConnection = UsbPrintersConnections.selectFirstConnected(mContext,input_event);

        } catch (Exception exc) {
            send_input(input_event);
            return;
        }
        usbManager =
                (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbConnection == null || usbManager == null) {
            send_input(input_event);
        }else {
            PendingIntent permissionIntent =
                    PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S?PendingIntent.FLAG_MUTABLE:0));
            if (!Global.isUSBrecieveRegistered){
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                mContext.registerReceiver(usbReceiver, filter);
                Global.isUSBrecieveRegistered = true;
            }
            print_mode = 1;
            print_bytes = inBytes;

            if (!usbManager.hasPermission(usbConnection.getDevice())) {
                usbManager.requestPermission(usbConnection.getDevice(), permissionIntent);

            }else {
                send_to_usb();

            }

        }
    }

    /**
     * Same steps as the byte print_usb.
     */
    public void write_usb(byte[] inBytes, String input_event) {
        pendingUSB = this;
        try {
            usbConnection = UsbPrintersConnections.selectFirstConnected(mContext,input_event);

        } catch (Exception exc) {
            send_input(input_event);
            return;
        }
        usbManager =
                (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbConnection == null || usbManager == null) {
            send_input(input_event);
        }else {
            PendingIntent permissionIntent =
                    PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S?PendingIntent.FLAG_MUTABLE:0));
            if (!Global.isUSBrecieveRegistered){
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                mContext.registerReceiver(usbReceiver, filter);
                Global.isUSBrecieveRegistered = true;
            }
            print_mode = 1;
            print_bytes = inBytes;

            if (!usbManager.hasPermission(usbConnection.getDevice())) {
                usbManager.requestPermission(usbConnection.getDevice(), permissionIntent);

            }else {
                send_to_usb();

            }

        }
    }

    /**
     * Sends only when the grant extra is true and the device, the USB service and pendingUSB are
     * all present. The synchronized block locks on the receiver object, so overlapping deliveries
     * send one at a time.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbManager usbManager =
                            (UsbManager) Global.global_context.getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbManager != null && usbDevice != null && pendingUSB != null) {

                            pendingUSB.send_to_usb();
                        }
                    }
                }
            }
        }
    };

    /**
     * Maps a UsbConstants device class code to readable text; any other code gives Unknown USB
     * class!.
     */
    private String translateDeviceClass(int deviceClass) {
        switch (deviceClass) {
            case UsbConstants.USB_CLASS_APP_SPEC:
                return "Application specific USB class";
            case UsbConstants.USB_CLASS_AUDIO:
                return "USB class for audio devices";
            case UsbConstants.USB_CLASS_CDC_DATA:
                return "USB class for CDC devices (communications device class)";
            case UsbConstants.USB_CLASS_COMM:
                return "USB class for communication devices";
            case UsbConstants.USB_CLASS_CONTENT_SEC:
                return "USB class for content security devices";
            case UsbConstants.USB_CLASS_CSCID:
                return "USB class for content smart card devices";
            case UsbConstants.USB_CLASS_HID:
                return "USB class for human interface devices (for example, mice and keyboards)";
            case UsbConstants.USB_CLASS_HUB:
                return "USB class for USB hubs";
            case UsbConstants.USB_CLASS_MASS_STORAGE:
                return "USB class for mass storage devices";
            case UsbConstants.USB_CLASS_MISC:
                return "USB class for wireless miscellaneous devices";
            case UsbConstants.USB_CLASS_PER_INTERFACE:
                return "USB class indicating that the class is determined on a per-interface basis";
            case UsbConstants.USB_CLASS_PHYSICA:
                return "USB class for physical devices";
            case UsbConstants.USB_CLASS_PRINTER:
                return "USB class for printers";
            case UsbConstants.USB_CLASS_STILL_IMAGE:
                return "USB class for still image devices (digital cameras)";
            case UsbConstants.USB_CLASS_VENDOR_SPEC:
                return "Vendor specific USB class";
            case UsbConstants.USB_CLASS_VIDEO:
                return "USB class for video devices";
            case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
                return "USB class for wireless controller devices";
            default:
                return "Unknown USB class!";
        }
    }

}
