/*
 * Drives a radar animation on two stacked map views. Each radar frame becomes a tile overlay:
 * even-indexed frames go on the first map and odd-indexed ones on the second, so an overlay's list
 * index equals its frame index. Setup runs as a chain: attach adds both map fragments, the first
 * map's callback configures it and then requests the second, and the second map's setup applies
 * padding, map types, the location request and the first overlay build. Showing a frame raises the
 * map that holds it with a fade, copies the camera across, makes every other overlay almost
 * transparent and lets the raised map keep the hidden map's camera in step.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import radar.overlay.RainRadarOverlay;
import app2.display.DensityUtils;
import app2.AppUtils;
import app2.Logger;
import app2.ResourceIds3;
import app.ads.AdBanner;

import java.util.ArrayList;

public class RainRadarMap {

	/**
	 * When false, or when decoding the marker image runs out of memory, markers use the map's
	 * default icon.
	 */
	boolean showMarkerIcon = true;
    /**
     * Containers for the two map fragments; frame1 holds the even-frame map and frame2 the
     * odd-frame map, and whichever was last brought to front is the one seen.
     */
    FrameLayout frame1, frame2;
	MapFragment fragment1=null, fragment2=null;
	/**
	 * Overlay opacity from 0 to 1, taken as a stored percent divided by 100; a frame's
	 * transparency is 1 minus this, so 70 gives 0.7 and transparency 0.3.
	 */
	float opacityScale = 1.0f;
	public boolean enabled = true;
	public boolean visible = true;

	private GoogleMap map1=null;
	private Marker marker1 = null;
	private GoogleMap map2=null;
	private Marker marker2 = null;
	private Context context=null;
	private RainRadarOverlay host=null;

	/**
	 * One overlay per radar frame in frame order, alternating map1, map2, map1 and so on; index
	 * parity therefore names the map it lives on.
	 */
	private ArrayList<TileOverlay> overlays= new ArrayList<>();


	/**
	 * Brought to front after every map switch so it stays stacked above both map frames.
	 */
	RelativeLayout touchLayer = null;

	//animation stuff
	int animationDuration = 1;
	/**
	 * True while frame1 is in front; starts false so the first showMap(true) runs its full switch.
	 */
	boolean firstMapVisible=false;

	/**
	 * Looks the drawable up by name in this package's resources and scales it to the given pixel
	 * size without filtering.
	 */
	private Bitmap loadMarkerBitmap(String name, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(),
				context.getResources().getIdentifier(name, "drawable", context.getPackageName()));

		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		return bitmap;

	}

	private void syncCamera(GoogleMap from, GoogleMap to) {
		// copies the camera of one map onto the other
		CameraUpdate cu =	CameraUpdateFactory.newCameraPosition(from.getCameraPosition());
		to.moveCamera(cu);

		CameraPosition fromPos = from.getCameraPosition();
		CameraPosition toPos = to.getCameraPosition();
		LatLngBounds fromBounds = from.getProjection().getVisibleRegion().latLngBounds;

	}

	/**
	 * Switches which map is in front; when the requested map is already in front it only restacks
	 * the touch layer, so repeated calls for the same parity change nothing else.
	 */
	private void showMap(final boolean showFirst) {
		if (showFirst) {
			if (!firstMapVisible) {
				firstMapVisible=true;
				// Before raising map1, copy the camera of map2, which is still the one on screen,
				// so the view does not jump.
				syncCamera(map2, map1);
				frame1.bringToFront();
				ObjectAnimator animation = ObjectAnimator.ofFloat(frame1, View.ALPHA, 0f, 1f);
				// ObjectAnimator durations are in milliseconds, so with animationDuration at 1 the
				// fade-in is effectively immediate.
				animation.setDuration(animationDuration);
				animation.start();

				// From now on the front map pushes its camera to the hidden one while moving and
				// when settling.
				map1.setOnCameraMoveListener( () -> {
					syncCamera(map1, map2);
				});

				map1.setOnCameraIdleListener( () -> {
					syncCamera(map1, map2);
				});

				// Silences the hidden map's listeners so its camera, moved by syncCamera, is not
				// copied back to the front map.
				map2.setOnCameraIdleListener( () -> {});
				map2.setOnCameraMoveListener( () -> {});
			}

		}
		else {
			if (firstMapVisible) {
				firstMapVisible=false;
				syncCamera(map1, map2);
				frame2.bringToFront();
				ObjectAnimator animation = ObjectAnimator.ofFloat(frame2, View.ALPHA, 0f, 1f);
				animation.setDuration(animationDuration);
				animation.start();

				map2.setOnCameraMoveListener( () -> {
					syncCamera(map2, map1);
				});

				map2.setOnCameraIdleListener( () -> {
					syncCamera(map2, map1);
				});

				map1.setOnCameraIdleListener( () -> {});
				map1.setOnCameraMoveListener( () -> {});

			}
		}
		touchLayer.bringToFront();
	}

	private Marker createMarker(GoogleMap map) {
		BitmapDescriptor icon=null;
		try {
			if (showMarkerIcon) {
				// A 44 dp square converted to pixels; an OutOfMemoryError here is swallowed and
				// leaves icon null.
				icon = BitmapDescriptorFactory.fromBitmap(loadMarkerBitmap("rrm_marker_map", DensityUtils.dpToPx(44.0f), DensityUtils.dpToPx(44.0f)));
			}
		} catch (OutOfMemoryError ex)
		{

		}

		// Title is 1 or 2 by which map the marker belongs to; map1 must already be assigned when
		// this runs, as setupMap's callers ensure.
		String title = map == map1? "1" : "2";
		// Placed at 0,0 and hidden until moveToLocation sets the real position and shows it; the
		// anchor centres the icon on the point.
		MarkerOptions options = new MarkerOptions().position(new LatLng(0,0))
				.title(title)
				.draggable(false)
				.anchor(0.5f,0.5f)
				.visible(false);
		if (icon != null) {
			options.icon(icon);
		}
		Marker m = map.addMarker(options);

		m.hideInfoWindow();
		return m;
	}

    private void hideOtherOverlays(int index) {
		int count = overlays.size();
		for (int i = 0; i < count; i++) {
			if (i != index) {
				TileOverlay o = overlays.get(i);
				// 0.9999 keeps the overlay almost, not fully, transparent; the same value marks
				// the hidden state throughout this class.
				o.setTransparency(0.9999f);
			}
		}
	}

	private void restoreOverlayOpacity(int index) {
		TileOverlay o = overlays.get(index);
		o.setTransparency(1.0f-opacityScale);

	}

    /**
     * Configures either map, then continues the setup chain: for map1 it creates marker1 and
     * requests map2, whose callback calls this again; for map2 it finishes setup and builds
     * overlays, so overlays appear only once both maps exist.
     */
    @SuppressLint("MissingPermission")
	private void setupMap(GoogleMap map)
    {
		map.getUiSettings().setMapToolbarEnabled(false);
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setIndoorLevelPickerEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setRotateGesturesEnabled(false);
		try
		{
			// Enabling the location layer throws SecurityException when location permission is not
			// granted; any failure is dropped and setup goes on.
			map.setMyLocationEnabled(true);
		}
		catch (Exception e)
		{

		}
		catch (OutOfMemoryError ex)
		{

		}
		if (map1 == map)
		{
			try
			{
				marker1 = createMarker(map1);
				fragment2.getMapAsync((googleMap) -> {
					map2 = googleMap;
					setupMap(map2);
				});
			} catch (Exception e)
			{

			}
			catch (OutOfMemoryError ex)
			{

			}

		}
		else
		{
			try
			{
				marker2 = createMarker(map2);

				resetPadding();
				applyMapTypes();
				host.requestLocation();
				reloadOverlays();
			}
			catch (Exception e)
			{

			}
			catch (OutOfMemoryError ex)
			{

			}

		}
	}

    /**
     * Always removes the head item so indexes never shift under the loop; each overlay is hidden,
     * has its tile cache cleared and is removed from its map before it leaves the list.
     */
    private void clearOverlays() {
        AppUtils.runOnMainThread(() -> {
        	try {
				while (overlays.size() > 0) {
					TileOverlay tileOverlay = overlays.get(0);
					tileOverlay.setVisible(false);
					tileOverlay.clearTileCache();
					tileOverlay.remove();
					overlays.remove(0);
				}
			}
			catch (Exception ex)
			{
			}
		});

	}

	/**
	 * Rebuilds one overlay per frame from host.getCurrentFrames(), filling {time} in the tile URL
	 * template with each frame string, then shows them and displays host.frameIndex directly.
	 */
	public void reloadOverlays() {
        if (fragment1 == null) return;
		if (map1 == null) return;
        clearOverlays();
        AppUtils.runOnMainThread(() -> {
			try
			{
				// Building happens only when the list is empty, so the clear posted just above
				// must have run first; otherwise the existing overlays are just shown again.
				if (overlays.size() == 0) {
					ArrayList<String> list = new ArrayList<String>(host.getCurrentFrames());
					// With no frames the return also skips showOverlays, so the map frames stay as
					// they were.
					if (list.size() == 0) return;
					String tile_url = host.getTileUrl();

					// Passed to each RadarTileProvider as its limit, read via
					// AdBanner.getRetryLimit.
					int limit = (int) AdBanner.getRetryLimit(context);

					boolean onFirstMap = true;
					int z= 0;
					for (String s : list) {
						String url = tile_url.replace("{time}", s);
						RadarTileProvider tileProvider = new RadarTileProvider(url, limit);

						TileOverlay tile;
						// z starts at 1 and rises per frame, so later frames stack above earlier
						// ones; with three frames, index 0 goes to map1 at z 1, index 1 to map2 at
						// z 2, index 2 to map1 at z 3.
						z++;

						if (onFirstMap)
						{
							tile = map1.addTileOverlay(new TileOverlayOptions().
									tileProvider(tileProvider).
									fadeIn(false).
									zIndex(z).
									transparency(0.9999f));
						}
						else
						{
							tile = map2.addTileOverlay(new TileOverlayOptions().
									tileProvider(tileProvider).
									fadeIn(false).
									zIndex(z).
									transparency(0.9999f));
						}
						onFirstMap = !onFirstMap; // alternate between maps..

						// Each overlay starts almost transparent; showFrame later sets the chosen
						// one to the user opacity.
						tile.setTransparency(0.9999f);
						tile.setFadeIn(true);
						tile.setVisible(true);
						overlays.add(tile);

					}
				}
				showOverlays();

				if (overlays.size()>0) {
					// Shows the current frame without switching maps; showOverlays has just raised
					// map1.
					showFrame(host.frameIndex, true);
				}
			}
			catch (Exception ex)
			{

			}
			catch (OutOfMemoryError ex)
			{

			}
		});
    }
    /**
     * Cross-fades two frames: each alpha from 0 to 1 is scaled by opacityScale and turned into a
     * transparency clamped to 0..0.9999, so opacityScale 0.8 and alpha 0.5 give 1 - 0.4 = 0.6.
     */
    public void fadeBetween(int frameA, float alphaA, int frameB, float alphaB) {
		try {
			if (overlays == null) return;
			// A frameA past the list end returns quietly; other index errors fall to the catch and
			// are logged.
			if (frameA >= overlays.size()) return;

			TileOverlay ta = overlays.get(frameA);
			float fa = 1.0f - (opacityScale * alphaA);
			if (frameA==1) {
				Logger.logDebug("map alpha:" + fa);
			}
			if (fa < 0) fa = 0;
			if (fa > 0.9999f) fa=0.9999f;
			ta.setVisible(true);
			ta.setTransparency(fa);

			TileOverlay tb = overlays.get(frameB);
			// Frame B is hidden outright once its alpha reaches 0, while frame A is made visible
			// whenever it is reached.
			tb.setVisible(alphaB > 0);
			float fb = 1.0f - (opacityScale * alphaB);
			if (fb < 0) fb = 0;
			if (fb > 0.9999f) fb=0.9999f;
			tb.setTransparency(fb);
		}
		catch (Exception ex)
		{
			Logger.logDebug("e:" + ex.getLocalizedMessage());
		}
	}
    /**
     * With direct set, only this frame's opacity is set; otherwise the frame's map is also raised
     * by parity and all other overlays are made almost transparent.
     */
    public void showFrame(final int index, final boolean direct) {
        AppUtils.runOnMainThread(() -> {
			if (direct){
				try {
					TileOverlay tile = overlays.get(index);
					tile.setVisible(true);
					tile.setTransparency(1.0f-opacityScale);
				}
				catch (Exception ex)
				{

				}
			}
			else {
				//on main thread
				try
				{
					restoreOverlayOpacity(index);
					// An even index means the overlay is on map1 and an odd one means map2,
					// matching the alternation in reloadOverlays.
					if (index % 2 == 0) showMap(true);
					else showMap(false);
					//fade
					hideOtherOverlays(index);
				}
				catch (Exception ex)
				{

				}
			}
		});
    }

    /**
     * value is a percent: it is stored with AdBanner.setCacheAge, which attach reads back, and the
     * current frame is repainted, so 40 gives opacityScale 0.4 and transparency 0.6.
     */
    public void setOpacityPercent(Context context, final int value) {
		try {
			AdBanner.setCacheAge(context, value);
			int index = host.frameIndex;
			// With no overlays, or a frame index outside them, nothing is repainted after the
			// value is stored.
			if (index >= overlays.size() || index <0) return;
			opacityScale =  value / 100.0f;
			TileOverlay tile = overlays.get(index);
			tile.setTransparency(1.0f - opacityScale);
		}
		catch (Exception ex)
		{
			Logger.logDebug("e:" + ex.getLocalizedMessage());
		}
	}

    public void updateLocation(Location location) {
        if (location == null) return;
        // Coordinates go through strings so they share moveToLocation's checks and main-thread
        // posting.
        moveToLocation("" + location.getLatitude(), "" + location.getLongitude());
    }

    /**
     * A second attach only refreshes host, context and the icon setting, since fragment1 already
     * exists.
     */
    public void attach(RainRadarOverlay host, boolean showMarkerIcon) {
        this.showMarkerIcon = showMarkerIcon;
		this.context = host.activity.getApplicationContext();
        this.host = host;
        if (fragment1 != null) return;

        frame1 = (FrameLayout) host.activity.findViewById(ResourceIds3.map1);
        frame2 = (FrameLayout) host.activity.findViewById(ResourceIds3.map2);

            // Both frames stay invisible until showOverlays makes them visible after overlays are
            // built.
            frame1.setVisibility(View.INVISIBLE);
            frame2.setVisibility(View.INVISIBLE);

        // Fragment creation is scheduled with a delay, and the getMapAsync call is posted back to
        // the main thread.
        AppUtils.runOffMainThreadDelayed(() -> {

				try {
					touchLayer = (RelativeLayout) host.activity.findViewById(ResourceIds3.mapTouch);
					touchLayer.setOnTouchListener(new PassThroughTouchListener(this));

					FragmentTransaction transaction = host.activity.getFragmentManager().beginTransaction();

					fragment1 = MapFragment.newInstance();
					transaction.add(ResourceIds3.map1, fragment1); // call MapFragment.newInstance() returns a new MapFragment

					fragment2 = MapFragment.newInstance();
					transaction.add(ResourceIds3.map2, fragment2); // call MapFragment.newInstance() returns a new MapFragment

					transaction.commit();

					// Restores the opacity percent saved by setOpacityPercent.
					opacityScale = (float) (AdBanner.getCacheAge(context) / 100.0f);

					AppUtils.runOnMainThread(() -> {
						// Starts the setup chain; map2 is requested from setupMap once map1 is
						// configured.
						fragment1.getMapAsync((googleMap) -> {
							map1 = googleMap;
							setupMap(map1);
						});
					});

				}
				catch (Exception e)
				{
					Logger.logDebug("e:" + e.getLocalizedMessage());
				}

        }, 200, true);
    }

    /**
     * Bottom padding is the measured height of host.addons when it exists, else 60 + dp converted
     * to pixels; resetPadding passes dp 0, which gives 60 dp.
     */
    void applyPadding(int dp) {
	    int h0 = DensityUtils.dpToPx(60 + dp);
	    final int h = host.addons != null? host.addons.getMeasuredHeight() : h0;

	    AppUtils.runOnMainThread(() -> {
		    if (map1 != null) map1.setPadding(0, 0, 0, h);
		    if (map2 != null) map2.setPadding(0, 0, 0, h);
	    });
    }

    /**
     * Parses both strings as float and widens them to double; a bad string, or a call before map1
     * is ready, returns or is caught without moving anything.
     */
    public void moveToLocation(final String lat, final String lng) {

		AppUtils.runOnMainThread(() -> {
			try {
				if (fragment1 == null) return;
				if (map1 == null)      return;
				if (lat == null)       return;
				if (lng == null)       return;
				final double longitude = Float.parseFloat(lng);
				final double latitude  = Float.parseFloat(lat);
				LatLng location = new LatLng(latitude, longitude);

				if (marker1 != null) {
					marker1.setPosition(location);
					marker1.setVisible(true);
				}
				if (marker2 != null) {
					marker2.setPosition(location);
					marker2.setVisible(true);
				}
				// Both maps animate to the same point at zoom 8, so the hidden map already matches
				// when it is raised.
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 8);
				if (map1 != null) map1.animateCamera(update);
				if (map2 != null) map2.animateCamera(update);
			} catch (Exception e) {
				String s = e.getLocalizedMessage();
			}
		});

    }

    public void jumpToFrame(int selectedFrame) {
		showFrame(selectedFrame, false);
    }

	/**
	 * The stored value read via AdBanner.getMaxLoads selects the type: 0 normal, 1 terrain, 2
	 * satellite, and any other value, negatives included, hybrid. A null map or context leaves the
	 * type unchanged.
	 */
	public void applyMapType(GoogleMap map)
	{
		if (map != null) {
			if (context != null) {
				int n = (int) AdBanner.getMaxLoads(context);
				switch (n) {
					case 0:
						map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						break;
					case 1:
						map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
						break;
					case 2:
						map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						break;
					default:
						map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						break;
				}
			}
		}
	}
	public void resetPadding() {
		applyPadding(0);
	}

	public void applyMapTypes() {
		applyMapType(map1);
		applyMapType(map2);

	}

	/**
	 * A hidden overlay is made visible but almost transparent, while visible ones keep their
	 * transparency; then both frames are shown and map1 is raised.
	 */
	public void showOverlays() {
		try {
			int count = overlays.size();
			for (int i = 0; i < count; i++) {
				TileOverlay to = overlays.get(i);
				if (!to.isVisible()) {
					to.setVisible(true);
					to.setTransparency(0.9999f);
				}
			}

			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			showMap(true);
		}
		catch (Exception ex)
		{
			Logger.logDebug("e:" + ex.getLocalizedMessage());
		}
	}

	/**
	 * Does nothing until the first map exists, then rebuilds the overlays and refreshes
	 * host.radarImage.
	 */
	public void onResume() {
        try {
            if (fragment1 == null) return;
            if (map1 == null) return;
            reloadOverlays();
            if (host != null && host.radarImage != null) {
                host.radarImage.refresh(context);
            }
        }
        catch (Exception ex)
		{

		}
		catch (OutOfMemoryError ex)
		{

		}
    }

}
