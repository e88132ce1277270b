/*
 * Tests for the floating gesture button service under Robolectric. The start screen's switch asks
 * for CustomWindowService, and the test builds and starts that service itself from the recorded
 * intent. The icon is found through the static CustomWindowService.iconView and checked against
 * the views held by the shadow window manager. Taps and drags are synthesised touch events on the
 * icon, and a tap is followed into the draw screen the service opened. The static switch
 * StartActivity.switch_gesture_service is how each test reads and drives the start screen's on/off
 * state.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quaranor.gesturedetect.rs.customwindow.CustomWindowService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floating gesture button. */
public class FloatingButtonTest extends GestureAppTestBase {

    /**
     * Asks the shadow window manager for every view added to the application's window manager, so
     * tests can check whether the icon window is present.
     */
    private List<View> windowViews() {
        WindowManager window_manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(window_manager)).getViews();
    }

    /** The window manager also holds the start screen's own window. */
    private long floatingIcons() {
        // Counting only ImageViews ignores other windows, so a count of 1 means exactly one
        // floating icon.
        return windowViews().stream().filter(view -> view instanceof ImageView).count();
    }

    /**
     * Simulates one drag as a single gesture: all events share one down time, starting 10 px
     * inside the icon's window position, moving through the midpoint and ending on the target. For
     * an icon at (0, 300) dragged to (360, 640) the events are down (10, 310), move (185, 475),
     * move (360, 640), up (360, 640). The final idle lets work posted by the release run before
     * the caller checks the position.
     */
    private static void drag(View view, float toX, float toY) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        float x = params.x + 10, y = params.y + 10;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, down, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, down, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /**
     * A down and an up at the same point, with no move between, is read as a tap. Follow then
     * opens whatever activity the icon requested, and the cast fails with ClassCastException if
     * that is not the draw screen.
     */
    private DrawGestureActivity tap(View icon) throws ClassNotFoundException {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        long down = SystemClock.uptimeMillis();
        touch(icon, down, MotionEvent.ACTION_DOWN, params.x + 5, params.y + 5);
        touch(icon, down, MotionEvent.ACTION_UP, params.x + 5, params.y + 5);
        return (DrawGestureActivity) follow();
    }

    @Test
    public void theSwitchStartsTheButtonWhichOpensTheDrawScreenAndClosesOnTheTrash() throws Exception {
        // With overlay permission granted, the switch starts the service instead of sending the
        // user to the permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        start(StartActivity.class);
        StartActivity.switch_gesture_service.setChecked(true);
        // Robolectric only records the start request. The test checks its target, then creates the
        // service with that same intent and delivers the start command itself.
        Intent service_intent = shadowOf(app).getNextStartedService();
        assertEquals(CustomWindowService.class.getName(), service_intent.getComponent().getClassName());
        ServiceController<CustomWindowService> service = Robolectric.buildService(CustomWindowService.class, service_intent).create().startCommand(0, 1);
        View icon = CustomWindowService.iconView;
        assertTrue(windowViews().contains(icon));

        // a tap opens the draw screen and dims the icon; back closes it and restores the icon
        DrawGestureActivity draw_screen = tap(icon);
        // The icon's alpha is compared with a tolerance because it is a float.
        assertEquals(0.2f, icon.getAlpha(), 0.001f);
        click(draw_screen, R.id.tool_img_back);
        assertTrue(draw_screen.isFinishing());
        assertEquals(1f, icon.getAlpha(), 0.001f);
        draw_screen = tap(icon);
        // This is the icon's live LayoutParams object, so later drags show up in its x and y
        // fields without fetching it again.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();

        // released away from the trash it settles at the nearest edge, and the position is stored
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // Releasing at a third of the width, left of centre and away from the bottom, should snap
        // the icon to the left edge, x = 0.
        drag(icon, screen.widthPixels / 3f, screen.heightPixels / 3f);
        assertEquals(0, params.x);
        // The default of -1 makes the check fail if no y position was stored.
        assertEquals(params.y, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_position_y", -1));

        // started again with "save last position" on, it comes back alone at the stored place
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_save_last_position", true).commit();
        // A second start command on the same service instance, with startId 2, re-creates the
        // icon. A count of 1 shows the old icon window was removed rather than left beside the new
        // one.
        service.startCommand(0, 2);
        assertEquals(1, floatingIcons());
        icon = CustomWindowService.iconView;
        WindowManager.LayoutParams restarted = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(0, restarted.x);
        assertEquals(params.y, restarted.y);

        // dropped on the trash at the bottom centre it stops the service and closes the draw screen
        drag(icon, screen.widthPixels / 2f, screen.heightPixels - 72);
        assertFalse(windowViews().contains(icon));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(draw_screen.isFinishing());
        // Destroying the service after it stopped itself must leave the start screen's switch
        // unchecked.
        service.destroy();
        assertFalse(StartActivity.switch_gesture_service.isChecked());
    }

    @Test
    public void theStartScreenShowsTheRunningButtonAndReCreationKeepsExactlyOne() {
        ShadowSettings.setCanDrawOverlays(true);
        // The service runs before the start screen exists, so the screen must find out from the
        // running service that the switch belongs on.
        ServiceController<CustomWindowService> service = Robolectric.buildService(CustomWindowService.class).create().startCommand(0, 1);
        idle();
        ActivityController<StartActivity> start = launch(StartActivity.class);
        assertTrue(StartActivity.switch_gesture_service.isChecked());

        start.recreate();
        idle();
        // Each re-creation may record another start request. The loop drains them, delivering each
        // to the same service with a rising startId, until none remain; only then is the
        // single-icon check meaningful.
        for (int id = 2; shadowOf(app).getNextStartedService() != null; id++) service.startCommand(0, id);
        assertEquals(1, floatingIcons());

        StartActivity.switch_gesture_service.setChecked(false);
        // Unchecking records a stop request; the test performs the destroy itself, after which no
        // icon window may remain.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        assertEquals(0, floatingIcons());
    }

    @Test
    public void withoutTheOverlayPermissionTheSwitchAsksForItAndStaysOff() {
        // Without overlay permission, turning the switch on must open the system permission
        // screen, leave the switch off and start no service.
        ShadowSettings.setCanDrawOverlays(false);
        start(StartActivity.class);
        StartActivity.switch_gesture_service.setChecked(true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(StartActivity.switch_gesture_service.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
