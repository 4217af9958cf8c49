package task;

import android.content.Context;
import android.util.Log;

import config.AppConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the install with the promo server. Failures are only logged.
 */
public class RegisterTask {
    private static final String TAG = "RegisterTask";
    private final Context context;

    public RegisterTask(Context context) {
        this.context = context;
    }

    /**
     * POSTs the app name and package name as a form on a background thread.
     */
    public void execute(final String appName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = "app_name=" + URLEncoder.encode(appName, "UTF-8")
                            + "&package_name=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl + "register").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    Log.d(TAG, "register: HTTP " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "register failed", e);
                }
            }
        }).start();
    }
}
