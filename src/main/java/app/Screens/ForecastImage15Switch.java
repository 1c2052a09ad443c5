/*
 * Sends each forecast-15 detail request to either ScreenForecastImage15Detail2 or
 * ScreenForecastImage15Detail1, chosen by useDetail2.
 */
package app.Screens;

public class ForecastImage15Switch {
	
	/**
	 * Read on every call, so changing it affects only later calls; true selects Detail2.
	 */
	public static boolean useDetail2 = true;
	
	public static void reset() {
		if(useDetail2)
			ScreenForecastImage15Detail2.dismiss();
		else
			ScreenForecastImage15Detail1.hide();
	}

	public static void setProgress(float progress) {
		if(useDetail2)
			ScreenForecastImage15Detail2.setInfoAlpha(progress);
		else
			ScreenForecastImage15Detail1.updateOffset(progress);
	}
	
	public static void setSelected(int position, boolean returnToCurrent) {
		if(useDetail2)
			ScreenForecastImage15Detail2.showPage(position, returnToCurrent);
		else
			ScreenForecastImage15Detail1.show(position);
	}

	public static void dismiss() {
		if(useDetail2)
			ScreenForecastImage15Detail2.resetArrow();
		else
			ScreenForecastImage15Detail1.dismissPlaceholder();
	}	
	
}
