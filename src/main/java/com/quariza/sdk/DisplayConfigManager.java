/*
 * Reads and writes display-related system settings (screen-off timeout, font scale, brightness,
 * auto-brightness and auto-rotate) through a restriction policy interface obtained from the binder
 * service registered as "MeSdkService". The constructor and every public method first call
 * checkServiceAlive, which reconnects and refreshes the cached interfaces only when the profile
 * binder is missing or dead. Each getter and setter then translates between small integer codes or
 * booleans and the string values stored under "System-" prefixed setting keys. When the policy
 * interface is unavailable, getters return -1 or false and setters write nothing.
 */
package com.quariza.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.util.Log;

public class DisplayConfigManager  {
    /**
     * Profile-service interface and its raw binder; the binder being null or no longer alive is
     * the only trigger for checkServiceAlive to reconnect.
     */
    private IProfileManager mIProfileManager;
    private IBinder mIProfileBinder;
    /**
     * Every setting read and write goes through this interface; it is assigned only when the
     * profile service returns a restriction binder, and a failed reconnect leaves it unchanged.
     */
    private IRestrictionPolicy mRestrictionPolicy;
    /**
     * Display control interface, resolved from the same profile service alongside the policy
     * interface.
     */
    private IDisplayControlManager mIDisplayControlManager;
    private String TAG = "DisplayConfigManager";

    /**
     * Connects eagerly; failures inside checkServiceAlive are only logged, so construction
     * succeeds even with no service present.
     */
    public DisplayConfigManager() {
        checkServiceAlive();
    }

