package com.quariza.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.quariza.pm.IPackageDeleteObserver;
import com.quariza.pm.IPackageInstallObserver2;

/**
 * Client wrapper that installs and removes packages through the application policy of the service
 * registered as "MeSdkService". The result arrives later through the observer, not from the call.
 */
public class DeviceManager {
    private String TAG = "DeviceManager";

    /**
     * Flags of IApplicationPolicy.installPackage and deletePackage.
     */
    private static final int INSTALL_REPLACE_EXISTING = 2;
    private static final int DELETE_KEEP_DATA = 1;

    private IBinder mIProfileBinder;
    private IProfileManager mIProfileManager;
    private IApplicationPolicy mApplicationPolicy;

    /**
     * Reconnects only when there is no binder yet, the old one died or no policy was fetched. On a failure it logs and
     * leaves mApplicationPolicy as it was.
     */
    private void checkServiceAlive() {
        if (mIProfileBinder != null && mIProfileBinder.isBinderAlive() && mApplicationPolicy != null)
            return;
        mIProfileBinder = ServiceManager.getService("MeSdkService");
        if (mIProfileBinder == null) {
            Log.e(TAG, "DeviceManager SdkService is null");
            return;
        }
        mIProfileManager = IProfileManager.Stub.asInterface(mIProfileBinder);
        if (mIProfileManager == null) {
            Log.e(TAG, "DeviceManager IProfileManager is null");
            return;
        }
        try {
            IBinder binder = mIProfileManager.getApplicationIBinder();
            if (binder != null) {
                mApplicationPolicy = IApplicationPolicy.Stub.asInterface(binder);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "IApplicationPolicy::init", e);
        }
    }

    /**
     * Installs the APK at path; replace allows a newer build over an installed package. Without
     * the service nothing is installed and the observer is not called.
     */
    public void installApplication(String path, boolean replace, IPackageInstallObserver2 observer) {
        checkServiceAlive();
        if (mApplicationPolicy == null) {
            return;
        }
        try {
            mApplicationPolicy.installPackage(path, replace ? INSTALL_REPLACE_EXISTING : 0, observer);
        } catch (RemoteException e) {
            Log.e(TAG, "installApplication", e);
        }
    }

    /**
     * Removes the package; keepData keeps its data and cache directories.
     */
    public void uninstallApplication(String packageName, boolean keepData, IPackageDeleteObserver observer) {
        checkServiceAlive();
        if (mApplicationPolicy == null) {
            return;
        }
        try {
            mApplicationPolicy.deletePackage(packageName, keepData ? DELETE_KEEP_DATA : 0, observer);
        } catch (RemoteException e) {
            Log.e(TAG, "uninstallApplication", e);
        }
    }
}
