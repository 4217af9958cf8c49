/*
 * Opens the settings and text-to-speech screens by clicking their menu buttons and building
 * whatever activity each click started. The first test changes the delay, tolerance and prefix
 * preferences through the settings fragment. It then shows that a call screen built afterwards
 * counts down the chosen delay and dials with the prefix. The second test checks that the test
 * screen hands the typed text to the speech engine and shuts the engine down when destroyed.
 */
package iscon.dev.voicecalldialer;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

import helper.IntentFactory;
import iscon.dev.voicecalldialer.Activity.CallScreenActivity;
import iscon.dev.voicecalldialer.Activity.MenuActivity;
import model.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric records the intent from the click without starting it, so this resolves the
     * class the intent names and builds it with that intent; an unknown class becomes an assertion
     * failure.
     */
    private static ActivityController<? extends Activity> openFromMenu(int button) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void chosenDelayToleranceAndPrefixReachTheSummariesAndTheCallScreen() {
        Activity settings = openFromMenu(R.id.btn_settings).get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference delay = (ListPreference) fragment.findPreference(settings.getString(R.string.key_time_before_call));
        ListPreference tolerance = (ListPreference) fragment.findPreference(settings.getString(R.string.key_search_tolerance));
        // The defaults before any change are a delay of 2 and a tolerance shown as Normal.
        assertEquals("Current delay: 2", delay.getSummary());
        assertEquals("Current tolerance: Normal", tolerance.getSummary());

        delay.setValue("4");
        // A tolerance value of 0.7 is summarised as High, the same value the parser test uses as
        // the high setting.
        tolerance.setValue("0.7");
        ((EditTextPreference) fragment.findPreference(settings.getString(R.string.key_phone_prefix))).setText("+44");
        // Idling lets the preference change listeners refresh the summaries before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Current delay: 4", delay.getSummary());
        assertEquals("Current tolerance: High", tolerance.getSummary());

        Intent call = IntentFactory.createContactIntent(RuntimeEnvironment.getApplication(), new Contact("Sally Doe", "654990888", null));
        CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, call).setup().get();
        ShadowLooper.idleMainLooper();
        // The new screen reads the delay of 4 that was set above, which shows that preferences are
        // read when the call screen starts.
        assertEquals("Calling in 4 seconds", ((TextView) screen.findViewById(R.id.tv_calling_to)).getText().toString());
        // Five seconds of virtual time passes the four-second countdown, so the dial intent has
        // been started; its number is the +44 prefix followed by the contact's digits.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("tel:+44654990888", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void testScreenSpeaksWhatWasTypedAndShutsTheEngineDown() {
        ActivityController<? extends Activity> controller = openFromMenu(R.id.btn_test);
        Activity tts = controller.get();
        ((EditText) tts.findViewById(R.id.et_tts)).setText("hello there");
        tts.findViewById(R.id.btn_speak).performClick();
        // Robolectric's shadow keeps the most recently created engine, which gives the test the
        // instance the activity made.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("hello there", engine.getLastSpokenText());

        // Destroying through the controller runs the activity's teardown, which is where the
        // engine must be shut down.
        controller.destroy();
        assertTrue(engine.isShutdown());
    }
}
