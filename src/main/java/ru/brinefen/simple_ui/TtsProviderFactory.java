/*
 * Lazily creates one shared text-to-speech provider. getInstance loads the subclass named
 * TtsProviderImpl from this package by reflection, caches it in sInstance and returns the cached
 * object on later calls. Callers then use init, say and shutdown on that instance. Any reflection
 * failure is rethrown as IllegalStateException.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.os.Build;

/** Creates the {@link TtsProviderImpl} instance by reflection */
public abstract class TtsProviderFactory {

    private static TtsProviderFactory sInstance;

    public static TtsProviderFactory getInstance() {
        if (sInstance == null) {
            // Below SDK level 4 it returns null and caches nothing, so every call repeats the
            // check and callers must handle null.
            if (Integer.parseInt(Build.VERSION.SDK) < 4) {
                return null;
            }
            String className =
                    TtsProviderFactory.class.getPackage().getName() + ".TtsProviderImpl";
            try {
                @SuppressWarnings("rawtypes")
                Class concreteClass =
                        Class.forName(className).asSubclass(TtsProviderFactory.class);
                sInstance = (TtsProviderFactory) concreteClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public abstract void init(Context context);

    public abstract void say(String msg);

    public abstract void shutdown();
}
