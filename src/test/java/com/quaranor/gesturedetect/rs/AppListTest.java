/*
 * Installs three launchable apps, opens the app list from the select-option screen, and checks the
 * sorted order, the search filter and the intent that a tap starts, using GestureAppTestBase's
 * helpers.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** A launch-app gesture is set up from the list of launchable apps. */
public class AppListTest extends GestureAppTestBase {

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_row_txt_app_name)).getText().toString();
    }

    @Test
    public void theListIsSortedTheSearchNarrowsItAndATapSetsUpALaunchGesture() throws Exception {
        install("org.example.zebra", "Zebra Notes");
        install("org.example.camera", "Camera Plus");
        install("org.example.music", "Music Box");
        click(start(SelectOptionActivity.class), R.id.tools_rel_launch_app);
        AppListActivity apps = (AppListActivity) follow();
        RecyclerView list = apps.findViewById(R.id.app_recycler_view);
        // Four rows: the three installed apps plus this app's own launcher entry, Gesture Detect.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Camera Plus", nameAt(list, 0));
        // Case-sensitive sorting puts Gesture Detect between Camera Plus and Music Box, with Zebra
        // Notes last.
        assertEquals("Gesture Detect", nameAt(list, 1));
        assertEquals("Music Box", nameAt(list, 2));

        // Called directly, as the SearchView would on typing; the upper-case query ZEB still
        // matches through toLowerCase.
        apps.onQueryTextChange("ZEB");
        // Lets the RecyclerView lay out the filtered rows before they are read.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_row_lin_main).performClick();
        Intent intent = nextStarted();
        assertEquals(SetGestureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Zebra Notes", intent.getStringExtra("Gesture_Name"));
        assertEquals("org.example.zebra", intent.getStringExtra("Gesture_Value"));
        // 1 is LAUNCH_APP_CODE.
        assertEquals(1, intent.getIntExtra("Gesture_Mode", 0));
        byte[] icon = intent.getByteArrayExtra("BitmapDisplay");
        // Decoding proves the extra holds a valid image, though not its size or its pixels.
        assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));

        click(apps, R.id.tool_img_back);
        // The back image finishes the screen through onBackPressed.
        assertTrue(apps.isFinishing());
    }
}
