package app.Screens;

import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Handler;

import ada.Addons.PermissionHelper;

import app.WeatherApp;
import app.weather.CityWeather;

import background.LocationHelper;

import com.amazon.geo.mapsv2.a_2;
import com.amazon.geo.mapsv2.d_2;
import com.amazon.geo.mapsv2.e_2;
import com.amazon.geo.mapsv2.f_2;
import com.amazon.geo.mapsv2.i_2;
import com.amazon.geo.mapsv2.model.k;

import java.util.ArrayList;

public class AmazonMapView implements i_2
{
	f_2 fragment = null;
	a_2 map = null;
	ArrayList<k> markers = new ArrayList<>();

	public void moveToCurrentLocation()
	{
		try
		{
			// Both fragment and map must be set, otherwise the call does nothing.
			if(fragment == null)
				return;
			if(map == null)
				return;

			Location loc = LocationHelper.getBestLastLocation(WeatherApp.activity());

			d_2 update = e_2.a(new com.amazon.geo.mapsv2.model.i_2(loc.getLatitude(), loc.getLongitude()));
			map.a(update);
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

			// A marker is used only when marker.b() equals cityName ignoring case and both
			// coordinates lie within 0.001, so float-rounded values still match. The first match
			// wins.
			for(k marker : markers)
			{
				com.amazon.geo.mapsv2.model.i_2 pos = marker.a();

				double dLat = Math.abs(pos.b - lat);
				double dLon = Math.abs(pos.c - lon);

				if(marker.b().equalsIgnoreCase(cityName))
				{
					if(dLat < 0.001 && dLon < 0.001)
					{
						// Posted to the calling thread's looper, so it runs after the current
						// message.
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									d_2 update = e_2.a(new com.amazon.geo.mapsv2.model.i_2(lat, lon), 10.0f);
									marker.a(true);
									marker.c();
									map.a(update, 200, new a_2.a_3()
									{
									});
								}
								catch(Exception ignored)
								{
								}
							}
						});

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
		// Only the first call creates the fragment. Later calls return at once.
		if(fragment != null)
			return;
		try
		{
			if(map == null)
			{
				fragment = f_2.a();
				FragmentTransaction fragmentTransaction = WeatherApp.activity().getFragmentManager().beginTransaction();
				fragmentTransaction.add(containerId, fragment);
				fragmentTransaction.commit();

				WeatherApp.activity().runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fragment.a(AmazonMapView.this);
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
		final a_2 map = this.map;
		if(map == null)
			return;

		// markers is emptied and refilled, so it holds only the markers added for this cities
		// list.
		map.a();
		markers.clear();
		try
		{
			for(CityWeather city : cities)
			{
				// A non-numeric coordinate makes Float.valueOf throw. The catch below then stops
				// the loop, keeping the markers made so far.
				float lat = Float.valueOf(city.getLat());
				float lon = Float.valueOf(city.getLong());
				String cityName = city.getName(WeatherApp.activity());

				com.amazon.geo.mapsv2.model.l markOptions = new com.amazon.geo.mapsv2.model.l();
				markOptions.a(new com.amazon.geo.mapsv2.model.i_2(lat, lon));
				markOptions.a(cityName);
				markOptions.a(false);
				markOptions.b(true);
				k marker = map.a(markOptions);
				marker.c();

				markers.add(marker);
			}

			// The camera moves only with at least one city and location permission.
			if(cities.size() == 0)
				return;
			if(!PermissionHelper.hasLocationPermission(false))
				return;
			setLocationEnabled(true);

			Location loc = map.b();
			if(loc != null)
			{
				d_2 update = e_2.a(new com.amazon.geo.mapsv2.model.i_2(loc.getLatitude(), loc.getLongitude()), 10.0f);
				map.a(update, 200, null);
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
			if(PermissionHelper.hasLocationPermission(false))
			{
				map.a(enabled);
			}
		}
		catch(Exception e)
		{
		}
	}
}
