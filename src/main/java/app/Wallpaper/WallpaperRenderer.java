/*
 * Draws a live-wallpaper globe through the native InfoLib library, using the
 * GLSurfaceView.Renderer callbacks. onSurfaceCreated sets the GL clear state and resets the frame
 * counter. onSurfaceChanged starts the widget and background work, stores the surface size and
 * calls initScene, which loads the city, zoom and animation settings into static camera state,
 * computes the sun position in GMT and builds the native scene. onDrawFrame then caps the frame
 * rate, either advances the rotation or pins the camera to the city, pushes the effect and quality
 * flags, and renders. The camera and flag fields are static, so every renderer instance shares
 * them.
 */
package app.Wallpaper;

import ada.Addons.PrefsHelper;
import ada.Addons.TextureLoader;
import ada.Info.InfoLib;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.log.Logger;
import app.map2.SunPosition;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WallpaperSettings;
import app.widget.provider.WeatherWidgetProvider;

import background.BackgroundManager;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements GLSurfaceView.Renderer {

/**
 * Static, so each new renderer replaces the context that all the static settings helpers read.
 */
public static Context context;

public WallpaperRenderer(Context context) {
	super();

	this.context = context;

}

// Flag indicating that the scene is initialized
static boolean initialized = false;
/**
 * onDrawFrame draws only when both this and the static initialized flag are true.
 */
private boolean sceneReady = false;

// Camera position
private static float latitude = 0;
private static float longitude = 0;


/**
 * initScene recomputes this as 3200000 divided by the zoom setting, so a zoom of 100 gives 32000.
 * A zoom of 0 divides by float zero, and the cast turns the result into Integer.MAX_VALUE.
 */
private static int detailLimit = 32000;

/**
 * These defaults hold until onSurfaceChanged stores the real size. createwp reads these static
 * fields, not the parameters of initScene.
 */
static int surfaceWidth = 800;
static int surfaceHeight = 1024;

long lastFrameTime = 0;
long now = 0;
long frameDelta = 0;

// time
static int frameCount;
static long fpsWindowStart;

// helpers from settings
static boolean isAtmosphereOn() {
	int atmosphereSetting = WallpaperSettings.getAtmos(context);
	// Only a setting of exactly 1 turns the atmosphere on.
	if (atmosphereSetting == 1) {
			return true;
	} else {
			return false;
	}
}
static int getQualityLevel() {
	return WallpaperSettings.getQuality(context);
}
// rotation angle
private void setCameraAngles(float vLatitude, float vLongitude) {
	latitude = vLatitude;
	// Longitude is stored mirrored, so a city at longitude 30 becomes 150.
	longitude = 180.0f - vLongitude;
}
static float getRotateSpeedX() {
	float value = WallpaperSettings.getSpeedX(context);
	// The setting is squared and scaled, so 3 gives 0.9 per frame. A negative setting gives the
	// same result as its positive value.
	return (float) (value * value * 0.1f);
}
static float getRotateSpeedY() {
	float value = WallpaperSettings.getSpeedY(context);
	return (float) (value * value * 0.1f);
}
private static boolean useDeviceLocation = false;
private static boolean hasLocationData = false;
private static float sensitivity = 1;
private static float defaultLatitude = 0f;
private static float defaultLongitude = 0f;
public static void loadLocation() {
	// Saved angles are used only when the animation setting turned on useDeviceLocation in
	// initScene.
	if(useDeviceLocation==false) {
		return;
	}
	// lat
	try {
		float value = PrefsHelper.getFloat2(context, "com.wallpaper.data.v1", "latitudeEarth");
		// 0, what getFloat2 answers for a missing key, counts as no stored value, which keeps the
		// city coordinates set in initScene.
		if (value != 0) {
			latitude = value;
		}
	} catch (Exception ignored) {
	}
	// long
	try {
		float value = PrefsHelper.getFloat2(context, "com.wallpaper.data.v1", "longitudeEarth");
		if (value != 0) {
			longitude = value;
		}
	} catch (Exception ignored) {
	}
}
public static void saveLocation() {
	if(useDeviceLocation==false) {
		return;
	}
	// lat
	PrefsHelper.putFloat(context, "com.wallpaper.data.v1", "latitudeEarth", latitude);
	// long
	PrefsHelper.putFloat(context, "com.wallpaper.data.v1", "longitudeEarth", longitude);
}

public void rotate(float xOffset, float yOffset) {
	if (xOffset == 0 && yOffset == 0) {
		return;
	}
	// With sensitivity 1 the divisor is 12, so a speed of 0.9 moves latitude by 0.075 per frame.
	// The y offset moves latitude, and the x offset decreases longitude.
	latitude += (float) ((double) yOffset / (sensitivity * 15.0 - 3.0));
	longitude -= (float) ((double) xOffset / (sensitivity * 15.0 - 3.0));
	// rotate y
	if (latitude > 180) {
		latitude -= 360;
	}
	if (latitude < -180) {
		latitude += 360;
	}
	// rotate x
	if (longitude > 180) {
		longitude -= 360;
	}
	if (longitude < -180) {
		longitude += 360;
	}
}

// initialize scene; uses the stored surface size
public void initScene(int surfaceWidth, int surfaceHeight) {
	// The lock is on the class because the state is static. initialized is cleared first so
	// onDrawFrame returns early until the scene is rebuilt.
	synchronized (WallpaperRenderer.class) {

		// stop
		initialized = false;

		if (getRotateSpeedX() == 0.0f) {
			longitude = 0;
		}
		if (getRotateSpeedY() == 0.0f) {
			latitude = 0;
		}

		hasLocationData = false;
		CityWeather city = SavedCities.getCity(WallpaperSettings.getWallpaperId(context), context);
		defaultLatitude = 0f;
		defaultLongitude = 0f;
		if (city!=null) {
			// parseFloat throws on malformed coordinates. The exception leaves initScene with
			// initialized still false and is caught in onSurfaceChanged.
			defaultLatitude = Float.parseFloat(city.getLat());
			defaultLongitude = Float.parseFloat(city.getLong());
			hasLocationData = true;
		}
		detailLimit = (int) (3200000.0 / (float) WallpaperSettings.getZoom(context));
		// local
		int animationSetting = WallpaperSettings.getAnimation(context);
		// Both branches set the same angles. The branches differ only in useDeviceLocation, which
		// decides whether loadLocation restores saved angles and whether each frame rotates.
		if (animationSetting == 1) {
			useDeviceLocation = true;
			latitude = defaultLatitude;
			longitude = defaultLongitude;
		}else {
			useDeviceLocation = false;
			latitude = defaultLatitude;
			longitude = defaultLongitude;
		}
		// get lat long
		loadLocation();


		InfoLib.createAssetManager(context.getAssets());
		TimeZone default_zone = TimeZone.getDefault();
		// The default time zone is switched to GMT for the whole process so that Calendar returns
		// UTC fields, and it is restored after reading. Months get +1 because Calendar counts them
		// from 0.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT"));
		Calendar c = Calendar.getInstance();
		int l5 = c.get(c.YEAR);
		int l6 = c.get(c.MONTH) + 1;
		int l7 = c.get(c.DAY_OF_YEAR);
		int l9 = c.get(c.DATE);
		int l10 = c.get(c.HOUR_OF_DAY);
		int l11 = c.get(c.MINUTE);
		int l12 = c.get(c.SECOND);
		java.util.TimeZone.setDefault(default_zone);
		InfoLib.sun(l5, l6, l7, l9, l10, l11, l12);
		InfoLib.createwp(WallpaperRenderer.surfaceWidth, WallpaperRenderer.surfaceHeight, TextureLoader.getExistingTexturePath(context), false, false);

		// start
		initialized = true;
		sceneReady = true;
		// Resetting this makes the first frame's delta count from the end of the scene build.
		lastFrameTime = System.currentTimeMillis();
	}
}

// this is where frame drawn here VIA INFOLIB
@Override
public void onDrawFrame(GL10 gl10) {

	// check init
	if (!initialized) {
		return;
	}
	// check scene ready
	if (!sceneReady) {
		return;
	}

	// The outer catches silently drop a failed frame. This includes an InterruptedException from
	// sleep and an OutOfMemoryError.
	try {

		// FPS limiter

		int fps = 80; // top speed

		// With a city the cap stays at 80 fps. Without one it is 30, or 1 when both speeds are
		// zero, or 24, 34 or 60 when both raw speed settings equal 1, 2 or 3; later checks
		// override earlier ones.
		if (hasLocationData==false) {
			fps = 30; // slow speed
			if (getRotateSpeedX() == 0 && getRotateSpeedY() == 0) fps = 1; // stop
			if (WallpaperSettings.getSpeedX(context) == 1 && WallpaperSettings.getSpeedY(context) == 1) fps = 24;
			if (WallpaperSettings.getSpeedX(context) == 2 && WallpaperSettings.getSpeedY(context) == 2) fps = 34;
			if (WallpaperSettings.getSpeedX(context) == 3 && WallpaperSettings.getSpeedY(context) == 3) fps = 60;
		}

		now = System.currentTimeMillis();
		frameDelta = now - lastFrameTime;
		// At 80 fps the target is 12 ms, so after 5 ms of work the thread sleeps for 7 ms.
		long targetFrameTime = 1000 / fps;
		if (frameDelta < targetFrameTime) {
			Thread.sleep(targetFrameTime - frameDelta);
		}
		lastFrameTime = System.currentTimeMillis();

		// FPS counter
		frameCount++;
		// The timestamp is taken at each 60-frame boundary.
		if (frameCount >= 60) {
			fpsWindowStart = System.currentTimeMillis();
			frameCount = 0;
		}

		try {

			// set all parameters

			if(useDeviceLocation) {
				// update rotation angle
				rotate(getRotateSpeedX(),getRotateSpeedY());
			} else {
				// default from city selected
				setCameraAngles(defaultLatitude,defaultLongitude);
			}
			InfoLib.setSpecularwp(true);

			if(isAtmosphereOn()) {
				InfoLib.setAtmospherewp(true);
			}
			else{
				InfoLib.setAtmospherewp(false);
			}
			InfoLib.setBumpwp(true);
			InfoLib.setCloudswp(true);
			InfoLib.setCloudsNightwp(true);
			InfoLib.setSkyboxwp(true);
			InfoLib.setSunwp(true);

			int qualitylevel = getQualityLevel();
			// The setting index is inverted for the native call, so 0 sends 2 and 2 sends 0. Any
			// other value leaves the native quality unchanged.
			switch (qualitylevel) {
			case 0: // high
				InfoLib.setQualitywp(2);
				break;
			case 1: // mid
				InfoLib.setQualitywp(1);
				break;
			case 2: // low
				InfoLib.setQualitywp(0);
				break;

			}


			// send data to native
			InfoLib.renderdatawp(latitude, longitude, detailLimit,defaultLatitude,defaultLongitude,0, 0, 1f,hasLocationData);

			// render it
			InfoLib.renderwp();

		} catch (Exception e) {
			Logger.info("WALLPAPPER onDrawFrame e:" + e.getLocalizedMessage());
		}

	} catch (
	Exception e) {
	} catch (
	OutOfMemoryError e) {
	}

}

@Override
public void onSurfaceChanged(GL10 gl10, int width, int height) {

	// update widgets
	try {
		// Each step has its own try, so one failure neither stops the later steps nor skips the
		// scene rebuild.
		WeatherWidgetProvider.updateWidgetsTime(BackgroundManager.getActiveContext());
	} catch (Exception e) {
		Logger.info("WALLPAPPER onSurfaceChanged updateWidgetsTime e:" + e.getLocalizedMessage());
	}

	// refresh service - if running or not
	try {
		BackgroundManager.ensureServiceRunning(BackgroundManager.getActiveContext());
	} catch (Exception e) {
		Logger.info("WALLPAPPER onSurfaceChanged restart_service e:" + e.getLocalizedMessage());
	}

	// start the job for worker
	try {
		BackgroundManager.dispatchIntent(BackgroundManager.getActiveContext(), null);
	} catch (Exception e) {
		Logger.info("WALLPAPPER onSurfaceChanged start_job e:" + e.getLocalizedMessage());
	}

	try {
		// The native library is initialised again on every surface change, before initScene
		// rebuilds the scene with the new width and height.
		InfoLib.init(context);
		Logger.info("WALLPAPPER onSurfaceChanged");
		surfaceWidth = width;
		surfaceHeight = height;
		// init scene
		initScene(surfaceWidth, surfaceHeight);
	} catch (Exception e) {
		Logger.info("WALLPAPPER onSurfaceChanged e:" + e.getLocalizedMessage());
	}

}

@Override
public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
	try {
		Logger.info("WALLPAPPER onSurfaceCreated");
		// Disable dithering
		GLES20.glDisable(GLES20.GL_DITHER);
		// Set clear color to transparent
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		frameCount = 0;
		// This starts a fresh frame-count window for the new surface.
		fpsWindowStart = System.currentTimeMillis();
		SunPosition.updateSunPosition();
	} catch (Exception e) {
		Logger.info("WALLPAPPER onSurfaceCreated e:" + e.getLocalizedMessage());
	}
}

}
