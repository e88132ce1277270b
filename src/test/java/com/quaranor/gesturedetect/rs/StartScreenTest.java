/*
 * Checks that the manifest's launcher is StartActivity and that it asks for the contacts and call
 * permissions when it starts. It also checks that its two buttons open the set-up flow and the
 * saved gestures.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;

/** The start screen. */
public class StartScreenTest extends GestureAppTestBase {

    @Test
    public void theLauncherOpensTheStartScreenWhichOpensTheSetUpFlowAndTheSavedGestures() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = start(StartActivity.class);
        // assertArrayEquals also checks order, so the request must list contacts before call.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);

        // is_edit is set true first, so the assertFalse below proves the add button clears it
        // rather than finding it already false.
        AppConstants.is_edit = true;
        click(start, R.id.start_btn_add_gesture);
        assertTrue(follow() instanceof SelectOptionActivity);
        assertTrue(EUGeneralHelper.is_from_start);
        assertFalse(AppConstants.is_edit);

        click(start, R.id.start_btn_saved_gestures);
        assertTrue(follow() instanceof SavedGesturesActivity);
    }
}
