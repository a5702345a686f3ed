/*
 * Groups intent launchers behind one shared instance: sharing the app link, opening its settings
 * page, a feedback mail, the store page, a rating dialog and media sharing. showRatingDialog
 * attaches a RatingCallback, which calls back into instance to pick sendFeedback or openPlayStore.
 * Media sharing turns a DownloadValues path into a FileProvider content URI and sends it through
 * createShareIntent. Some methods catch and log failures, while others let startActivity throw to
 * the caller.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.feedback.EmailFeedback;
import app.tracking.RateDialog;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.helper.DownloadValues;

import logging.ErrorLogger;

import java.io.File;
import java.util.List;

public final class PermissionHelper {

    /**
     * The instance is created in the static block at the end. RatingCallback and shareMedia reach
     * the other methods through it.
     */
    public static final PermissionHelper instance;

    /**
     * Static pass-through to openPlayStore on the given helper, used by RatingCallback.
     */
    public static void openStore(PermissionHelper helper, Context context, String packageName) {
        helper.openPlayStore(context,packageName);
    }

    public final void shareApp(Context context) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());

            // Any failure here, including no app to handle the chooser, goes to ErrorLogger.log.
            context.startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }



    /**
     * The package: URI names this app, so the system opens this app's details screen. Nothing is
     * caught here, so a missing handler reaches the caller as ActivityNotFoundException.
     */
    public final void openAppSettings(Context context) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), (String)null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public final void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(context.getString(R.string.company_email)));
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY: only activities that accept the
        // default category count.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // With no matching mail app, the method stops after a toast rather than starting an intent
        // that would fail.
        if (activities.isEmpty()) {
            Toast.makeText(context, "No mailbox ", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder feedbackSub = new StringBuilder();
        feedbackSub.append(context.getString(R.string.menu_feedback));

        Resources resources = context.getResources();
        String appName = resources.getString(R.string.app_name);
        // Subject example: with menu_feedback "Feedback", app_name "App" and version code 12, the
        // text is "Feedback(App 12): ". A failed version lookup puts 0 there.
        feedbackSub.append("(").append(appName).append(" ").append(getVersionCode(context,context.getPackageName())).append("): ");

        intent.putExtra(Intent.EXTRA_SUBJECT, feedbackSub.toString());
        // The body carries the device and app details, as EmailFeedback writes them.
        intent.putExtra(Intent.EXTRA_TEXT, new EmailFeedback(null, appName).buildBody(context));

        context.startActivity(intent);
    }


    /**
     * Tries three targets in turn: the market URI pinned to the store app's package, the same URI
     * for any handler, then the web page. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * them. Only the first two failures are caught, so if nothing handles the web link the last
     * startActivity throws.
     */
    public final void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException storeAppMissing) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException marketMissing) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
    public final void showRatingDialog(Context context, String packageName, int progress) {
        RateDialog rateDialog = new RateDialog(context);
        // progress presets the rating bar before the dialog shows, and the chosen rating then
        // reaches RatingCallback.
        rateDialog.setRatingBarProgress(progress);
        rateDialog.setRatingListener(new RatingCallback(context,packageName));
        rateDialog.show();
    }

    /**
     * Any lookup failure, such as an unknown package, is printed and yields 0.
     */
    public final int getVersionCode(Context context, String packageName) {
        int versionCode = 0;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public final Intent createShareIntent(boolean type, Uri uri, boolean instagram, String message) {
        String extra = type ? "image/*" : "video/*";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(extra);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (instagram) {
            share.setPackage("com.instagram.android");
        }
        share.putExtra(Intent.EXTRA_TEXT, message);
        Intent mediaShareIntent = Intent.createChooser(share, "Share to");
        return mediaShareIntent;
    }

    // Ratings below 4 open the feedback mail, higher ones open the store page.
    public static final class RatingCallback implements RateDialog.RatingListener {
        public final Context context;
        public final String packageName;

        public RatingCallback(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void onRatingSelected(int rating) {
            // Boundary example: 3 opens the feedback mail, while 4 and 5 open the store.
            if (rating < 4) {
                PermissionHelper.instance.sendFeedback(this.context);
            } else {
                openStore(PermissionHelper.instance, this.context, this.packageName);
            }
        }
    }

    public final void shareMedia(Context context, DownloadValues downloadValues) {
        Uri uri;
        if (context != null) {
            uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.authorities), new File(downloadValues.getFilePath()));
            boolean type = downloadValues.getIncludesAudio();
            String message = context.getResources().getString(R.string.share_message);
            context.startActivity(instance.createShareIntent(type, uri, false, message));
        }
    }

    /**
     * uri holds a package name here. A missing package is reported to ErrorLogger.log and gives false.
     */
    public final boolean isPackageInstalled(String uri, PackageManager packageManager) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            ErrorLogger.log(exception);
            return false;
        }
    }

    /**
     * This only builds the market intent; the caller starts it.
     */
    public final Intent createPlayStoreIntent(String packageName) {
        Intent playStoreIntent;

        try {
            playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        } catch (ActivityNotFoundException exception) {
            ErrorLogger.log(exception);
            playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }

        return playStoreIntent;
    }

    public final void shareToInstagram(Context context, DownloadValues downloadValues) {
        try {
            if (context != null) {
                Uri uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.authorities), new File(downloadValues.getFilePath()));
                boolean type = downloadValues.getIncludesAudio();
                String message = context.getResources().getString(R.string.share_message);

                Intent intent;
                // If Instagram is present, the media goes straight to it; otherwise the user gets
                // Instagram's store page instead.
                if (isPackageInstalled("com.instagram.android", context.getPackageManager())) {

                    intent = createShareIntent(type, uri, true, message);
                } else {
                    String installerPackage = "com.instagram.android";
                    intent = createPlayStoreIntent(installerPackage);
                }

                context.startActivity(intent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    static {
        instance = new PermissionHelper();
    }
}
