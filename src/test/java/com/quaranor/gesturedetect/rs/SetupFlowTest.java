/*
 * Tests the setup path from choosing an action to saving its gesture. A stub contacts provider,
 * registered under the contacts authority, serves name and number rows from a static array. Each
 * test opens a setup screen and either follows the started intent or checks the extras handed to
 * the record screen. The last test goes through the whole flow and checks the gesture file, the
 * preferences and which screens closed.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Choosing an action and recording its gesture. */
public class SetupFlowTest extends GestureAppTestBase {

    /** The contacts provider: one row a phone number. */
    public static class Contacts extends ContentProvider {
        /**
         * Flat name/number pairs, so "Zoe", "555-0103" is one row. Null makes query return no
         * cursor. The array is static, so the last call to contacts decides what every later query
         * sees.
         */
        static String[] name_number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returning null stands for a provider that gives no cursor.
            if (name_number == null) {
                return null;
            }
            // Each row has display name, number and photo columns, and the photo is always null.
            MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            for (int i = 0; i < name_number.length; i += 2) {
                // The name may be null, which is how a contact without a name is served.
                rows.addRow(new Object[]{name_number[i], name_number[i + 1], null});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Registers the stub under the contacts authority, so the app's contact queries reach it
     * instead of a real provider.
     */
    private static void contacts(String... name_number) {
        Contacts.name_number = name_number;
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    /**
     * Checks that the intent opens the record screen with the expected extras. The icon extra must
     * decode to a bitmap; if it is missing, its length lookup throws a NullPointerException.
     */
    private static void assertGestureScreen(Intent intent, String name, String value, int mode) {
        assertEquals(SetGestureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("Gesture_Name"));
        assertEquals(value, intent.getStringExtra("Gesture_Value"));
        // A missing mode reads as 0, which never matches an expected mode.
        assertEquals(mode, intent.getIntExtra("Gesture_Mode", 0));
        byte[] icon = intent.getByteArrayExtra("BitmapDisplay");
        assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));
    }

    @Test
    public void theSixTilesOpenTheirScreensAndBackClosesTheOptions() throws Exception {
        SelectOptionActivity options = start(SelectOptionActivity.class);
        click(options, R.id.tools_rel_launch_app);
        assertTrue(follow() instanceof AppListActivity);
        click(options, R.id.tools_rel_open_url);
        // The URL tile opens a dialog rather than a screen; it is dismissed so later clicks start
        // fresh.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(options, R.id.tools_rel_system_settings);
        assertTrue(follow() instanceof SystemToolsActivity);
        click(options, R.id.tools_rel_quick_call);
        // The contact list intent is only inspected, not followed. The call or SMS choice is kept
        // in a static field rather than in the intent.
        assertEquals(ContactListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("call_action", AppConstants.IsCallSMS);
        click(options, R.id.tools_rel_quick_sms);
        assertEquals(ContactListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("sms_action", AppConstants.IsCallSMS);
        click(options, R.id.tools_rel_help);
        assertTrue(follow() instanceof HelpActivity);
        click(options, R.id.tool_img_back);
        assertTrue(options.isFinishing());
    }

    @Test
    public void theUrlDialogRejectsEmptyAndInvalidInputAndAddsTheScheme() {
        click(start(SelectOptionActivity.class), R.id.tools_rel_open_url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.dialog_web_et_url);
        View go = dialog.findViewById(R.id.dialog_web_btn_continue);
        // Pressing go with nothing typed sets the required-field error, and invalid text then sets
        // the invalid-URL error, with the dialog kept open.
        go.performClick();
        assertEquals(AppConstants.error_field_require, url.getError().toString());
        url.setText("not a url");
        go.performClick();
        assertEquals(AppConstants.error_valid_url, url.getError().toString());
        assertTrue(dialog.isShowing());

        url.setText("example.org");
        go.performClick();
        assertGestureScreen(nextStarted(), "Open Web URL", "http://example.org", 4);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachSystemToolOpensTheRecordScreenWithItsName() {
        SystemToolsActivity tools = start(SystemToolsActivity.class);
        // The rows and names arrays run in parallel: the row at each index must open the record
        // screen with the name at the same index, an empty value and mode 5.
        int[] rows = {R.id.task_lin_wifi, R.id.task_lin_mobile_data, R.id.task_lin_internet_connectivity,
                R.id.task_lin_bluetooth, R.id.task_lin_gps, R.id.task_lin_volume_panel, R.id.task_lin_torch};
        String[] names = {"WiFi", "Mobile Data", "Internet Connectivity", "Bluetooth", "GPS", "Volume Panel", "Flash Light"};
        for (int i = 0; i < rows.length; i++) {
            click(tools, rows[i]);
            assertGestureScreen(nextStarted(), names[i], "", 5);
        }
    }

    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contact_row_lin_main).performClick();
    }

    @Test
    public void contactsAreSortedFilteredAndATapSetsUpACallOrAnSms() throws Exception {
        // The contacts are served out of order; the list must show Adam first, so it sorts by
        // name.
        contacts("Zoe", "555-0103", "Adam", "555-0101", "Mia", "555-0102");
        SelectOptionActivity options = start(SelectOptionActivity.class);
        click(options, R.id.tools_rel_quick_call);
        ContactListActivity calls = (ContactListActivity) follow();
        RecyclerView list = calls.findViewById(R.id.contact_recycler_view);
        assertEquals("Adam", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_row_txt_contact_name)).getText().toString());
        // The search callback is called directly, and idling lets the filtered list reach the
        // adapter.
        calls.onQueryTextChange("zo");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        // "zo" leaves only Zoe, so tapping row 0 sets up a call to Zoe.
        assertGestureScreen(nextStarted(), "Call to Zoe", "555-0103", 2);

