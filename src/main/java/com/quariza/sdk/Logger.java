/*
 * Gates Android log output on a debug flag computed once at class load. Info, debug, warning and
 * verbose messages are written only when it is set, while error messages always are. If
 * DEBUG_STACK is set, each message gets a caller location prefix.
 */
package com.quariza.sdk;

import android.os.SystemProperties;
import android.util.Log;

public class Logger {
    public static boolean DEBUG_TAG = getDebugValue();
    public static boolean DEBUG_STACK = false;

    public Logger() {
    }

    public static void i(String TAG, String msg) {
        if (DEBUG_TAG) {
            Log.i(TAG, appendStatck(msg));
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG_TAG) {
            Log.d(TAG, appendStatck(msg));
        }
    }

    public static void w(String TAG, String msg) {
        if (DEBUG_TAG) {
            Log.w(TAG, appendStatck(msg));
        }
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static int e(String tag, String msg, Exception tr) {
        return Log.e(tag, msg, tr);
    }

    public static void v(String TAG, String msg) {
        if (DEBUG_TAG) {
            Log.v(TAG, appendStatck(msg));
        }

    }

    private static boolean getDebugValue() {
        // True if persist.sys.me.debug is true or the build type is userdebug or eng. It is read
        // only once, so a later change to the property needs DEBUG_TAG set directly.
        return SystemProperties.getBoolean("persist.sys.me.debug", false) || "userdebug".equals(SystemProperties.get("ro.build.type")) || "eng".equals(SystemProperties.get("ro.build.type"));
    }

    private static String appendStatck(String msg) {
        return DEBUG_STACK ? getStackTraceString() + msg : msg;
    }

    private static String getStackTraceString() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth that matches only calls reached through appendStatck from a
        // level method; another call layer shifts the frame reported.
        return "(line " + sts[4].getLineNumber() + ")" + sts[4].getMethodName() + "():";
    }
}
