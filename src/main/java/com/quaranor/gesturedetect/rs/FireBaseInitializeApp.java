/*
 * Application class that runs before any screen: it loads the native library, initialises the
 * Mobile Ads SDK and FastSave, and splits the string returned by the native StringADMobCode on
 * "::" into the ad unit ids kept in EUGeneralHelper. It then saves under
 * GOOGLE_PLAY_STORE_USER_ONLY whether the installer is one of six known app stores, a flag that
 * DrawGestureActivity reads before showing a banner. MultiDex is installed in attachBaseContext,
 * which runs before onCreate.
 */
package com.quaranor.gesturedetect.rs;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class FireBaseInitializeApp extends MultiDexApplication {
    static {
        // Loading in the static initialiser binds StringADMobCode before onCreate calls it; if the
        // library is missing, the class fails to load and the app cannot start.
        System.loadLibrary("native-lib");
    }
    private static FireBaseInitializeApp fire_base_app;
    /**
     * Returns the instance stored in onCreate, or null if called before it.
     */
    public static synchronized FireBaseInitializeApp getInstance(){
        return fire_base_app;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fire_base_app = this;

        //Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });

        FastSave.init(getApplicationContext());
        String ad_id = StringADMobCode();
        // The native string must hold at least seven parts, in the order assigned below; fewer
        // parts throw ArrayIndexOutOfBoundsException out of onCreate.
        String[] ad_ids = ad_id.split("::");
        EUGeneralHelper.ad_mob_pub_id = ad_ids[0];
        EUGeneralHelper.ad_mob_app_id = ad_ids[1];
        EUGeneralHelper.ad_mob_banner_ad_id = ad_ids[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = ad_ids[3];
        EUGeneralHelper.ad_mob_interstitial_ad_id = ad_ids[4];
        EUGeneralHelper.ad_mob_native_ad_id = ad_ids[5];
        EUGeneralHelper.ad_mob_open_ads_ad_id = ad_ids[6];

        // A failed installer check is saved as true, so banners stay allowed.
        try {
            boolean status = isInstalledViaGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", status);
        } catch (Exception e) {
            e.printStackTrace();
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private static String google_play_store_package = "com.android.vending";
    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";

    public native String StringADMobCode();

    /**
     * Delegates to isInstalledVia, which accepts any of the six store packages listed above.
     */
    public static boolean isInstalledViaGooglePlay(Context ctx) {
        return isInstalledVia(ctx);
    }
    public static boolean isInstalledVia(Context ctx) {
        String installerPackageName = getInstallerPackageName(ctx);

        // An install with no recorded installer gives null and counts as not from a store.
        if (installerPackageName == null) {
            return false;
        }

        // The comparison ignores case; the empty string returned on a lookup failure matches none
        // of the packages and gives false.
        return installerPackageName.equalsIgnoreCase(google_play_store_package) ||
                installerPackageName.equalsIgnoreCase(samsung_store_package) ||
                installerPackageName.equalsIgnoreCase(amazon_store_package) ||
                installerPackageName.equalsIgnoreCase(xiomi_store_package) ||
                installerPackageName.equalsIgnoreCase(oppo_store_package) ||
                installerPackageName.equalsIgnoreCase(vivo_store_package);
    }
    private static String getInstallerPackageName(Context ctx) {
        try {
            String packageName = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            // From API 30 InstallSourceInfo is used; if it is null, the older
            // getInstallerPackageName call answers instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(packageName);
                if(installSourceInfo != null)
                {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return pm.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
