/*
 * Tests for the saved gestures grid. Gestures are recorded first through the base helper into the
 * app's gesture file and preferences. The grid is then driven through its row buttons and the
 * confirm dialog. Results are checked on screen and by loading the gesture file again from disk.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The saved gestures, with delete and edit. */
public class SavedGesturesTest extends GestureAppTestBase {

    /**
     * Scans the rows the grid has laid out and returns the one showing the given name, or null if
     * none does. A position with no bound view holder would cause a NullPointerException, which
     * the few rows in these tests avoid.
     */
    private static View cell(Activity saved, String name) {
        RecyclerView grid = saved.findViewById(R.id.gesture_recycler_view);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) cell.findViewById(R.id.gesture_row_txt_gesture_name)).getText().toString().equals(name)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Loads the same file the app writes, fresh each call, so a check sees what was last saved to
     * disk.
     */
    private GestureLibrary library() {
        GestureLibrary library = GestureLibraries.fromFile(app.getExternalFilesDir(null) + File.separator + "gesture.txt");
        library.load();
        return library;
    }

    /**
     * Opens the delete confirmation for the named row and presses the given dialog button, yes or
     * no, then lets the reload finish.
     */
    private static void delete(Activity saved, String name, int button) {
        cell(saved, name).findViewById(R.id.gesture_row_rel_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void theGridDrawsEachGestureAndDeletesOnlyAfterConfirming() {
        record(gestureIntent("WiFi", "", 5), "WiFi", Z);
        record(gestureIntent("Call to Mia", "555-0102", 2), "Call to Mia", V);
        SavedGesturesActivity saved = start(SavedGesturesActivity.class);
        RecyclerView grid = saved.findViewById(R.id.gesture_recycler_view);
        // Two columns, and one cell per recorded gesture.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView drawing = cell(saved, "WiFi").findViewById(R.id.gesture_row_img_gesture);
        // Each cell's thumbnail bitmap is drawn at the width the app sets for displayed gestures.
        assertEquals(AppConstants.display_gesture_width, ((BitmapDrawable) drawing.getDrawable()).getBitmap().getWidth());

        delete(saved, "WiFi", R.id.dialog_conform_btn_no);
        // Answering no leaves both rows in place.
        assertEquals(2, grid.getAdapter().getItemCount());
        // the reload reads into a new list, so the rows on screen stay as they are until it hands them over
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        cell(saved, "WiFi").findViewById(R.id.gesture_row_rel_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Straight after the confirm, before the looper runs, the adapter on screen still counts
        // two rows.
        assertEquals(2, shown.getItemCount());
        idle();
        assertNull(cell(saved, "WiFi"));
        // The library returns null for a name with no gestures, which shows the gesture was
        // removed from the file as well.
        assertTrue(library().getGestures("WiFi") == null);

        delete(saved, "Call to Mia", R.id.dialog_conform_btn_yes);
        // Deleting the last gesture shows the no-data text.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.gestures_txt_no_data).getVisibility());
    }

    @Test
    public void editReRecordsTheGestureThroughATileInPlaceOfTheOldOne() throws Exception {
        record(gestureIntent("WiFi", "", 5), "WiFi", Z);
        SavedGesturesActivity saved = start(SavedGesturesActivity.class);
        // Edit sets edit mode and opens the options screen, from which a new action is picked as
        // in normal setup.
        cell(saved, "WiFi").findViewById(R.id.gesture_row_rel_edit).performClick();
        Activity options = follow();
        assertTrue(AppConstants.is_edit);
        click(options, R.id.tools_rel_system_settings);
        click(follow(), R.id.task_lin_bluetooth);
        SetGestureActivity set_gesture = (SetGestureActivity) follow();
        // saved without a new drawing, the old gesture stays
        click(set_gesture, R.id.set_gesture_lin_done);
        // Saving with the pre-filled name and no new drawing must leave the old gesture stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_btn_continue).performClick();
        assertNotNull(library().getGestures("WiFi"));
        draw(set_gesture.findViewById(R.id.set_gesture_view), V);
        click(set_gesture, R.id.set_gesture_lin_done);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_et_url);
        // The name field opens filled with the gesture's current name.
        assertEquals("WiFi", name.getText().toString());
        name.setText("Bluetooth");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_btn_continue).performClick();
        idle();

        // After saving under a new name, the old entry is gone and exactly one gesture is stored
        // under the new one, with its preference entry.
        assertNull(library().getGestures("WiFi"));
        assertEquals(1, library().getGestures("Bluetooth").size());
        assertTrue(saved.isFinishing());
        assertNotNull(app.getSharedPreferences("Gesture_Magic", 0).getString("Bluetooth", null));
    }
}
