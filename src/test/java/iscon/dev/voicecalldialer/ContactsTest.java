package iscon.dev.voicecalldialer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adapter.ContactsPagerAdapter;
import data.ContactRepository;
import iscon.dev.voicecalldialer.Activity.CallScreenActivity;
import iscon.dev.voicecalldialer.Activity.ContactsActivity;
import iscon.dev.voicecalldialer.Activity.MenuActivity;
import iscon.dev.voicecalldialer.Activity.SettingsActivity;
import iscon.dev.voicecalldialer.Activity.TestTTSActivity;
import model.Contact;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    // rows: name, number, starred
    static final List<String[]> rows = new ArrayList<>();

    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            assertEquals(Phone.CONTENT_URI, uri);
            boolean starred = "starred=?".equals(sel) && Arrays.equals(new String[]{"1"}, args);
            MatrixCursor c = new MatrixCursor(proj);
            for (String[] r : rows)
                if (!starred || "1".equals(r[2])) c.addRow(new Object[]{rows.indexOf(r), r[0], r[1], null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        repo().setContacts(null);
        repo().setStarredContacts(null);
        repo().setSearchResult(new ArrayList<>());
        rows.clear();
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
    }

    static ContactRepository repo() {
        return ContactRepository.getInstance();
    }

    static void row(String name, String number, String starred) {
        rows.add(new String[]{name, number, starred});
    }

    static List<String> names(List<Contact> list) {
        List<String> out = new ArrayList<>();
        for (Contact c : list) out.add(c.getName());
        return out;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static MenuActivity menu() throws InterruptedException {
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        for (int i = 0; i < 500 && (repo().needsContacts() || repo().needsStarredContacts()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return m;
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static ContactsActivity contacts() throws InterruptedException {
        Intent i = click(menu(), R.id.btn_start);
        ContactsActivity c = Robolectric.buildActivity(ContactsActivity.class, i).setup().get();
        idle(100);
        return c;
    }

    static RecyclerView list(ContactsActivity c) {
        ViewPager vp = c.findViewById(R.id.viewpager);
        return ((ContactsPagerAdapter) vp.getAdapter()).getCurrentFragment().getView().findViewById(R.id.rv_all);
    }

    static List<String> shown(ContactsActivity c) {
        RecyclerView rv = list(c);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.row_name)).getText().toString());
        return out;
    }

    static void type(ContactsActivity c, String text) {
        ((EditText) c.findViewById(R.id.et_search)).setText(text);
    }

    static Intent rowClick(ContactsActivity c, int row, int button) {
        shown(c);
        list(c).getChildAt(row).findViewById(button).performClick();
        return shadowOf(c).getNextStartedActivity();
    }

    static CallScreenActivity callScreen() throws InterruptedException {
        row("Ann", "111", "1");
        Intent i = rowClick(contacts(), 0, R.id.row_call);
        return Robolectric.buildActivity(CallScreenActivity.class, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertDials(Activity a, String uri) {
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
        assertTrue(a.isFinishing());
    }

    static void prefs(int key, Object value) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(app.getString(key), (Boolean) value);
        else e.putString(app.getString(key), (String) value);
        e.commit();
    }

    @Test
    public void menuLoadsContactsAndStarredAndOpensScreens() throws Exception {
        row("Ann", "111", "1");
        row("Bob", "222", "0");
        MenuActivity m = menu();
        assertEquals(asList("Ann", "Bob"), names(repo().getAllContacts()));
        assertEquals(asList("Ann"), names(repo().getFavouriteContacts()));
        assertEquals(SettingsActivity.class.getName(), click(m, R.id.btn_settings).getComponent().getClassName());
        assertEquals(ContactsActivity.class.getName(), click(m, R.id.btn_start).getComponent().getClassName());
        assertEquals(TestTTSActivity.class.getName(), click(m, R.id.btn_test).getComponent().getClassName());
        m.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertTrue(m.isFinishing());
    }

    @Test
    public void contactsScreenListsFiltersAndShowsFavourites() throws Exception {
        row("Ann", "111", "1");
        row("Bob", "222", "0");
        ContactsActivity c = contacts();
        TabLayout tabs = c.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(asList("Ann", "Bob"), shown(c));
        type(c, "bo");
        assertEquals(asList("Bob"), shown(c));
        type(c, "");
        assertEquals(asList("Ann", "Bob"), shown(c));
        tabs.getTabAt(1).select();
        idle(100);
        assertEquals(asList("Ann"), shown(c));
    }

    @Test
    public void rowButtonsTextAndOpenCallScreen() throws Exception {
        row("Ann", "111", "1");
        row("Bob", "222", "0");
        ContactsActivity c = contacts();
        Intent sms = rowClick(c, 1, R.id.row_sms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:222", sms.getDataString());
        Intent call = rowClick(c, 1, R.id.row_call);
        assertEquals(CallScreenActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("222", ((Contact) call.getParcelableExtra("KEY_CONTACT")).getPhoneNumber());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rowClick(c, 1, R.id.row_sms);
        assertEquals(c.getString(R.string.invalid_sms_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callScreenCountsDownThenDialsWithPrefix() throws Exception {
        prefs(R.string.key_phone_prefix, "+44");
        CallScreenActivity a = callScreen();
        assertEquals("Ann", text(a, R.id.tv_contact_name));
        idle(0);
        assertEquals("Calling in 2 seconds", text(a, R.id.tv_calling_to));
        idle(1000);
        assertEquals("Calling in 1 second", text(a, R.id.tv_calling_to));
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        assertEquals("Calling", text(a, R.id.tv_calling_to));
        assertDials(a, "tel:+44111");
    }

    @Test
    public void callScreenCancelOrNoContactNeverDialsAndOkDialsAtOnce() throws Exception {
        CallScreenActivity a = callScreen();
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        CallScreenActivity none = Robolectric.buildActivity(CallScreenActivity.class, new Intent(a, CallScreenActivity.class)).setup().get();
        idle(5000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(none).getNextStartedActivity());
        CallScreenActivity b = Robolectric.buildActivity(CallScreenActivity.class, a.getIntent()).setup().get();
        b.findViewById(R.id.btn_ok).performClick();
        assertDials(b, "tel:111");
    }

    @Test
    public void callScreenWithAutoCallOffDialsOnlyOnOk() throws Exception {
        prefs(R.string.key_auto_call, false);
        CallScreenActivity a = callScreen();
        idle(5000);
        assertEquals(a.getString(R.string.auto_call_disabled_tv_text), text(a, R.id.tv_calling_to));
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.btn_ok).performClick();
        assertDials(a, "tel:111");
    }

    @Test
    public void loaderSkipsNullsAndRepeatsOfThePreviousNumber() throws Exception {
        row(null, "1", "0");
        row("NoNumber", null, "0");
        row("Ann", "555 123-4567", "0");
        row("Ann2", "5551234567", "0");
        row("Cy", "+1555", "0");
        row("Dee", "1555", "0");
        row("Eve", "5551234567", "0");
        menu();
        assertEquals(asList("Ann", "Cy", "Dee", "Eve"), names(repo().getAllContacts()));
    }

    @Test
    public void filterAlwaysStartsFromTheFullList() throws Exception {
        row("Joan", "1", "0");
        row("John", "2", "0");
        row("Jim", "3", "0");
        row("Bob", "4", "0");
        ContactsActivity c = contacts();
        type(c, "jo");
        assertEquals(asList("Joan", "John"), shown(c));
        type(c, "joh");
        assertEquals(asList("John"), shown(c));
        type(c, "j");
        assertEquals(asList("Joan", "John", "Jim"), shown(c));
    }
}
