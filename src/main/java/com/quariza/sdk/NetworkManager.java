/*
 * Reads and writes Wi-Fi settings through a system binder service registered as "MeSdkService".
 * Every public method first calls checkServiceAlive, which reconnects lazily and gets a
 * network-policy proxy and a restriction-policy proxy from the profile manager. Sleep policy and
 * scan throttle are stored as string setting properties through the restriction proxy. Country
 * code, band, channel, roaming and power save go through the network proxy. Remote failures are
 * swallowed and turned into fallback values, so a caller cannot tell a failure from a real value
 * equal to the fallback.
 */
package com.quariza.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class NetworkManager {
    /**
     * Band values meant for setWifiBand; setWifiBand passes its argument on without checking it
     * against these.
     */
    public  static final int WIFI_BAND_AUTO = 0;
    public  static final int WIFI_BAND_24_GHZ = 1;
    public  static final int WIFI_BAND_5_GHZ = 2;

    private String TAG = "NetworkManager";
    private INetworkManager mNetworkManager;

    /**
     * Cached service binder; whether it is null or alive decides whether checkServiceAlive
     * reconnects.
     */
    private IBinder mIProfileBinder;
    private IRestrictionPolicy mRestrictionPolicy;
    private IProfileManager  mIProfileManager;
    /**
     * Proxy read by every network-side method; it is set only when getNetworkPolicyIBinder returns
     * a non-null binder.
     */
    private INetworkManager mINetworkManager;


    //check service
    private void checkServiceAlive() {
        // Proxies are rebuilt only when the binder is missing or dead, so a proxy left null by an
        // earlier failed fetch is not retried while the binder stays alive.
        if (mIProfileBinder == null || !mIProfileBinder.isBinderAlive()) {
            mIProfileBinder = ServiceManager.getService("MeSdkService");
            if (mIProfileBinder == null) {
                Log.e(TAG, "DeviceManager SdkService is null");
                // Returning here keeps any proxies from an earlier connection; calls on a dead
                // proxy then fail with a RemoteException and take their method's fallback.
                return;
            }

            mIProfileManager = IProfileManager.Stub.asInterface(mIProfileBinder);
            if (mIProfileManager == null) {
                Log.e(TAG, "DeviceManager IProfileManager is null");
                return;
            }

            IBinder Policybinder;
            try {
                Policybinder = mIProfileManager.getNetworkPolicyIBinder();
                if( Policybinder != null){
                    mNetworkManager = INetworkManager.Stub.asInterface(Policybinder);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "NetworkManager::init", e);
            }

            try {
                Policybinder = mIProfileManager.getNetworkPolicyIBinder();
                if( Policybinder != null){
                    mINetworkManager = INetworkManager.Stub.asInterface(Policybinder);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "INetworkManager::init", e);
            }

            // Each proxy is fetched in its own try block, so a failure on one still lets the
            // others be set.
            try {
                IBinder restrictionBinder = mIProfileManager.getRestrictionIBinder();
                if( restrictionBinder != null){
                    mRestrictionPolicy = IRestrictionPolicy.Stub.asInterface(restrictionBinder);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RestrictionPolicy::init", e);
            }
        }
    }


    public void setWifiSleepPolicy(int policy) {
        checkServiceAlive();
        if(mRestrictionPolicy == null){
            return;
        }

        // Only 0, 1 and 2 are stored; any other value is ignored without an error.
        if(policy != 0 && policy != 1 && policy != 2){
            return;
        }

        try {
            mRestrictionPolicy.setSettingProperty("Global-wifi_sleep_policy", String.valueOf(policy));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getWifiSleepPolicy() {
        checkServiceAlive();
        if(mRestrictionPolicy == null){
            // -1 means the service was unreachable, the remote call failed or no policy is stored.
            return -1;
        }

        try {
            String value = mRestrictionPolicy.getSettingProperty("Global-wifi_sleep_policy");
            if(value == null){
                return -1;
            }
            // Only RemoteException is caught, so a stored value that is not numeric reaches the
            // caller as a NumberFormatException.
            return Integer.valueOf(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }


    public boolean getWifiScanThrottle() {
        checkServiceAlive();
        if(mRestrictionPolicy == null){
            return false;
        }

        try {
            String value = mRestrictionPolicy.getSettingProperty("Global-wifi_scan_throttle_enabled");
            if(value == null){
                // A missing property counts as "1", so throttling reads as enabled by default:
                // null gives true, "0" gives false and "2" gives false.
                value = "1";
            }
            return Integer.valueOf(value) == 1;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setWifiScanThrottle(boolean enabled) {
        checkServiceAlive();
        if(mRestrictionPolicy == null){
            return;
        }

        try {
            // Stored as "1" or "0", the form getWifiScanThrottle compares against 1.
            String value = enabled ? "1":"0";
            mRestrictionPolicy.setSettingProperty("Global-wifi_scan_throttle_enabled", value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void setWifiCountryCode(String countryCode) {
        checkServiceAlive();
        if(mINetworkManager == null){
            return;
        }

        try {
            // The code is forwarded unchanged, and a failed call is dropped silently.
            mINetworkManager.setWifiCountryCode(countryCode);
        } catch (RemoteException e) {}
    }


    public String getCountryCode() {
        checkServiceAlive();
        if(mINetworkManager == null){
            return null;
        }

        try {
            // Null is returned both when the proxy is missing and when the call fails.
            return mINetworkManager.getCountryCode();
        } catch (RemoteException e) {}

        return null;
    }


    public void setWifiBand(int band) {
        checkServiceAlive();
        if(mINetworkManager == null){
            return;
        }

        try {
            mINetworkManager.setWifiBand(band);
        } catch (RemoteException e) {}
    }


    public int getWifiBand() {
        checkServiceAlive();
        if(mINetworkManager == null){
            // The fallback 0 equals WIFI_BAND_AUTO, so an unreachable service reads the same as
            // the auto band.
            return 0;
        }

        try {
            return mINetworkManager.getWifiBand();
        } catch (RemoteException e) {}

        return 0;
    }


    public void setWifiChannel(int channel, String format) {
        checkServiceAlive();
        if(mINetworkManager == null){
            return;
        }

        try {
            // Channel and format go to the service as given, with no range check here.
            mINetworkManager.setWifiChannel(channel, format);
        } catch (RemoteException e) {}
    }


    public String getWifiChannel(int channel) {
        checkServiceAlive();
        if(mINetworkManager == null){
            return null;
        }

        try {
            return mINetworkManager.getWifiChannel(channel);
        } catch (RemoteException e) {}

        return null;
    }


    public void setRoamingConfig(int rssiThreshold, int reportFreq, int pmMode) {
        checkServiceAlive();
        if(mINetworkManager == null){
            return;
        }

        try {
            // The threshold, report frequency and mode are forwarded as given, with no range check
            // here.
            mINetworkManager.setRoamingConfig(rssiThreshold, reportFreq, pmMode);
        } catch (RemoteException e) {}
    }


    public int getRoamingThreshold() {
        checkServiceAlive();
        if(mINetworkManager == null){
            return 0;
        }

        try {
            return mINetworkManager.getRoamingThreshold();
        } catch (RemoteException e) {}
        return 0;
    }


    public int getRoamingThresholdDiff() {
        checkServiceAlive();
        if(mINetworkManager == null){
            return 0;
        }

        try {
            return mINetworkManager.getRoamingThresholdDiff();
        } catch (RemoteException e) {}

        return 0;
    }


    public int getPowerSaveValue() {
        checkServiceAlive();
        if(mINetworkManager == null){
            // The fallback here is 1, unlike the 0 used by the other integer getters.
            return 1;
        }

        try {
            return mINetworkManager.getPowerSaveValue();
        } catch (RemoteException e) {}

        return 1;
    }


    public void resetRoamingConfig() {
        checkServiceAlive();
        if(mINetworkManager == null){
            return;
        }

        try {
            // Unlike setRoamingConfig, no arguments are sent; a failed call leaves no trace.
            mINetworkManager.resetRoamingConfig();
        } catch (RemoteException e) {}
    }

}
