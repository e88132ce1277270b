/*
 * Base class for the app's Robolectric tests. Before each test it resets static app state so one
 * test's choices do not leak into the next. It also makes AsyncTasks run inline, so their results
 * only need the main looper to be idled. Screens are opened with activity controllers, and intents
 * the app starts are followed by building the named activity with that intent. Gestures are drawn
 * and buttons pressed with real dispatched events, each helper idling the looper so posted work
 * finishes before the caller asserts.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quaranor.gesturedetect.rs.customwindow.CustomWindowService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts screens the way the app does and draws gestures with real touch events. */
@RunWith(RobolectricTestRunner.class)
public abstract class GestureAppTestBase {
    /**
     * The Robolectric application for the current test, set in setUpApp.
     */
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The screens' AsyncTasks run at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics live beyond a single test: edit mode, the chosen gesture, the call/SMS
        // choice and the floating icon are put back to their empty states.
        AppConstants.is_edit = false;
        AppConstants.selected_item_gesture = null;
        AppConstants.IsCallSMS = "";
        EUGeneralHelper.is_from_start = false;
        CustomWindowService.iconView = null;
    }

    /** Installs an app with a launcher activity through the package manager's test hooks. */
    protected void install(String package_name, String label) {
        // The launcher activity is named by appending ".Main" to the package, so tests can install
        // an app by package name alone.
        ComponentName main = new ComponentName(package_name, package_name + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        // The label is set on the returned info and written back, so the package manager reports
        // that label.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter makes the app show up in queries for launchable activities.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return launch(screen).get();
    }

    /** As start, but hands back the controller, which re-creates the screen as a rotation does. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        // setup runs the screen through create, start, resume and visible; idling afterwards
        // delivers results the screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        idle();
        return controller;
    }

    /** Opens the screen that the app asked for last, with the intent it gave. */
    protected Activity follow() throws ClassNotFoundException {
        // Each started intent is taken only once, so repeated follows open successive screens in
        // the order the app started them.
        Intent intent = nextStarted();
        assertNotNull("no screen was opened", intent);
        // The activity class comes from the intent's explicit component. An implicit intent has no
        // component, and the lookup then fails with a NullPointerException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs every task queued on the main looper that is due now; delayed tasks stay queued.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Each stroke is x0, y0, x1, y1, ...: touched down at the first point, moved through the rest. */
    protected static void draw(GestureOverlayView overlay, float[]... strokes) {
        // Each stroke is a separate gesture with its own down time and an up at its end.
        for (float[] stroke : strokes) {
            long down = SystemClock.uptimeMillis();
            touch(overlay, down, MotionEvent.ACTION_DOWN, stroke[0], stroke[1]);
            for (int p = 2; p < stroke.length; p += 2) {
                float x0 = stroke[p - 2], y0 = stroke[p - 1];
                // Each segment is split into ten evenly spaced moves. For Z's first segment, from
                // (20, 20) to (200, 20), the moves fall at x = 38, 56, ... 200 with y = 20.
                for (int step = 1; step <= 10; step++) {
                    touch(overlay, down, MotionEvent.ACTION_MOVE,
                            x0 + (stroke[p] - x0) * step / 10, y0 + (stroke[p + 1] - y0) * step / 10);
                }
            }
            // The up goes to the stroke's last point; a stroke of just one point gets a down and
            // an up with no moves.
            touch(overlay, down, MotionEvent.ACTION_UP, stroke[stroke.length - 2], stroke[stroke.length - 1]);
        }
        // Advancing the clock a full second also runs work posted with a delay after the last
        // stroke, which idle alone would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Records a gesture through SetGestureActivity as a user does: draw, done, name, save. */
    protected static SetGestureActivity record(Intent intent, String name, float[]... strokes) {
        // The record screen is built with the caller's intent, so its extras decide the name,
        // value and mode being recorded.
        SetGestureActivity set_gesture = Robolectric.buildActivity(SetGestureActivity.class, intent).setup().get();
        idle();
        draw(set_gesture.findViewById(R.id.set_gesture_view), strokes);
        click(set_gesture, R.id.set_gesture_lin_done);
        // Done opens a dialog, and the newest dialog is taken as the name dialog; its fields reuse
        // the dialog_web ids.
        Dialog name_dialog = ShadowDialog.getLatestDialog();
        ((EditText) name_dialog.findViewById(R.id.dialog_web_et_url)).setText(name);
        name_dialog.findViewById(R.id.dialog_web_btn_continue).performClick();
        idle();
        return set_gesture;
    }

    /**
     * These extras carry what the record screen sets up. In the tests, mode 1 launches an app, 2
     * calls, 3 sends an SMS, 4 opens a URL and 5 runs a system tool.
     */
    protected static Intent gestureIntent(String name, String value, int mode) {
        return new Intent(RuntimeEnvironment.getApplication(), SetGestureActivity.class)
                .putExtra("Gesture_Name", name).putExtra("Gesture_Value", value).putExtra("Gesture_Mode", mode);
    }

    /**
     * Two single-stroke shapes for draw: Z has four points (three segments), V has three points.
     */
    protected static final float[] Z = {20, 20, 200, 20, 20, 180, 200, 180};
    protected static final float[] V = {20, 20, 110, 180, 200, 20};

    protected static void touch(View view, long downTime, int action, float x, float y) {
        // Sleeping advances the clock, so each event's time is later than the one before it.
        SystemClock.sleep(5);
        // Each event is built with metaState 0 and recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
