/*
 * Tests voice search on the contacts screen and the parser behind it. reset uses ContactsTest's
 * reset and row helpers to clear state and insert three contacts. speak presses the microphone
 * button on the Search tab and answers the recognizer request with one spoken result. The tests
 * then check the listed matches and whether a call screen opens. The last test calls
 * SpeechResultParser directly to show how the tolerance preference decides which contacts match.
 */
package iscon.dev.voicecalldialer;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import helper.SpeechResultParser;
import iscon.dev.voicecalldialer.Activity.CallScreenActivity;
import iscon.dev.voicecalldialer.Activity.ContactsActivity;
import model.Contact;

import static iscon.dev.voicecalldialer.ContactsTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Before
    public void reset() {
        // ContactsTest's reset is an instance method, so a throwaway instance is created to run
        // it.
        new ContactsTest().reset();
        row("Sally Doe", "654990888", "0");
        row("Mark John", "636546891", "0");
        row("Jenny Mitchelson", "645678912", "0");
    }

    // Speaks on the Search tab, delivering the recogniser's result as a recogniser app would
    private static ContactsActivity speak(String spoken) throws Exception {
        ContactsActivity c = contacts();
        ((ViewPager) c.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle(100);
        // The click must start an ACTION_RECOGNIZE_SPEECH request; the reply is fed back through
        // receiveResult with a one-element EXTRA_RESULTS list, as a recognizer returns it.
        c.findViewById(R.id.fab).performClick();
        Intent request = shadowOf(c).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList(spoken)));
        shadowOf(c).receiveResult(request, Activity.RESULT_OK, result);
        idle(0);
        return c;
    }

    @Test
    public void spokenNameIsListedOnTheSearchTabAndItsCallScreenOpensWithAutoPick() throws Exception {
        // With auto pick on, a single match opens the call screen only after a delay: nothing has
        // started right after the results arrive, but after idle(1000) the call screen has been
        // started with the matched number in KEY_CONTACT.
        prefs(R.string.key_auto_pick, true);
        ContactsActivity c = speak("sally");
        // Once results arrive, both hint views are hidden.
        assertEquals(View.INVISIBLE, c.findViewById(R.id.tap_to).getVisibility());
        assertEquals(View.INVISIBLE, c.findViewById(R.id.start_search).getVisibility());
        assertEquals(asList("Sally Doe"), shown(c));
        assertNull(shadowOf(c).getNextStartedActivity());
        idle(1000);
        Intent call = shadowOf(c).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("654990888", ((Contact) call.getParcelableExtra("KEY_CONTACT")).getPhoneNumber());
    }

    @Test
    public void withoutAutoPickNothingOpensAndWithoutRecogniserTheToastShows() throws Exception {
        ContactsActivity c = speak("mark jon");
        assertEquals(asList("Mark John"), shown(c));
        // Without auto pick, nothing has started even after idle(2000).
        idle(2000);
        assertNull(shadowOf(c).getNextStartedActivity());

        // With checkActivities on, no recognizer activity resolves, so the button shows the
        // unsupported toast instead of starting a request.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        c.findViewById(R.id.fab).performClick();
        assertEquals("Sorry! Speech recognition is not supported in this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void matchingTakesTheBestWordWithinTheToleranceBestFirst() {
        SpeechResultParser parser = new SpeechResultParser(RuntimeEnvironment.getApplication());
        List<Contact> all = Arrays.asList(new Contact("Sally Doe", "1", null), new Contact("Mark John", "2", null),
                new Contact("Jenny Mitchelson", "3", null));
        // "marc" is one edit from the word "mark" (0.25)
        assertEquals(asList("Mark John"), names(parser.parse(all, "Marc")));
        // "jonny": 0.2 from "jenny", 0.4 from "john", both within 0.6, the better first
        assertEquals(asList("Jenny Mitchelson", "Mark John"), names(parser.parse(all, "jonny")));
        // "bob" is 0.67 from "doe": refused at the normal 0.6, accepted at the high 0.7
        assertEquals(asList(), names(parser.parse(all, "bob")));
        // The parser was built before this change and still sees it, so the tolerance is read on
        // each parse, not when the parser is constructed.
        prefs(R.string.key_search_tolerance, "0.7");
        assertEquals(asList("Sally Doe"), names(parser.parse(all, "bob")));
        // A null contact list gives an empty result rather than an exception.
        assertEquals(asList(), parser.parse(null, "bob"));
    }
}
