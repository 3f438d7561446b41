/*
 * Started service that, on each start command, reads two indexes from default preferences, looks
 * up the Wi-Fi DHCP gateway and schedules a Timer whose task runs the system ping binary once per
 * period, logging each reply line under TAG. The Timer is the only state kept between calls. A new
 * start cancels the old timer, and destroy cancels it and clears the "serviceOn" flag that
 * onCreate set.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pings the Wi-Fi DHCP gateway again and again while it runs, with the packet size and period
 * chosen in Settings, and logs each reply. "serviceOn" tells PingStarter that it runs.
 */
public class Background extends Service {

    private static final String TAG = "Background";
    // Indexed by packetSizeNumber (small, medium, large) and pingModeNumber (high, medium, low).
    private static final int[] PACKET_BYTES = {32, 64, 128};
    private static final long[] PERIOD_MS = {200, 500, 1000};
    SharedPreferences sharedPreferences;
    Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; nothing can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putBoolean("serviceOn", true).apply();
    }

    // Each start command restarts the pinging with the settings saved now.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first keeps a single timer running when the service is started again.
        if (timer != null) {timer.cancel();}
        // The default index 0 gives 32 bytes and 200 ms; a stored index outside 0 to 2 throws
        // here.
        final int bytes = PACKET_BYTES[sharedPreferences.getInt("packetSizeNumber", 0)];
        long period = PERIOD_MS[sharedPreferences.getInt("pingModeNumber", 0)];
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress reads the int low byte first, so 0x0100007f becomes 127.0.0.1.
        final String gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        timer = new Timer();
        // Delay 0 pings at once. The single Timer thread never overlaps runs, so a ping slower
        // than the period delays the next one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ping(gateway, bytes);
            }
        }, 0L, period);
        return START_STICKY;
    }

    private void ping(String gateway, int bytes) {
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-s", String.valueOf(bytes), gateway)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(" bytes from ")) {Log.i(TAG, line);}
            }
            process.waitFor();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onDestroy() {
        if (timer != null) {timer.cancel();}
        sharedPreferences.edit().putBoolean("serviceOn", false).apply();
        super.onDestroy();
    }
}
