/*
 * Shared in-memory registry of CityWeather items keyed by city id, with the location city keyed
 * "location", plus a separate map of integer values by key. register, unregister and findItem all
 * derive an item's key the same way and compare keys case-insensitively. The collections are
 * concurrent, so all of this state is static and can be used across threads.
 */
package background;

import app.weather.CityWeather;
import app.weather.SavedCities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
*
* Uses the city's id as key; the location city uses the key "location".
* 
*/
public class TaskRegistry {

	static ConcurrentHashMap<String, Integer> valuesByKey = new ConcurrentHashMap<>();
	static CopyOnWriteArrayList<CityWeather> items = new CopyOnWriteArrayList<>();
	
	public static void register(CityWeather item) {
		if(item ==null)
			return;
		String key = item.getCityId();
		if(SavedCities.isLocationCity(item)){
			key = "location";
		}
		// Removing the old item before adding keeps one item per key, as long as only register
		// adds items.
		unregister(key);
		items.add(item);
		
	}
	public static void unregister(String taskKey) {
		if( taskKey == null)
			return;
		// j is fixed before the loop. The method returns right after removing an item, so the
		// shifted indexes are never read.
		for(int i = 0, j = items.size(); i < j; i++){
			CityWeather item = items.get(i);
			String key = item.getCityId();
			if(SavedCities.isLocationCity(item)){
				key = "location";
			}
			if( key.equalsIgnoreCase(taskKey)){
				items.remove(i);
				return;
			}
		}

	}
	public static void storeValue(String taskKey, int nv ){
		removeValue(taskKey);
		valuesByKey.put(taskKey, nv);
	}
	public static CityWeather findItem(String key) {
		if( key == null)
			return null;
		for(int i = 0, j = items.size(); i < j; i++){
			CityWeather item = items.get(i);
			String taskKey = item.getCityId();
			if(SavedCities.isLocationCity(item)){
				taskKey = "location";
			}
			if( taskKey.equalsIgnoreCase(key)){
				return item;
			}
		}
		return null;
	}

	public static void removeValue(String taskKey ){
		if( ! valuesByKey.containsKey(taskKey))
			return;
		valuesByKey.remove(taskKey);
	}
	public static int getValue(String taskKey) {
		Integer value = valuesByKey.get(taskKey);
		// -1234 means no value is stored for this key.
		if( value == null)
			return -1234;
		return value;
	}



}
