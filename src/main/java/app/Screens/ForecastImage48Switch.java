/*
 * Sends each forecast-48 detail request to either ScreenForecastImage48Detail2 or
 * ScreenForecastImage48Detail1, chosen by useDetail2.
 */
package app.Screens;

public class ForecastImage48Switch {
	
	/**
	 * Read on every call, so changing it affects only later calls; true selects Detail2.
	 */
	public static boolean useDetail2 = true;
	
	public static void reset() {
		if(useDetail2)
			ScreenForecastImage48Detail2.hide();
		else
			ScreenForecastImage48Detail1.hide();
	}

	public static void setProgress(float progress) {
		if(useDetail2)
			ScreenForecastImage48Detail2.setLayerAlpha(progress);
		else
			ScreenForecastImage48Detail1.setDimAmount(progress);
	}
	
	public static void setSelected(int position, boolean returnToCurrent) {
		if(useDetail2)
			ScreenForecastImage48Detail2.selectPage(position, returnToCurrent);
		else
			ScreenForecastImage48Detail1.show(position);
	}

	public static void dismiss() {
		if(useDetail2)
			ScreenForecastImage48Detail2.resetArrow();
		else
			ScreenForecastImage48Detail1.reset();
	}	
	
}
