/*
 * Activity base that may offer the rating dialog on creation and on every restart. It does so only
 * when AppRater reports the user as eligible and shouldShowRating agrees. shouldShowRating returns
 * true here, and subclasses can override it to hold the dialog back.
 */
package com.elvalia.ratelib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import lib.modules.rating.AppRater;

public class AppiraterBase extends AppCompatActivity {

    public void showRatingIfNeeded() {
        if (AppRater.isRatingEligible(this) && shouldShowRating()) {
            new RatingRequestDialogFragment().show(getSupportFragmentManager(), "rating_request");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRatingIfNeeded();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        showRatingIfNeeded();
    }

    public boolean shouldShowRating() {
        return true;
    }
}
