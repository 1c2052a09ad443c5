/*
 * Wraps an Amazon map fragment so a screen can show city markers and move the camera. attach()
 * adds a MapFragment2 to a container and asks for the map asynchronously, and onMapReady stores it
 * in map. Until both fragment and map are set, moveToCurrentLocation, focusCity and showCities
 * return without doing anything; setLocationEnabled checks only map. showCities rebuilds the
 * markers list that focusCity later searches. Every failure is caught and dropped, so a failed
 * call leaves the map as it was.
 */
package app.Screens;

import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Handler;

import ada.Addons.PermissionHelper;

import app.WeatherApp;
import app.weather.CityWeather;

import background.LocationHelper;

import com.amazon.geo.mapsv2.CameraUpdate2;
import com.amazon.geo.mapsv2.CameraUpdateFactory2;
import com.amazon.geo.mapsv2.MapFragment2;
import com.amazon.geo.mapsv2.MapReadyCallback;
import com.amazon.geo.mapsv2.WeatherData;
import com.amazon.geo.mapsv2.model.LatLng2;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.adapter.GeoConverters;
import com.amazon.geo.mapsv2.model.marker.Marker2;

import java.util.ArrayList;

public class AmazonMapView implements MapReadyCallback
{
	/**
	 * Set once by attach and never cleared here, so it also keeps attach from running twice.
	 */
	MapFragment2 fragment = null;
	/**
	 * Null until onMapReady runs; it stays null between attach and that callback.
	 */
	WeatherData map = null;
	/**
	 * Mirrors the markers currently on the map: showCities clears and refills it, and focusCity
	 * searches it.
	 */
	ArrayList<Marker2> markers = new ArrayList<>();

	public void moveToCurrentLocation()
	{
		try
		{
			if(fragment == null)
				return;
			if(map == null)
				return;

			// If this returns null, the next line throws and the catch below absorbs it, so the
			// camera does not move.
			Location loc = LocationHelper.getBestLastLocation(WeatherApp.activity());

			// newLatLng only recentres the camera and keeps the current zoom.
			CameraUpdate2 update = CameraUpdateFactory2.newLatLng(new LatLng2(loc.getLatitude(), loc.getLongitude()));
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

			// A marker is used only when marker.getTitle() equals cityName ignoring case and both
			// coordinates lie within 0.001, so float-rounded values still match. The first match
			// wins.
			for(Marker2 marker : markers)
			{
				LatLng2 pos = GeoConverters.toModelLatLng(marker.getPosition());

				// The float arguments widen to double. For example, a marker at 51.5004 matches
				// lat 51.5 because the difference of 0.0004 is below 0.001.
				double dLat = Math.abs(pos.latitude - lat);
				double dLon = Math.abs(pos.longitude - lon);

				if(marker.getTitle().equalsIgnoreCase(cityName))
				{
					if(dLat < 0.001 && dLon < 0.001)
					{
						// The camera move runs in a later message on the calling thread's Looper.
						// A thread without a Looper makes new Handler() throw, and the outer catch
						// absorbs that.
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// Zoom 10 matches the zoom that showCities uses. The move
									// targets the passed coordinates, not the marker's stored
									// position.
									CameraUpdate2 update = CameraUpdateFactory2.newLatLngZoom(new LatLng2(lat, lon), 10.0f);
									marker.setVisible(true);
									marker.hideInfoWindow();
									map.animateCamera(update, 200, new WeatherData.CancelableCallback()
									{
									});
								}
								catch(Exception ignored)
								{
								}
							}
						});

						// The search stops after the first match, so a call posts at most one
						// camera move.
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
				fragment = MapFragment2.newInstance();
				FragmentTransaction fragmentTransaction = WeatherApp.activity().getFragmentManager().beginTransaction();
				fragmentTransaction.add(containerId, fragment);
				fragmentTransaction.commit();

				// getMapAsync runs on the UI thread, and the map arrives later through onMapReady.
				WeatherApp.activity().runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fragment.getMapAsync(AmazonMapView.this);
					}
				});
			}
		}
		catch(Exception ignored)
		{
		}
	}

	public void showCities(ArrayList<CityWeather> cities)
	{
		if(fragment == null)
			return;
		final WeatherData map = this.map;
		if(map == null)
			return;

		// The map and the list are cleared together so that markers keeps matching what is drawn.
		map.clear();
		markers.clear();
		try
		{
			for(CityWeather city : cities)
			{
				// Coordinates are parsed from text. A malformed value throws
				// NumberFormatException, which ends the loop, and the markers added before it
				// stay.
				float lat = Float.valueOf(city.getLat());
				float lon = Float.valueOf(city.getLong());
				String cityName = city.getName(WeatherApp.activity());

				MarkerOptions markOptions = new MarkerOptions();
				markOptions.position(new LatLng2(lat, lon));
				markOptions.title(cityName);
				markOptions.draggable(false);
				markOptions.visible(true);
				Marker2 marker = map.addMarker(markOptions);
				marker.hideInfoWindow();

				markers.add(marker);
			}

			// An empty list leaves the map cleared, with no location layer change and no camera
			// move.
			if(cities.size() == 0)
				return;
			if(!PermissionHelper.hasLocationPermission(false))
				return;
			setLocationEnabled(true);

			// The camera centres on the map's own location fix if there is one. Without a fix the
			// camera stays where it is.
			Location loc = map.getMyLocation();
			if(loc != null)
			{
				CameraUpdate2 update = CameraUpdateFactory2.newLatLngZoom(new LatLng2(loc.getLatitude(), loc.getLongitude()), 10.0f);
				map.animateCamera(update, 200, null);
			}
		}
		catch(Exception e)
		{
		}
	}

	public void setLocationEnabled(boolean enabled)
	{
		if(map == null)
			return;
		try
		{
			// Permission is checked here as well, so callers can use this without checking first.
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
	public void onMapReady(WeatherData amazonMap)
	{
		// Only stores the map. No UI settings are applied and no camera move is made here.
		map = amazonMap;
	}
}
