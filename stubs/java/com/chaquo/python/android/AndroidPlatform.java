// Stand-in for Chaquopy's AndroidPlatform (its native runtime cannot start here): carries the app's Context to Python.start.
package com.chaquo.python.android;

import android.content.Context;

public class AndroidPlatform {
    public final Context context;

    public AndroidPlatform(Context context) {
        this.context = context;
    }
}
