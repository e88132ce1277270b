/*
 * Shared helpers for the screens: a connectivity check, a short error toast, and the adaptive
 * banner that each shown screen's onResume places in its ad_layout. ShowBannerAd reads two
 * FastSave flags and isOnline on every call, so the banner follows the current state whenever a
 * screen resumes.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class EUGeneralClass {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, which reads as offline.
        return network_info != null && network_info.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //Ad Mob banner in the screen's ad_layout, in place of the last one, only for store installs without REMOVE_ADS while online
    public static void ShowBannerAd(Activity activity) {
        // Each calling screen's layout needs a view with the id ad_layout, which both branches
        // below use.
        RelativeLayout rel_ad_layout = activity.findViewById(R.id.ad_layout);
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) && isOnline(activity)
                && FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            rel_ad_layout.setVisibility(View.VISIBLE);
            // Clearing before addView keeps a single banner when onResume runs again after a
            // pause.
            rel_ad_layout.removeAllViews();
            AdView adView = new AdView(activity);
            // The anchored adaptive size comes from the current screen width in dp, so the banner
            // spans the screen's width.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                    activity.getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(new AdRequest.Builder().build());
            rel_ad_layout.addView(adView);
        } else {
            rel_ad_layout.setVisibility(View.GONE);
        }
    }
}
