/*
 * Launches the activity that the manifest names as launcher under Robolectric, then prints to
 * standard output what its first screen shows. It walks the decor view tree depth first and prints
 * each visible text, each switch's state and each rating bar.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, from the manifest's launcher entry, under Robolectric, and prints
 * what the first screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest has no launcher entry, so the
        // next line would then fail with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so the
        // test stops before any activity is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are attached before they are printed.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", banner ad id from native-lib: " + EUGeneralHelper.ad_mob_banner_ad_id);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Checkboxes and switches are TextViews too, so they print their label with an on or
            // off mark, while TextViews with empty text print nothing.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + state);
        } else if (view instanceof android.widget.RatingBar) {
            System.out.println("  RatingBar: " + ((android.widget.RatingBar) view).getNumStars() + " stars");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
