/*
 * Offers a shared instance with two helpers: a UTC date pattern, and a short elapsed-time label
 * such as "3w" or "5h" built from an epoch-seconds string. Both static fields are set once in the
 * static block.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CaptionFormatter {

    public static final CaptionFormatter instance;
    public final static SimpleDateFormat isoDateFormat;

    public final SimpleDateFormat getIsoDateFormat() {
        return isoDateFormat;
    }

    /**
     * timestamp is epoch seconds as decimal text. Null gives an empty string, and non-numeric text
     * makes Long.parseLong throw NumberFormatException.
     */
    public final String toTimeAgo(String timestamp) {
        String result;
        if (timestamp == null) {
            return "";
        }
        //to seconds
        long data =  System.currentTimeMillis() / 1000 - Long.parseLong(timestamp);
        long weeks = TimeUnit.SECONDS.toDays(data) / 7;
        long days = TimeUnit.SECONDS.toDays(data);
        long hours = TimeUnit.SECONDS.toHours(data);
        long mins = TimeUnit.SECONDS.toMinutes(data);
        // Units are checked largest first and TimeUnit truncates, so 90000 s gives days 1 and
        // prints "1d", while 45 s falls through to "45s". A future timestamp gives a negative
        // count that ends as, for example, "-30s".
        if (weeks > 0L) {
            result = weeks + "w";
        } else if (days > 0L) {
            result = days + "d";
        } else if (hours > 0L) {
            result = hours + "h";
        } else if (mins > 0L) {
            result = mins + "m";
        } else {
            result = data + "s";
        }
        return result;
    }

    static {
        instance = new CaptionFormatter();
        // The Z is quoted, so it prints as a literal letter, not a zone offset. Setting the zone
        // to UTC on the next line keeps that letter correct.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }
}
