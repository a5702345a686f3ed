/*
 * Builds a feedback email. sendFeedback takes a SENDTO intent with a mailto: URI from buildIntent,
 * which fills the recipients from emailAddresses, the subject from appName and a body of device
 * and app details. It then opens a chooser only when canHandleIntent finds an activity to receive
 * the intent. getAppName and getBaseAppName are static and read the label from ApplicationInfo
 * instead of from the instance.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class EmailFeedback {


    public final String[] emailAddresses;

    public String appName;


    /**
     * A non-zero labelRes is resolved through getString, so the name follows the current locale; a
     * zero id means the label is read from nonLocalizedLabel instead.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String appname = null;
        if (stringId == 0)
            appname = applicationInfo.nonLocalizedLabel.toString();
        else
            appname = context.getString(stringId);
        return appname;
    }

    // App name without edition words and trailing whitespace
    public static String getBaseAppName(Context context) {
        // Removes the whole words "Pro", "Free" and "Lite", e.g. "Viewer Pro" becomes "Viewer".
        return getAppName(context).replaceAll("\\s*\\b(Pro|Free|Lite)\\b", "").trim();
    }


    public EmailFeedback(String[] emailAddresses, String appName) {
        this.emailAddresses = emailAddresses;
        this.appName = appName;
    }

    public void sendFeedback(Activity activity) {
        Intent intent = buildIntent(activity);

        // When no app resolves the intent, the method returns without showing anything or
        // reporting it.
        if (!canHandleIntent(intent, activity)) {
            return;
        }

        activity.startActivity(Intent.createChooser(intent, "Choose an email provider:"));
        // Passing zero for both animations suppresses the transition when the chooser opens.
        activity.overridePendingTransition(0, 0);
    }

    public final Intent buildIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
        intent.putExtra(Intent.EXTRA_TEXT, buildBody(activity));
        return intent;
    }

    public final String buildSubject() {
        return appName + " Android App Feedback";
    }

    public final String buildBody(Context context) {
        String appVersion = "";

        try {
            // If the package lookup throws, the AppVer line stays empty and the body is still
            // built.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return "MDevic: " + Build.MODEL +
                "\nAppVer: " + appVersion +
                "\nAndVer: " + getAndroidVersion() +
                "\nTimStap: " + formatTimestamp(new Date()) +
                "\nLang: " + Locale.getDefault().getDisplayLanguage() +
                "\n---------------------\n\n";

    }

    public final String getAndroidVersion() {
        // For example, release "13" with SDK_INT 33 gives "13 (33)".
        return String.format("%s (%s)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    public final String formatTimestamp(Date date) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared; with
        // the zone forced to UTC, the time and the z field reflect UTC whatever the device zone.
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.getDefault());
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601.format(date);
    }

    public boolean canHandleIntent(Intent intent, Activity activity) {
        List<ResolveInfo> activities = null;
        try {
            // MATCH_DEFAULT_ONLY limits the match to activities accepting the default category, as
            // startActivity needs; any exception counts as having no handler.
            activities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return !activities.isEmpty();
        } catch (Exception exc) {
            return false;
        }
    }
}
