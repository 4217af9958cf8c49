package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import item.AppItem;

import java.util.ArrayList;

/**
 * Shared state of the promo screens and small helpers over one preferences file.
 */
public class AppConfig {
    private static final String PREFS_NAME = "app_config";

    public static boolean rateDialogShown = false;
    public static String acLink;
    public static String privacyLink;
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static ArrayList<AppItem> splashApps = new ArrayList<>();

    // Address of the promo server; tests and the start command point it at a local stand-in
    public static String serverUrl = "http://localhost:8080/";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
