/*
 * Runs Background under Robolectric with the DHCP gateway set to loopback, so the real system ping
 * is answered by this machine. It checks the serviceOn flag, the logged replies, and that replies
 * stop after destroy.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void pingsGatewayWithSmallPacketsWhileRunning() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f; // 127.0.0.1, this machine
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

        // create sets serviceOn and startCommand starts the timer with the default settings of 32
        // bytes every 200 ms.
        ServiceController<Background> service = Robolectric.buildService(Background.class).create().startCommand(0, 1);
        assertTrue(preferences.getBoolean("serviceOn", false));
        // Polls up to 50 times at 100 ms, about five seconds, for two replies.
        for (int i = 0; i < 50 && replies() < 2; i++) {Thread.sleep(100);}
        assertTrue(replies() >= 2);
        // 32 data bytes plus the 8-byte ICMP header give the 40 in the reply line.
        assertTrue(ShadowLog.getLogsForTag("Background").get(0).msg.startsWith("40 bytes from 127.0.0.1"));

        service.destroy();
        assertFalse(preferences.getBoolean("serviceOn", true));
        // The pause lets a ping already running finish; the next 600 ms, three periods, must log
        // nothing.
        Thread.sleep(300);
        int afterStop = replies();
        Thread.sleep(600);
        assertEquals(afterStop, replies());
    }

    private static int replies() {
        return ShadowLog.getLogsForTag("Background").size();
    }
}
