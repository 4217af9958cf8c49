/*
 * Checks the launcher screen by advancing the main looper's virtual clock. At 3.9 seconds the
 * interstitial ad has already logged a failed load, nothing has been started and the activity is
 * still alive. Only when the clock reaches 4 seconds does the launcher start the splash activity
 * and finish.
 */
package iscon.dev.voicecalldialer;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import iscon.dev.voicecalldialer.splash_data.activity.FirstSplashActivity;
import iscon.dev.voicecalldialer.splash_data.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLogsTheFailedAdAndMovesToSplashAfterFourSeconds() {
        FirstSplashActivity first = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // Stopping 100 ms short of four seconds shows that the launcher does not move on when the
        // ad fails, only when its timer runs out.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("d_ad_intr").get(0).msg.startsWith("onAdFailedToLoad"));
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        // The remaining 100 ms brings the clock to exactly 4000 ms, the point at which the next
        // activity must appear.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
