package iscon.dev.voicecalldialer.splash_data.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import iscon.dev.voicecalldialer.R;

/**
 * Loads an interstitial, then after 4000 ms moves on to SplashActivity and removes itself.
 */
public class FirstSplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    // Holds the delayed redirect, so that onDestroy can drop it when the screen is recreated
    private final Handler handler = new Handler();

    /**
     * Back is blocked, so leaving this screen depends on the delayed redirect.
     */
    @Override
    public void onBackPressed() {
        // Prevent back navigation
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this stays ahead of
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splash);

        // Initialize Interstitial Ad
        setupInterstitial(this);
        loadInterstitialAd();

        // After 4 seconds, go to the main SplashActivity
        // The redirect runs after the fixed delay whether or not the ad has loaded by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToSplash();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void setupInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures are only logged with their error code under "d_ad_intr"; navigation
                // does not wait on the ad.
                Log.d("d_ad_intr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * SplashActivity is started on both branches. The else branch also drops the ad reference.
     */
    private void goToSplash() {
        // Start SplashActivity and show the ad if it is loaded
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            startActivity(new Intent(FirstSplashActivity.this, SplashActivity.class));
            interstitialAd.show();
        } else {
            startActivity(new Intent(FirstSplashActivity.this, SplashActivity.class));
            interstitialAd = null;
        }
        finish();  // Finish FirstSplashActivity so it's not in the back stack
    }
}
