/*
 * Runs the main splash screen. It registers the app once, asks for storage, call, contacts,
 * phone-state and audio permissions, and shows a grid of promoted apps. App lists come either from
 * the network through RemoteDataLoader, with results arriving in onDataLoaded, or from JSON cached
 * under "splash_json". A second fetch is made while AppConfig.exitApps is empty, and ExitActivity
 * shows that list at once when it opens. Back opens ExitActivity for request 1010, and this screen
 * finishes only when that request returns RESULT_OK.
 */
package iscon.dev.voicecalldialer.splash_data.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;

import adapter.SplashAppAdapter;
import codec.StringDecoder;
import config.AppConfig;
import item.AppItem;
import iscon.dev.voicecalldialer.Activity.MenuActivity;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.splash_data.receiver.NetworkChangeReceiver;
import loader.RemoteDataLoader;
import task.RegisterTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements RemoteDataLoader.DataLoadListener, View.OnClickListener {
    private GridView appGrid;
    private SplashAppAdapter splashAdapter;
    private LinearLayout privacyLayout, startLayout;
    private RemoteDataLoader dataLoader;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Registration state from the "gm" preference: empty before the first run, "0" while
     * registration is pending, and "1" once RegisterTask has been started.
     */
    String gmState;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    int permissionRequestCode = 1;
    private int startCount;

    /**
     * Requested together in onCreate; hasPermissions counts the set as granted only when every
     * entry is granted.
     */
    String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /// ****************************** Register app  ******************/

        String appName = getResources().getString(R.string.app_name);
        registerGm(appName);

        /// ****************************** Permissions ******************/
        // Check if permissions are granted
        if (!hasPermissions(this, requiredPermissions)) {
            // Request the permission
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }

        // Created before any load call, because loadSplashData and loadCachedSplash use it to
        // fetch and parse app lists.
        dataLoader = new RemoteDataLoader();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the splash directly; it opens ExitActivity with request code 1010
        // and waits for its result.
        startActivityForResult(new Intent(this, ExitActivity.class), 1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExitActivity sets RESULT_OK only from its final confirm button, so leaving it any other
        // way keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            finish();
        }
    }

    private void initViews() {
        appGrid = findViewById(R.id.rvAppList);
        privacyLayout = findViewById(R.id.llPrivacyPolicy);
        privacyLayout.setOnClickListener(this);

        startLayout = findViewById(R.id.llStart);
        startLayout.setOnClickListener(this);

        ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmer_view_container);
        shimmerContainer.startShimmer();

        ShimmerFrameLayout shimmerContainer1 = findViewById(R.id.shimmer_view_container1);
        shimmerContainer1.startShimmer();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llPrivacyPolicy) {
            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.llStart) {
            Intent intentMenu = new Intent(SplashActivity.this, MenuActivity.class);
            // The result of request 147 is not acted on, because onActivityResult reacts only to
            // request 1010.
            startActivityForResult(intentMenu, 147);
        }
    }


    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or list, this returns true without checking. For
        // example, with READ_CONTACTS denied on API 30, the loop returns false at that entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void fetchSplashData(boolean refresh) {
        String encryptedJsonUrl = refresh ? "A13557EC2B8507399228EFE49BE337649DD2D53AC0D5C36EDC2404BD25A9D163" : "4DCC8D2571C4D37EB1D2196D54C1CB7C78AB9C1D562F63224993331EBCA508B2";
        String url = StringDecoder.decode(encryptedJsonUrl);
        dataLoader.loadData(this, url, refresh);
    }

    private void showSplashApps(ArrayList<AppItem> list) {
        appGrid.setVisibility(View.VISIBLE);
        splashAdapter = new SplashAppAdapter(this, list);
        appGrid.setAdapter(splashAdapter);
    }

    private void registerGm(String appName) {
        prefs = getSharedPreferences(
                getPackageName(),  // Get the package name of your app
                Context.MODE_PRIVATE);
        // getString falls back to an empty string when "gm" has never been written.
        gmState = prefs.getString("gm", "");

        // On the first run the empty state becomes "0" (pending), written with commit so it is on
        // disk before the network check runs.
        if (startCount == 0 && gmState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmState = prefs.getString("gm", "");
        }

        // Offline, the state stays "0" and registration is tried on a later launch. Online, the
        // task starts and "1" is stored at once, so registration is not started again.
        if(AppConfig.isNetworkAvailable(this)){
            try {
                if (gmState.equals("0")) {
                    new RegisterTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ed) {
            }
        }
    }

    private void loadCachedSplash() {
        String json_string = AppConfig.getStringPref(this, "splash_json");
        if (!TextUtils.isEmpty(json_string)) {
            try {
                JSONObject object = new JSONObject(json_string);
                // Empty links from optString leave AppConfig.acLink and AppConfig.privacyLink
                // unchanged; only non-empty values overwrite them.
                if (object.optString("ac_link") == null || TextUtils.isEmpty(object.optString("ac_link"))) {
                } else {
                    AppConfig.acLink = object.optString("ac_link");
                }
                if (object.optString("privacy_link") == null || TextUtils.isEmpty(object.optString("privacy_link"))) {
                } else {
                    AppConfig.privacyLink = object.optString("privacy_link");
                }
                // A missing or non-array "data" throws; the catch only logs it, and the grid is
                // left as it was.
                JSONArray array = object.getJSONArray("data");
                ArrayList<AppItem> list;
                if (array.length() != 0) {
                    list = dataLoader.parseApps(array);
                    AppConfig.splashApps = list;
                } else {
                    list = new ArrayList<>();
                    AppConfig.splashApps = list;
                }
                showSplashApps(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadSplashData() {
        if (AppConfig.isNetworkAvailable(this)) {
            // Already-held splash apps are shown immediately, then a splash fetch with refresh
            // false is requested, followed by a second fetch with refresh true while
            // AppConfig.exitApps is still empty.
            if (AppConfig.splashApps.size() > 0) {
                showSplashApps(AppConfig.splashApps);
            }
            fetchSplashData(false);
            if (AppConfig.exitApps.size() <= 0) {
                fetchSplashData(true);
            }
        } else {
            loadCachedSplash();
        }
    }

    @Override
    public void onDataLoaded(ArrayList<AppItem> data, boolean isExitData) {
        // Exit results are only stored for ExitActivity to show later, while splash results are
        // stored and shown; in both branches a null list becomes an empty one.
        if (isExitData) {
            if (data == null) {
                data = new ArrayList<>();
            }
            AppConfig.exitApps = data;
        } else {
            if (data == null) {
                data = new ArrayList<>();
            }
            AppConfig.splashApps = data;
            showSplashApps(AppConfig.splashApps);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register BroadcastReceiver to listen for network changes
        networkReceiver = new NetworkChangeReceiver(this);
        // Paired with the unregister in onPause, so each resume registers one fresh receiver and
        // each pause releases it.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the BroadcastReceiver
        unregisterReceiver(networkReceiver);
    }
}
