package com.quaranor.gesturedetect.rs;

public class EUGeneralHelper {
    //Ad ids, filled by FireBaseInitializeApp from native-lib
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_open_ads_ad_id = "";

    //Set-up flow started from the start screen's "Add gesture"
    public static boolean is_from_start = false;
    public static boolean is_show_open_ad = true;
}
