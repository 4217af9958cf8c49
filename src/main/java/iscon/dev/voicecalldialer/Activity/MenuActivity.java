/*
 * Shows the main menu and, in the background, loads the device's phone contacts into
 * ContactRepository. onCreate starts two CursorLoaders, both sorted by display name. Id 0 queries
 * all phone entries and id 1 only starred ones. When each finishes, loadContacts turns the rows
 * into Contact objects and skips a row whose number matches the one just added. The list goes to
 * the repository only if the repository reports needing it. The buttons open the settings,
 * contacts and test screens, and back returns RESULT_OK to the caller.
 */
package iscon.dev.voicecalldialer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import model.Contact;
import data.ContactRepository;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.BaseActivity;
import utils.LogInitializer;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    static {
        LogInitializer.init(MenuActivity.class);
    }

    private ImageView settingsButton;
    private ImageView startButton;
    private ImageView testButton;
    /**
     * Filled by loader 0, while loader 1 fills starredContacts.
     */
    private List<Contact> contacts = new ArrayList<>();
    private List<Contact> starredContacts = new ArrayList<>();

    /**
     * Reads columns by position: 1 as name, 2 as number and 3 as the third Contact argument, so
     * the order of BaseActivity.contactProjection must match these indexes. Rows with a null name
     * or number are skipped. Only a match with the immediately preceding added row counts as a
     * duplicate, so equal numbers on rows that are not adjacent are both kept.
     */
    private void loadContacts(Cursor cursor, List<Contact> contactsList) {
        if (cursor != null)
            try {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                String previousPhone = "";
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    String phone = cursor.getString(2);
                    if (phone != null && name != null) {
                        // skip rows repeating the number of the row just added
                        if (!isSameNumber(phone, previousPhone)) {
                            contactsList.add(new Contact(name, phone, cursor.getString(3)));
                            previousPhone = phone;
                        }
                    }
                    cursor.moveToNext();
                }
            } catch (Exception ex) { }
    }

    /**
     * Compares after removing spaces and hyphens only, e.g. "555-123 4567" equals "5551234567",
     * while "+1 5551234567" does not, since the plus sign and country code remain.
     */
    private boolean isSameNumber(String phone, String previousPhone) {
        return phone.replaceAll(" ", "").replaceAll("-", "")
                .equals(previousPhone.replaceAll(" ", "").replaceAll("-", ""));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader 0 fills contacts and loader 1 fills starredContacts. These ids must match those
        // in onCreate and onCreateLoader.
        switch (loader.getId()) {
            case 0: {
                loadContacts(data, contacts);
                // The repository decides whether to take this list. When it reports no need, the
                // loaded list stays only in this activity.
                if (ContactRepository.getInstance().needsContacts()) {
                    ContactRepository.getInstance().setContacts(contacts);
                }
                break;
            }
            case 1: {
                loadContacts(data, starredContacts);
                if (ContactRepository.getInstance().needsStarredContacts()) {
                    ContactRepository.getInstance().setStarredContacts(starredContacts);
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Both loaders query phone data rows with the shared projection, ascending by display name. Id
     * 1 adds a STARRED filter with "1" passed as a bound argument. Any other id yields null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        switch (id) {
            case 0:
                return new CursorLoader(this,
                        contactsUri,
                        BaseActivity.contactProjection,
                        null,
                        null,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            case 1:
                return new CursorLoader(this,
                        contactsUri,
                        BaseActivity.contactProjection,
                        ContactsContract.CommonDataKinds.Phone.STARRED + "=?",
                        new String[]{"1"},
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK whether back comes from the system or from the on-screen back
        // view.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // An unmatched view id leaves intent null, so nothing starts.
        switch (v.getId()) {
            case R.id.btn_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.btn_start:
                intent = new Intent(this, ContactsActivity.class);
                break;
            case R.id.btn_test:
                intent = new Intent(this, TestTTSActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        startButton = findViewById(R.id.btn_start);
        settingsButton = findViewById(R.id.btn_settings);
        testButton = findViewById(R.id.btn_test);
        settingsButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both queries start when the menu is created, with ids 0 and 1 as handled in onCreateLoader and onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
