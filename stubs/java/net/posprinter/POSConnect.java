// Stand-in for the POS printer SDK's POSConnect (not served here): makes recording printer connections of any device type.
package net.posprinter;

import android.content.Context;

public class POSConnect {

    static final int CONNECT_SUCCESS = 1;
    static final int CONNECT_FAIL = 2;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static IDeviceConnection createDevice(int deviceType) {
        if (appContext == null) {
            throw new IllegalStateException("POSConnect.init(context) was not called");
        }
        return new IDeviceConnection();
    }
}
