/*
 * Hosts the tabbed contact lists in a ViewPager and routes search, voice search, call and SMS
 * actions coming from them. Text typed in the search box filters the pager's current fragment.
 * Changing page clears focus, the keyboard and the search text, and shows the floating button only
 * on pages 1 and 2. The button starts speech recognition with request code 1. onActivityResult
 * parses the top result against every contact in ContactRepository and posts the match as a
 * ContactEvent on the default EventBus.
 */
package iscon.dev.voicecalldialer.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import adapter.ContactsPagerAdapter;
import model.Contact;
import data.ContactRepository;
import helper.ContactEvent;
import helper.IntentFactory;
import helper.SpeechResultParser;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.BaseActivity;
import iscon.dev.voicecalldialer.base.ContactListFragment.ContactActionListener;
import iscon.dev.voicecalldialer.base.SearchableContactFragment;
import utils.LogInitializer;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ContactActionListener {

    static {
        LogInitializer.init(ContactsActivity.class);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText searchEditText;
    private SearchableContactFragment currentFragment;
    private SpeechResultParser speechParser;
    private FloatingActionButton fab;

    /**
     * Re-reads the current fragment from the adapter on every change, so filtering follows the
     * visible page. It returns early while the adapter reports no current fragment. An empty key
     * restores the full list instead of filtering with an empty string.
     */
    private void filterContacts(Editable editable) {
        String key = editable.toString();
        ContactsPagerAdapter adapter = (ContactsPagerAdapter) viewPager.getAdapter();
        currentFragment = (SearchableContactFragment) adapter.getCurrentFragment();
        if (currentFragment == null)
            return;
        if (key.equals("")) {
            currentFragment.resetListAfterSearch();
        } else {
            currentFragment.filterContactsByString(key);
        }
    }

    private void clearFocus() {
        getWindow().getDecorView().clearFocus();
    }

    /**
     * Request code 1 must match the case handled in onActivityResult. The language is the device's
     * default locale as a tag, e.g. en-US, and free-form mode accepts arbitrary speech rather than
     * a fixed phrase set.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_something));

        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException | SecurityException e) {
            // Reached when no recognizer activity exists or launching it is refused, so the button
            // fails with a message instead of crashing.
            Toast.makeText(getApplicationContext(), "Sorry! Speech recognition is not supported in this device.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showFab() {
        if (fab != null)
            fab.show();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void hideFab() {
        if (fab != null)
            fab.hide();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving a page drops focus and the keyboard so they do not carry over to the next page.
        clearFocus();
        hideKeyboard(this);
        if (searchEditText != null)
            searchEditText.setText("");
        // Page 0 hides the voice-search button, and pages 1 and 2 show it. Any other position
        // leaves it as it is.
        switch (position) {
            case 0: {
                hideFab();
                break;
            }
            case 1:
                showFab();
                break;
            case 2:
                showFab();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSmsRequested(Contact contact) {
        try {
            // An sms: URI built from the contact's number opens a messaging app addressed to it.
            // If no app handles it, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contact.getPhoneNumber(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.invalid_sms_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallRequested(Contact contact) {
        // The intent comes from IntentFactory with the application context. The fade animations
        // replace the default transition.
        startActivity(IntentFactory.createContactIntent(getApplicationContext(), contact));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                // A cancelled recognition or missing data posts nothing.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first, highest-ranked candidate is parsed, against the full contact
                    // list from ContactRepository. Subscribers on the default EventBus receive the
                    // parsed result.
                    EventBus.getDefault().post(new ContactEvent(speechParser.parse(ContactRepository.getInstance().getAllContacts(), result.get(0))));
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        onQueryChanged(this.getString(R.string.contacts));
        // The parser must exist before a voice result can arrive in onActivityResult, which uses
        // it without a null check.
        speechParser = new SpeechResultParser(this);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceSearch();
            }
        });
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ContactsPagerAdapter(getSupportFragmentManager(), getApplicationContext()));
        tabLayout = findViewById(R.id.tabs);
        if (tabLayout != null)
            tabLayout.setupWithViewPager(viewPager);
        // This activity receives page changes so it can toggle the button and reset the search on
        // each switch.
        viewPager.addOnPageChangeListener(this);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit, including the clearing done in onPageSelected.
                filterContacts(editable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
