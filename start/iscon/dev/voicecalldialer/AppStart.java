/*
 * Runs the app's start path once and prints what a user would see. A PromoServer serving a single
 * promo app is started and its URL put in AppConfig. The launcher's timer is advanced, the
 * activity it starts is built from its intent, and after a connectivity broadcast the main looper
 * is polled until the promo grid has children. The visible text of that window is then printed,
 * and the server is stopped in finally even if a step throws.
 */
package iscon.dev.voicecalldialer;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import iscon.dev.voicecalldialer.splash_data.activity.FirstSplashActivity;
import promo.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the launcher activity under Robolectric, which stands in
 * for the device, against the promo server stand-in, and prints the screen then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PromoServer server = new PromoServer("{\"ac_link\":\"https://example.org/apps\",\"privacy_link\":\"https://example.org/privacy\","
                + "\"data\":[{\"app_name\":\"Promo One\",\"app_icon\":\"\",\"app_link\":\"https://example.org/one\"}]}");
        AppConfig.serverUrl = server.url();
        try {
            Activity first = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
            // the launcher's timer
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            Intent next = shadowOf(first).getNextStartedActivity();
            // The class comes from the launcher's intent rather than being hard-coded, so the
            // printout follows whatever screen the launcher picks.
            Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Android delivers the sticky connectivity broadcast on registration
            shown.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Polls up to 100 rounds, 50 ms apart; unlike an assertion, hitting the limit does not
            // fail, and the screen is printed in whatever state it reached.
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                GridView grid = shown.findViewById(R.id.rvAppList);
                // Waiting for child views, not just an adapter, means the promo items have been
                // laid out and their names reach the printout.
                if (grid != null && grid.getAdapter() != null && grid.getChildCount() > 0) break;
                Thread.sleep(50);
            }
            System.out.println("On screen: " + shown.getClass().getName());
            print(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and skips any view that isShown rejects, together with its
     * subtree; each TextView with nonempty text is printed, indented two spaces.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
