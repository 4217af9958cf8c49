package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import iscon.dev.voicecalldialer.R;

/**
 * Reads the settings written by SettingsFragment from the default shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Seconds before the call; ListPreference stores it as a String
    public static int getDelayBeforeCall(Context context) {
        return Integer.parseInt(prefs(context).getString(context.getString(R.string.key_time_before_call), "2"));
    }

    // 0.5 low, 0.6 normal, 0.7 high
    public static float getSearchTolerance(Context context) {
        return Float.parseFloat(prefs(context).getString(context.getString(R.string.key_search_tolerance), "0.6"));
    }

    public static boolean isAutoCallEnabled(Context context) {
        return prefs(context).getBoolean(context.getString(R.string.key_auto_call), true);
    }

    public static boolean isAutoPickingEnabled(Context context) {
        return prefs(context).getBoolean(context.getString(R.string.key_auto_pick), false);
    }

    public static String getPhonePrefix(Context context) {
        return prefs(context).getString(context.getString(R.string.key_phone_prefix), "");
    }
}
