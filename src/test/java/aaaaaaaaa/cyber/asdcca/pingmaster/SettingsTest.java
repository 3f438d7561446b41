/*
 * Opens Settings with Robolectric and checks three things: saved indexes preselect the radio
 * buttons, a click stores both the index and its label, and the ad SDK's load failure is only
 * logged. Every test waits for that failure before ending, so the SDK's background work does not
 * spill into later tests.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void restoresSavedChoices() {
        // Index 2 of packet size selects large and index 1 of frequency selects freqmedium.
        preferences.edit().putInt("packetSizeNumber", 2).putInt("pingModeNumber", 1).commit();
        Settings settings = open();
        assertEquals(R.id.large, ((RadioGroup) settings.findViewById(R.id.regions)).getCheckedRadioButtonId());
        assertEquals(R.id.freqmedium, ((RadioGroup) settings.findViewById(R.id.freq)).getCheckedRadioButtonId());
    }

    @Test
    public void newChoiceSavesIndexAndLabel() {
        Settings settings = open();
        settings.findViewById(R.id.medium).performClick();
        settings.findViewById(R.id.low).performClick();
        // Medium is index 1 and Low is index 2, each stored with its label string as well.
        assertEquals(1, preferences.getInt("packetSizeNumber", -1));
        assertEquals("Medium", preferences.getString("packetSize", null));
        assertEquals(2, preferences.getInt("pingModeNumber", -1));
        assertEquals("Low", preferences.getString("pingMode", null));
    }

    @Test
    public void adsFailWithoutCrashAndBackCloses() throws Exception {
        Settings settings = open();
        awaitAdFailure();
        assertTrue(ShadowLog.getLogsForTag("Settings").get(0).msg.startsWith("Native ad failed to load"));
        // After the failure the native ad container holds no views.
        assertEquals(0, ((LinearLayout) settings.findViewById(R.id.facebook_native)).getChildCount());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upCloses() {
        Settings settings = open();
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    // The host behaves like a phone without Google Play services, as Facebook's SDK expects
    // (../shared/BUILD.md).
    static Settings open() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Static so PingStarterTest can open Settings the same way.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test, even one that already waited, so no test ends with the SDK still
        // binding.
        awaitAdFailure();
    }

    // The SDK binds and connects on its own threads: a test that opened Settings waits for the
    // native ad's failure and a while after it, so that no bind of its reaches the next test.
    static void awaitAdFailure() throws InterruptedException {
        // Runs at least 5 rounds (500 ms) and at most 55 (5.5 s), stopping once a Settings log
        // exists. It idles the main looper each round so posted callbacks reach the log.
        for (int i = 0; i < 55 && (i < 5 || ShadowLog.getLogsForTag("Settings").isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
