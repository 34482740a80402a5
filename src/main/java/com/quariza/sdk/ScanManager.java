/*
 * Looks up the "MeSdkService" binder, goes through its profile interface to reach the scan
 * sub-service's binder, and keeps the resulting IScanManager.
 */
package com.quariza.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Client wrapper of the scanner sub-service of "MeSdkService". The constructor connects on a best
 * effort basis: without the service it only logs.
 */
public class ScanManager {
    private String TAG = "ScanManager";
    private IBinder mIProfileBinder;
    private IProfileManager mIProfileManager;
    private IScanManager mIScanManager;

    public ScanManager() {
        checkServiceAlive();
    }

    /**
     * Keeps a binder that is still alive. Otherwise it looks the service up again; a null at any
     * stage stops the chain with a log line, and a RemoteException is logged rather than thrown.
     */
    private void checkServiceAlive() {
        if (mIProfileBinder != null && mIProfileBinder.isBinderAlive())
            return;
        mIProfileBinder = ServiceManager.getService("MeSdkService");
        if (mIProfileBinder == null) {
            Log.e(TAG, "ScanManager SdkService is null");
            return;
        }
        mIProfileManager = IProfileManager.Stub.asInterface(mIProfileBinder);
        if (mIProfileManager == null) {
            Log.e(TAG, "ScanManager IProfileManager is null");
            return;
        }
        try {
            IBinder binder = mIProfileManager.getScanManagerIBinder();
            if (binder != null) {
                mIScanManager = IScanManager.Stub.asInterface(binder);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "IScanManager::init", e);
        }
    }
}
