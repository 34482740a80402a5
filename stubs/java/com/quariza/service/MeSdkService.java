// Stand-in for the device's "MeSdkService" system service (vendor firmware, not served): answers the SDK's sub-services from state it keeps.
package com.quariza.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ParceledListSlice;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;

import com.quariza.pm.IPackageDataObserver;
import com.quariza.pm.IPackageDeleteObserver;
import com.quariza.pm.IPackageInstallObserver2;
import com.quariza.sdk.IApplicationPolicy;
import com.quariza.sdk.IDisplayControlManager;
import com.quariza.sdk.IKeyRemapManager;
import com.quariza.sdk.INetworkManager;
import com.quariza.sdk.IProfileManager;
import com.quariza.sdk.IRestrictionPolicy;
import com.quariza.sdk.KeyEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The root binder that the SDK's managers look up with ServiceManager.getService("MeSdkService").
 * It hands out the application, network, restriction, key remap and display sub-services; the
 * scanner, device control, security and system setting sub-services are not answered (null), as
 * the app calls none of their members. Install and delete results reach the observer before the
 * call returns.
 */
public class MeSdkService extends IProfileManager.Stub {
    public static final String SERVICE_NAME = "MeSdkService";

    static final int INSTALL_SUCCEEDED = 1;
    static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    static final int INSTALL_FAILED_INVALID_APK = -2;
    static final int INSTALL_REPLACE_EXISTING = 2;
    static final int DELETE_SUCCEEDED = 1;
    static final int DELETE_FAILED_INTERNAL_ERROR = -1;

    private final Context context;
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final NetworkPolicy networkPolicy = new NetworkPolicy();
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final KeyRemap keyRemap = new KeyRemap();
    private final IDisplayControlManager.Stub display = new IDisplayControlManager.Stub() {
    };

