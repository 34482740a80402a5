/*
 * Connects to a USB printer and streams buffered bytes to it. connect() looks for a printer-class
 * interface with a bulk OUT endpoint, opens the device and claims that interface. It stores the
 * connection, interface and endpoint only once all of that has worked, and isConnected() depends
 * on the connection being non-null. send() needs a successful connect() first. disconnect()
 * releases and closes the device, after which connect() can run again.
 */
package ru.brinefen.simple_ui.USB;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

/**
 * Connection to a USB printer through its printer-class interface. write() only collects the
 * bytes; send() passes them to the printer's bulk OUT endpoint and empties the buffer, whether the
 * transfer worked or not.
 */
public class UsbConnection {
    /**
     * Largest block one bulk transfer takes on Android before 9.
     */
    private static final int MAX_TRANSFER = 16384;
    /**
     * Applies to each bulkTransfer call separately. A block the printer does not take within 10 s
     * makes the call return a negative count, and send throws.
     */
    private static final int TIMEOUT_MS = 10000;

    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public UsbDevice getDevice() {
        return usbDevice;
    }

    public boolean isConnected() {
        return connection != null;
    }

    /**
     * Opens the device and claims its printer interface. Needs the USB permission for the device;
     * without it openDevice gives nothing and this throws.
     */
    public void connect() throws ConnectionException {
        if (isConnected()) {
            return;
        }
        UsbInterface printerInterface = null;
        UsbEndpoint outEndpoint = null;
        // The outer loop stops at the first printer interface that has a bulk OUT endpoint, so any
        // later interface is never looked at.
        for (int i = 0; i < usbDevice.getInterfaceCount() && outEndpoint == null; i++) {
            UsbInterface candidate = usbDevice.getInterface(i);
            if (candidate.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                continue;
            }
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint candidateEndpoint = candidate.getEndpoint(j);
                if (candidateEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && candidateEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    printerInterface = candidate;
                    outEndpoint = candidateEndpoint;
                    break;
                }
            }
        }
        if (outEndpoint == null) {
            throw new ConnectionException("No printer output on the USB device.");
        }
        UsbDeviceConnection opened = usbManager.openDevice(usbDevice);
        if (opened == null) {
            throw new ConnectionException("Unable to open the USB device.");
        }
        // Passing true forces a kernel driver off the interface. On failure the freshly opened
        // handle is closed, so none is left open and connection stays null.
        if (!opened.claimInterface(printerInterface, true)) {
            opened.close();
            throw new ConnectionException("Unable to claim the USB printer interface.");
        }
        // These are set only after the claim succeeds, so a failed connect leaves isConnected()
        // false and can simply be retried.
        connection = opened;
        usbInterface = printerInterface;
        endpoint = outEndpoint;
    }

    public void disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }

    public void write(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public void send() throws ConnectionException {
        if (!isConnected()) {
            throw new ConnectionException("The USB printer is not connected.");
        }
        byte[] bytes = data.toByteArray();
        // The loop works on the copied array, so bytes written during or after the transfer go to
        // a fresh buffer.
        data.reset();
        int offset = 0;
        while (offset < bytes.length) {
            // An empty buffer skips the loop and sends nothing without error. With 40000 bytes,
            // each taken whole, the blocks are 16384, 16384 and 7232.
            int length = Math.min(MAX_TRANSFER, bytes.length - offset);
            int sent = connection.bulkTransfer(endpoint, bytes, offset, length, TIMEOUT_MS);
            // A zero count is treated as failure too, so the loop can't spin forever on a printer
            // that takes nothing.
            if (sent <= 0) {
                throw new ConnectionException("Unable to send data to the USB printer.");
            }
            // Advancing by the count actually sent means a short transfer resends the rest in the
            // next call.
            offset += sent;
        }
    }
}
