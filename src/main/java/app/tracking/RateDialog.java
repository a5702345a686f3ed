/*
 * Builds a rating dialog from a custom layout holding a star bar and a rate button, and reports
 * the chosen star count to a RatingListener. The constructor inflates the layout through
 * setUpViews and attaches it as the builder's view before show can be called. show creates the
 * AlertDialog, keeps it in the dialog field, dims the content behind it and clears the window
 * background before displaying it. Tapping the rate button sends the current rating to the
 * listener, if one is set, and then dismisses the stored dialog.
 */
package app.tracking;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.elvalia.storydownloader.R;

import kotlin.jvm.internal.Intrinsics;

public final class RateDialog extends AlertDialog.Builder
    implements View.OnClickListener {
    /**
     * Set by show and used by onClick to dismiss; it stays null until show runs.
     */
    public AlertDialog dialog;
    public RatingListener listener;
    public AppCompatRatingBar ratingBar;
    /**
     * Starts at 5 and is overwritten by the bar's change listener with the value truncated to an
     * int, so 3.5 becomes 3.
     */
    public int rating = 5;

    /**
     * A null listener is allowed; the rate button then only dismisses the dialog.
     */
    public final void setRatingListener(RateDialog.RatingListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setUpViews to have found the rating bar; if the field is null this throws a
     * NullPointerException.
     */
    public final void setRatingBarProgress(int progress) {
        AppCompatRatingBar appCompatRatingBar = this.ratingBar;
        if (appCompatRatingBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        appCompatRatingBar.setProgress(progress);
    }

    public final void setUpViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.rate_dialog, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…layout.rate_dialog, null)");
        View rateButtonContainer = view.findViewById(R.id.rate_button_container);
        this.ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);
        AppCompatRatingBar appCompatRatingBar = this.ratingBar;
        if (appCompatRatingBar != null) {
            appCompatRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public final void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
                    RateDialog.this.rating = (int) value;
                }
            });
        }
        AppCompatRatingBar appCompatRatingBar2 = this.ratingBar;
        if (appCompatRatingBar2 != null) {
            // The starting progress is the bar's star count plus one, so a 5-star bar is set to
            // progress 6.
            appCompatRatingBar2.setProgress(appCompatRatingBar2 != null ? appCompatRatingBar2.getNumStars() + 1 : 0);
        }
        // The builder itself handles the rate button click through its own onClick method.
        rateButtonContainer.setOnClickListener((View.OnClickListener) this);
        setView(view);
    }

    public RateDialog(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        setUpViews(context);
    }

    @Override
    public AlertDialog show() {
        // create is called here, so each show builds a new AlertDialog from the builder and
        // replaces the stored one.
        this.dialog = super.create();
        AlertDialog dialog = this.dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // FLAG_DIM_BEHIND turns on background dimming, and dimAmount 0.5 dims the content behind to
        // half.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0.5f;
        // Because flags is assigned with = rather than combined, any other flags the attributes
        // held are cleared and only the dim flag remains.
        window.setAttributes(attributes);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.show();
        }
        return this.dialog;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        int id = view.getId();
        // Only the rate button's container reports the rating, while the dismiss below runs after
        // any click this listener receives.
        if (id == R.id.rate_button_container) {
            RatingListener ratingListener = this.listener;
            if (ratingListener != null) {
                if (ratingListener != null) {
                    ratingListener.onRatingSelected(this.rating);
                }
            }
        }
        AppCompatDialog appCompatDialog = this.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }

    /**
     * Receives the whole-star rating held when the rate button was tapped.
     */
    public interface RatingListener {
        void onRatingSelected(int rating);
    }
}
