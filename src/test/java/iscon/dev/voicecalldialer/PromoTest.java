/*
 * Exercises the promo flow of the splash and exit screens against a local PromoServer that serves
 * one fixed JSON document with two apps and two links. Each test launches an activity, sends a
 * connectivity broadcast and polls the main looper until the grid's adapter appears, because the
 * fetch finishes off the main thread. It then checks the grid names, the links copied into
 * AppConfig, the copy stored in preferences, or the single registration the server recorded. setUp
 * resets the static AppConfig fields first, because they outlive an activity and would otherwise
 * carry over between tests.
 */
package iscon.dev.voicecalldialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import item.AppItem;
import iscon.dev.voicecalldialer.splash_data.activity.ExitActivity;
import iscon.dev.voicecalldialer.splash_data.activity.SplashActivity;
import promo.PromoServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * LINKS is also used alone in the stored-copy test, to write a document that has links but no
     * data array.
     */
    private static final String LINKS = "\"ac_link\":\"https://example.org/apps\",\"privacy_link\":\"https://example.org/privacy\"";
    private static final String JSON = "{" + LINKS + ",\"data\":[" + app("One") + "," + app("Two") + "]}";
    private PromoServer server;

    /**
     * Builds one app entry with an empty icon and a link ending in the name, so "One" yields an
     * entry whose app_name is One.
     */
    private static String app(String name) {
        return "{\"app_name\":\"" + name + "\",\"app_icon\":\"\",\"app_link\":\"https://example.org/" + name + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.rateDialogShown = false;
        AppConfig.acLink = AppConfig.privacyLink = null;
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.splashApps = new ArrayList<>();
        // Each test gets a fresh server whose URL is put in AppConfig before any activity is
        // built, so the activities fetch from it; tearDown stops it.
        server = new PromoServer(JSON);
        AppConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstOnlineLaunchRegistersOnce() throws Exception {
        launch(SplashActivity.class);
        // Registration is asynchronous, so the test polls until the server has recorded a request
        // before reading gm, which holds "1" after a successful registration.
        until(() -> !server.registrations.isEmpty());
        assertEquals("1", gm());
        // The second launch must not register again; the fixed 300 ms wait gives an unwanted
        // request time to reach the server before the count is checked.
        launch(SplashActivity.class);
        Thread.sleep(300);
        assertEquals(1, server.registrations.size());
        String body = server.registrations.get(0);
        // The body is form-encoded, so spaces in the app name arrive as plus signs.
        assertTrue(body, body.contains("app_name=Voice+Call+Dialer") && body.contains("package_name=iscon.dev.voicecalldialer"));
    }

    @Test
    public void splashGridShowsServerAppsOnConnectivityBroadcast() throws Exception {
        GridView grid = fetchedGrid(launch(SplashActivity.class));
        assertEquals(Arrays.asList("One", "Two"), names(grid));
        assertEquals("https://example.org/apps", AppConfig.acLink);
        assertEquals("https://example.org/privacy", AppConfig.privacyLink);
    }

    @Test
    public void exitGridShowsServerAppsOnConnectivityBroadcast() throws Exception {
        assertEquals(Arrays.asList("One", "Two"), names(fetchedGrid(launch(ExitActivity.class))));
    }

    @Test
    public void firstOfflineLaunchStoresPendingAndRegistersWhenOnline() throws Exception {
        // The active network info is saved before it is cleared, so the same connection can be
        // restored later.
        NetworkInfo online = manager().getActiveNetworkInfo();
        setNetwork(null);
        launch(SplashActivity.class);
        // Offline, the first launch leaves gm at "0", which marks registration as pending; the
        // next online launch sends it.
        assertEquals("0", gm());
        setNetwork(online);
        launch(SplashActivity.class);
        until(() -> !server.registrations.isEmpty());
        assertEquals("1", gm());
    }

    @Test
    public void offlineSplashShowsStoredCopyFromEarlierFetch() throws Exception {
        fetchedGrid(launch(SplashActivity.class));
        // A successful fetch stores the raw response under splash_json; trim tolerates whitespace
        // around the stored copy.
        assertEquals(JSON, AppConfig.getStringPref(context(), "splash_json").trim());
        // The server is stopped and the parsed results are cleared, so the grid and the link can
        // only come from the stored copy.
        server.stop();
        AppConfig.acLink = AppConfig.privacyLink = null;
        AppConfig.splashApps = new ArrayList<>();
        setNetwork(null);
        assertEquals(Arrays.asList("One", "Two"), names(broadcast(launch(SplashActivity.class))));
        assertEquals("https://example.org/apps", AppConfig.acLink);
    }

    @Test
    public void offlineStoredCopyWithoutDataShowsNothingButKeepsLinks() {
        // A stored document with links but no data array must still restore both links, while the
        // grid is left without an adapter.
        AppConfig.putStringPref(context(), "splash_json", "{" + LINKS + "}");
        setNetwork(null);
        assertNull(broadcast(launch(SplashActivity.class)).getAdapter());
        assertEquals("https://example.org/apps", AppConfig.acLink);
        assertEquals("https://example.org/privacy", AppConfig.privacyLink);
    }

    @Test
    public void failingFetchLeavesEmptyGrid() throws Exception {
        // Because the server is stopped before launch, the fetch fails; the grid then gets an
        // empty adapter rather than none, the activity stays open and no link is set.
        server.stop();
        Activity splash = launch(SplashActivity.class);
        assertEquals(0, fetchedGrid(splash).getAdapter().getCount());
        assertFalse(splash.isFinishing());
        assertNull(AppConfig.acLink);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void setNetwork(NetworkInfo info) {
        shadowOf(manager()).setActiveNetworkInfo(info);
    }

    private static String gm() {
        return context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE).getString("gm", "");
    }

    private static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Sends the connectivity action the activities listen for and runs the queued main-looper work
     * once; the grid can still be empty if the fetch runs on another thread.
     */
    private static GridView broadcast(Activity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.rvAppList);
    }

    /**
     * Waits until an adapter is set, which marks the end of the fetch and its parsing.
     */
    private static GridView fetchedGrid(Activity activity) throws Exception {
        GridView grid = broadcast(activity);
        until(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), and idles the main looper between
     * checks so that results posted from worker threads are delivered; fails with "timed out" if
     * the condition never holds.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Reads names from the adapter's AppItem entries rather than from rendered views, so it works
     * before layout.
     */
    private static List<String> names(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((AppItem) adapter.getItem(i)).getName());
        return names;
    }
}
