/*
 * Drives the start screen's rating bar with touch events and checks the feedback dialog: the
 * rating it shows, the mail intent on send, no intent on cancel, and its behaviour across activity
 * re-creation. rate finds the dialog under the tag fragment_rate.
 */
package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The start screen's rating opens the feedback dialog, which mails the feedback. */
public class FeedbackTest extends GestureAppTestBase {

    private DialogFragment rate(StartActivity start, float stars) {
        // a user's touch on the bar, just left of the right edge of the given star
        RatingBar bar = start.findViewById(R.id.start_rating_bar);
        // With 4 stars and an inner width of 500 pixels, x is the left padding plus 500 × 3.9 / 5
        // = 390, just inside the fourth star.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.1f) / 5;
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time and form a single tap. Because the change comes from
        // touch, fromUser is true, which is what opens the dialog.
        touch(bar, down, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, down, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
        DialogFragment dialog = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("fragment_rate");
        // The dialog's own bar has to show the same rating the user gave.
        assertEquals(stars, ((RatingBar) dialog.getDialog().findViewById(R.id.feedback_rating_bar)).getRating(), 0f);
        return dialog;
    }

    @Test
    public void sendMailsTheRatingAndTextToTheAddressAndCancelSendsNothing() {
        StartActivity start = start(StartActivity.class);
        // Discards one intent recorded during start-up, so the next call sees only the mail.
        nextStarted();
        DialogFragment dialog = rate(start, 4);
        ((EditText) dialog.getDialog().findViewById(R.id.feedback_et_text)).setText("Works well");
        dialog.getDialog().findViewById(R.id.feedback_btn_send).performClick();
        idle();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        // The subject carries the float rating, printed as 4.0.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("4.0"));
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending also dismissed the dialog.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("fragment_rate"));

        dialog = rate(start, 2);
        dialog.getDialog().findViewById(R.id.feedback_btn_cancel).performClick();
        idle();
        // Cancel starts nothing.
        assertNull(nextStarted());
        assertNull(start.getSupportFragmentManager().findFragmentByTag("fragment_rate"));
    }

    @Test
    public void aRatingRestoredWithTheScreenOpensNoDialog() {
        ActivityController<StartActivity> start = launch(StartActivity.class);
        rate(start.get(), 3).getDialog().findViewById(R.id.feedback_btn_cancel).performClick();
        idle();
        // After a cancel, re-creation restores the bar's rating with fromUser false, so no dialog
        // reappears.
        start.recreate();
        idle();
        assertNull(start.get().getSupportFragmentManager().findFragmentByTag("fragment_rate"));
    }

    @Test
    public void anOpenDialogComesBackWithItsRatingAfterReCreationAndStillSends() {
        ActivityController<StartActivity> start = launch(StartActivity.class);
        rate(start.get(), 4);
        // Re-created while open, the dialog is rebuilt through the no-argument constructor with
        // its saved arguments, so the rating 4 and the address are both restored.
        start.recreate();
        idle();
        DialogFragment dialog = (DialogFragment) start.get().getSupportFragmentManager().findFragmentByTag("fragment_rate");
        assertEquals(4f, ((RatingBar) dialog.getDialog().findViewById(R.id.feedback_rating_bar)).getRating(), 0f);
        // Discards an earlier started intent, so the next one read is the mail.
        nextStarted();
        dialog.getDialog().findViewById(R.id.feedback_btn_send).performClick();
        idle();
        assertEquals("mailto:" + app.getString(R.string.feedback_email), nextStarted().getDataString());
    }
}
