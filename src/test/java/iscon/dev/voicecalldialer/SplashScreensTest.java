/*
 * Covers navigation from the splash, exit and main screens without fetched promo data. setUp fills
 * AppConfig with fixed links and empty app lists, clears the per-run rate flag and sets a server
 * URL with no PromoServer running. Each test launches an activity through launch, which drains the
 * intents started during setup. It then clicks views through click, which idles the main looper so
 * posted work runs, and checks the next started intent, result codes, dialogs and toasts. Dialog
 * counts rely on ShadowDialog keeping every dialog shown during the test.
 */
package iscon.dev.voicecalldialer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import config.AppConfig;
import iscon.dev.voicecalldialer.Activity.MenuActivity;
import iscon.dev.voicecalldialer.splash_data.activity.ExitActivity;
import iscon.dev.voicecalldialer.splash_data.activity.MainActivity;
import iscon.dev.voicecalldialer.splash_data.activity.SplashActivity;
import iscon.dev.voicecalldialer.splash_data.activity.WebActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
    private static final String PRIVACY = "https://example.org/privacy";
    /**
     * STORE is the store URI that every rate action must open; NO_STORE is the toast expected when
     * no activity can handle that URI.
     */
    private static final String STORE = "market://details?id=iscon.dev.voicecalldialer";
    private static final String NO_STORE = "You don't have Google Play installed";

    @Before
    public void setUp() {
        AppConfig.rateDialogShown = false;
        AppConfig.acLink = "https://example.org/apps";
        AppConfig.privacyLink = PRIVACY;
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.serverUrl = "http://localhost:1/";
    }

    @Test
    public void splashOpensPrivacyMenuAndExit() {
        SplashActivity splash = launch(SplashActivity.class);
        click(splash, R.id.llPrivacyPolicy);
        // The web activity is built from the started intent, to show that its content view's first
        // child is a WebView loading the privacy link from AppConfig.
        Intent web = started(splash, WebActivity.class);
        WebView view = (WebView) ((ViewGroup) Robolectric.buildActivity(WebActivity.class, web).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PRIVACY, shadowOf(view).getLastLoadedUrl());
        click(splash, R.id.llStart);
        started(splash, MenuActivity.class);
        // Back on the splash opens the exit screen for a result with request code 1010; a
        // RESULT_OK reply finishes the splash.
        splash.onBackPressed();
        IntentForResult exit = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1010, exit.requestCode);
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        shadowOf(splash).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRequestsPermissionsStaysOnCancelAndWebNeedsLink() {
        SplashActivity splash = launch(SplashActivity.class);
        // The splash asks for these five permissions in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        splash.onBackPressed();
        // A cancelled reply from the exit screen leaves the splash open.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        // Without a privacy link, the web activity finishes itself as soon as it starts.
        AppConfig.privacyLink = null;
        assertTrue(launch(WebActivity.class).isFinishing());
    }

    @Test
    public void exitShowsRateDialogAndConfirmedYesReturnsOk() {
        ExitActivity exit = launch(ExitActivity.class);
        // The exit screen opens the rate dialog on its own at start.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Dislike closes the rate dialog; Yes then opens a separate confirm dialog, and its final
        // yes finishes the screen with RESULT_OK.
        click(rate, R.id.txtDislike);
        click(exit, R.id.txtYes);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(rate, confirm);
        click(confirm, R.id.final_yes);
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }

    @Test
    public void rateDialogShowsOncePerRunUntilRated() {
        ExitActivity exit = launch(ExitActivity.class);
        // Dislike closes the dialog without opening the store or setting isRate. The static
        // rateDialogShown flag then stops a second exit screen from showing it, so one dialog has
        // been shown in total.
        click(ShadowDialog.getLatestDialog(), R.id.txtDislike);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertFalse(AppConfig.getBooleanPref(exit, "isRate"));
        launch(ExitActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Clearing the flag acts as a new run. Rating five stars opens the store and sets isRate.
        // After that, even a cleared flag does not bring the dialog back: the count is two, from
        // the first and third launches, not three.
        AppConfig.rateDialogShown = false;
        exit = launch(ExitActivity.class);
        click(ShadowDialog.getLatestDialog(), R.id.txtRate5Star);
        assertEquals(STORE, shadowOf(exit).getNextStartedActivity().getDataString());
        assertTrue(AppConfig.getBooleanPref(exit, "isRate"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppConfig.rateDialogShown = false;
        launch(ExitActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitNoCancelsAndRateUsOpensStoreOrToast() {
        ExitActivity exit = launch(ExitActivity.class);
        click(exit, R.id.txtNo);
        // No finishes the exit screen with RESULT_CANCELED.
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        exit = launch(ExitActivity.class);
        click(exit, R.id.llRateUs);
        assertEquals(STORE, shadowOf(exit).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity fail for intents that no installed activity
        // handles, so the second Rate Us click shows the toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(exit, R.id.llRateUs);
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainOpensMenuCreationsAndMoreApps() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ivstart);
        started(main, MenuActivity.class);
        click(main, R.id.llMycreation);
        started(main, WebActivity.class);
        click(main, R.id.ll_more);
        // More apps opens the acLink from AppConfig as the intent's data.
        assertEquals(AppConfig.acLink, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainCreationsNeedNetworkAndLinkAndSharesAndRates() {
        MainActivity main = launch(MainActivity.class);
        // A missing link and then a missing network each give a toast, which makes two in total,
        // and neither click starts an activity.
        AppConfig.privacyLink = null;
        click(main, R.id.llMycreation);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        AppConfig.privacyLink = PRIVACY;
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.llMycreation);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Share wraps an ACTION_SEND in a chooser; the send intent carries the store page as text
        // and a content URI under the app's provider authority as the stream.
        click(main, R.id.ll_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=iscon.dev.voicecalldialer", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith("content://iscon.dev.voicecalldialer.provider/"));

        click(main, R.id.ll_rate);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static <T extends Activity> T launch(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private static void click(Activity activity, int id) {
        // Idling after the click runs work that the click handler posted to the main looper.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent started(Activity from, Class<?> type) {
        // Takes the next started intent and fails unless it targets the given class; the intent is
        // returned for further checks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
