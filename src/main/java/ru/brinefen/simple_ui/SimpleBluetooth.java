/*
 * Manages one Bluetooth RFCOMM connection to a bonded device. get_device finds the device by
 * address, and connect_to_client or connect_to_server opens mSocket. write_data sends text, a
 * single byte or raw bytes, and begin_listen_for_data starts a thread that reads incoming chunks.
 * Received input and failures are handed to EventManager as "BTInput" or "BTError" events that run
 * the given handler string, each on a copy of the static hashMap of the active component
 * (ProcessActivity, CV_MainActivity, else BackService), with the result written back. Callers must
 * connect before writing or listening; stop_listen and close_socket end the session.
 */
package ru.brinefen.simple_ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SimpleBluetooth {

    /**
     * Set by both connect methods. Writing and listening use it without a null check, so one
     * connect call must have succeeded first.
     */
    BluetoothSocket mSocket = null;
    InputStream mInStream = null;
    /**
     * Declared volatile so the reader thread sees a change made by stop_listen on another thread.
     * The thread checks it only between reads.
     */
    volatile Boolean stop_listen;

    /**
     * Returns the bonded device whose address string equals mac exactly, so the comparison is
     * case-sensitive. It returns null when there is no adapter, no match, or the enable request
     * cannot start. It also stores the adapter in MainActivity.mBluetoothAdapter.
     */
    public BluetoothDevice get_device(String mac) {
        BluetoothDevice selectedDevice = null;

        MainActivity.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (MainActivity.mBluetoothAdapter == null) {
            return null;
        }

        // The enable prompt is only shown while a process is running, and it is not waited for;
        // the bonded-device lookup runs right after it.
        if (!MainActivity.mBluetoothAdapter.isEnabled() && Global.process_started) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            try {
                Global.process_activity_context.startActivityForResult(enableBluetooth, 0);
            } catch (Exception ex) {

                ex.printStackTrace();

                return null;
            }
        }

        Set<BluetoothDevice> pairedDevices = MainActivity.mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if(device.getAddress().equals(mac)) {
                    selectedDevice = device;
                    break;
                }
            }
        }

        return selectedDevice;
    }

    public boolean connect_to_client(BluetoothDevice device, String Handlers) {
        // Both connect methods use this same fixed service UUID and both make an outgoing
        // connection. Only this client form also reports a failure to handlers.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            mSocket = device.createRfcommSocketToServiceRecord(uuid);
            mSocket.connect();
        } catch (IOException e) {
            // If closing the failed socket also throws, false is returned without firing the error
            // event.
            try {
                mSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
                return false;
            }

            e.printStackTrace();

            EventManager manager = new EventManager(Global.global_context, "onInput", "Bluetooth", "Bluetooth", "BTError", "onInput", null);
            Map<String, String> hashMap = new HashMap<String, String>();
            // The active component is chosen in the order process, CV, then background service.
            // ConnectionError is written straight into that live map, and the manager then gets a
            // copy of it.
            if(Global.process_started)
                hashMap = ProcessActivity.hashMap;
            else if(Global.cv_started)
                hashMap = CV_MainActivity.hashMap;
            else
                hashMap = BackService.hashMap;
            hashMap.put("ConnectionError", e.getMessage());
            manager.hashMap = new HashMap<>(hashMap);
            manager.perform(Handlers, false);
            // In StackAddMode the handlers' entries are merged into the live map, so keys they
            // removed survive. A live map {a=1,StackAddMode=x} with a handler that removes a and
            // adds b=2 ends as {a=1,b=2,StackAddMode=x}. Otherwise the component's static map is
            // replaced by a fresh copy of the manager's map, here {b=2,StackAddMode=x}.
            if(hashMap.containsKey("StackAddMode"))
            {
                for (String key : manager.hashMap.keySet()) {
                    String value = manager.hashMap.get(key);
                    hashMap.put(key, value);
                }
            }
            else
            {
                Map<String, String> nmap = new HashMap<>(manager.hashMap);
                if(Global.process_started)
                    ProcessActivity.hashMap = nmap;
                else if(Global.cv_started)
                    CV_MainActivity.hashMap = nmap;
                else
                    BackService.hashMap = nmap;
            }

            return false;
        }
        return true;
    }

    /**
     * Makes the same connection as connect_to_client, but a failure is only printed and reported
     * through the false result.
     */
    public boolean connect_to_server(BluetoothDevice device) {
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            mSocket = device.createRfcommSocketToServiceRecord(uuid);
            mSocket.connect();
        } catch (IOException e) {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Takes the high nibble by shift and mask, and the low nibble by mask alone. The mask removes
     * sign extension, so byte -1 gives "ff" and 10 gives "0a".
     */
    public static String byteToHex(byte b) {
        char hexDigit[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
        return new String(array);
    }

    /**
     * Encodes value as four big-endian bytes, prints each one to standard output, and returns only
     * b[3], the lowest-order byte. 300 is 00 00 01 2c and yields 0x2c, which is 44.
     */
    public static byte intToByteArray(int value) {
        byte[] b = ByteBuffer.allocate(4).putInt(value).array();

        for (int k = 0; k < b.length; k++) {
            System.out.println("Selva  [" + k + "] = " + "0x"
                    + byteToHex(b[k]));
        }
        return b[3];
    }

    public void write_data(String data, String Handlers) {
        try {
            OutputStream outputStream = mSocket.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android. A write
            // failure fires a BTError event with the same map handling as connect_to_client.
            outputStream.write(data.getBytes());
        } catch (IOException e) {
            EventManager manager = new EventManager(Global.global_context, "onInput", "Bluetooth", "Bluetooth", "BTError", "onInput", null);
            Map<String, String> hashMap = new HashMap<String, String>();
            if(Global.process_started)
                hashMap = ProcessActivity.hashMap;
            else if(Global.cv_started)
                hashMap = CV_MainActivity.hashMap;
            else
                hashMap = BackService.hashMap;
            hashMap.put("ConnectionError", e.getMessage());
            manager.hashMap = new HashMap<>(hashMap);
            manager.perform(Handlers, false);
            if(hashMap.containsKey("StackAddMode"))
            {
                for (String key : manager.hashMap.keySet()) {
                    String value = manager.hashMap.get(key);
                    hashMap.put(key, value);
                }
            }
            else
            {
                Map<String, String> nmap = new HashMap<>(manager.hashMap);
                if(Global.process_started)
                    ProcessActivity.hashMap = nmap;
                else if(Global.cv_started)
                    CV_MainActivity.hashMap = nmap;
                else
                    BackService.hashMap = nmap;
            }

            e.printStackTrace();
        }
    }

    public void write_data(int data, String Handlers) {
        try {
            OutputStream outputStream = mSocket.getOutputStream();
            // Only one byte goes out, the low byte of data, because OutputStream.write(int) writes
            // the low eight bits.
            outputStream.write(intToByteArray(data));
        } catch (IOException e) {
            EventManager manager = new EventManager(Global.global_context, "onInput", "Bluetooth", "Bluetooth", "BTError", "onInput", null);
            Map<String, String> hashMap = new HashMap<String, String>();
            if(Global.process_started)
                hashMap = ProcessActivity.hashMap;
            else if(Global.cv_started)
                hashMap = CV_MainActivity.hashMap;
            else
                hashMap = BackService.hashMap;
            hashMap.put("ConnectionError", e.getMessage());
            manager.hashMap = new HashMap<>(hashMap);
            manager.perform(Handlers, false);
            if(hashMap.containsKey("StackAddMode"))
            {
                for (String key : manager.hashMap.keySet()) {
                    String value = manager.hashMap.get(key);
                    hashMap.put(key, value);
                }
            }
            else
            {
                Map<String, String> nmap = new HashMap<>(manager.hashMap);
                if(Global.process_started)
                    ProcessActivity.hashMap = nmap;
                else if(Global.cv_started)
                    CV_MainActivity.hashMap = nmap;
                else
                    BackService.hashMap = nmap;
            }

            e.printStackTrace();
        }
    }

    public void write_data(byte[] data, String Handlers) {
        try {
            OutputStream outputStream = mSocket.getOutputStream();
            // The array is sent as is, with the same error event as the other two write forms.
            outputStream.write(data);
        } catch (IOException e) {
            EventManager manager = new EventManager(Global.global_context, "onInput", "Bluetooth", "Bluetooth", "BTError", "onInput", null);
            Map<String, String> hashMap = new HashMap<String, String>();
            if(Global.process_started)
                hashMap = ProcessActivity.hashMap;
            else if(Global.cv_started)
                hashMap = CV_MainActivity.hashMap;
            else
                hashMap = BackService.hashMap;
            hashMap.put("ConnectionError", e.getMessage());
            manager.hashMap = new HashMap<>(hashMap);
            manager.perform(Handlers, false);
            if(hashMap.containsKey("StackAddMode"))
            {
                for (String key : manager.hashMap.keySet()) {
                    String value = manager.hashMap.get(key);
                    hashMap.put(key, value);
                }
            }
            else
            {
                Map<String, String> nmap = new HashMap<>(manager.hashMap);
                if(Global.process_started)
                    ProcessActivity.hashMap = nmap;
                else if(Global.cv_started)
                    CV_MainActivity.hashMap = nmap;
                else
                    BackService.hashMap = nmap;
            }

            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no socket was ever created. Any close error is only printed.
     */
    public void close_socket() {
        try {
            if(mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private byte[] mmBuffer; // mmBuffer store for the stream
    private Handler handler;

    /**
     * Starts a new reader thread on each call. The stream is taken from mSocket first, so a socket
     * must already be connected.
     */
    public void begin_listen_for_data(String handlersstr) {
        stop_listen = false;

        try {
            mInStream = mSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            new Thread(new Runnable() {
                public void run() {
                    // Keep listening to the InputStream until an exception occurs or listening is stopped.
                    mmBuffer = new byte[1024];
                    // The loop ends on stop_listen, on end of stream (read returns -1), or on an
                    // IOException such as the one a closed socket raises during a blocked read.
                    while(!stop_listen) {
                        try {
                            // Read from the InputStream.
                            int bytes = mInStream.read(mmBuffer);
                            if (bytes < 0) {
                                break;
                            }

                            // Each read becomes its own event, so one sent message may be split
                            // across several events, or several messages may arrive in one, up to
                            // 1024 bytes.
                            EventManager manager = new EventManager(Global.global_context, "onInput", "Bluetooth", "Bluetooth", "BTInput", "onInput", null);
                            // imageBytes gets a copy of only the bytes this read returned.
                            manager.imageBytes = Arrays.copyOf(mmBuffer, bytes); // читаем в imagebytes
                            Map<String, String> hashMap = new HashMap<String, String>();

                            if(Global.process_started)
                                hashMap = ProcessActivity.hashMap;
                            else if(Global.cv_started)
                                hashMap = CV_MainActivity.hashMap;
                            else
                                hashMap = BackService.hashMap;
                            manager.hashMap = new HashMap<>(hashMap);
                            manager.perform(handlersstr, false);
                            // Applies the same merge-or-replace rule as the connect error path,
                            // once per received chunk.
                            if(hashMap.containsKey("StackAddMode"))
                            {
                                for (String key : manager.hashMap.keySet()) {
                                    String value = manager.hashMap.get(key);
                                    hashMap.put(key, value);
                                }
                            }
                            else
                            {
                                Map<String, String> nmap = new HashMap<>(manager.hashMap);
                                if(Global.process_started)
                                    ProcessActivity.hashMap = nmap;
                                else if(Global.cv_started)
                                    CV_MainActivity.hashMap = nmap;
                                else
                                    BackService.hashMap = nmap;
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only sets the flag. A read that is already blocked keeps the thread waiting until data
     * arrives or the socket is closed.
     */
    public void stop_listen() {
        stop_listen = true;
    }
}
