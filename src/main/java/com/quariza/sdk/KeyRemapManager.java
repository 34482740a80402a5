/*
 * Gives callers key remapping operations without making them look up the service. Each public
 * method first calls requireKeyRemapManager, which runs checkServiceAlive to reuse or rebuild a
 * proxy, then forwards its arguments unchanged. The connection runs from the registered service
 * binder through IProfileManager to the key remap binder, and three fields cache these stages
 * between calls.
 */
package com.quariza.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.List;

public class KeyRemapManager {
    private String TAG = "KeyRemapManager";
    private IBinder mIProfileBinder;
    private IProfileManager mIProfileManager;
    private IKeyRemapManager mkeyRemapManager;

    /**
     * Values for the remapType argument of mapKey; this class forwards them without checking the
     * range.
     */
    public static final int REMAP_TYPE_KEY = 0;
    public static final int REMAP_TYPE_APP = 1;
    public static final int REMAP_TYPE_BC = 2;


    /**
     * Reconnects only when there is no binder or proxy yet or the old binder died. On any failure
     * it logs and returns, leaving mkeyRemapManager as it was.
     */
    private void checkServiceAlive() {
        // Fast path: the cached proxy is reused while the service binder is alive, so a restarted
        // service is picked up on the next call.
        if (mIProfileBinder != null && mIProfileBinder.isBinderAlive() && mkeyRemapManager != null)
            return;
        mIProfileBinder = ServiceManager.getService("MeSdkService");
        if (mIProfileBinder == null) {
            Log.e(TAG, "DeviceManager USDKProfileService is null");
            return;
        }
        mIProfileManager = IProfileManager.Stub.asInterface(mIProfileBinder);
        if (mIProfileManager == null) {
            Log.e(TAG, "DeviceManager " + "IProfileManager is null");
            return;
        }

        IBinder binder;
        try {

            binder = mIProfileManager.getKeyremapManagerIBinder();

            if (binder == null)
                return;
            mkeyRemapManager = IKeyRemapManager.Stub.asInterface(binder);
        } catch (RemoteException e) {
            Log.e(TAG, "IKeyRemapManager" + "::init", e);
        }
    }

    /**
     * Turns an unavailable service into a RemoteException, so each public method fails with the
     * same checked exception as a failed remote call rather than a NullPointerException.
     */
    private void requireKeyRemapManager() throws RemoteException {
        checkServiceAlive();
        if (mkeyRemapManager == null)
            throw new RemoteException("IKeyRemapManager is not available");
    }

    public void delKeyRemap(int keyCode) throws RemoteException {
        requireKeyRemapManager();
        mkeyRemapManager.delKeyRemap(keyCode);
    }

    public KeyEntry getKeyEntry(int keyCode) throws RemoteException {
        requireKeyRemapManager();
        return mkeyRemapManager.getKeyEntry(keyCode);
    }

    public List<KeyEntry> getKeyList() throws RemoteException {
        requireKeyRemapManager();
        return mkeyRemapManager.getKeyList();
    }


    public boolean getkeyRemapEnable() throws RemoteException {
        requireKeyRemapManager();
        return mkeyRemapManager.getkeyRemapEnable();
    }

    /**
     * Arguments are forwarded as given; nothing here ties content to remapType.
     */
    public void mapKey(int keyCode, int remapType, String content) throws RemoteException {
        requireKeyRemapManager();
        mkeyRemapManager.mapKey(keyCode, remapType, content);

    }

    public void mapKeyEntry(KeyEntry entry) throws RemoteException {
        requireKeyRemapManager();
        mkeyRemapManager.mapKeyEntry(entry);
    }

    public void setkeyRemapEnable(boolean enable) throws RemoteException {
        requireKeyRemapManager();
        mkeyRemapManager.setkeyRemapEnable(enable);
    }

    public void deleteAll() throws RemoteException {
        requireKeyRemapManager();
        mkeyRemapManager.deleteAll();
    }

}
