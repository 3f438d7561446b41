/*
 * Shows the current Wi-Fi link's signal strength, DHCP gateway address and link speed, and
 * switches the screen between an offline state and an online state that runs the Background
 * service. onCreate binds the views, loads a banner and an interstitial ad, and builds a summary
 * from the "packetSize" and "pingMode" preferences. If the saved "serviceOn" flag is set, it goes
 * straight to the online screen. The start button shows a progress bar and calls startPing on the
 * UI thread after a 3-second Timer, and stopPing undoes it. networkStateReceiver shares the online
 * and authorized flags with those two methods: lost connectivity always forces the offline screen,
 * and regained connectivity restores the online screen only while authorized is set.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows Wi-Fi details and switches between an online and an offline screen. The switch also starts
 * or stops the Background service. `online` is true while the screen is online, and `authorized`
 * is set by startPing.
 */
public class PingStarter extends AppCompatActivity{

    WifiManager wifiManager;
    Button starter;
    Button stopper;
    Button tickBox;
    private TextView pingData;
    TextView status, signalText, ipText, frequencyText, connectionSpeedText;
    /**
     * pingDataShow is built in onCreate and rebuilt in onResume, so preferences changed in
     * Settings are picked up on return; doPing is the only place that puts it on screen.
     */
    String pingDataShow, ipAddress ;
    boolean online = true;
    boolean authorized = false;
    LinearLayout happyGaming, addLayout;
    ProgressBar pb;
    Button spinner;
    Animation spinAnimation;
    WifiInfo connectionInfo;
    NetworkInfo networkInfo;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ping_starter);
        // Each step has its own try block, so a failure in one step is swallowed and later steps
        // still run, with any field it failed to set left null.
        try{
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }catch (Exception e){}
        try{
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
        }catch (Exception e){}
        try{
            context = getApplicationContext();
            pingData = findViewById(R.id.resultText);
            connectionSpeedText = findViewById(R.id.connectionSpeed);
            signalText = findViewById(R.id.signal);
            ipText = findViewById(R.id.ip);
            frequencyText = findViewById(R.id.frequency);
            tickBox = findViewById(R.id.tickBox);
            starter = findViewById(R.id.starter);
            stopper = findViewById(R.id.stopper);
            status = findViewById(R.id.status);
            happyGaming = findViewById(R.id.happyGaming);
            pb = findViewById(R.id.connectProBar);
            spinner = findViewById(R.id.spinner);
            addLayout = findViewById(R.id.addLayout);
        }catch (Exception e){}
        try{
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.Inter));
        }catch (Exception e){}
        // This must run after mInterstitialAd is created above, because it loads the request into
        // that field; it has no try of its own.
        requestNewInterstitial();
        try{
            String packet = sharedPreferences.getString("packetSize", getResources().getString(R.string.small));
            String freq = sharedPreferences.getString("pingMode", getResources().getString(R.string.high));
            // With no saved preferences, packet falls back to R.string.small and freq to
            // R.string.high. The result is three lines: the pingData header, the selectRegion
            // label followed by " : " and the packet size, and the pingFreq label followed by " :
            // " and the frequency.
            pingDataShow = getResources().getString(R.string.pingData) + '\n' + getResources().getString(R.string.selectRegion) + " : "
                    + packet + '\n' + getResources().getString(R.string.pingFreq) + " : " + freq;
        }catch (Exception e){}
        try{
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();
            adView.loadAd(adRequest);
            // addLayout is only made visible once a banner actually loads, so the ad area stays
            // hidden when loading fails.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    addLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }catch (Exception e){}

        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // When the saved flag is true, the online screen and the service start at once, with no
        // connectivity check and no 3-second delay.
        boolean pingService = sharedPreferences.getBoolean("serviceOn", false);
        if (pingService) {
            startPing();
        }
        try {
            // CONNECTIVITY_ACTION drives networkStateReceiver, which flips the screen between
            // offline and online.
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {}
//    get wifi information data
        getInformation();
    }

    @Override
    public void onBackPressed(){
        try {
            // show() returns at once, and finish() follows whether or not an ad was shown; any
            // exception also ends in finish().
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                finish();
            } else {finish();}
        }catch (Exception e){finish();}
    }

    //    Interstitial Ad Request
    private void requestNewInterstitial(){
        // The request registers the given test device id; the loaded ad is only shown later, by
        // onBackPressed.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

//   gather  wifi information data
    private void getInformation(){
        try {
            // With no active connected network the method returns early, so the signal, IP and
            // speed texts keep whatever they showed before.
            networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return;
            }
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            connectionInfo = wifiManager.getConnectionInfo();
            // It also stops when Wi-Fi is disabled or reports no connection info, so on a
            // mobile-data-only connection the Wi-Fi fields are left unchanged.
            if (connectionInfo == null || !wifiManager.isWifiEnabled()) {
                return;
            }
            // getRssi gives the received signal strength in dBm, so a reading of -55 is shown as
            // "-55 dBm".
            signalText.setText(String.valueOf(connectionInfo.getRssi()) + " dBm");
        }catch (Exception e) {e.printStackTrace(); return;}

        try {
            // Get WiFi properties
            DhcpInfo d = wifiManager.getDhcpInfo();
            // The DHCP gateway is held as a packed int; formatIpAddress turns it into dotted-quad
            // text. It is this gateway address that is shown after the "IP : " label.
            String s_ip = Formatter.formatIpAddress(d.gateway);
            ipText.setText("IP : " + s_ip);
//    network speed
            try {
                // Link speed is reported in Mbps. The nested try keeps a failure here from undoing
                // the gateway text already set above.
                connectionSpeedText.setText(String.valueOf(connectionInfo.getLinkSpeed()) + " Mbps");
            } catch (Exception e){e.printStackTrace();}
        }catch (Exception e){}
    }

