package ru.brinefen.simple_ui.USB;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Finds USB printers among the attached devices: a device counts as a printer when one of its
 * interfaces is of the printer class.
 */
public class UsbPrintersConnections {

    /**
     * The first attached printer, not yet opened, or null when none is attached. input_event is
     * the caller's handler; the caller itself runs it when this gives no printer.
     */
    public static UsbConnection selectFirstConnected(Context context, String input_event) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    return new UsbConnection(usbManager, device);
                }
            }
        }
        return null;
    }
}
