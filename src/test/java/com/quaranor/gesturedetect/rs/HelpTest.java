/*
 * Checks that help opens from the options, record and draw screens, with the expected title, and
 * that back closes it.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Help, opened from the three screens that offer it. */
public class HelpTest extends GestureAppTestBase {

    @Test
    public void helpOpensFromTheOptionsTheRecordAndTheDrawScreensAndBackClosesIt() throws Exception {
        click(start(SelectOptionActivity.class), R.id.tools_rel_help);
        Activity help = follow();
        assertTrue(help instanceof HelpActivity);
        assertEquals(app.getString(R.string.lbl_header_help), ((TextView) help.findViewById(R.id.tool_txt_title)).getText().toString());
        click(help, R.id.tool_img_back);
        assertTrue(help.isFinishing());

        // The record screen is given a gesture name extra, as the app's tiles supply one.
        Intent record = new Intent(app, SetGestureActivity.class).putExtra("Gesture_Name", "WiFi");
        click(Robolectric.buildActivity(SetGestureActivity.class, record).setup().get(), R.id.tool_img_help);
        assertTrue(follow() instanceof HelpActivity);

        // Each follow takes the screen the last click started, which must be the help screen.
        click(start(DrawGestureActivity.class), R.id.tool_img_help);
        assertTrue(follow() instanceof HelpActivity);
    }
}
