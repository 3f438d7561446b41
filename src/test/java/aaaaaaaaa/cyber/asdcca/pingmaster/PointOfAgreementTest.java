/*
 * Opens PointOfAgreement fresh for each test and reaches its controls by position under the
 * content root. It checks the loaded policy page, the agree path, the double back press and the
 * external link.
 */
package aaaaaaaaa.cyber.asdcca.pingmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointOfAgreementTest {

    private PointOfAgreement activity;
    private ViewGroup layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PointOfAgreement.class).setup().get();
        // android.R.id.content holds the inflated layout as its first child. The tests use its
        // child 1 as the link and child 2 as the agree control, so reordering the layout breaks
        // them.
        layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsPolicyAndAgreeStoresConsentAndOpensLauncher() {
        WebView webView = activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(webView).getLastLoadedUrl());
        layout.getChildAt(2).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("consentgood", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstBackOnlyWarnsSecondCloses() {
        // The first back press only toasts and keeps the screen; a second one right after finishes
        // it.
        activity.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensPolicyAddressInBrowser() {
        layout.getChildAt(1).performClick();
        // The link goes out as an ACTION_VIEW intent for the browser rather than loading in the
        // WebView.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app.example/privacy-policy", intent.getDataString());
    }
}
