/*
 * Shows the bundled privacy policy in a WebView and records the user's consent. agreeandok stores
 * "consentgood" as true, opens MainActivity and finishes this screen. Back must be pressed twice:
 * the first press sets exitOk and shows a toast, and since exitOk is never reset, every later
 * press exits. linktoPrp opens the online policy through an ACTION_VIEW intent.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class PointOfAgreement extends Activity{

    WebView webView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean exitOk = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_pointcheck);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        webView = findViewById(R.id.webView1);
        webView.getSettings();
        webView.setWebViewClient(new WebViewClient());// links open inside the WebView instead of a browser
        webView.loadUrl("file:///android_asset/privacypolicy.html");
    }
    public void agreeandok(View v) {
        // apply() writes the preference in the background and returns without waiting, so
        // MainActivity starts at once.
        editor.putBoolean("consentgood", true).apply();
        startActivity(new Intent(PointOfAgreement.this, MainActivity.class));finish();
    }
    @Override
    public void onBackPressed() {
            if (exitOk) {finish();
            } else {exitOk = true;
                Toast.makeText(this, "Press again to Exit", Toast.LENGTH_SHORT).show();}
    }
    public void linktoPrp(View view){
        try{
            // If no app can handle the view intent, startActivity throws; the error is only logged
            // and the screen stays as it is.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy"));
            startActivity(browserIntent);
        }catch (Exception e){e.printStackTrace();}
    }
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {return super.shouldOverrideUrlLoading(view, url);}}
}
