/*
 * Shows a calling screen for the contact passed in the launching intent and places a phone call to
 * that contact, either after an on-screen countdown or at once when a contact is selected.
 * onCreate adds a CallingFragment under its tag. If auto-call is enabled in preferences, it then
 * posts a CountdownRunnable on the activity's Handler. The runnable reposts itself once a second
 * through the countdownRunnable field and updates the fragment's text. At zero it builds the call
 * intent with the stored phone prefix and finishes. onPause, onDestroy and onDismiss each remove
 * the pending runnable and clear the field, which stops the countdown.
 */
package iscon.dev.voicecalldialer.Activity;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;

import model.Contact;
import helper.IntentFactory;
import iscon.dev.voicecalldialer.Fragment.CallingFragment;
import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.BaseActivity;
import iscon.dev.voicecalldialer.base.ContactListFragment.ContactSelectionListener;
import utils.LogInitializer;
import utils.PreferenceUtils;

public class CallScreenActivity extends BaseActivity implements ContactSelectionListener {

    static {
        LogInitializer.init(CallScreenActivity.class);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread creating the
     * activity, normally the main thread, and each tick can update the fragment directly.
     */
    private final Handler handler = new Handler();
    /**
     * Default delay. onCreate overwrites it with the stored delay, and only when auto-call is on.
     */
    private int countdownSeconds = 2;
    private Contact contact;
    /**
     * The runnable currently posted. run() reposts whatever this field holds, so removeCallbacks
     * plus nulling the field together end the countdown.
     */
    private Runnable countdownRunnable;
    /**
     * Counts contact selections; onContactSelected shows the incremented value in the fragment.
     */
    private int tapCount = 0;

    private boolean hasPendingCall;

    /**
     * The contact's number is captured when the runnable is built, so contact must be non-null
     * here. callingFragment may be null; run() then looks it up by tag.
     */
    void startCountdown(final CallingFragment callingFragment, int countdownSeconds) {
        handler.post(countdownRunnable = new CountdownRunnable(this, handler, callingFragment, countdownSeconds, contact.getPhoneNumber()));
    }

    @Override
    public void onDismiss() {
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
        finish();
    }

    class CountdownRunnable implements Runnable {

        final CallScreenActivity callScreenActivity;

        private CallingFragment callingFragment;
        private int remainingSeconds;
        private Handler handler;
        private String phoneNumber;

        CountdownRunnable(CallScreenActivity callScreenActivity, Handler handler, CallingFragment callingFragment, int seconds, String phoneNumber) {
            this.callScreenActivity = callScreenActivity;
            this.callingFragment = callingFragment;
            this.remainingSeconds = seconds;
            this.handler = handler;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void run() {
            // Example with 3 seconds: the first run shows 3 at once, then 2 and 1 one second
            // apart, and the fourth run, a second later, shows 0 and places the call, about three
            // seconds after start.
            if (remainingSeconds > 0) {
                // The fragment handed in can be null if it was not yet findable by tag when the
                // countdown started. It is looked up here and kept for later ticks.
                if (callingFragment == null) {
                    callingFragment = (CallingFragment) callScreenActivity.getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG);
                }
                callingFragment.updateText(String.valueOf(remainingSeconds));
                remainingSeconds--;
                // Reposts through the activity's field rather than this, so the next tick runs
                // whatever runnable the activity currently tracks.
                handler.postDelayed(callScreenActivity.countdownRunnable, 1000);
            } else if (remainingSeconds == 0 && phoneNumber != null) {
                // At zero the fragment shows 0 and the call uses the prefix from preferences. With
                // a null number this branch is skipped and the countdown ends without a call.
                callingFragment.updateText(String.valueOf(remainingSeconds));
                try {
                    callScreenActivity.startActivity(IntentFactory.createCallIntent(phoneNumber, PreferenceUtils.getPhonePrefix(callingFragment.getContext())));
                    // finish() sits after startActivity, so when no app handles the call intent
                    // the exception skips it and the screen stays open.
                    callScreenActivity.finish();
                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Bundle data = getIntent().getExtras();
        contact = data != null ? (Contact) data.getParcelable("KEY_CONTACT") : null;
        if (contact != null) {
            replaceFragment(R.id.call_container, CallingFragment.newInstance(contact), CallingFragment.FRAGMENT_TAG);
        }
        // The countdown starts only here, so returning after onPause does not restart it. The
        // stored seconds replace the default of 2. Without a contact there is nothing to count
        // down to.
        hasPendingCall = contact != null && PreferenceUtils.isAutoCallEnabled(this);
        if (hasPendingCall) {
            countdownSeconds = PreferenceUtils.getDelayBeforeCall(this);
            startCountdown((CallingFragment) getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG), countdownSeconds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = null;
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onContactSelected(Contact contact) {
        CallingFragment callingFragment = (CallingFragment) getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG);
        // Each selection bumps tapCount and shows it before the call is attempted.
        callingFragment.updateText(String.valueOf(++tapCount));

        try {
            startActivity(IntentFactory.createCallIntent(contact.getPhoneNumber(), PreferenceUtils.getPhonePrefix(this)));
        } catch (ActivityNotFoundException ex) {
        }
        // Unlike the countdown path, the screen closes whether or not the call intent found a
        // handler.
        finish();
    }

}
