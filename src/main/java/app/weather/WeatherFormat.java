/*
 * Turns raw weather strings and numbers into display text, unit labels and colors, following the
 * user's unit choices read from AppSettings. Every method is static and keeps no state. Each one
 * reads a setting code, dispatches through a switch to a nested converter, then formats the
 * integer or float result. Pressure takes the longest path: formatCurrent or formatDailyForecast
 * gather a base reading, an elevation and a temperature; formatPressure then picks a sensor value
 * or an elevation-corrected reading, passes it to PressureConverter, and may keep the result in
 * hundredths. Most formatting entry points return "--" for null, empty or "-" input.
 */
package app.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import app.AppConstants;
import app.ResourceLookup;
import app.net.WeatherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherFormat {
	// ///////////////////////////////////////////////////////////
	// Time Zones
	// ///////////////////////////////////////////////////////////

	public static String formatTime(String t, boolean ampm, String timeZoneId, Context context) {

		// Input is parsed as a 24-hour clock string such as "14:30".
		SimpleDateFormat formatInput = new SimpleDateFormat("HH:mm", new Locale(WeatherUtils.getLanguage2()));

		// Setting 0 leaves the text as given: the time is returned unchanged and the AM/PM part is
		// empty, since a 24-hour clock has no marker.
		int tf = AppSettings.getTimeFormat(context);
		if (tf == 0) {
			if (ampm) {
				return "";
			} else {
				return t;
			}
		}

		SimpleDateFormat formatOutput = null;
		// Only setting 1 assigns an output pattern: "a" yields just the AM/PM marker and "h:mm"
		// the 12-hour time, so "14:30" gives "2:30" for the time call and the PM marker for the
		// ampm call.
		switch (tf) {
		case 1:
			if (ampm) {
				formatOutput = new SimpleDateFormat("a", new Locale(WeatherUtils.getLanguage2()));
			} else {
				formatOutput = new SimpleDateFormat("h:mm", new Locale(WeatherUtils.getLanguage2()));
			}
			break;
		}

		// Parse and format share one zone, so the clock time is carried over unchanged. timeZoneId
		// is appended to "GMT", so it is expected in an offset form such as "+3";
		// TimeZone.getTimeZone falls back to GMT for an unparseable id.
		if (timeZoneId == null) {
			formatInput.setTimeZone(TimeZone.getDefault());
			formatOutput.setTimeZone(TimeZone.getDefault());
		} else {
			formatInput.setTimeZone(TimeZone.getTimeZone("GMT" + timeZoneId));
			formatOutput.setTimeZone(TimeZone.getTimeZone("GMT" + timeZoneId));
		}

		Date d = new Date();
		// On a parse failure d stays the current moment, so the current time is shown instead of
		// an error.
		try {
			d = formatInput.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatOutput.format(d);
	}

	// ///////////////////////////////////////////////////////////
	// Distance
	// ///////////////////////////////////////////////////////////

	public static String formatDistanceOneDecimal(String dist, Context context) {


		// Null, empty and "-" all mean no reading and render as the placeholder.
		if (dist == null || dist.equalsIgnoreCase("") || dist.equalsIgnoreCase("-")) {
			return "--";
		}

		float f = 0;
		int d = AppSettings.getDist(context);
		// Setting 0 uses the value as given and setting 1 scales it by 0.6213712; any other
		// setting formats 0. The result always has one decimal with a dot, e.g. 10 under setting 1
		// gives "6.2".
		switch (d) {
		case 0:
			f = DistanceConverter.parseMiles(dist);
			break;
		case 1:
			f = DistanceConverter.kmToMiles(dist);
			break;
		}
		return "" + String.format(Locale.US, "%.1f", f);
	}

	public static String formatDistanceMeters(String dist, Context context) {
		if (dist == null || dist.equalsIgnoreCase("") || dist.equalsIgnoreCase("-")) {
			return "--";
		}

		if (context == null) {
			return "--";
		}

		String result = "";

		// Scales by 1.609 and by 1000, then truncates with intValue, so "1" gives about 1609;
		// float rounding can land one unit lower. A non-numeric string throws
		// NumberFormatException here.
		Float float1 = Float.valueOf(dist);
		float1 = float1 * 1.609f;
		Float float2 = Float.valueOf(1000);
		float1 = float1 * float2;
		result = "" + float1.intValue();
		return result;
	}

	public static String formatDistance(String dist, Context context) {
		if (dist == null || dist.equalsIgnoreCase("") || dist.equalsIgnoreCase("-")) {
			return "--";
		}
		if (context == null) {
			return "--";
		}

		float d = 0;
		int dt = AppSettings.getDist(context);
		// Setting 0 scales by 1.609 before rounding, while setting 1 rounds the value unscaled.
		// Other settings leave d at 0, which prints "0.0".
		switch (dt) {
		case 0:
			d = DistanceConverter.milesToKm(dist);
			break;
		case 1:
			d = DistanceConverter.milesToKmRounded(dist);
			break;
		}
		// Values of one or more are cut to an integer; smaller ones keep their tenth, e.g. "0.3"
		// under setting 0 becomes 0.4827, cut to 0.4 and printed "0.4".
		if (d >= 1) {
			return "" + (int) d;
		} else {
			return "" + d;
		}
	}

	public static String getDistanceUnit(Context context) {
		String label = "";

		if (context == null) {
			return label;
		}

		Resources res = context.getResources();

		if (res == null) {
			return label;
		}

		// Setting 0 picks the kilometre label and 1 the mile label; any other value gives an empty
		// string.
		int dt = AppSettings.getDist(context);
		switch (dt) {
		case 0:
			label = res.getString(ResourceLookup.getStringId(context, "key_km"));
			break;
		case 1:
			label = res.getString(ResourceLookup.getStringId(context, "key_ml"));
			break;
		}

		return label;
	}

	// ///////////////////////////////////////////////////////////
	// Temperature
	// ///////////////////////////////////////////////////////////

	public static class TemperatureConverter {
		/**
		 * Setting 1 uses 32 as the split point and any other setting uses 0. A value exactly at
		 * the split stays white, warmer is amber and colder is sky.
		 */
		public static int getTemperatureColor(float temp, Context context) {

			int color = AppConstants.colorWhite;
			int temperatureFormat = AppSettings.getTemp(context);
			if (temperatureFormat == 1) {
				if (temp > 32) {
					color = AppConstants.colorAmber;
				}
				if (temp < 32) {
					color = AppConstants.colorSky;
				}
			} else {
				if (temp > 0) {
					color = AppConstants.colorAmber;
				}
				if (temp < 0) {
					color = AppConstants.colorSky;
				}
			}

			return color;
		}

		/**
		 * When fahrenheit is true the value is converted to Celsius before rounding, e.g. 50
		 * becomes (50 - 32) * 5 / 9 = 10. Otherwise it is only rounded half up.
		 */
		public static int roundTemperature(float temp, boolean fahrenheit) {
			int result;

			if (!fahrenheit) {
				result = Math.round(temp);
			} else {
				result = Math.round((temp - 32) * 5 / 9);
			}
			return result;
		}

		/**
		 * Any parse failure, including null, is swallowed and leaves the default white.
		 */
		public static int parseTemperatureColor(String result, Context context) {
			int color = AppConstants.colorWhite;
			float f;
			try {
				f = Float.parseFloat(result);
				color = getTemperatureColor(f, context);
			} catch (Exception e) {
			}
			return color;
		}

		/**
		 * Setting 0 sets the fahrenheit flag, so the string is converted from Fahrenheit to
		 * Celsius; other settings only round it.
		 */
		public static String formatTemperatureForUnit(String result, Context context) {
			int temperatureFormat = AppSettings.getTemp(context);
			boolean fahrenheit = temperatureFormat == 0;
			return formatTemperature(result, fahrenheit);
		}

		public static int roundTemperatureForUnit(float temp, Context context) {
			int temperatureFormat = AppSettings.getTemp(context);
			boolean fahrenheit = temperatureFormat == 0;
			return roundTemperature(temp, fahrenheit);
		}

		/**
		 * Null or non-numeric input is caught and shown as "--". With fahrenheit true, "77" gives
		 * 45 * 5 / 9 = 25, shown as "25".
		 */
		public static String formatTemperature(String result, boolean fahrenheit) {
			try {
				if (fahrenheit) {
					return "" + Math.round((Float.valueOf(result) - 32) * 5 / 9);
				} else {
					return "" + Math.round(Float.valueOf(result));
				}
			} catch (Exception e) {
				return "--";
			}
		}
	}

	// ///////////////////////////////////////////////////////////
	// Pressure
	// ///////////////////////////////////////////////////////////



	public static String formatCurrent(CityWeather weatherData, Context context) {
		// The elevation-adjusted reading is optional: if fetching it throws, pressure is formatted
		// from the barometric value with a null fpressure.
		String base;
		try {
			base = weatherData.getElevationPressure();
		} catch (Exception e) {
			return formatPressure(weatherData.getBaroPressure(), context, SavedCities.isLocationCity(weatherData), WeatherFormat2.WeatherText.getTemperatureDisplay(context, weatherData, false), weatherData.getCurrentElevation(), null);
		}
		// A stored "0" marks no elevation reading and becomes null. A null base makes
		// equalsIgnoreCase throw, which is swallowed, so base stays null.
		try {
			if (base.equalsIgnoreCase("0")) {
				base = null;
			}
		} catch (Exception e) {
		}
		return formatPressure(weatherData.getBaroPressure(), context, SavedCities.isLocationCity(weatherData), WeatherFormat2.WeatherText.getTemperatureDisplay(context, weatherData, false), weatherData.getCurrentElevation(), base);
	}

	public static String formatDailyForecast(CityWeather weatherData, Context context, int dayOfWeek) {
		// The forecast entry is a raw map keyed by strings, and dayOfWeek is used as an index into
		// the forecast list.
		HashMap day = (HashMap) weatherData.getForecast15().get(dayOfWeek);
		String base = (String) day.get("baro_pressure");
		String elevation = weatherData.getCurrentElevation();
		String temp = "";
		String fpressure = null;
		// fpressure is read before the temperatures, so it survives a parse failure. The mean of
		// high and low serves as the temperature (70 and 50 give "60.0"), and "0" replaces it if
		// either value fails to parse.
		try {
			fpressure = (String) day.get("elevation_pressure");
			float f = Float.parseFloat((String) day.get("high_temp"));
			float l = Float.parseFloat((String) day.get("low_temp"));
			temp = "" + (f + l) / 2;
		} catch (Exception e1) {
			temp = "0";
		}
		// isCurrentCity is false, so a forecast day never uses the device sensor.
		return formatPressure(base, context, false, temp, elevation, fpressure);
	}

	public static String formatPressure(String base, Context context, boolean isCurrentCity, String temp, String elevation, String fpressure) {
		boolean fromSensor = false;
		// set for units shown with two decimals (value is kept in hundredths)
		boolean hundredths = false;
		int pres = 0;

		// The sensor path applies only to the city flagged as the current location, and it skips
		// elevation correction entirely.
		if (WeatherUtils.hasPressureSensorEnabled(context) && isCurrentCity) {
			// With the sensor in use, converters take their fromSensor branch. A stored value of -1
			// leaves the incoming base in place.
			fromSensor = true;
			float v = AppSettings.getSensorValue(context);
			if (v != -1) {
				base = "" + v;
			}
		} else {
			// With altitude setting 0, a usable station elevation pressure replaces base and
			// elevation becomes "0", so the correction below is skipped for it.
			if (fpressure != null && AppSettings.getAlt(context) == 0) {
				if (!fpressure.equalsIgnoreCase("-")) {
					base = fpressure;
					elevation = "0";
				}
			}
			// With altitude setting 0 and a non-zero elevation, base is corrected using the
			// temperature; any exception leaves base unchanged.
			if (AppSettings.getAlt(context) == 0) {
				if (elevation != null && temp != null) {
					try {
						if (!elevation.equalsIgnoreCase("0")) {
							base = correctPressureForElevation(base, elevation, temp);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// This check comes after the branches above, because a sensor value or fpressure can
		// replace a missing base.
		if (base == null || base.equalsIgnoreCase("") || base.equalsIgnoreCase("-")) {
			return "--";
		}

		// A missing context yields an empty string rather than "--", since this test comes after
		// the base check.
		if (context == null) {
			return "";
		}

		int f = AppSettings.getPressure(context);
		// Each converter returns an int. Codes 3 to 6 return the value times 100 and set
		// hundredths, and unknown codes leave pres at 0.
		switch (f) {
		case 0:
			pres = PressureConverter.toMmHg(base, fromSensor);
			break;
		case 1:
			pres = PressureConverter.toHpaFromInHg(base, fromSensor);
			break;
		case 2:
			pres = PressureConverter.toKpa(base, fromSensor);
			break;
		case 3:
			pres = PressureConverter.toAtmospheres(base, fromSensor);
			hundredths = true;
			break;
		case 4:
			pres = PressureConverter.toKgfPerCm2(base, fromSensor);
			hundredths = true;
			break;
		case 5:
			pres = PressureConverter.toPsi(base, fromSensor);
			hundredths = true;
			break;
		case 6:
			pres = PressureConverter.toInchesHg(base, fromSensor);
			hundredths = true;
			break;
		case 7:
			pres = PressureConverter.toHpaFromMmHg(base, fromSensor);
			break;
		}

		String baseString = "";
		// Hundredths are split into whole and fraction parts with a padded second digit: 2992
		// becomes "29.92" and 1005 becomes "10.05".
		if (hundredths) {
			int prepr = pres % 100;
			if (prepr < 10) {
				baseString = pres / 100 + "." + "0" + prepr;
			} else {
				baseString = pres / 100 + "." + prepr;
			}
		} else {
			baseString = "" + pres;
		}

		return baseString;
	}

	/**
	 * Temperature is read in Fahrenheit and turned into kelvin, then the base is scaled by exp(h *
	 * -0.28449 / (T0 * 8.31)). For "30", elevation "100" and temperature "59", T0 is 288, the
	 * exponent about -0.01189 and the result about 29.645. Any parse failure returns start
	 * unchanged.
	 */
	public static String correctPressureForElevation(String start, String elevation, String temperature) {
		if (elevation == null) {
			return start;
		}
		try {
			double T0 = (((Double.parseDouble(temperature) - 32) * 5 / 9) + 273);
			double h = Double.parseDouble(elevation);
			double power = h * -0.28449 / (T0 * 8.31);
			double basePres = Double.parseDouble(start);
			// Multiplying by 25.4 and dividing back cancels out, so the result stays in the
			// input's unit.
			double newPres = 25.4 * basePres * Math.exp(power);
			newPres = newPres / 25.4;
			start = "" + newPres;
			return start;
			/*
			 * Equation becomes: ( ∆H ) Pbs = Pbst * exp [ K * ΔH ]
			 * 
			 * Where:
			 * 
			 * Pbs = Corrected pressure inches Hg. 
			 * Pbst = Observed pressure inches Hg 
			 * K = Constant to the hypsometric formula. 
			 * ΔH = Difference in elevation from the reference station to the destination station
			 */
		} catch (Exception e) {
			return start;
		}
	}

	/**
	 * Each converter takes a numeric string and a flag. With fromSensor the value is scaled as
	 * hectopascals; otherwise it is scaled as inches of mercury, matching the factors used.
	 * Results are rounded ints, several kept in hundredths, and non-numeric input throws
	 * NumberFormatException.
	 */
	public static class PressureConverter {
		public static String getPressureUnit(Context context) {
			String label = "";

			if (context == null) {
				return label;
			}

			Resources res = context.getResources();

			if (res == null) {
				return label;
			}

			// Codes match the switch in formatPressure; code 6 is a bare double-quote mark rather
			// than a resource string.
			int f = AppSettings.getPressure(context);
			switch (f) {
			case 0:
				label = res.getString(ResourceLookup.getStringId(context, "key_torr"));
				break;
			case 1:
				label = res.getString(ResourceLookup.getStringId(context, "key_mb"));
				break;
			case 2:
				label = res.getString(ResourceLookup.getStringId(context, "key_kpa"));
				break;
			case 3:
				label = res.getString(ResourceLookup.getStringId(context, "settings_pressure_at"));
				break;
			case 4:
				label = res.getString(ResourceLookup.getStringId(context, "settings_pressure_atm"));
				break;
			case 5:
				label = res.getString(ResourceLookup.getStringId(context, "settings_pressure_psi"));
				break;
			case 6:
				label = "\"";
				break;
			case 7:
				label = res.getString(ResourceLookup.getStringId(context, "settings_pressure_hpa"));
				break;
			}

			return label;
		}

		public static int toHpaFromInHg(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Sensor values pass through rounded; station readings are multiplied by 33.86378, so
			// 30 becomes 1016.
			if (fromSensor) {
				baseInt = Math.round(Float.valueOf(pressure));
			} else {
				baseInt = (int) Math.round(Float.valueOf(pressure) * 33.86378);
			}
			return baseInt;
		}

		public static int toHpaFromMmHg(String pressure, boolean fromSensor) {
			// Rounds to millimetres first, then scales by 1.33322 and truncates: 30 gives 762,
			// then 1015.9, kept as 1015.
			int baseInt = PressureConverter.toMmHg(pressure, fromSensor);
			baseInt = (int) ((float) baseInt * 1.33322f);
			return baseInt;
		}

		public static int toKgfPerCm2(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// The result is kept in hundredths: sensor 1013 gives about 99.98, rounded to 100 and
			// shown as "1.00".
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.00098692316931);
				baseInt = (int) Math.round(newPres);
			} else {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.033421054355);
				baseInt = (int) Math.round(newPres);
			}
			return baseInt;
		}

		public static int toAtmospheres(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Also hundredths: sensor 1013 gives about 103.3, kept as 103 and shown as "1.03".
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.001019716213);
				baseInt = (int) Math.round(newPres);
			} else {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.034531554269);
				baseInt = (int) Math.round(newPres);
			}
			return baseInt;
		}

		public static int toPsi(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Hundredths again: station reading 30 gives about 1473.5 before rounding, so it shows
			// as "14.73".
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.014503773801);
				baseInt = (int) Math.round(newPres);
			} else {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.49115415223);
				baseInt = (int) Math.round(newPres);
			}
			return baseInt;
		}

		public static int toInchesHg(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Station readings are already in this unit and are only scaled by 100; sensor 1013
			// gives 2991, shown as "29.91".
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				double newPres = 100 * (basePres * 0.02953007);
				baseInt = (int) Math.round(newPres);
			} else {
				float basePres = Float.valueOf(pressure);
				float newPres = 100 * (basePres);
				baseInt = Math.round(newPres);
			}
			return baseInt;
		}

		public static int toMmHg(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Sensor values scale by 0.75 and station readings by 25.4, so 1013 gives 760 and 30
			// gives 762.
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				double newPres = basePres * 0.75;
				baseInt = (int) Math.round(newPres);
			} else {
				float basePres = Float.valueOf(pressure);
				double newPres = basePres * 25.4;
				baseInt = (int) Math.round(newPres);
			}
			return baseInt;
		}

		public static int toKpa(String pressure, boolean fromSensor) {
			int baseInt = 0;
			// Sensor hectopascals are divided by ten and rounded, so 1013 gives 101.
			if (fromSensor) {
				float basePres = Float.valueOf(pressure);
				baseInt = Math.round(basePres / 10);
			} else {
				// inHg to kPa
				float basePres = Float.valueOf(pressure);
				// Rounded to tenths, then cut to a whole number by the int cast and integer
				// division: 30 gives 101.59, then 1016, then 101.
				double newPres = basePres * 3.38638;
				newPres = Math.round(newPres * 10);
				baseInt = (int) newPres / 10;
			}
			return baseInt;
		}

	}

	// ///////////////////////////////////////////////////////////
	// Winds
	// ///////////////////////////////////////////////////////////

	public static class SpeedConverter {
		/**
		 * Returns tenths of the scaled value. formatWindSpeed uses it only when the whole-unit
		 * result rounds to zero.
		 */
		public static int toFeetPerSecondTenths(String value) {
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			float newValue = baseValue * 0.4444f;
			baseInt = Math.round(newValue * 10);
			return baseInt;
		}

		public static int toFeetPerSecond(String value) {
			int baseInt = 0;
			double baseValue = Float.valueOf(value);
			// Scales by 0.4444 and rounds half up, so 2 gives 0.89, shown as 1.
			double newValue = (baseValue * 0.4444);
			baseInt = (int) Math.round(newValue);
			return baseInt;
		}

		/**
		 * The input is already in this unit; tenths are the value times ten, rounded, so 0.44
		 * gives 4.
		 */
		public static int toMphTenths(String value) {
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			baseInt = Math.round(baseValue * 10);
			return baseInt;
		}

		public static int toMph(String value) {
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			baseInt = Math.round(baseValue);
			return baseInt;
		}

		/**
		 * Tenths of the value scaled by 0.86897624, so 0.4 gives 3.48, rounded to 3.
		 */
		public static int toKnotsTenths(String value) {
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			float newValue = baseValue * 0.86897624f;
			baseInt = Math.round(newValue * 10);
			return baseInt;
		}

		public static int toKnots(String value) {
			int baseInt = 0;
			double baseValue = Float.valueOf(value);
			double newValue = (baseValue * 0.868976242);
			baseInt = (int) Math.round(newValue);
			return baseInt;
		}

		/**
		 * Tenths after scaling by 1.6, so 0.2 gives 3.2, rounded to 3.
		 */
		public static int toKmhTenths(String value) {
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			baseInt = Math.round(baseValue * 1.6f * 10);
			return baseInt;
		}

		public static int toKmh(String value){
			int baseInt = 0;
			float baseValue = Float.valueOf(value);
			// Scales by 1.6 and rounds, so 10 gives 16.
			baseInt = (int) Math.round(baseValue * 1.6);
			return baseInt;
		}
		
		/**
		 * Buckets the rounded value into levels 0 to 12 by upper bounds: 12.4 rounds to 12 and
		 * falls in level 3, while 12.6 rounds to 13 and lands in level 4.
		 */
		public static int toBeaufort(String value) {
			int baseInt = 0;
			int speed = Math.round(Float.valueOf(value));
			if (speed < 1) {
				baseInt = 0;
			} else if (speed < 4) {
				baseInt = 1;
			} else if (speed < 8) {
				baseInt = 2;
			} else if (speed < 13) {
				baseInt = 3;
			} else if (speed < 19) {
				baseInt = 4;
			} else if (speed < 25) {
				baseInt = 5;
			} else if (speed < 32) {
				baseInt = 6;
			} else if (speed < 39) {
				baseInt = 7;
			} else if (speed < 47) {
				baseInt = 8;
			} else if (speed < 55) {
				baseInt = 9;
			} else if (speed < 64) {
				baseInt = 10;
			} else if (speed < 76) {
				baseInt = 11;
			} else {
				baseInt = 12;
			}
			return baseInt;
		}
	}

	public static class WindFormatter {
		/**
		 * Levels 1 to 12 each have a color; level 0 and any other level get white.
		 */
		public static int getWindColor(int level) {

			int color = Color.parseColor("#ffffff");

			switch (level) {
			case 1:
				color = Color.parseColor("#cdffff");
				break;
			case 2:
				color = Color.parseColor("#99ffcd");
				break;
			case 3:
				color = Color.parseColor("#99ff99");
				break;
			case 4:
				color = Color.parseColor("#9afe66");
				break;
			case 5:
				color = Color.parseColor("#99fe00");
				break;
			case 6:
				color = Color.parseColor("#99cc01");
				break;
			case 7:
				color = Color.parseColor("#cdcc00");
				break;
			case 8:
				color = Color.parseColor("#ffcc00");
				break;
			case 9:
				color = Color.parseColor("#ff9900");
				break;
			case 10:
				color = Color.parseColor("#ff6600");
				break;
			case 11:
				color = Color.parseColor("#ff3300");
				break;
			case 12:
				color = Color.parseColor("#fe0000");
				break;
			}
			return color;
		}

		/**
		 * Level 0 shares the level 1 color here, and values outside 0 to 12 get white.
		 */
		public static int getWindBackgroundColor(int level) {

			int color = Color.parseColor("#ffffff");

			switch (level) {
			case 0:
				color = Color.parseColor("#8FB3B3");
				break;
			case 1:
				color = Color.parseColor("#8FB3B3");
				break;
			case 2:
				color = Color.parseColor("#75C49D");
				break;
			case 3:
				color = Color.parseColor("#76C576");
				break;
			case 4:
				color = Color.parseColor("#70B94B");
				break;
			case 5:
				color = Color.parseColor("#78C800");
				break;
			case 6:
				color = Color.parseColor("#7FA901");
				break;
			case 7:
				color = Color.parseColor("#9D9D01");
				break;
			case 8:
				color = Color.parseColor("#E0B300");
				break;
			case 9:
				color = Color.parseColor("#FF9900");
				break;
			case 10:
				color = Color.parseColor("#FF6600");
				break;
			case 11:
				color = Color.parseColor("#FF3300");
				break;
			case 12:
				color = Color.parseColor("#FE0000");
				break;
			}
			return color;
		}

		/**
		 * Always wraps the unit in parentheses.
		 */
		public static String getWindUnitLabel(Context context) {
			return getWindUnitLabelFormatted(context, true);
		}



		/**
		 * Works only when the default locale language is "ru"; otherwise, and for an unmatched
		 * abbreviation, it returns null. Each of sixteen compass abbreviations maps,
		 * case-insensitively, to its full adjective form.
		 */
		public static String getCompassDirection(Context context, String dir) {
			String language = Locale.getDefault().getLanguage();

			if (!language.equalsIgnoreCase("ru")) {
				return null;
			}

			if (dir.equalsIgnoreCase("С")) {
				return "Северный";
			}

			if (dir.equalsIgnoreCase("ССВ")) {
				return "Северо-Северо-Восточный";
			}
			if (dir.equalsIgnoreCase("СВ")) {
				return "Северо-Восточный";
			}

			if (dir.equalsIgnoreCase("ВСВ")) {
				return "Восточно-Северо-Восточный";
			}

			if (dir.equalsIgnoreCase("В")) {
				return "Восточный";
			}

			if (dir.equalsIgnoreCase("ВЮВ")) {
				return "Восточно-Юго-Восточный";
			}

			if (dir.equalsIgnoreCase("ЮВ")) {
				return "Юго-Восточный";
			}

			if (dir.equalsIgnoreCase("ЮЮВ")) {
				return "Юго-Юго-Восточный";
			}

			if (dir.equalsIgnoreCase("Ю")) {
				return "Южный";
			}

			if (dir.equalsIgnoreCase("ЮЮЗ")) {
				return "Юго-Юго-Западный";
			}

			if (dir.equalsIgnoreCase("ЮЗ")) {
				return "Юго-Западный";
			}

			if (dir.equalsIgnoreCase("ЗЮЗ")) {
				return "Западно-Юго-Западный";
			}

			if (dir.equalsIgnoreCase("З")) {
				return "Западный";
			}

			if (dir.equalsIgnoreCase("ЗСЗ")) {
				return "Западно-Северо-Западный";
			}

			if (dir.equalsIgnoreCase("СЗ")) {
				return "Северо-Западный";
			}

			if (dir.equalsIgnoreCase("ССЗ")) {
				return "Северо-Северо-Западный";
			}

			return null;
		}

		public static String formatWindSpeed(String value, Context context) {
			int result = 0;

			if (value == null || value.equalsIgnoreCase("") || value.equalsIgnoreCase("-")) {
				return "--";
			}

			if (context == null) {
				return "--";
			}

			// ten records that the result holds tenths. Codes 0 to 3 try whole units first and
			// fall back to tenths only when that rounds to zero, so 0.4 mph shows "0.4" rather
			// than "0"; Beaufort always stays whole.
			boolean ten = false;
			int w = AppSettings.getWindSpeed(context);
			switch (w) {
			case 0:
				result = SpeedConverter.toFeetPerSecond(value);
				if (result == 0) {
					ten = true;
					result = SpeedConverter.toFeetPerSecondTenths(value);
				}
				break;
			case 1:
				result = SpeedConverter.toKmh(value);
				if (result == 0) {
					ten = true;
					result = SpeedConverter.toKmhTenths(value);
				}
				break;
			case 2:
				result = SpeedConverter.toMph(value);
				if (result == 0) {
					ten = true;
					result = SpeedConverter.toMphTenths(value);
				}
				break;
			case 3:
				result = SpeedConverter.toKnots(value);
				if (result == 0) {
					ten = true;
					result = SpeedConverter.toKnotsTenths(value);
				}
				break;
			case 4:
				result = SpeedConverter.toBeaufort(value);
				break;
			}

			String baseString = "";
			// A tenths result that is still zero prints "0" rather than "0.0"; otherwise 4, for
			// example, becomes "0.4".
			if (ten && result != 0) {
				int prepr = result % 10;
				baseString = result / 10 + "." + prepr;
			} else {
				baseString = "" + result;
			}

			return baseString;
		}

		public static String getWindUnitLabelFormatted(Context context, boolean en) {
			String label = "";

			if (context == null) {
				return label;
			}

			Resources res = context.getResources();

			if (res == null) {
				return label;
			}

			// Codes match formatWindSpeed. Unknown codes give an empty label, which becomes "()"
			// when en is true.
			int w = AppSettings.getWindSpeed(context);
			switch (w) {
			case 0:
				label = res.getString(ResourceLookup.getStringId(context, "key_ms"));
				break;
			case 1:
				label = res.getString(ResourceLookup.getStringId(context, "key_kmh"));
				break;
			case 2:
				label = res.getString(ResourceLookup.getStringId(context, "key_mph"));
				break;
			case 3:
				label = res.getString(ResourceLookup.getStringId(context, "key_knots"));
				break;
			case 4:
				label = res.getString(ResourceLookup.getStringId(context, "key_beaufort"));
				break;
			}

			if (en) {
				label = "(" + label + ")";
			}

			return label;
		}
	}

	public static class DistanceConverter {
		/**
		 * The value is not scaled. One or more rounds half up to a whole number (2.6 to 3), and
		 * anything below one is truncated to tenths (0.57 to 0.5).
		 */
		public static float milesToKmRounded(String distance) {
			float baseInt = 0;
			float baseValue = Float.valueOf(distance);
			if (baseValue >= 1) {
				baseInt = Math.round(baseValue);
				return baseInt;
			} else {
				float v = baseValue * 10;
				baseInt = ((int) v) / (float) 10;
				return baseInt;
			}
		}

		/**
		 * Scales by 1.609 first, then applies the same rounding split, so 2 becomes 3.218 and then
		 * 3.
		 */
		public static float milesToKm(String distance) {
			float baseInt = 0;
			float baseValue = Float.valueOf(distance);
			baseValue = baseValue * 1.609f;
			if (baseValue >= 1) {
				baseInt = Math.round(baseValue);
				return baseInt;
			} else {
				float v = baseValue * 10;
				baseInt = ((int) v) / (float) 10;
				return baseInt;
			}
		}

		/**
		 * Scales by 0.6213712 with no rounding; formatting is left to the caller.
		 */
		public static float kmToMiles(String distance) {
			float baseInt = 0;
			float baseValue = Float.valueOf(distance);
			baseValue = baseValue * 0.6213712f;
			baseInt = baseValue;
			return baseInt;
		}

		/**
		 * Parses the value unchanged; a non-numeric string throws NumberFormatException.
		 */
		public static float parseMiles(String distance) {
			float baseInt = 0;
			float baseValue = Float.valueOf(distance);
			baseInt = baseValue;
			return baseInt;
		}

	}
}
