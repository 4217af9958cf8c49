/*
 * Runs the home screen: a start button that opens MenuActivity, plus entries for the privacy page,
 * more apps, sharing and rating. onCreate asks for external-storage read access and wires all five
 * views to the single onClick switch. The privacy and more-apps entries check
 * AppConfig.isNetworkAvailable first. They then rely on links held in AppConfig, which the splash
 * and exit screens fill from cached JSON. Back restarts SplashActivity in a cleared task instead
 * of simply closing this screen.
 */
package iscon.dev.voicecalldialer.splash_data.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import config.AppConfig;
import iscon.dev.voicecalldialer.Activity.MenuActivity;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.splash_data.receiver.NetworkChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private NetworkChangeReceiver networkReceiver;  // Network BroadcastReceiver

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // leaving the splash screen as the only entry.
        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    LinearLayout moreLayout, shareLayout, myCreationLayout, rateLayout;

    ImageView startImage;

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivstart:
                // MenuActivity is started without finishing this screen, so Back from the menu
                // returns here.
                intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
                break;
            case R.id.llMycreation:
                if (AppConfig.isNetworkAvailable(this)) {
                    // WebActivity opens only when a privacy link has been loaded into AppConfig;
                    // without one, the same no-connection toast is shown even while online.
                    if(AppConfig.privacyLink !=null) {
                        intent = new Intent(MainActivity.this, WebActivity.class);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_more:
                if (AppConfig.isNetworkAvailable(this)) {
                    openMoreApps();
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share:
                shareApp();
                break;
            case R.id.ll_rate:
                openRateApp();
                break;

        }
    }

    /**
     * Opens this app's store page through the market: scheme; if no installed app handles that
     * scheme, a toast is shown instead.
     */
    public void openRateApp() {
        String url = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void shareApp() {
        // Load the banner image from the mipmap resources
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);

        // Save the bitmap to a file
        File file = new File(this.getExternalCacheDir() + "/image.png");
        try {
            // Overwrites the same "image.png" in the external cache on every share. Any write
            // failure is shown in a toast and stops the share.
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Toast.makeText(this, "Could not share the app", Toast.LENGTH_SHORT).show();
            return;
        }

        // Create a share intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Set the text and image in the share intent
        String play_store_link = "https://play.google.com/store/apps/details?id="
                + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, play_store_link);
        // From Android M on, the file is shared through the FileProvider authority
        // "<package>.provider", which must be declared in the manifest; older versions get a plain
        // file URI.
        intent.putExtra(Intent.EXTRA_STREAM, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? FileProvider.getUriForFile(this,
                getPackageName() + ".provider", file) : Uri.fromFile(file));

        // Start the chooser to share the image
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }


    /**
     * Opens the additional apps page on the browser.
     */
    private void openMoreApps() {
        // acLink is taken as stored in AppConfig; the catch below covers only the case where no
        // app can open the parsed link.
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast
                    .LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // A request is made only when no rationale is due, which is either the first ask or after
        // the user chose not to be asked again; otherwise nothing is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, 1);
            }
        }

        startImage = findViewById(R.id.ivstart);
        moreLayout = findViewById(R.id.ll_more);
        shareLayout = findViewById(R.id.ll_share);
        myCreationLayout = findViewById(R.id.llMycreation);
        rateLayout = findViewById(R.id.ll_rate);

        startImage.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register network BroadcastReceiver
        networkReceiver = new NetworkChangeReceiver(this);
        // Registered on each resume and unregistered in onPause, so every registration is paired
        // with exactly one unregister.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister network BroadcastReceiver
        unregisterReceiver(networkReceiver);
    }

}
