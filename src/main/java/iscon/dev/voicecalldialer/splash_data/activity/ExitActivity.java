/*
 * Runs the exit screen. It is a full-screen page with yes and no choices, a rate link and a grid
 * of apps that are either fetched over the network or read from cached JSON. onCreate builds the
 * loader and the views, then may show a rate dialog, gated by the AppConfig session flag and the
 * stored "isRate" preference. Yes opens a confirmation dialog whose final button sets RESULT_OK
 * and finishes, and SplashActivity then closes too; No only finishes. loadApps chooses between a
 * network fetch, which arrives in onDataLoaded, and parsing the cache; both paths store the list
 * in AppConfig.exitApps before showing it.
 */
package iscon.dev.voicecalldialer.splash_data.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import adapter.ExitAppAdapter;
import codec.StringDecoder;
import config.AppConfig;
import item.AppItem;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.splash_data.receiver.NetworkChangeReceiver;
import loader.RemoteDataLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements RemoteDataLoader.DataLoadListener, View.OnClickListener {
    private GridView appGrid;
    private ExitAppAdapter appAdapter;
    private LinearLayout rateUsLayout;
    private RemoteDataLoader dataLoader;

    // TextView instance variables for yes and no buttons
    private TextView yesButton;
    private TextView noButton;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Back is swallowed, so the in-app ways out are the No button or the confirm button in the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        // Disable the default back button behavior
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dataLoader = new RemoteDataLoader();
        initViews();

        // show rate us dialog
        boolean rateDialogShownThisSession = AppConfig.rateDialogShown;
        // The dialog is offered at most once while AppConfig.rateDialogShown stays set. It is
        // never offered again once tapping the rate button has stored "isRate" as true.
        if (!rateDialogShownThisSession && !AppConfig.getBooleanPref(this, "isRate")) {
            showRateDialog(this);
        }
    }

    private void showRateDialog(final Context context) {

        // The flag is set before the dialog is built, so later onCreate calls skip the dialog even
        // if the user only dismissed it.
        AppConfig.rateDialogShown = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        // Not cancelable, so Back does not close it and one of the two buttons must be tapped.
        dialog.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.otf");

        TextView rateStar = dialog.findViewById(R.id.txtRate5Star);
        TextView dsLike = dialog.findViewById(R.id.txtDislike);
        TextView appNameText = dialog.findViewById(R.id.txtAppName);
        TextView txtrate1 = dialog.findViewById(R.id.txtRate1);
        TextView txtrate2 = dialog.findViewById(R.id.txtRate2);
        String appName = "Like ";
        appName += getString(R.string.app_name);
        appNameText.setText(appName);
        txtrate1.setTypeface(tf);
        txtrate2.setTypeface(tf);
        appNameText.setTypeface(tf);
        rateStar.setTypeface(tf);
        dsLike.setTypeface(tf);

        rateStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the store is opened, so a failed launch still
                // counts as rated and the dialog is not offered again.
                AppConfig.putBooleanPref(ExitActivity.this, "isRate", true);
                String url = "market://details?id=" + ExitActivity.this.getPackageName();
                try {
                    Uri uri = Uri.parse(url);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    ExitActivity.this.startActivity(goToMarket);
                } catch (Exception e) {
                    // Any exception gets this same toast, and the finally block dismisses the
                    // dialog in every case.
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        dsLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        appGrid = findViewById(R.id.rvAppList);


        // Initialize Yes and No TextView elements
        yesButton = findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);

        noButton = findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);

        rateUsLayout = findViewById(R.id.llRateUs);
        rateUsLayout.setOnClickListener(this);

        ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmer_view_container);
        shimmerContainer.startShimmer();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtYes) {
            showExitDialog();
        } else if (view.getId() == R.id.txtNo) {
            finish(); // Finish the activity
        } else if (view.getId() == R.id.llRateUs) {
            openPlayStore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on each resume and unregistered in onPause, which keeps
        // every registration paired with exactly one unregister.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // setLayout takes width, then height, so the dialog fills the display, e.g. 1080 x 2340.
        double screenHeight = displayMetrics.heightPixels;
        double screenWidth = displayMetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout((int) (screenWidth * 1.0), (int) (screenHeight * 1.0));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Prevent dialog close on back press button
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the Back key so the dialog stays open; any other key
                    // falls through to default handling.
                    return true;
                }
                return false;
            }

        });


        TextView finalYesButton = dialog.findViewById(R.id.final_yes);
        finalYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK reports a confirmed exit; SplashActivity finishes itself when request
                // 1010 comes back with this code.
                setResult(Activity.RESULT_OK);
                dialog.dismiss();
                finish();  // Finish the ExitActivity and return the result
            }
        });
        dialog.show();
    }

    private void fetchExitData(boolean refresh) {
        // Picks one of two encoded strings by the refresh flag and decodes it into the request
        // address; the same flag is also passed on to the loader.
        String encryptedJsonUrl = refresh ? "A13557EC2B8507399228EFE49BE337649DD2D53AC0D5C36EDC2404BD25A9D163" : "4DCC8D2571C4D37EB1D2196D54C1CB7C78AB9C1D562F63224993331EBCA508B2";
        String url = StringDecoder.decode(encryptedJsonUrl);
        dataLoader.loadData(this, url, refresh);
    }

    private void showApps(ArrayList<AppItem> list) {
        appGrid.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, so the grid's previous contents are replaced
        // rather than merged.
        appAdapter = new ExitAppAdapter(this, list);
        appGrid.setAdapter(appAdapter);
    }

    private void loadCachedApps() {
        // The JSON stored under "exit_json" is read; when it is empty, the grid and the AppConfig
        // values are left untouched.
        String json_string = AppConfig.getStringPref(this, "exit_json");
        if (!TextUtils.isEmpty(json_string)) {
            try {
                JSONObject object = new JSONObject(json_string);
                // optString returns an empty string for a missing key, so only non-empty links
                // overwrite AppConfig.acLink and AppConfig.privacyLink, and earlier values survive
                // otherwise.
                if (object.optString("ac_link") == null || TextUtils.isEmpty(object.optString("ac_link"))) {
                } else {
                    AppConfig.acLink = object.optString("ac_link");
                }
                if (object.optString("privacy_link") == null || TextUtils.isEmpty(object.optString("privacy_link"))) {
                } else {
                    AppConfig.privacyLink = object.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing or not an array; the catch only logs
                // it, no list is shown, and any links already copied stay set.
                JSONArray array = object.getJSONArray("data");
                ArrayList<AppItem> list;
                // An empty array skips parsing and yields an empty list, so the grid is still made
                // visible but has no items.
                if (array.length() != 0) {
                    list = this.dataLoader.parseApps(array);
                    AppConfig.exitApps = list;
                } else {
                    list = new ArrayList<>();
                    AppConfig.exitApps = list;
                }
                showApps(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void openPlayStore() {
        String url = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Online, apps already held in AppConfig.exitApps are shown at once and a refresh is
     * requested; offline, only the cached JSON is used.
     */
    public void loadApps() {
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            }
            fetchExitData(true);
        } else {
            loadCachedApps();
        }
    }

    @Override
    public void onDataLoaded(ArrayList<AppItem> data, boolean isExitData) {
        // Only exit-tagged results are used. A null list becomes an empty one, so
        // AppConfig.exitApps is non-null after this call.
        if (isExitData) {
            if (data == null) {
                data = new ArrayList<>();
            }
            AppConfig.exitApps = data;
            showApps(AppConfig.exitApps);
        }
    }
}
