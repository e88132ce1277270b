package com.quaranor.gesturedetect.rs;

import android.app.Activity;

import com.quaranor.gesturedetect.rs.classes.ItemGestureDetail;

public class AppConstants {
    //Gesture modes, as DrawGestureActivity reads them
    public static final int LAUNCH_APP_CODE = 1;
    public static final int QUICK_CALL_CODE = 2;
    public static final int QUICK_SMS_CODE = 3;
    public static final int OPEN_URL_CODE = 4;
    public static final int SYSTEM_TOOL_CODE = 5;

    //"call_action" or "sms_action": which of the two opened the contact list
    public static String IsCallSMS = "";

    public static String error_field_require = "This field is required";
    public static String error_valid_url = "Please enter a valid URL";

    //Edit of a saved gesture
    public static boolean is_edit = false;
    public static ItemGestureDetail selected_item_gesture;
    public static int edit_gesture_request_code = 101;

    //Size of a saved gesture's drawing in pixels
    public static int display_gesture_width = 300;
    public static int display_gesture_height = 300;

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