    private void checkServiceAlive() {
        // A live cached binder skips all lookups, so repeated calls from the public methods cost
        // only a liveness check.
        if (null == mIProfileBinder || !mIProfileBinder.isBinderAlive()) {
            mIProfileBinder = ServiceManager.getService("MeSdkService");
            // Returning early keeps whatever interfaces were resolved on an earlier successful
            // attempt.
            if (null == mIProfileBinder) {
                Log.e(TAG, "DisplayManager USDKProfileService is null");
                return;
            }
            mIProfileManager = IProfileManager.Stub.asInterface(mIProfileBinder);
            if (null == mIProfileManager) {
                Log.e(TAG, "DisplayManager IProfileManager is null");
                return;
            }
            // The display and restriction binders are fetched in separate try blocks so that a
            // RemoteException on the first does not stop the second from being resolved.
            try {
                IBinder displayibinder = mIProfileManager.getDisplayIBinder();
                if (null != displayibinder) {
                    mIDisplayControlManager = IDisplayControlManager.Stub.asInterface(displayibinder);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "IDisplayConfigManager" + "::" + "init", e);
            }

            try {
                IBinder restrictibinder = mIProfileManager.getRestrictionIBinder();
                if (null != restrictibinder) {
                    mRestrictionPolicy=IRestrictionPolicy.Stub.asInterface(restrictibinder);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RestrictionPolicy" + "::" + "init", e);
            }
        }
    }
    /**
     *  get timeout time
     *
     * @return int
     *  1--never,
     *  2--15seconds,
     *  3--30seconds,
     *  4--1 minutes,
     *  5--2 minutes,
     *  6--5 minutes,
     *  7--10 minutes,
     *  8--30 minutes,
     *  -1--Failed
     * @throws RemoteException
     */
    public int getTimeout() throws RemoteException {
        checkServiceAlive();
        // Without the policy interface there is nothing to read, so the failure code is returned
        // at once.
        if (mRestrictionPolicy == null) return -1;
        int infotimeout= -1;
        try {
            // The stored value is a timeout in milliseconds, held as a string.
            String timeout = mRestrictionPolicy.getSettingProperty("System-screen_off_timeout");
            infotimeout = Integer.valueOf(timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        int timeinfo = -1;
        // Only exact matches map to a code: "60000" gives 4 and Integer.MAX_VALUE gives 1 (never),
        // while a value such as 45000 falls to default and returns -1.
        switch (infotimeout) {
            case Integer.MAX_VALUE:
                timeinfo = 1;
                break;
            case 15000:
                timeinfo = 2;
                break;
            case 30000:
                timeinfo = 3;
                break;
            case 60000:
                timeinfo = 4;
                break;
            case 120000:
                timeinfo = 5;
                break;
            case 300000:
                timeinfo = 6;
                break;
            case 600000:
                timeinfo = 7;
                break;
             case 1800000:
                timeinfo = 8;
                break;
            default:
                break;
        }
        return timeinfo;
    }
    /**
     *  set time out time
     *
     * @param timeoutinfo
     *  1---never,
     *  2---15seconds,
     *  3---30seconds,
     *  4---1 minutes,
     *  5---2 minutes,
     *  6---5 minutes,
     *  7---10 minutes,
     *  8---30 minutes,
     * @throws RemoteException
     */
    public void setTimeout(int timeoutinfo) throws RemoteException {
        checkServiceAlive();
        // Negative codes are rejected before the service is touched.
        if (timeoutinfo<0|| timeoutinfo>Integer.MAX_VALUE) {
            return;
        }
        if (mRestrictionPolicy == null) return;
        int offtime = -1;
        // Each code maps to milliseconds, for example 3 becomes 30000 and is written as the string
        // "30000".
        switch (timeoutinfo) {
            case 1:
                offtime = Integer.MAX_VALUE;
                break;
            case 2:
                offtime = 15000;
                break;
            case 3:
                offtime = 30000;
                break;
            case 4:
                offtime = 60000;
                break;
            case 5:
                offtime = 120000;
                break;
            case 6:
                offtime = 300000;
                break;
            case 7:
                offtime = 600000;
                break;
            case 8:
                offtime = 1800000;
                break;
            default:
                break;
        }
        // Codes outside 1 to 8, including 0, leave offtime at -1, so nothing is written.
        if (offtime == -1) {
            return;
        }
        try {
            mRestrictionPolicy.setSettingProperty("System-screen_off_timeout", String.valueOf(offtime));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * get the font size
     * @return int
     * 1--small
     * 2--normal
     * 3--big
     * 4--huge
     * @throws RemoteException
     */
    public int getFontSize() throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return -1;
        try {
            String fontinfo = mRestrictionPolicy.getSettingProperty("System-font_scale");
            // Matching is by exact string, so a stored "1" or "1.00" matches none of the four
            // scales and the method returns -1.
            if (fontinfo.equals("0.85")) {
                return 1;
            }
            else if (fontinfo.equals("1.0")) {
                return 2;
            }
            else if (fontinfo.equals("1.15")) {
                return 3;
            }
            else if (fontinfo.equals("1.3")) {
                return 4;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * set the font size, the size of font must be between 1 and 4
     * @param size
     * 1--small
     * 2--normal
     * 3--big
     * 4--huge
     * @throws RemoteException
     */
    public void setFontSize(int size) throws RemoteException {
        checkServiceAlive();
        // Sizes outside 1 to 4 are ignored without any write.
        if (size < 1 || size > 4) return;
        if (mRestrictionPolicy == null) return;

        String font = "";
        try {
            // Each size maps to a font scale factor, for example 3 becomes "1.15".
            if (size == 1) {
                font = "0.85";
            }
            else if (size == 2) {
                font = "1.0";
            } else if (size == 3) {
                font = "1.15";
            } else if (size == 4) {
                font = "1.3";
            }
            if (!TextUtils.isEmpty(font)) {
                mRestrictionPolicy.setSettingProperty("System-font_scale", font);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Get backlight level
     * @throws RemoteException
     */
    public int getBackLightLevel() throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return -1;
        try {
            String levelbacklight = mRestrictionPolicy.getSettingProperty("System-screen_brightness");
            // The stored brightness is returned as-is, with no mapping to a coded scale.
            int brightnessvalue = Integer.valueOf(levelbacklight);
            return brightnessvalue;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Set backlight level
     * @param light
     * @throws RemoteException
     */
    public void setBackLightLevel(int light) throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return;
        // Only negative levels are rejected; no upper bound is applied, and the value is passed to
        // the service unchanged.
        if (light < 0) return;
        try {
            // The brightness mode is set to "0" (manual) before the level is written, so a call
            // here switches automatic brightness off and getAutoBrightnessEnable then reports
            // false.
            mRestrictionPolicy.setSettingProperty("System-screen_brightness_mode", "0");
            mRestrictionPolicy.setSettingProperty("System-screen_brightness", String.valueOf(light));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Get the status of Auto Adjust Brightness
     * @return
     * @throws RemoteException
     */
    public boolean getAutoBrightnessEnable() throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return false;
        try {
            String levelbacklight = mRestrictionPolicy.getSettingProperty("System-screen_brightness_mode");
            int brightnessvalue = Integer.valueOf(levelbacklight);
            // Only a stored mode of 1 counts as enabled; any other number reads as disabled.
            return (brightnessvalue == 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Set Auto Adjust backlight
     * @param enabled
     * @throws RemoteException
     */
    public void setAutoBrightnessEnable(boolean enabled) throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return;
        try {
            // The boolean is written as "1" or "0", the same encoding getAutoBrightnessEnable
            // reads back.
            mRestrictionPolicy.setSettingProperty("System-screen_brightness_mode", enabled?"1":"0");
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * Get the status of Auto Rotate
     * @return
     * @throws RemoteException
     */
    public boolean getAutoRotateEnable() throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return false;
        try {
            String levelbacklight = mRestrictionPolicy.getSettingProperty("System-accelerometer_rotation");
            int brightnessvalue = Integer.valueOf(levelbacklight);
            // Rotation counts as enabled only when the stored value is 1.
            return (brightnessvalue == 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Set Auto Rotate on/off
     * @param enabled
     * @throws RemoteException
     */
    public void setAutoRotateEnable(boolean enabled) throws RemoteException {
        checkServiceAlive();
        if (mRestrictionPolicy == null) return;
        try {
            // The boolean is written as "1" or "0", matching what getAutoRotateEnable compares
            // against.
            mRestrictionPolicy.setSettingProperty("System-accelerometer_rotation", enabled?"1":"0");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
