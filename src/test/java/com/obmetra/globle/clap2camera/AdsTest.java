/*
 * Robolectric tests of the ad and consent flow, driven through Phone: which installs get the
 * banner and the interstitial, how the EEA question is asked and its answer kept, where the
 * country comes from, that going offline hides the banner, and that a saved photo reaches the
 * folder only after the interstitial.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Resets both ad kinds to have nothing to show after each test, so one test's fill does not
     * reach the next.
     */
    @After
    public void noFill() {
        NativeBannerAd.fill(null, null, null, null);
        InterstitialAd.fill(false);
    }

    private static boolean key(String name) {
        return FastSave.getInstance().getBoolean(name, false);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Marks the app as installed by the Play Store and gives the banner the four texts the
     * assertions look for.
     */
    private static void fromPlayStore() {
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        NativeBannerAd.fill("Best App", "1M users", "Sponsored", "Install");
    }

    private static ViewGroup ad(FolderActivity folder) {
        return folder.findViewById(R.id.ad_layout);
    }

    private static String text(ViewGroup ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerAndInterstitialOnlyForPlayStoreInstalls() {
        InterstitialAd.fill(true);
        // With no installer set, the banner stays hidden and back closes the folder at once, even
        // though an interstitial is ready.
        FolderActivity sideLoaded = Phone.folder(Phone.start());
        assertEquals(View.GONE, ad(sideLoaded).getVisibility());
        sideLoaded.onBackPressed();
        assertTrue(sideLoaded.isFinishing());

        fromPlayStore();
        FolderActivity folder = Phone.folder(Phone.start());
        // No network country is set here, so the country comes from the locale, which this test
        // expects to lie outside the EEA.
        assertFalse(key("EEA_USER"));
        ViewGroup ad = ad(folder);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertEquals("Best App", text(ad, R.id.native_ad_title));
        assertEquals("1M users", text(ad, R.id.native_ad_social_context));
        assertEquals("Sponsored", text(ad, R.id.native_ad_sponsored_label));
        assertEquals("Install", text(ad, R.id.native_ad_call_to_action));

        // Back shows the interstitial first; the screen closes when the user closes it.
        folder.onBackPressed();
        assertFalse(folder.isFinishing());
        Phone.idle();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void eeaUserIsAskedAndTheAnswerIsKept() {
        fromPlayStore();
        // A network country of "de" is enough for EEA_USER, and the question appears before any
        // answer is stored.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        HomeActivity home = Phone.start();
        assertTrue(key("EEA_USER"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(key("ADS_CONSENT_SET"));

        // The negative button is the non-personalised choice, so SHOW_NON_PERSONALIZE_ADS must
        // read true.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(key("ADS_CONSENT_SET"));
        assertTrue(key("SHOW_NON_PERSONALIZE_ADS"));
        FolderActivity folder = Phone.folder(home);
        // The same latest dialog shows that opening the folder asked nothing new once
        // ADS_CONSENT_SET was stored; the banner still loads for this EEA user.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ad(folder).getChildCount());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void withoutNetworkCountryTheLocaleDecides() {
        // fromPlayStore is not called, so the question needs no Play Store install; the fr-rFR
        // qualifier supplies the country.
        Phone.start();
        assertTrue(key("EEA_USER"));
        // The positive button means personalised ads, so SHOW_NON_PERSONALIZE_ADS stays false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(key("ADS_CONSENT_SET"));
        assertFalse(key("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void goingOfflineHidesAds() {
        fromPlayStore();
        HomeActivity home = Phone.start();
        assertTrue(key("GOOGLE_PLAY_STORE_USERS_ONLY"));
        // The Play Store flag stays true and only the network changes, so a disconnected network
        // alone is what hides the banner.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(View.GONE, ad(Phone.folder(home)).getVisibility());
    }

    @Test
    public void savedPhotoGoesToFolderAfterTheInterstitial() throws Exception {
        fromPlayStore();
        InterstitialAd.fill(true);
        ActivityEditor editor = Phone.editor();
        editor.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Nothing is started while the interstitial shows; after Phone.idle() the next screen is
        // the folder and the editor is finishing.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        Phone.idle();
        assertEquals(FolderActivity.class, Phone.follow(editor).getClass());
        assertTrue(editor.isFinishing());
    }
}
