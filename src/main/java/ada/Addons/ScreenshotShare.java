/*
 * Builds a shareable image of the current screen, plus a text summary of the current city's
 * weather, and offers both through the system share chooser. startShareTask hands a new ShareTask
 * to the storage-permission helper. The task shows a progress dialog, waits about a second in the
 * background, then acts by screen. On the home screen it renders one map frame on the GL thread,
 * reads its pixels and passes them back to the UI thread through the static mapFrame for
 * compositing with the views. On the forecast screen it copies only the views. The cities strip is
 * drawn near the bottom, the bitmap goes into the media store and its URI is shared with
 * getShareText's text.
 */
package ada.Addons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import app.RootActivity;
import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.WeatherApp;
import app.map2.MapOverlay;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat.WindFormatter;
import app.weather.WeatherFormat2;
import app.weather.WeatherFormat2.WeatherText;

import app.carousel.Carousel.Drawer;
import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class ScreenshotShare {
	
	/**
	 * Set to true by getShareText only when it reaches the end with a city; its early empty
	 * returns leave it unchanged.
	 */
	public static boolean shareReady;
	/**
	 * Holds the most recently created task; each start replaces it.
	 */
	static ShareTask shareTask;
	/**
	 * Holds the GL frame only between its assignment on the UI thread and captureHomeScreen
	 * returning; it is null the rest of the time.
	 */
	static Bitmap mapFrame;
	
    /**
     * Reads a w by h block from the current GL framebuffer and turns it into an ARGB_8888 bitmap.
     * It flips the rows and swaps two colour bytes per pixel so the result matches Android's
     * layout.
     */
    private static Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 gl) {
        int bitmapBuffer[] = null, bitmapSource[] = null;
        IntBuffer intBuffer = null;
        try {
            bitmapBuffer = new int[w * h];
            bitmapSource = new int[w * h];
            intBuffer = IntBuffer.wrap(bitmapBuffer);
            intBuffer.position(0);

        } catch (OutOfMemoryError e) {
        }
        try {
            // Fills bitmapBuffer through the wrapped IntBuffer, so the loop below reads the raw
            // pixels straight from that array.
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            int i;
            int b;
            for (i = 0; i < h; i++) {
                //remember, that OpenGL bitmap is incompatible with Android bitmap
                //and so, some correction need.
                offset1 = i * w;
                // GL rows start at the bottom, so source row i goes to row h-i-1; with h=4, row 0
                // becomes row 3.
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    b = bitmapBuffer[offset1 + j];
                    // Keeps the top and third bytes and swaps the lowest with the second-highest:
                    // 0x11223344 becomes 0x11443322 (0x11003300 | 0x00440000 | 0x22).
                    b = b & 0xFF00FF00 | ((b << 16) & 0x00FF0000) | ((b >> 16) & 0xFF);
                    bitmapSource[offset2 + j] = b;
                }
            }
        } catch (Exception e) {
            // Any exception during the read or the copy yields null instead of a partial bitmap.
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }
    
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , bytes);
        // Inserts the bitmap into the device image gallery under the title "Title"; the returned
        // content string is parsed into the URI that gets shared.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        Uri uri = Uri.parse(path);
        return uri;
    }
    
    /**
     * Returns the precipitation chance for one hour of the 48-hour forecast as "NN%", or "--" when
     * the value is missing, zero, a dash, or any step throws (for example an index past the list
     * end).
     */
    public static String getPrecipChance(CityWeather cityWeather, Context context) {
        try {
        	int time0 = 0;
        	String strTimeIntegerString = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cityWeather, 3);
            // A "--" time means unknown, so time0 stays 0.
            if (!strTimeIntegerString.equalsIgnoreCase("--")) {
                time0 = Integer.parseInt(strTimeIntegerString);
            }
            final int localHour = WeatherFormat2.WeatherText.getFirstHour(cityWeather, WeatherApp.activity());

            int nb_incr = 0;
            int timeIdx = localHour;
            final int ntimes = (time0+1)%24;
            // Counts hours forward, wrapping at 24, from localHour to the hour after time0. With
            // localHour=22 and time0=1, ntimes=2 and the walk 22,23,0,1,2 gives nb_incr=4. Equal
            // hours give 0. For hours 0–23 the loop ends within 23 steps.
            while (timeIdx != ntimes) {
            	nb_incr++;
            	timeIdx++;
            	timeIdx = timeIdx%24;
            }
        	
            final ArrayList<HashMap<String, String>> forecast48 = cityWeather.getForecast48();
            
            if (forecast48 != null && forecast48.size() > 0) {
                // nb_incr is used as an offset into the forecast list, which assumes entry 0 is
                // the forecast's first hour.
                final HashMap<String, String> forecastMap = forecast48.get(nb_incr);

            	final String precip = forecastMap.get("precip_prob");
            	
	            if (precip != null && 
	            	!precip.equalsIgnoreCase("0") &&
					!precip.equalsIgnoreCase("-") &&
					!precip.equalsIgnoreCase("--")) {
	        		return precip+"%";
	            }
            }
		} catch (Exception e) {
		}
        return "--";
    }
    
	/**
	 * Sends the image URI and the weather text as one ACTION_SEND intent, wrapped in a chooser
	 * titled with the app name. Failures, such as a null activity, are swallowed and nothing is
	 * shown.
	 */
	private static void shareImage(Uri uri) {
		try {
			final Activity activity = WeatherApp.activity();
			final String messageText = getShareText();
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.putExtra(Intent.EXTRA_TEXT, messageText);
			share.setType("image/jpeg");

			activity.startActivity(Intent.createChooser(share, activity.getResources().getText(ResourceLookup.getStringId(
					activity, "app_name"))));
		} catch (Exception e) {
		}
	}
	/**
	 * Builds a multi-line summary: city and temperature first, then comfort, wind and
	 * precipitation lines. Each of those three is appended only when its formatted value is not
	 * "--". It returns "" when there is no activity or current city.
	 */
	public static String getShareText() {
		final Activity activity = WeatherApp.activity();
		if (activity == null) {
			return "";
		}
		final Resources resources = activity.getResources();
		final CityWeather cityWeather = SavedCities.getCurrentCity(activity);
		if (cityWeather == null) {
			return "";
		}
		final int tempUnit = AppSettings.getTemp(activity);
		String tempLbl = "°C";
		// A temperature setting of 0 means Celsius; any other value gets the Fahrenheit label.
		if (tempUnit != 0) {
			tempLbl = "°F";
		}
		String temp = cityWeather.getName(activity) + " "
				+ TemperatureConverter.formatTemperatureForUnit(WeatherText.getTemperatureDisplay(activity, cityWeather, false), activity) + tempLbl
				+ System.getProperty("line.separator");

		final String comfort = TemperatureConverter.formatTemperatureForUnit(cityWeather.getComfort(), activity);
		if (!comfort.equalsIgnoreCase("--")) {
			temp += resources.getString(ResourceLookup.getStringId(activity, "key_comfort")) + " " + comfort + tempLbl + System.getProperty("line.separator");
		}
		
		final String windSpeedLabelFmt = WindFormatter.formatWindSpeed(cityWeather.getWindSpeed(), activity);
		if (!windSpeedLabelFmt.equalsIgnoreCase("--")) {
			temp += resources.getString(ResourceLookup.getStringId(activity, "key_Wind"))
					+ " "
					+ cityWeather.getWindShort()
					+ " "
					+ windSpeedLabelFmt
					+ " "
					+ WindFormatter.getWindUnitLabelFormatted(activity, false)
					+ System.getProperty("line.separator");
		}
		
		final String precipLabelFmt = getPrecipChance(cityWeather, activity);
		if (!precipLabelFmt.equalsIgnoreCase("--")) {		
			temp += resources.getString(ResourceLookup.getStringId(activity, "key_Precipitation"))
					+ " "
					+ precipLabelFmt
					+ System.getProperty("line.separator");
		}
		shareReady = true;
		return temp;
	}	
	
	/**
	 * Captures the forecast screen from the "container" view's drawing cache, paints the cities
	 * strip onto it and saves it. It returns the media URI, or null if any step throws.
	 */
	private static Uri captureForecastScreen() {
		try {
			final RootActivity activity = WeatherApp.activity();
			final View view = WeatherApp.activity().findViewById(ResourceLookup.getViewId(
					activity, "container"));
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			// Draws onto a copy, because the drawing cache bitmap belongs to the view.
			Bitmap resultingBitmap = Bitmap.createBitmap(view.getDrawingCache());
			resultingBitmap.setHasAlpha(true);
			Canvas canvasResult = new Canvas(resultingBitmap);
			
			RelativeLayout linearLayoutCities = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "bar_cities"));
			int cityBarHeight = linearLayoutCities.getHeight();

			RelativeLayout toolbarButtons = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "bar_buttons"));
			final int buttonsBarHeight = toolbarButtons.getHeight();
			
			// The strip goes above both bottom bars; a 1920 px bitmap with a 150 px buttons bar
			// and a 200 px cities bar gives posY=1570.
			final int posY = resultingBitmap.getHeight()-buttonsBarHeight-cityBarHeight;
			
			Drawer.drawCities(canvasResult, posY);
			final Uri uri = saveBitmap(WeatherApp.activity().getApplicationContext(), resultingBitmap);
			// The bitmap is recycled once the media store holds the image, since only the URI is
			// needed after this.
			resultingBitmap.recycle();
			return uri;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Runs on the UI thread, because it reads the view's drawing cache. The map frame is read on
	 * the GL thread beforehand and handed over in mapFrame.
	 */
	private static Uri captureHomeScreen() {
        try {
			final RootActivity activity = WeatherApp.activity();
            
            final View view = WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "container"));
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap homeScreenBitmap = view.getDrawingCache();
            homeScreenBitmap.setHasAlpha(true);
                        
            Bitmap resultingBitmap = Bitmap.createBitmap(homeScreenBitmap);
            resultingBitmap.setHasAlpha(true);
            
            
            RelativeLayout surfaceView = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));

            // diff is the GL parent's height minus the container's height. If the map area is 100
            // px taller, the map is drawn at y=-100 and its top 100 px fall outside.
            float diff = surfaceView.getHeight() - view.getHeight();

            Bitmap mapBitmap = mapFrame;
        
        	Canvas canvasResult = new Canvas(resultingBitmap);
        	// The map goes down first and the view cache on top, so the map shows only through the
        	// transparent parts of the UI.
        	canvasResult.drawBitmap(mapBitmap, 0, -diff, new Paint(Paint. ANTI_ALIAS_FLAG));
        	canvasResult.drawBitmap(homeScreenBitmap, 0, 0 , new Paint(Paint. ANTI_ALIAS_FLAG));

            RelativeLayout linearLayoutCities = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "bar_cities"));
            int cityBarHeight = linearLayoutCities.getHeight();
            
            RelativeLayout toolbarButtons = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "bar_buttons"));
            final int buttonsBarHeight = toolbarButtons.getHeight();
            
            final int posY = resultingBitmap.getHeight()-buttonsBarHeight-cityBarHeight;
            Drawer.drawCities(canvasResult, posY);
            
			final Uri uri = saveBitmap(WeatherApp.activity().getApplicationContext(), resultingBitmap);
            resultingBitmap.recycle();
            
            return uri;
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
		return null;
	}

	/**
	 * Does nothing without an activity or when sharing is turned off in settings. Otherwise it
	 * hands the permission helper a runnable that creates and starts a fresh ShareTask.
	 */
	public static void startShareTask() {
		final RootActivity activity = WeatherApp.activity();
		if (activity == null) {
			return;
		}
		if (!AppSettings.isShareEnabled(activity)) {
			return;
		}
    	
    	PermissionHelper.requestStoragePermission(new Runnable() {
			
			@Override
			public void run() {
		    	shareTask = new ShareTask();
		    	shareTask.execute(new String[0]);
			}
		}, null);
		
	}

	public static void cancelPending() {
		DialogHelper.refreshLocation();
	}
	
	public static class ShareTask extends AsyncTask<String, Integer, Uri> {

		@Override
		protected Uri doInBackground(String... params) {
			// The background step only waits a second, which gives the progress dialog time to
			// appear; it always returns null, so onPostExecute ignores its uri argument.
			SystemClock.sleep(1000);
			return null;
		}

		@Override
		protected void onPostExecute(final Uri uri) {
			super.onPostExecute(uri);
			// Runs on the UI thread. The map branch needs a live map view. Screens other than home
			// and forecast produce no share.
			if (ScreenState.screen == ScreenType.SCREEN_HOME && MapOverlay.mapView != null) {
				final RootActivity activity = WeatherApp.activity();
				final View glParent = activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
				// The size is read here on the UI thread, before queueing, and is captured by the
				// GL runnable.
				final int mapWidth = glParent.getWidth();
				final int mapHeight = glParent.getHeight();
		    	MapOverlay.mapView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the GL thread: switches to on-demand rendering, draws one frame
						// and reads it from the current EGL context. Any read failure, including
						// running out of memory, leaves the frame null.
						MapOverlay.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
						MapOverlay.mapView.renderFrame();
						Bitmap frame = null;
						try {
							EGL10 egl = (EGL10)EGLContext.getEGL();
							GL10 gl = (GL10)egl.eglGetCurrentContext().getGL();
							frame = readPixelsToBitmap(0, 0, mapWidth, mapHeight, gl);
						} catch (OutOfMemoryError e) {
						} catch (Exception e) {
						}
						final Bitmap mapBitmap = frame;
						WeatherApp.activity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Continuous rendering is restored before compositing. mapFrame is
								// set only for the duration of the captureHomeScreen call.
								MapOverlay.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
								mapFrame = mapBitmap;
								final Uri homeUri = ScreenshotShare.captureHomeScreen();
								mapFrame = null;
								shareImage(homeUri);
							}
						});
					}
				});
			}
			if (ScreenState.screen == ScreenType.SCREEN_FORECAST) {
				// Captures directly, because onPostExecute already runs on the UI thread; only the
				// share is posted.
				final Uri forecastUri = ScreenshotShare.captureForecastScreen();
				WeatherApp.activity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						shareImage(forecastUri);
					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A failure to show the progress dialog is logged, and the task carries on.
                DialogHelper.showProgress("", WeatherApp.activity().getResources().getString(ResourceLookup.getStringId(WeatherApp.activity(), "key_wait_search")), WeatherApp.activity());
            } catch (Exception e) {
            	Logger.info("e:"+e.getMessage());
            }
		}
	}
}
