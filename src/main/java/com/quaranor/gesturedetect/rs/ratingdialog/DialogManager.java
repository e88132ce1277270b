/*
 * Shows a MaterialFeedback dialog with a preset rating and email through the support fragment
 * manager of the given context, which must be an AppCompatActivity or the cast throws
 * ClassCastException.
 */
package com.quaranor.gesturedetect.rs.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float rating, String email) {
        FragmentManager fManager = getFragManager(context);

        MaterialFeedback dialog = new MaterialFeedback(email);
        dialog.setRating(rating);

        dialog.show(fManager, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context) {
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }

}
