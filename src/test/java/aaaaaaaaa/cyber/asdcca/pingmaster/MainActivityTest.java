/*
 * Launches MainActivity twice in one test, before and after committing consentgood, and reads
 * which screen each launch started.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensConsentUntilAgreedThenPingScreen() {
        assertEquals(PointOfAgreement.class.getName(), launchAndGetNextScreen());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("consentgood", true).commit();
        assertEquals(PingStarter.class.getName(), launchAndGetNextScreen());
    }

    private String launchAndGetNextScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each launch must also finish MainActivity, so it never stays under the next screen.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