//    start button handler

    public void startPingTouch(View view) {
        try{
            // This checks isConnectedOrConnecting, which is looser than the isConnected check in
            // getInformation, so a link that is still coming up is allowed to start.
            NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
//        if there is no connection, it alerts "check internet"
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()){
                Toast.makeText(context, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
            } else {
                // startPing later hides this progress bar when the delayed task fires.
                status.setText(getResources().getString(R.string.connecting));
                pb.setVisibility(View.VISIBLE);

//   wait 3 seconds and start pinging
            try {
                // Each tap creates a new Timer, so two taps before the delay ends schedule two
                // startPing runs.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own background thread, and startPing
                        // changes views, so the call is posted back to the UI thread.
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                startPing();
                            }
                        });
                    }
                };
                // The 3000 ms delay fires once. Connectivity is not checked again when it fires.
                timer.schedule(timerTask, 3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            }
        }catch (Exception e){}
    }// end of (start ping button)

    /**
     * Reached from the delayed start button and from the saved "serviceOn" flag. Setting
     * authorized here lets the receiver restore the online screen after a reconnect, until stopPing
     * clears it.
     */
    public void startPing(){
        try{
            online = true;
            starter.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            stopper.setVisibility(View.VISIBLE);
            tickBox.setVisibility(View.VISIBLE);
            happyGaming.setVisibility(View.VISIBLE);
            status.setText(getResources().getString(R.string.online));
            // Calling startService while Background is already running delivers another start
            // command to the existing service instead of creating a second one.
            startService(new Intent(PingStarter.this, Background.class));
            authorized = true;
            // The rotation continues until stopPing or a disconnect in networkStateReceiver calls
            // clearAnimation.
            spinner.startAnimation(spinAnimation);
            try {
                doPing();  // starting pinging
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Start-button counterpart: returns the screen to offline, stops the Background service and
     * clears online and authorized.
     */
    public void stopPing(View view){
        try{
            starter.setVisibility(View.VISIBLE);
            stopper.setVisibility(View.GONE);
            tickBox.setVisibility(View.GONE);
            status.setText(getResources().getString(R.string.offline));
            // Stopping the service here and clearing authorized below together keep a later
            // reconnect from bringing the online screen back.
            stopService(new Intent(PingStarter.this, Background.class));
            happyGaming.setVisibility(View.GONE);
            online = false;
            authorized = false;
            // The settings summary is replaced with the stop message; doPing puts the summary back
            // on the next start.
            pingData.setText(getResources().getString(R.string.stop));
            spinner.clearAnimation();
        }catch (Exception e){}
    }

    //    ping start method
    private void doPing() throws Exception {
        try {
            // doPing only writes the settings summary into the result view. Its own try catches
            // everything, so the declared exception never reaches the callers' catch blocks.
            pingData.setText("");
            pingData.setText(pingDataShow);
        } catch (Exception e) {}
    }

    // update the screen when the network state changes
    private  BroadcastReceiver networkStateReceiver = new BroadcastReceiver(){
        // Because the receiver is registered without a Handler, onReceive runs on the main thread
        // and can change views directly.
        public void onReceive(Context context, Intent intent) {
            try{
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                Log.e("Activity_Network","Activity_RECEIVED");
                // The disconnected branch does not stop the Background service and does not clear
                // authorized, so a later reconnect restores the online screen on its own.
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    starter.setVisibility(View.VISIBLE);
                    stopper.setVisibility(View.GONE);
                    tickBox.setVisibility(View.GONE);
                    status.setText(getResources().getString(R.string.offline));
                    online = false;
                    happyGaming.setVisibility(View.GONE);
                    pingData.setText(getResources().getString(R.string.checkInternet));
                    connectionSpeedText.setText(getResources().getString(R.string.checkInternet));
                    spinner.clearAnimation();
                } else {
                    // When authorized is false, for example after the stop button, a reconnect
                    // changes nothing on screen.
                    if(authorized) {
                        online = true;
                        starter.setVisibility(View.GONE);
                        stopper.setVisibility(View.VISIBLE);
                        tickBox.setVisibility(View.VISIBLE);
                        happyGaming.setVisibility(View.VISIBLE);
                        status.setText(getResources().getString(R.string.online));
                        // On a Wi-Fi reconnect, getInformation overwrites the checkInternet text
                        // that the disconnected branch put in the speed field.
                        getInformation();
                        spinner.startAnimation(spinAnimation);
                        try {
                            doPing();   // starting pinging
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){}
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        try{
            // The reference is never null here, because the field is assigned when the activity is
            // created; an unregister of a receiver that is not registered throws and is swallowed.
            if(networkStateReceiver!=null) unregisterReceiver(networkStateReceiver);
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        try{
            // Registering in onResume and unregistering in onPause limits updates to while the
            // screen is visible. CONNECTIVITY_ACTION is a sticky broadcast, so registering
            // delivers the current state at once and resyncs the screen.
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            String packet = sharedPreferences.getString("packetSize", getResources().getString(R.string.small));
            String freq = sharedPreferences.getString("pingMode", getResources().getString(R.string.high));
            // The rebuilt summary appears the next time doPing runs, for example through the
            // reconnect branch of the receiver.
            pingDataShow = getResources().getString(R.string.pingData) + '\n' + getResources().getString(R.string.selectRegion) + " : "
                    + packet + '\n' + getResources().getString(R.string.pingFreq) + " : " + freq;
            super.onResume();
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            if(networkStateReceiver!=null) unregisterReceiver(networkStateReceiver);
        }catch (Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pingmain_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed, so it can also show the interstitial.
        if (id == android.R.id.home) {
            //Go to previous activity
            onBackPressed();
            return true;
        }
        // Settings writes the "packetSize" and "pingMode" strings that onResume reads back into
        // the summary.
        if (id == R.id.settings) {
            startActivity(new Intent(this, Settings.class));
            return true;}
        return super.onOptionsItemSelected(item);
    }

}
