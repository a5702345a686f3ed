/*
 * A rating prompt shown as a dialog with no title. A nudge panel asks about the app, and either
 * answer marks the prompt as rated and swaps the nudge for a store-rating panel or a feedback
 * panel. One click listener handles every button by view id. onCreateView wires the six buttons to
 * it and fills the nudge text with the app name, and onResume sizes the window. show adds the
 * fragment allowing state loss and ignores IllegalStateException.
 */
package com.elvalia.ratelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.modules.rating.AppRater;
import app.feedback.EmailFeedback;
import app.feedback.LayoutIds;
import app.feedback.RateIds;
import app.feedback.StringIds;

public class RatingRequestDialogFragment extends DialogFragment {

    public Activity hostActivity;

    /**
     * Uses hostActivity and the layout fields set in onCreateView. That is safe to rely on because
     * it is only attached to buttons there, after they exist.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Accept switches to the store-rating panel and decline switches to the feedback
            // panel, and both record the prompt as rated.
            if (v.getId() == RateIds.irr_nudge_accept_btn) {
                rateLayout.setVisibility(View.VISIBLE);
                nudgeLayout.setVisibility(View.GONE);
                AppRater.markRated(hostActivity);
            } else if (v.getId() == RateIds.irr_nudge_decline_btn) {
                feedbackLayout.setVisibility(View.VISIBLE);
                nudgeLayout.setVisibility(View.GONE);
                AppRater.markRated(hostActivity);
            } else if (v.getId() == RateIds.irr_rate_accept_btn) {
                final PackageManager pm = hostActivity.getPackageManager();
                // Looked up from the host's own package. On NameNotFoundException, the stack trace
                // is printed and this default is kept.
                String packageName = "";
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(hostActivity.getPackageName(), 0);
                    packageName = packageInfo.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (AppRater.isAmazonStore(hostActivity)) {
                    Uri uri = Uri.parse("amzn://apps/android?p=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } else {
                    AppRater.openStoreListing(hostActivity, packageName);
                }
                dismiss();
            } else if (v.getId() == RateIds.irr_rate_decline_btn) {
                dismiss();
            } else if (v.getId() == RateIds.irr_feedback_accept_btn) {
                // Builds an email feedback request to a fixed address, labelled with the app's
                // base name, sends it through the host activity, then closes the dialog.
                String appName = EmailFeedback.getBaseAppName(hostActivity);
                EmailFeedback fb = new EmailFeedback(new String[]{"feedback@mail.example"}, appName);
                fb.sendFeedback(hostActivity);
                dismiss();
            } else if (v.getId() == RateIds.irr_feedback_decline_btn) {
                dismiss();
            }

        }
    };

    public Button nudgeAcceptButton;
    public Button nudgeDeclineButton;

    public Button rateAcceptButton;
    public Button rateDeclineButton;

    public Button feedbackAcceptButton;
    public Button feedbackDeclineButton;

    /**
     * The click listener hides nudgeLayout whenever it shows rateLayout or feedbackLayout.
     */
    public View nudgeLayout;
    public View rateLayout;
    public View feedbackLayout;

    public TextView nudgeText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be removed before the dialog gets its content, so it is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(LayoutIds.integrated_rating_request, container);

        // Captured once when the view is built. The click handlers rely on it afterwards.
        hostActivity = getActivity();

        rateLayout = view.findViewById(RateIds.irr_rate_layout);
        feedbackLayout = view.findViewById(RateIds.irr_feedback_layout);
        nudgeLayout = view.findViewById(RateIds.irr_nudge_layout);

        nudgeAcceptButton = view.findViewById(RateIds.irr_nudge_accept_btn);
        nudgeDeclineButton = view.findViewById(RateIds.irr_nudge_decline_btn);
        nudgeAcceptButton.setOnClickListener(clickListener);
        nudgeDeclineButton.setOnClickListener(clickListener);

        rateAcceptButton = view.findViewById(RateIds.irr_rate_accept_btn);
        rateDeclineButton = view.findViewById(RateIds.irr_rate_decline_btn);
        rateAcceptButton.setOnClickListener(clickListener);
        rateDeclineButton.setOnClickListener(clickListener);

        feedbackAcceptButton = view.findViewById(RateIds.irr_feedback_accept_btn);
        feedbackDeclineButton = view.findViewById(RateIds.irr_feedback_decline_btn);
        feedbackAcceptButton.setOnClickListener(clickListener);
        feedbackDeclineButton.setOnClickListener(clickListener);

        nudgeText = view.findViewById(RateIds.irr_nudge_text);
        String appName = EmailFeedback.getBaseAppName(hostActivity);
        // rate_request_enjoy is used as a format string, and the app's base name fills its
        // placeholder.
        nudgeText.setText(String.format(getString(StringIds.rate_request_enjoy), appName));

        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        final Window window = getDialog().getWindow();
        final Point size = new Point();
        final Display display = window.getWindowManager().getDefaultDisplay();
        final int width;
        final int height;
        // Below API 13 the older getWidth and getHeight are used, while later versions read the
        // size into a Point. Both give the display size in pixels.
        if (Build.VERSION.SDK_INT < 13) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        // The dialog spans 96% of the display width and a third of its height. For example, a 1080
        // by 1920 display gives 1036 by 633 after truncation.
        window.setLayout((int) (width * 0.96), (int) (height * 0.33f));
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public void show(final FragmentManager fm, final String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw, though the transaction can then be lost on restore. Any
        // remaining IllegalStateException is ignored, so the prompt is simply not shown.
        try {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (final IllegalStateException ignored) {
        }
    }
}
