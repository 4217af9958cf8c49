package utils;

import android.util.Log;

/**
 * Log tag helper; init logs that a class was loaded.
 */
public class LogInitializer {

    // Android tags may have at most 23 characters
    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    public static void init(Class<?> cls) {
        Log.d(makeLogTag(cls), "loaded");
    }
}
