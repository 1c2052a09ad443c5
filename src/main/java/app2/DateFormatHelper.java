/*
 * Formats epoch-millisecond timestamp strings in the app's chosen locale and a given or default
 * time zone, and reports the device's 24-hour clock setting.
 */
package app2;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatHelper {
    public static String formatTimestamp(String timestamp, String tz, String format, Context ctx) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, LocaleHelper.getLocale(ctx));
        if (tz == null) {
            sdf.setTimeZone(TimeZone.getDefault());
        } else {
            // The offset is appended to GMT, so "+03:00" gives GMT+03:00; an ID Java cannot parse
            // falls back to plain GMT.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT" + tz));
        }
        // A non-numeric timestamp throws NumberFormatException out of this method.
        return sdf.format(new Date(Long.valueOf(timestamp).longValue()));
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

}
