/*
 * Feedback DialogFragment that keeps the address and the rating in its arguments Bundle and shows
 * the rating in its own bar. On send, it starts an ACTION_SENDTO mail intent with the rating in
 * the subject and the typed text as the body. The constructor that takes the address has to run
 * before setRating, since setRating writes into the Bundle that constructor created.
 */
package com.quaranor.gesturedetect.rs.ratingdialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.quaranor.gesturedetect.rs.R;

/**
 * Feedback dialog: shows the rating given, takes a text and hands a mail with both to the system.
 */
public class MaterialFeedback extends DialogFragment {
    //Kept in the arguments, so that the fragment manager can re-create the open dialog
    public MaterialFeedback() {
    }

    public MaterialFeedback(String email) {
        Bundle args = new Bundle();
        args.putString("email", email);
        setArguments(args);
    }

    public void setRating(float rating) {
        // Has to run before the view is built: onCreateView reads the rating from this same
        // Bundle, so a later call does not update a bar already drawn.
        requireArguments().putFloat("rating", rating);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_material_feedback, container, false);
        final String email = requireArguments().getString("email");
        // getFloat gives 0 when setRating was never called.
        final float rating = requireArguments().getFloat("rating");
        RatingBar rating_bar = view.findViewById(R.id.feedback_rating_bar);
        rating_bar.setRating(rating);
        final EditText et_feedback = view.findViewById(R.id.feedback_et_text);

        view.findViewById(R.id.feedback_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mail.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                // Float concatenation prints a rating of 4 as 4.0, giving a subject that ends in
                // rating 4.0/5.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback, rating " + rating + "/5");
                intent.putExtra(Intent.EXTRA_TEXT, et_feedback.getText().toString());
                startActivity(intent);
                // dismiss removes the fragment, so the fragment manager no longer finds it by its
                // tag.
                dismiss();
            }
        });
        view.findViewById(R.id.feedback_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
