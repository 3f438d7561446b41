/*
 * Routes the launch on the stored "consentgood" flag, which defaults to false so a fresh install
 * sees the consent screen, and finishes itself so back does not return here.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. Opens the consent screen until "consentgood" is stored, then the ping screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean consent = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("consentgood", false);
        startActivity(new Intent(this, consent ? PingStarter.class : PointOfAgreement.class));
        finish();
    }
}
