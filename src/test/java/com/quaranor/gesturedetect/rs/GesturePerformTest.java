/*
 * Tests that a gesture drawn on the draw screen runs the action it was recorded for. Each test
 * first records gestures through the base class's record helper, with the mode and value extras
 * that select the action. It then draws the same shape again on a fresh draw screen. The test
 * checks the intent the screen started, the torch state in the shadow camera manager, or the toast
 * for an unknown shape.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A gesture drawn from the floating button runs the action it was recorded for. */
public class GesturePerformTest extends GestureAppTestBase {

    /**
     * Each call opens a new draw screen and draws one shape. The screen must finish after a
     * recognised gesture, and the intent it started is returned, or null if none was started.
     */
    private Intent perform(float[] gesture) {
        DrawGestureActivity draw_screen = start(DrawGestureActivity.class);
        draw(draw_screen.findViewById(R.id.draw_gesture_view), gesture);
        assertTrue(draw_screen.isFinishing());
        return nextStarted();
    }

    @Test
    public void aRecordedGestureLaunchesItsAppOrCallsItsNumberAndClosesTheScreen() {
        // The app is installed first, so launching by its package resolves to its launcher
        // activity.
        install("org.example.camera", "Camera Plus");
        record(gestureIntent("Camera Plus", "org.example.camera", 1), "Camera Plus", Z);
        record(gestureIntent("Call to Mia", "555-0102", 2), "Call to Mia", V);

        // Mode 2 should place a call to the stored number, seen as an ACTION_CALL intent with a
        // tel: URI.
        Intent call = perform(V);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());
        // This second perform takes the next started intent, which must target the installed
        // package.
        assertEquals("org.example.camera", perform(Z).getComponent().getPackageName());
    }

    @Test
    public void smsAndUrlGesturesOpenTheirScreens() {
        record(gestureIntent("SMS to Mia", "555-0102", 3), "SMS to Mia", Z);
        record(gestureIntent("Open Web URL", "http://example.org", 4), "Open Web URL", V);

        Intent sms = perform(Z);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:555-0102", sms.getDataString());
        Intent url = perform(V);
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://example.org", url.getDataString());
    }

    @Test
    public void systemToolGesturesGoByNameAndTheFlashLightTogglesAcrossDrawings() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera with id "0" is registered so the torch can be switched on that camera.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // System tools are recorded with an empty value, so the action is chosen from the
        // gesture's name.
        record(gestureIntent("WiFi", "", 5), "WiFi", Z);
        record(gestureIntent("Flash Light", "", 5), "Flash Light", V);

        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, perform(Z).getAction());
        // The returned intent is ignored; the effect is read from the shadow torch state, which
        // flips on each drawing of V.
        perform(V);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        perform(V);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void anUnknownGestureIsReportedAndResetClearsThePad() {
        DrawGestureActivity draw_screen = start(DrawGestureActivity.class);
        GestureOverlayView pad = draw_screen.findViewById(R.id.draw_gesture_view);
        draw(pad, Z);
        // An unrecognised shape shows a toast and leaves the screen open.
        assertEquals("This gesture is not registered!", ShadowToast.getTextOfLatestToast());
        assertFalse(draw_screen.isFinishing());

        // a stroke cleared by reset is not performed
        ShadowToast.reset();
        // One stroke is held down across the reset click: down and moves first, then reset, then
        // the up.
        long down = SystemClock.uptimeMillis();
        touch(pad, down, MotionEvent.ACTION_DOWN, 20, 20);
        for (int x = 30; x <= 200; x += 10) {
            touch(pad, down, MotionEvent.ACTION_MOVE, x, 20);
        }
        click(draw_screen, R.id.draw_gesture_lin_reset);
        touch(pad, down, MotionEvent.ACTION_UP, 200, 20);
        // The clock is advanced a full second so any delayed recognition would run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No toast and no gesture on the pad show that the stroke cleared by reset was neither
        // performed nor kept.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(pad.getGesture());
    }
}