        click(options, R.id.tools_rel_quick_sms);
        ContactListActivity sms = (ContactListActivity) follow();
        // Sorted as Adam, Mia, Zoe, position 1 is Mia.
        tapRow((RecyclerView) sms.findViewById(R.id.contact_recycler_view), 1);
        assertGestureScreen(nextStarted(), "SMS to Mia", "555-0102", 3);
    }

    @Test
    public void aContactWithoutANameIsListedAndAQueryWithoutACursorOnlyStopsTheLoader() {
        // A contact with a null name must still appear, giving two rows.
        contacts("Zoe", "555-0103", null, "555-0104");
        AppConstants.IsCallSMS = "call_action";
        ContactListActivity calls = start(ContactListActivity.class);
        RecyclerView list = calls.findViewById(R.id.contact_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        calls.onQueryTextChange("zo");
        assertEquals(1, list.getAdapter().getItemCount());

        // When the query returns no cursor, the loading animation is hidden and nothing else
        // happens.
        contacts((String[]) null);
        assertEquals(View.GONE, start(ContactListActivity.class).findViewById(R.id.app_lottie_anim_view).getVisibility());
    }

    @Test
    public void withoutContactsTheListShowsNoData() throws Exception {
        // An empty array gives a cursor with no rows, which shows the no-data text.
        contacts();
        AppConstants.IsCallSMS = "call_action";
        assertEquals(View.VISIBLE, start(ContactListActivity.class).findViewById(R.id.contacts_txt_no_data).getVisibility());
    }

    @Test
    public void aDrawnGestureIsSavedUnderItsNameAndTheSetUpScreensClose() throws Exception {
        StartActivity start = start(StartActivity.class);
        // Takes whatever the start screen started while launching, so the next follow opens the
        // options screen.
        nextStarted();
        click(start, R.id.start_btn_add_gesture);
        Activity options = follow();
        click(options, R.id.tools_rel_system_settings);
        Activity tools = follow();
        click(tools, R.id.task_lin_wifi);
        SetGestureActivity set_gesture = (SetGestureActivity) follow();
        assertEquals("WiFi", ((TextView) set_gesture.findViewById(R.id.tool_txt_title)).getText().toString());

        // done before drawing, or after a reset, asks for a drawing
        click(set_gesture, R.id.set_gesture_lin_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_btn_continue).performClick();
        // Done without a drawing, and again after reset, only shows a toast; nothing is saved.
        assertEquals("Please draw gesture!", ShadowToast.getTextOfLatestToast());
        draw(set_gesture.findViewById(R.id.set_gesture_view), Z);
        click(set_gesture, R.id.set_gesture_lin_reset);
        ShadowToast.reset();
        click(set_gesture, R.id.set_gesture_lin_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_btn_continue).performClick();
        assertEquals("Please draw gesture!", ShadowToast.getTextOfLatestToast());

        // an empty name is refused
        draw(set_gesture.findViewById(R.id.set_gesture_view), Z, V);
        click(set_gesture, R.id.set_gesture_lin_done);
        Dialog name_dialog = ShadowDialog.getLatestDialog();
        EditText name = name_dialog.findViewById(R.id.dialog_web_et_url);
        // The name field opens filled with the tool's name; whitespace alone counts as empty.
        assertEquals("WiFi", name.getText().toString());
        name.setText("  ");
        name_dialog.findViewById(R.id.dialog_web_btn_continue).performClick();
        assertEquals(AppConstants.error_field_require, name.getError().toString());

        name.setText("My WiFi");
        name_dialog.findViewById(R.id.dialog_web_btn_continue).performClick();
        idle();
        GestureLibrary library = GestureLibraries.fromFile(app.getExternalFilesDir(null) + File.separator + "gesture.txt");
        assertTrue(library.load());
        // Z and V were drawn as two strokes on one pad, so the saved gesture has two strokes.
        assertEquals(2, library.getGestures("My WiFi").get(0).getStrokesCount());
        String saved = app.getSharedPreferences("Gesture_Magic", Context.MODE_PRIVATE).getString("My WiFi", "");
        // The action is saved as a JSON text preference under the gesture's name, holding the
        // mode, 5.
        assertTrue(saved.contains("\"gesture_mode\":5"));
        // Saving closes the record, tools and options screens but leaves the start screen open.
        assertTrue(set_gesture.isFinishing());
        assertTrue(tools.isFinishing());
        assertTrue(options.isFinishing());
        assertFalse(start.isFinishing());
    }
}
