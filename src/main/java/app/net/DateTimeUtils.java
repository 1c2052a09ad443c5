/*
 * Formats and parses timestamps for display. Inputs are either epoch milliseconds or ISO-8601 text
 * ending in a zone offset; parseDate reads them, and the offset cut off the end by getZoneOffset
 * becomes a "GMT"-prefixed zone, so times render in the place's own local time. Text uses the
 * device language from WeatherUtils.getLanguage2, and AppSettings.getTimeFormat picks 24-hour (0)
 * or 12-hour output. The day formatters also colour a Paint by weekday, and getLastUpdateTime
 * turns the stored last-refresh time into a device-local label.
 */
package app.net;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import app.weather.AppSettings;
import app.weather.SavedCities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

	/**
	 * Renders dt in its own zone offset. If the offset can't be cut from dt, as for a null or
	 * too-short string, the result is an empty string rather than an exception. A "HH:mm" pattern
	 * becomes "h a" whenever the time setting isn't 0, so local hour 15 prints "3 PM". The final
	 * upper-casing also capitalises any month or day names.
	 */
	public static String formatTimeWithOffset(String dt, String zone, long offset, Context context, String formatStr){
		int mode = AppSettings.getTimeFormat(context);
		if(formatStr.equalsIgnoreCase("HH:mm") && mode!=0){
			formatStr = "h a";
		}
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
		String zoneOffset = null;
		try{
			zoneOffset = getZoneOffset(dt);
		}
		catch(Exception ex){
			return "";
		}
		Date date = parseDate(dt);
		// For an ISO value ending "+03:00" this builds "GMT+03:00", which TimeZone.getTimeZone
		// accepts as a custom offset zone.
		String zoneId = "GMT" + zoneOffset;
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr, locale);
		formatter.setTimeZone(TimeZone.getTimeZone(zoneId));
		String answer = formatter.format(date);
		answer = answer.toUpperCase();
		return answer;
	}

	///////////////////////////////////////////////////////////////////////////

	public static long getCurrentTimeSeconds(){
		long result = System.currentTimeMillis() / 1000L;
		return result;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatHourForZone(String time, Context context){
		// Handles the zone like formatTimeWithOffset but with a fixed 24-hour pattern and no
		// guard, so a string too short for getZoneOffset throws here.
		String formatStr = "HH";
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
		String zoneOffset = getZoneOffset(time);
		Date date = parseDate(time);
		String zoneId = "GMT" + zoneOffset;
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr, locale);
		formatter.setTimeZone(TimeZone.getTimeZone(zoneId));
		String answer = formatter.format(date);
		return answer;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatMinuteOfHour(String time, String zoneString){
		return formatTimestamp(time, zoneString, "mm");
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatHourOfDay(String time, String zoneString){
		return formatTimestamp(time, zoneString, "HH");
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatTimestamp(String time, String zoneString, String formatStr){
		// Here time must be decimal epoch milliseconds, because Long.valueOf throws
		// NumberFormatException on ISO text. A null zoneString formats in the device's default
		// zone; otherwise "+05:30" gives GMT+05:30.
		Locale locale = Locale.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr, locale);
		if(zoneString==null){
			{
				formatter.setTimeZone(TimeZone.getDefault());
			}
		}
		else{
			formatter.setTimeZone(TimeZone.getTimeZone("GMT" + zoneString));
		}
		Long timeVal = Long.valueOf(time);
		Date asDate = new Date(timeVal);
		return formatter.format(asDate);
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatDayWithColor(String formatStr, String dt, String zone, long offset, Context context, Paint brush){
		// Shifts the parsed instant by offset milliseconds, then formats it and reads its weekday
		// in the same "GMT"+zone zone, so text and colour agree on the local day. Saturday and
		// Sunday get the weekend colour and other days opaque white; a null brush skips colouring.
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr, locale);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		Long val = parseDate(dt).getTime();
		val = val + offset;
		Date date = new Date(val);
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		cal.setTimeInMillis(val);
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		if(brush==null){
			return formatter.format(date);
		}
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int brushRed = Color.argb(255, 255, 87, 107);
		int brushWhite = Color.argb(255, 255, 255, 255);
		if(dayOfWeek==Calendar.SATURDAY || dayOfWeek==Calendar.SUNDAY){
			brush.setColor(brushRed);
		}
		else{
			brush.setColor(brushWhite);
		}
		return formatter.format(date);
	}

	///////////////////////////////////////////////////////////////////////////

	public static String formatDayWithColorAlpha(String formatStr, String dt, String zone, long offset, Paint brush){
		// Differs from formatDayWithColor only in weekday colour: white at alpha 153 of 255, about
		// 60% opacity, while weekends stay fully opaque.
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr, locale);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		Long val = parseDate(dt).getTime();
		val = val + offset;
		Date date = new Date(val);
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		cal.setTimeInMillis(val);
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int brushRed = Color.argb(255, 255, 87, 107);
		int brushWhite = Color.argb(153, 255, 255, 255);
		if(brush!=null){
			if(dayOfWeek==Calendar.SATURDAY || dayOfWeek==Calendar.SUNDAY){
				brush.setColor(brushRed);
			}
			else{
				brush.setColor(brushWhite);
			}
		}
		return formatter.format(date);
	}

	///////////////////////////////////////////////////////////////////////////

	public static void logDate(String val){
	}

	///////////////////////////////////////////////////////////////////////////

	public static void logTime(String val){
	}

	///////////////////////////////////////////////////////////////////////////

	// Accepts either epoch milliseconds or an ISO-8601 timestamp with zone offset.
	public static Date parseDate(String dateString){
		// A string with no '-' is read as epoch milliseconds, so non-numeric text throws
		// NumberFormatException; anything else goes through one of the two ISO patterns.
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
        if(!dateString.contains("-")){
        	long val = Long.parseLong(dateString);
        	Date asDate = new Date(val);
        	return asDate;
        }
        // A swallowed ParseException leaves this value in place, so a failed parse returns the
        // current time.
        Date convertedDate = new Date();
        try {
        	if(dateString.contains(".")){
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", locale);
        		convertedDate = sdf.parse(dateString);
        	}
        	else{
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
        		convertedDate = sdf.parse(dateString);
        	}
        } catch (ParseException e) {
        }
        return convertedDate;
	}

	///////////////////////////////////////////////////////////////////////////

	// Returns the trailing zone offset, either "+hh:mm" or "+hhmm".
	public static String getZoneOffset(String dt){
		// Tries the last six characters first. "...:00+03:00" yields "+03:00"; "...:00+0300" gives
		// "0+0300", which has no colon, so the last five, "+0300", are returned. Input under six
		// characters throws StringIndexOutOfBoundsException.
		String zoneOffset = dt.substring(dt.length() - 6);
		if(!zoneOffset.contains(":")){
			zoneOffset = dt.substring(dt.length() - 5);
		}
		return zoneOffset;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String getLastUpdateTime(Context context){
		// Each failure path returns the same label: no context, no saved cities, an error reading
		// the setting, or a stored value of 0.
		if(context==null){
			return "No update time";
		}
		if(SavedCities.loadCityList(context).isEmpty()){
			return "No update time";
		}

		int updateTime;
		try{
			updateTime = AppSettings.getLastAllUpdateTime(context);
		}
		catch(Exception ex){
			return "No update time";
		}
		catch(OutOfMemoryError ex){
			return "No update time";
		}
		// Widening to long before the multiply keeps seconds-to-milliseconds out of int overflow:
		// 3,000,000 s times 1000 is 3,000,000,000, above int's 2,147,483,647.
		long allUpdateTime = updateTime;
		if(allUpdateTime==0){
			return "No update time";
		}
		allUpdateTime = allUpdateTime * 1000;
		final String lang2 = WeatherUtils.getLanguage2();
		Locale locale = new Locale(lang2);
		SimpleDateFormat format1 = new SimpleDateFormat("d MMM hh:mm a", locale);
		int timeMode = AppSettings.getTimeFormat(context);
		if(timeMode==0){
			format1 = new SimpleDateFormat("d MMM HH:mm", locale);
		}
		TimeZone zone = TimeZone.getDefault();
		format1.setTimeZone(zone);
		String gmtZone = zone.getID();
		// The zone's DST savings are added only when the device zone ID is exactly "GMT".
		if(gmtZone.equalsIgnoreCase("GMT")){
			allUpdateTime += zone.getDSTSavings();
		}
		String answer = format1.format(allUpdateTime);
		return answer;
	}

	///////////////////////////////////////////////////////////////////////////
}
