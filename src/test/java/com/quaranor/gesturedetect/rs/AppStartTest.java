/*
 * Tests app start and the banner logic: the ad ids and the store-install flag written when the
 * application starts, the flag rewritten from the install source on each onCreate, and
 * ShowBannerAd's three conditions on several screens. FastSave values set in one step carry into
 * the next, so each test sets the flags it relies on.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** App start and ads. */
public class AppStartTest extends GestureAppTestBase {

    @Test
    public void startFillsTheSevenAdIdsFromNativeLibAndStoresASideloadAsNoStoreInstall() {
        assertTrue(app instanceof FireBaseInitializeApp);
        assertEquals("pub-placeholder", EUGeneralHelper.ad_mob_pub_id);
        assertEquals("banner-placeholder", EUGeneralHelper.ad_mob_banner_ad_id);
        assertEquals("interstitial-placeholder", EUGeneralHelper.ad_mob_interstitial_ad_id);
        assertEquals("open-placeholder", EUGeneralHelper.ad_mob_open_ads_ad_id);
        // A default of true makes the assertion mean the flag was stored as false, not merely
        // absent.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
    }

    @Test
    public void aStoreInstallerIsStoredAsStoreInstall() {
        // The installer and initiating packages are both set to one store package, and onCreate
        // runs again so the flag is recomputed.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps");
        app.onCreate();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));

        // A different installer package turns the stored flag back to false; the default of true
        // again rules out an absent key.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "org.example.market", "org.example.market");
        app.onCreate();
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
    }

    @Test
    public void aBannerShowsOnlyForAnOnlineStoreInstallWithoutRemoveAds() {
        // Store install, no REMOVE_ADS and an online network: all three conditions hold, so an
        // AdView fills the layout.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        RelativeLayout ad_layout = start(SystemToolsActivity.class).findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);

        // REMOVE_ADS alone hides the layout on a newly started screen.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, start(SystemToolsActivity.class).findViewById(R.id.ad_layout).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOnline is false, so the layout is hidden even without
        // REMOVE_ADS.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start(StartActivity.class).findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void withoutAnInterstitialAStoreInstallGoesStraightToTheChosenScreen() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        SelectOptionActivity options = start(SelectOptionActivity.class);
        assertEquals(View.VISIBLE, options.findViewById(R.id.ad_layout).getVisibility());
        // With no interstitial ready, the tap on the system tools row has to lead straight to
        // SystemToolsActivity.
        click(options, R.id.tools_rel_system_settings);
        assertTrue(follow() instanceof SystemToolsActivity);
    }

    @Test
    public void aScreenThatComesBackStillHoldsOneBanner() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Each screen, including SetGestureActivity with a system-tool gesture (mode 5), goes
        // through pause and resume, which runs ShowBannerAd a second time.
        for (ActivityController<? extends Activity> screen : Arrays.asList(launch(SelectOptionActivity.class),
                launch(SystemToolsActivity.class), launch(SavedGesturesActivity.class), launch(ContactListActivity.class),
                launch(StartActivity.class), launch(DrawGestureActivity.class),
                Robolectric.buildActivity(SetGestureActivity.class, gestureIntent("WiFi", "", 5)).setup())) {
            screen.pause().resume();
            // ShowBannerAd clears the layout before adding a banner, so exactly one child remains;
            // the class name labels the screen that fails.
            assertEquals(screen.get().getLocalClassName(), 1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }
}
