package com.quaranor.gesturedetect.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

/** Job 13: the start screen's rating opens the feedback dialog, which mails the feedback. */
public class FeedbackTest extends GestureAppTestBase {

    private DialogFragment rate(StartActivity start, float stars) {
        ((RatingBar) start.findViewById(R.id.start_rating_bar)).setRating(stars);
        idle();
        DialogFragment dialog = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("fragment_rate");
        assertEquals(stars, ((RatingBar) dialog.getDialog().findViewById(R.id.feedback_rating_bar)).getRating(), 0f);
        return dialog;
    }

    @Test
    public void sendMailsTheRatingAndTextToTheAddressAndCancelSendsNothing() {
        StartActivity start = start(StartActivity.class);
        nextStarted();
        DialogFragment dialog = rate(start, 4);
        ((EditText) dialog.getDialog().findViewById(R.id.feedback_et_text)).setText("Works well");
        dialog.getDialog().findViewById(R.id.feedback_btn_send).performClick();
        idle();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("4.0"));
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(start.getSupportFragmentManager().findFragmentByTag("fragment_rate"));

        dialog = rate(start, 2);
        dialog.getDialog().findViewById(R.id.feedback_btn_cancel).performClick();
        idle();
        assertNull(nextStarted());
        assertNull(start.getSupportFragmentManager().findFragmentByTag("fragment_rate"));
    }
}
