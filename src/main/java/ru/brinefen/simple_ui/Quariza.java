/*
 * Static helpers that each return a new ScanManager or DeviceManager from the Quariza SDK, with
 * nothing cached.
 */
package ru.brinefen.simple_ui;

import com.quariza.sdk.DeviceManager;
import com.quariza.sdk.ScanManager;

public class Quariza {

    public static ScanManager getScanManager() { return new ScanManager(); }

    public static DeviceManager getDeviceManager() { return new DeviceManager(); }

}
