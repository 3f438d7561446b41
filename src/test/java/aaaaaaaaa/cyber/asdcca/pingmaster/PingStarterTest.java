/*
 * Exercises PingStarter under Robolectric by driving the shadowed Wi-Fi and connectivity services,
 * clicking its views and reading the texts and visibilities it leaves. A connectivity change is
 * made by swapping the shadow's active network, sending CONNECTIVITY_ACTION and idling the main
 * looper so receivers run. Committing "serviceOn" before opening makes the screen start as if
 * Background were running. The settings test reuses SettingsTest's helpers to change choices while
 * the screen is paused.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PingStarterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps Robolectric's default active network so a test can restore it after setting null.
        network = connectivity.getActiveNetworkInfo();
    }

    @Test
    public void showsWifiDetailsOnlyWhenConnected() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);

        PingStarter activity = open();
        // The connection info and DHCP gateway are set before open() because the asserts read the
        // screen right after setup.
        assertEquals("-55 dBm", text(activity, R.id.signal));
        assertEquals("IP : 127.0.0.1", text(activity, R.id.ip));
        assertEquals("72 Mbps", text(activity, R.id.connectionSpeed));

        // With no active network, a fresh screen leaves signal and IP empty even though the Wi-Fi
        // shadow still holds the values.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = open();
        assertEquals("", text(activity, R.id.signal));
        assertEquals("", text(activity, R.id.ip));
    }

    @Test
    public void startWithoutNetworkOnlyWarns() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PingStarter activity = open();
        activity.findViewById(R.id.starter).performClick();
        // ShadowToast keeps the latest toast text, so the warning is read without any window.
        assertEquals(app.getString(R.string.checkInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.offline), text(activity, R.id.status));
    }

    @Test
    public void startGoesOnlineAfterWaitWithDefaultSummary() throws Exception {
        PingStarter activity = open();
        activity.findViewById(R.id.starter).performClick();
        // Right after the click the screen shows connecting with the progress bar. The online
        // switch comes later on the main looper, hence the wait.
        assertEquals(app.getString(R.string.connecting), text(activity, R.id.status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectProBar).getVisibility());
        waitUntilOnline(activity);
        assertOnline(activity);
        assertNotNull(activity.findViewById(R.id.spinner).getAnimation());
        // No settings were saved, so the summary shows the labels for index 0 of each choice.
        assertEquals("Ping settings\nPacket size : Small\nPing frequency : High", text(activity, R.id.resultText));
        // getNextStartedService confirms that the click started Background itself, not only
        // changed the views.
        assertEquals(Background.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void opensOnlineWhileServiceRuns() {
        PingStarter activity = openWithServiceOn();
        // The screen opens straight into the online state from the stored flag, with no click and
        // no wait.
        assertOnline(activity);
    }

    @Test
    public void stopGoesOfflineAndStopsService() {
        PingStarter activity = openWithServiceOn();
        activity.findViewById(R.id.stopper).performClick();
        assertOffline(activity);
        assertEquals(app.getString(R.string.stop), text(activity, R.id.resultText));
        assertEquals(Background.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // A connectivity broadcast after stopping must not bring the online state back.
        broadcastConnectivity();
        assertOffline(activity);
    }

    @Test
    public void networkLossAndReturnSwitchScreens() {
        PingStarter activity = openWithServiceOn();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertOffline(activity);
        // Losing the network puts the warning text in both the summary and the speed field.
        assertEquals(app.getString(R.string.checkInternet), text(activity, R.id.resultText));
        assertEquals(app.getString(R.string.checkInternet), text(activity, R.id.connectionSpeed));

        // Restoring the saved network and broadcasting again returns to online while serviceOn is
        // still set.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        broadcastConnectivity();
        assertOnline(activity);
    }

    @Test
    public void summaryShowsSettingsChosenOnReturn() throws Exception {
        ActivityController<PingStarter> controller = Robolectric.buildActivity(PingStarter.class).setup();
        // Pausing first mirrors leaving for Settings, so the new choices are picked up on resume.
        controller.pause();
        Settings settings = SettingsTest.open();
        settings.findViewById(R.id.large).performClick();
        settings.findViewById(R.id.low).performClick();
        // Waits for the Settings ad failure so its SDK threads do not outlive this test.
        SettingsTest.awaitAdFailure();
        controller.resume();
        controller.get().findViewById(R.id.starter).performClick();
        waitUntilOnline(controller.get());
        // Index 2 for both choices, so Large and Low.
        assertEquals("Ping settings\nPacket size : Large\nPing frequency : Low", text(controller.get(), R.id.resultText));
    }

    @Test
    public void menuOpensSettingsAndUpCloses() {
        PingStarter activity = open();
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(Settings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The home id is the action bar's up button; handling it finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdLoadsAndBackCloses() {
        PingStarter activity = open();
        // The ad container stays gone because no ad ever loads in these tests.
        assertEquals(View.GONE, activity.findViewById(R.id.addLayout).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private PingStarter open() {
        return Robolectric.buildActivity(PingStarter.class).setup().get();
    }

    private PingStarter openWithServiceOn() {
        // commit writes synchronously, so the flag is in place before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("serviceOn", true).commit();
        return open();
    }

    private void broadcastConnectivity() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling runs the receivers before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitUntilOnline(PingStarter activity) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, idling the looper each time so
        // posted UI updates run. On timeout it returns silently and leaves the failure to the
        // asserts.
        for (int i = 0; i < 50 && activity.findViewById(R.id.stopper).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertOnline(PingStarter activity) {
        assertEquals(app.getString(R.string.online), text(activity, R.id.status));
        assertEquals(View.GONE, activity.findViewById(R.id.starter).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stopper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tickBox).getVisibility());
    }

    private void assertOffline(PingStarter activity) {
        assertEquals(app.getString(R.string.offline), text(activity, R.id.status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.starter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stopper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.happyGaming).getVisibility());
    }

    private static String text(PingStarter activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
