/*
 * Lets the user pick a packet size and a ping frequency from two radio groups. Each choice is
 * saved to the default shared preferences both as an index from 0 to 2 ("packetSizeNumber",
 * "pingModeNumber") and as a display string ("packetSize", "pingMode"). onCreate checks the saved
 * buttons before it attaches the change listeners, so restoring the selection writes nothing. A
 * native ad is inflated into the facebook_native container once it loads. An interstitial is
 * loaded in the background; if it is ready when back is pressed it is shown, and the activity
 * finishes when it is dismissed.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class Settings extends AppCompatActivity {

    private final String TAG = Settings.class.getSimpleName();
    private InterstitialAd interstitialAd;
    RadioGroup packetSizes, freq;
    RadioButton small, med, large, high, freqMed, low;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    /**
     * adView holds the inflated native-ad layout that inflateAd adds to nativeAdContainer.
     */
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        try{
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }catch (Exception ignored){}
        // Marks the given device hash as a test device for the Audience Network SDK, before any ad
        // is created or loaded.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        try{
            interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        }catch (Exception e){}
        try{
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
            packetSizes = findViewById(R.id.regions);
            freq = findViewById(R.id.freq);
            small = findViewById(R.id.small);
            med = findViewById(R.id.medium);
            large = findViewById(R.id.large);
            high = findViewById(R.id.high);
            freqMed = findViewById(R.id.freqmedium);
            low = findViewById(R.id.low);
            // A missing index defaults to 0 and checks small. A stored value outside 0 to 2 leaves
            // every button in the group unchecked.
            if(sharedPreferences.getInt("packetSizeNumber", 0) == 0){
                small.setChecked(true);
            }else if(sharedPreferences.getInt("packetSizeNumber", 0) == 1){
                med.setChecked(true);
            }else if(sharedPreferences.getInt("packetSizeNumber", 0) == 2){
                large.setChecked(true);
            }
            if(sharedPreferences.getInt("pingModeNumber", 0) == 0){
                high.setChecked(true);
            }else if(sharedPreferences.getInt("pingModeNumber", 0) == 1){
                freqMed.setChecked(true);
            }else if(sharedPreferences.getInt("pingModeNumber", 0) == 2){
                low.setChecked(true);
            }
        }catch (Exception e){}
        try {
            loadNativeAd();
        }catch (Exception e){}
        // The listener is attached after the saved selection was restored above, so that restore
        // does not write the preferences again.
        packetSizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try{
                if (checkedId == R.id.small) {
                    small.setChecked(true);
                    // The index and the label are written with separate apply() calls on the
                    // shared editor. For example, choosing medium stores 1 and the R.string.medium
                    // text.
                    editor.putInt("packetSizeNumber", 0).apply();
                    editor.putString("packetSize", getResources().getString(R.string.small)).apply();
                }if (checkedId == R.id.medium) {
                    med.setChecked(true);
                    editor.putInt("packetSizeNumber", 1).apply();
                    editor.putString("packetSize", getResources().getString(R.string.medium)).apply();
                }if (checkedId == R.id.large) {
                    large.setChecked(true);
                    editor.putInt("packetSizeNumber", 2).apply();
                    editor.putString("packetSize", getResources().getString(R.string.large)).apply();
                }
                }catch (Exception e){}
            }
        });
        freq.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try{
                if (checkedId == R.id.high) {
                    high.setChecked(true);
                    editor.putInt("pingModeNumber", 0).apply();
                    // PingStarter reads this "pingMode" string, falling back to R.string.high when
                    // it is absent, which matches index 0 here.
                    editor.putString("pingMode", getResources().getString(R.string.high)).apply();
                }if (checkedId == R.id.freqmedium) {
                    freqMed.setChecked(true);
                    editor.putInt("pingModeNumber", 1).apply();
                    // The medium frequency stores the same R.string.medium text that the medium
                    // packet size uses.
                    editor.putString("pingMode", getResources().getString(R.string.medium)).apply();
                }if (checkedId == R.id.low) {
                    low.setChecked(true);
                    editor.putInt("pingModeNumber", 2).apply();
                    editor.putString("pingMode", getResources().getString(R.string.low)).apply();
                }
                }catch (Exception e){}
            }
        });
        try{
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a load error the ad is destroyed.
                    interstitialAd.destroy();
                }

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {finish();}

                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            });
            // Loading is asynchronous; the result arrives through the listener above.
            interstitialAd.loadAd();
        }catch (Exception e){}
    }
//Facebook native ad
    private void loadNativeAd() {
        try{
        // The new NativeAd is stored in the field before loading, so onAdLoaded can compare the
        // callback's ad with the current one.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // ignore callbacks for an ad that is not the current one
                if (nativeAd == null || nativeAd != ad) {return;}
                // The field is passed in after the identity check above.
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        nativeAd.loadAd();
        }catch (Exception e){}
    }

    private void inflateAd(NativeAd nativeAd) {
        try{
        // unregisterView clears any earlier view binding before the ad is bound to the newly
        // inflated layout.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.facebook_native);
        // Inflate the Ad view.
        LayoutInflater inflater = LayoutInflater.from(Settings.this);
        // Inflating with attachToRoot set to false takes layout params from the container without
        // attaching, and the next line adds the view explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.facebooknative_add, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(Settings.this, nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space, so the layout does not shift when there
        // is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Clickable areas of the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The media view and the icon view are passed in so the SDK fills them with the ad's media
        // and icon.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        try{
        // The interstitial is released when the activity is destroyed; a null check guards the
        // case where its construction failed.
        super.onDestroy();
        //Destroy InterstitialAd
        if (interstitialAd != null) {interstitialAd.destroy();}
        }catch (Exception e){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            //Go to previous activity
            onBackPressed();
            // The Up arrow goes through onBackPressed, so it can also show the interstitial.
            return true;}
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        try {
            // show() returns at once; when the ad is displayed the activity finishes later, in
            // onInterstitialDismissed. Otherwise, or on any exception, it finishes right away.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {interstitialAd.show();
            } else {finish();}
        }catch (Exception e){finish();}
    }
}
