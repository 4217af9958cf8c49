package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import config.AppConfig;
import item.AppItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the promo JSON on a background thread and hands the app list back on the main thread.
 */
public class RemoteDataLoader {
    private static final String TAG = "RemoteDataLoader";

    public interface DataLoadListener {
        void onDataLoaded(ArrayList<AppItem> data, boolean isExitData);
    }

    /**
     * The listener must be a Context (an activity), which stores the response text. Any failure
     * gives a null list.
     */
    public void loadData(final DataLoadListener listener, final String url, final boolean isExitData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> list = null;
                try {
                    String text = fetch(url);
                    JSONObject json = new JSONObject(text);
                    String acLink = json.optString("ac_link");
                    if (!acLink.isEmpty()) {
                        AppConfig.acLink = acLink;
                    }
                    String privacyLink = json.optString("privacy_link");
                    if (!privacyLink.isEmpty()) {
                        AppConfig.privacyLink = privacyLink;
                    }
                    AppConfig.putStringPref((Context) listener, isExitData ? "exit_json" : "splash_json", text);
                    // No "data" array leaves the list null, as for a failed fetch
                    JSONArray array = json.optJSONArray("data");
                    if (array != null) {
                        list = parseApps(array);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "load failed: " + url, e);
                }
                final ArrayList<AppItem> result = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDataLoaded(result, isExitData);
                    }
                });
            }
        }).start();
    }

    public ArrayList<AppItem> parseApps(JSONArray array) throws JSONException {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            list.add(new AppItem(object.getString("app_name"), object.getString("app_icon"),
                    object.getString("app_link")));
        }
        return list;
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }
}
