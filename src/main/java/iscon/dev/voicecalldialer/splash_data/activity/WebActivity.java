package iscon.dev.voicecalldialer.splash_data.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

/**
 * Shows the privacy page; closes at once when no link has been loaded.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.privacyLink == null) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        // Links open inside this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppConfig.privacyLink);
    }
}
