// Stand-in for the POS printer SDK's POSConnect (not served here): makes recording printer connections of any device type.
package net.posprinter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class POSConnect {

    static final int CONNECT_SUCCESS = 1;
    static final int CONNECT_FAIL = 2;

    private static Context appContext;
    private static final List<IDeviceConnection> devices = new ArrayList<>();

    public static void init(Context context) {
        appContext = context;
    }

    public static IDeviceConnection createDevice(int deviceType) {
        if (appContext == null) {
            throw new IllegalStateException("POSConnect.init(context) was not called");
        }
        IDeviceConnection device = new IDeviceConnection();
        synchronized (devices) {
            devices.add(device);
        }
        return device;
    }

    // The printers made so far, in order; each one keeps what it was sent.
    public static List<IDeviceConnection> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }
}
