/*
 * Computes an angle in degrees from a calendar date and a decimal hour by evaluating a
 * trigonometric series, and reads the current UTC date and time to feed it. updateSunPosition
 * temporarily switches the process-wide default time zone to GMT so that Calendar fields are read
 * in UTC, then restores the previous default.
 */
package app.map2;

import app.AppConstants;
import app.net.WeatherUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class SunPosition {

    static float computeSunLongitude(int day, int month, int year,
                                     double hours) {
        // Counts days from the date, then adds the fraction of the current day.
        // day - day in a month;
        // month - month;
        // year - year;
        // hours - hour (decimal, 24-based)
        final double TO_RADIANS = AppConstants.piValue / 180;
        final double fraction_of_day = hours / 24;

        // Approximates every month as 31 days; the branch below corrects this for shorter months
        // and adds a count of every fourth year.
        double day_count_in_years = (year * 365) + day + (31 * month) - 46;
        int day_correction_count = 0;
        // For month 5 of 2020, (int)(0.4*5+2.3)=4 is subtracted and then 2020/4=505 is added; for
        // month 2 of 2020, only (2020-1)/4=504 is added.
        if (month < 3) {
        	day_correction_count = (year - 1) / 4;
        } else {
        	day_correction_count = (int) (0.4 * month + 2.3);
        	day_count_in_years -= day_correction_count;
        	day_correction_count = (int) (year / 4.0);
        }

        day_count_in_years = day_count_in_years + day_correction_count + fraction_of_day - 722449.0;

        double angle = (0.98564734 * day_count_in_years + 279.306) * TO_RADIANS;
        double longitude = -104.55 * Math.sin(angle) - 429.266 * Math.cos(angle) + 595.63 * Math.sin(2.0*angle) - 2.283 * Math.cos(2.0*angle);
        longitude = longitude + 4.6 * Math.sin(3.0*angle) + 18.7333 * Math.cos(3.0*angle) - 13.2 * Math.sin(4.0*angle);
        longitude = longitude - Math.cos(5.0*angle) - Math.sin(5.0*angle)/3.0 + 0.5 * Math.sin(6.0*angle);
        // Maps the day fraction onto degrees starting at 180 for midnight; for example, hours 6
        // gives 360*0.75=270, plus the series term divided by 240.
        longitude = 360 * (fraction_of_day + 0.5) + (longitude + 0.231)/60/4;
        // One subtraction is enough because the base term never exceeds 540 and the series adds
        // only a few degrees.
        if (longitude > 360.0) {
            longitude -= 360.0;
        }
        return (float)longitude;
    }

    public static void updateSunPosition() {

        TimeZone user_timezone = TimeZone.getDefault();
        // The default is JVM-wide, so other threads that read the default zone during this call
        // see GMT until it is restored at the end.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        final int TIME_ZONE_OFFSET = 0;
        final int year = calendar.get(Calendar.YEAR); // YYYY
        final int month = calendar.get(Calendar.MONTH)+1; // MM
        final float day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int sec = calendar.get(Calendar.SECOND);
        final float hours = (hour + TIME_ZONE_OFFSET) +
                ((1.0f*minute) / 60) +
                ((1.0f*sec) / 3600);
        // Spreads the day of year over 360, using 366 for years divisible by 4; for example, day
        // 91 of 2021 gives 360*91/365 ≈ 89.75.
        final float days_degree = (360 *
                day_of_year) /
                (((year % 4) == 0) ? 366f : 365f);
        // Decimal hour divided by 24; for example, 18:30:00 gives 18.5/24 ≈ 0.771.
        final float time_degree = ((hour + ((1.0f*minute) * 0.016666668f) + ((1.0f*sec) * 0.00027777778f) - TIME_ZONE_OFFSET + 1-1)/24)*1.0f;
        final float degreesSum = days_degree + time_degree;

        Math.cos(WeatherUtils.toRadians(9.1f+degreesSum));
        Math.cos(WeatherUtils.toRadians(2.0f * degreesSum + 5.4f));
        Math.cos(WeatherUtils.toRadians(3.0f * degreesSum + 26.0f));

        computeSunLongitude(day, month, year, hours);

        TimeZone.setDefault(user_timezone);  // restoring user preferred timezone
    }
}