    /**
     * context reads the package name out of an APK to be installed.
     */
    public MeSdkService(Context context) {
        this.context = context;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public IBinder getApplicationIBinder() {
        return applicationPolicy;
    }

    @Override
    public IBinder getDeviceControlIBinder() {
        return null;
    }

    @Override
    public IBinder getNetworkPolicyIBinder() {
        return networkPolicy;
    }

    @Override
    public IBinder getRestrictionIBinder() {
        return restrictionPolicy;
    }

    @Override
    public IBinder getSecurityPolicyIBinder() {
        return null;
    }

    @Override
    public IBinder getSystemSettingIBinder() {
        return null;
    }

    @Override
    public IBinder getKeyremapManagerIBinder() {
        return keyRemap;
    }

    @Override
    public IBinder getScanManagerIBinder() {
        return null;
    }

    @Override
    public IBinder getDisplayIBinder() {
        return display;
    }

    /**
     * Keeps the set of packages installed through it. An install needs a file that PackageManager
     * reads as an APK; a package already installed is replaced only with INSTALL_REPLACE_EXISTING.
     */
    class ApplicationPolicy extends IApplicationPolicy.Stub {
        private final Set<String> installed = new HashSet<>();

        @Override
        public int installPackage(String packagePath, int flags, IPackageInstallObserver2 observer) throws RemoteException {
            // Only the archive's package name is read and kept in this object's memory; the APK
            // itself is never installed, so the package list goes back to empty whenever a new
            // MeSdkService is made.
            PackageInfo info = packagePath == null ? null : context.getPackageManager().getPackageArchiveInfo(packagePath, 0);
            String packageName = info == null ? null : info.packageName;
            Bundle extras = new Bundle();
            int returnCode;
            String msg;
            synchronized (installed) {
                if (packageName == null) {
                    returnCode = INSTALL_FAILED_INVALID_APK;
                    msg = "Not an APK: " + packagePath;
                } else if (installed.contains(packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) {
                    returnCode = INSTALL_FAILED_ALREADY_EXISTS;
                    msg = "Already installed: " + packageName;
                } else {
                    installed.add(packageName);
                    returnCode = INSTALL_SUCCEEDED;
                    msg = null;
                }
            }
            if (packageName != null) {
                extras.putString(PackageInstaller.EXTRA_PACKAGE_NAME, packageName);
            }
            if (observer != null) {
                observer.onPackageInstalled(packageName, returnCode, msg, extras);
            }
            return returnCode;
        }

        @Override
        public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) throws RemoteException {
            int returnCode;
            synchronized (installed) {
                // Only packages recorded by installPackage on this object can be removed; any
                // other name, even that of an app present on the device, gives
                // DELETE_FAILED_INTERNAL_ERROR and nothing is uninstalled.
                returnCode = installed.remove(packageName) ? DELETE_SUCCEEDED : DELETE_FAILED_INTERNAL_ERROR;
            }
            if (observer != null) {
                observer.packageDeleted(packageName, returnCode);
            }
            return returnCode;
        }

        // The app calls none of the members below.

        @Override
        public boolean setDefaultLauncher(ComponentName mActivity) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeDefaultLauncher(String packageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean grantRuntimePermission(String packageName, String permName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean revokeRuntimePermission(String packageName, String permName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setOpsUidMode(int op, int mode, int uid) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getAppPowerUsage(String packageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getAllAppsPowerUsage() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getPowerUsage() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean getApplicationEnabledSetting(String packageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setApplicationEnabledSetting(String packageName, boolean enabled) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean forceStopPackage(String packageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeTask(int taskId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLockTaskMode(String packageName, boolean enabled) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Wi-Fi state. The roaming values start (and reset) at what NetworkManager reads when the
     * service is missing: threshold 0, difference 0, power save 1.
     */
    static class NetworkPolicy extends INetworkManager.Stub {
        private String countryCode;
        private int band = 0;
        private final Map<Integer, String> channels = new HashMap<>();
        private int roamingThreshold = 0;
        private int roamingThresholdDiff = 0;
        private int powerSave = 1;

        @Override
        public synchronized void setWifiCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        @Override
        public synchronized String getCountryCode() {
            return countryCode;
        }

        @Override
        public synchronized void setWifiBand(int band) {
            this.band = band;
        }

        @Override
        public synchronized int getWifiBand() {
            return band;
        }

        @Override
        public synchronized void setWifiChannel(int channel, String format) {
            channels.put(channel, format);
        }

        @Override
        public synchronized String getWifiChannel(int channel) {
            return channels.get(channel);
        }

        @Override
        public synchronized void setRoamingConfig(int rssiThreshold, int reportFreq, int pmMode) {
            roamingThreshold = rssiThreshold;
            roamingThresholdDiff = reportFreq;
            powerSave = pmMode;
        }

        @Override
        public synchronized int getRoamingThreshold() {
            return roamingThreshold;
        }

        @Override
        public synchronized int getRoamingThresholdDiff() {
            return roamingThresholdDiff;
        }

        @Override
        public synchronized int getPowerSaveValue() {
            return powerSave;
        }

        @Override
        public synchronized void resetRoamingConfig() {
            roamingThreshold = 0;
            roamingThresholdDiff = 0;
            powerSave = 1;
        }
    }

    /**
     * Settings by "<table>-<name>". A device always has the settings that DisplayConfigManager and
     * NetworkManager parse as numbers, so they start at Android's defaults; others start unset.
     */
    static class RestrictionPolicy extends IRestrictionPolicy.Stub {
        private final Map<String, String> settings = new HashMap<>();

        RestrictionPolicy() {
            settings.put("System-screen_off_timeout", "60000");
            settings.put("System-font_scale", "1.0");
            settings.put("System-screen_brightness", "102");
            settings.put("System-screen_brightness_mode", "0");
            settings.put("System-accelerometer_rotation", "0");
            settings.put("Global-wifi_sleep_policy", "2");
        }

        @Override
        public synchronized String getSettingProperty(String key) {
            return settings.get(key);
        }

        @Override
        public synchronized void setSettingProperty(String key, String value) {
            settings.put(key, value);
        }
    }

    /**
     * Remap table in the order keys were first mapped; remapping starts switched off.
     */
    static class KeyRemap extends IKeyRemapManager.Stub {
        private final Map<Integer, KeyEntry> entries = new LinkedHashMap<>();
        private boolean enabled;

        @Override
        public synchronized void delKeyRemap(int keyCode) {
            entries.remove(keyCode);
        }

        @Override
        public synchronized KeyEntry getKeyEntry(int keyCode) {
            return entries.get(keyCode);
        }

        @Override
        public synchronized List<KeyEntry> getKeyList() {
            return new ArrayList<>(entries.values());
        }

        @Override
        public synchronized boolean getkeyRemapEnable() {
            return enabled;
        }

        @Override
        public synchronized void mapKey(int keyCode, int remapType, String content) {
            entries.put(keyCode, new KeyEntry(keyCode, remapType, content));
        }

        @Override
        public synchronized void mapKeyEntry(KeyEntry entry) {
            entries.put(entry.getKeyCode(), entry);
        }

        @Override
        public synchronized void setkeyRemapEnable(boolean enable) {
            enabled = enable;
        }

        @Override
        public synchronized void deleteAll() {
            entries.clear();
        }
    }
}
