/*
 * Wraps a Google Maps fragment for showing city markers and moving the camera. attach() adds a
 * MapFragment and requests the map asynchronously. onMapReady stores the map, sets its gestures
 * and controls, centres on the last known location when location permission is held, and then
 * calls ScreenCities.showSearchMap. Until both fragment and map exist, moveToCurrentLocation,
 * focusCity and showCities return without effect. showCities fills the markers list that focusCity
 * searches, and every exception is caught and dropped.
 */
package app.Screens;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import ada.Addons.PermissionHelper;

import app.WeatherApp;
import app.weather.CityWeather;

import background.LocationHelper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMapView implements OnMapReadyCallback
{
	/**
	 * Assigned once by attach and used as its run-once guard.
	 */
	MapFragment fragment = null;
	/**
	 * Stays null until onMapReady assigns it.
	 */
	GoogleMap map = null;
	/**
	 * Holds the markers added by the latest showCities call, in city order.
	 */
	ArrayList<Marker> markers = new ArrayList<>();

	public void moveToCurrentLocation()
	{
		try
		{
			if(fragment == null)
				return;
			if(map == null)
				return;

			// A null result makes the next line throw, and the catch absorbs it, so the camera
			// does not move.
			Location loc = LocationHelper.getBestLastLocation(WeatherApp.activity());

			CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude()));
			map.animateCamera(update);
		}
		catch(Exception ignored)
		{
		}
	}

	public void focusCity(float lat, float lon, String cityName)
	{
		try
		{
			if(fragment == null)
				return;
			if(map == null)
				return;

			for(Marker marker : markers)
			{
				LatLng pos = marker.getPosition();

				double dLat = Math.abs(pos.latitude - lat);
				double dLon = Math.abs(pos.longitude - lon);

				// A marker must match on both title (case-insensitive) and coordinates within
				// 0.001. The first marker that matches wins.
				if(marker.getTitle().equalsIgnoreCase(cityName))
				{
					if(dLat < 0.001 && dLon < 0.001)
					{
						// The camera work is posted to the calling thread's Looper and runs after
						// this method returns.
						new Handler().post(new Runnable()
						{
							@Override public void run()
							{
								try
								{
									CameraUpdate animate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 10.0f);
									marker.setVisible(true);
									// The info window is hidden first so it appears only after the
									// camera settles, in onFinish.
									marker.hideInfoWindow();
									map.animateCamera(animate, 200, new GoogleMap.CancelableCallback()
									{
										@Override public void onFinish()
										{
											try
											{
												marker.showInfoWindow();
											}
											catch(Exception ignored)
											{
											}
										}

										// A cancelled animation leaves the info window hidden.
										@Override public void onCancel()
										{
										}
									});
								}
								catch(Exception ignored)
								{
								}
							}
						});

						// The loop stops at the first match, so only one move is posted.
						break;
					}
				}
			}
		}
		catch(Exception ignored)
		{
		}
	}

	public void attach(int containerId)
	{
		if(fragment != null)
			return;
		try
		{
			if(map == null)
			{
				fragment = MapFragment.newInstance();
				FragmentTransaction transaction = WeatherApp.activity().getFragmentManager().beginTransaction();
				transaction.add(containerId, fragment);
				transaction.commit();

				// The map is requested on the UI thread, and the result comes back through
				// onMapReady.
				WeatherApp.activity().runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fragment.getMapAsync(GoogleMapView.this);
					}
				});
			}
		}
		catch(Exception e)
		{
		}
	}

	public void showCities(ArrayList<CityWeather> cities)
	{
		if(fragment == null)
			return;
		final GoogleMap map = this.map;
		if(map == null)
			return;

		map.clear();

		markers.clear();
		try
		{
			// Records the first city's position for the final camera move. lat and lon are
			// overwritten on each pass.
			LatLng firstLocation = null;
			float lat = 0.0f;
			float lon = 0.0f;

			for(CityWeather city : cities)
			{
				// A non-numeric coordinate throws here, which stops the loop and skips the camera
				// move. The markers added so far remain.
				lat = Float.valueOf(city.getLat());
				lon = Float.valueOf(city.getLong());
				if(firstLocation == null)
					firstLocation = new LatLng(lat, lon);
				String cityName = city.getName(WeatherApp.activity());

				MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(lat, lon))
					.title(cityName)
					.draggable(false)
					.visible(true);
				Marker marker = map.addMarker(markerOptions);
				marker.hideInfoWindow();

				markers.add(marker);
			}

			// This return also keeps a null firstLocation from reaching newLatLngZoom below.
			if(cities.size() == 0)
				return;
			// The location layer is turned on only with permission, but the camera moves to the
			// first city either way.
			if(PermissionHelper.hasLocationPermission(false))
			{
				setLocationEnabled(true);
			}

			// Centres on the first city at zoom 10 over 200 ms. For example, the cities [Paris,
			// Rome] centre on Paris.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(firstLocation, 10.0f);
			map.animateCamera(update, 200, null);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Lint is suppressed because permission is checked at runtime through PermissionHelper.
	 */
	@SuppressLint("MissingPermission")
	public void setLocationEnabled(boolean enabled)
	{
		if(map == null)
			return;
		try
		{
			if(PermissionHelper.hasLocationPermission(false))
			{
				map.setMyLocationEnabled(enabled);
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	@SuppressLint("MissingPermission")
	public void onMapReady(GoogleMap googleMap)
	{
		try
		{
			map = googleMap;

			UiSettings uiSettings = map.getUiSettings();

			// All gestures are enabled first and rotation is disabled afterwards. Reversing this
			// order would let setAllGesturesEnabled turn rotation back on.
			uiSettings.setAllGesturesEnabled(true);
			uiSettings.setMapToolbarEnabled(false);
			uiSettings.setCompassEnabled(false);
			uiSettings.setIndoorLevelPickerEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setRotateGesturesEnabled(false);

			// With permission, this branch returns early, so the zoom cap listener further down is
			// installed only when permission is missing.
			if(PermissionHelper.hasLocationPermission(false))
			{
				map.setMyLocationEnabled(true);

				LocationManager locationManager = (LocationManager) WeatherApp.activity().getSystemService(Context.LOCATION_SERVICE);
				// Passing false lets getBestProvider name a disabled provider. Its last known
				// location can then be null, which the check below handles.
				String provider = locationManager.getBestProvider(new Criteria(), false);
				Location currentLocation = locationManager.getLastKnownLocation(provider);

				if(currentLocation != null)
				{
					final LatLng location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10.0f));
				}

				// showSearchMap is called on both paths once the map is set up.
				ScreenCities.showSearchMap();
				return;
			}

			// zoomTo changes only the zoom and keeps the current centre.
			map.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
			{
				@Override public void onCameraChange(CameraPosition position)
				{
					// Pulls the zoom back to a ceiling of 20. For example, pinching to 21.3
					// triggers an animation back to 20.
					if(position.zoom > 20)
					{
						map.animateCamera(CameraUpdateFactory.zoomTo(20.0f));
					}
				}
			});
			ScreenCities.showSearchMap();
		}
		catch(Exception e)
		{
		}
	}
}
