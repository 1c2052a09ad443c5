/*
 * Feeds the widget configuration's city list. Each CityItem becomes one row with white name and
 * country text, a flag drawable looked up from the item's icon, and a location marker. Rows the
 * ListView hands back are refilled instead of being inflated again.
 */
package app.widget.config;

import ada.Addons.Fonts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResourceLookup;
import app.net.WeatherUtils;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CityItem> cities;

	public CityListAdapter(Context context, ArrayList<CityItem> objects) {

		this.context = context;

		this.cities = objects;
	}

	public int getCount() {

		return cities.size();
	}

	public Object getItem(int i) {

		return cities.get(i);
	}

	/**
	 * Every row reports id 0, so clicks are resolved by position, which WidgetConfigActivity maps
	 * back to a saved-city index.
	 */
	public long getItemId(int i) {

		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {

		RelativeLayout inflated_layout = null;

		// A null view means the ListView has no recycled row to offer, so a fresh layout is
		// inflated. Otherwise the old row is refilled, which is why every text and image is set
		// again below.
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			inflated_layout = (RelativeLayout) inflater.inflate(
					ResourceLookup.getLayoutId(context, "app_widget_config_cityslistitem"), null);

		} else {

			inflated_layout = (RelativeLayout) view;
		}

		TextView txtCity = (TextView) inflated_layout.findViewById(ResourceLookup.getViewId(context, "widget_city_name"));
		txtCity.setTextColor(Color.parseColor("#ffffff"));

		TextView txtCountry = (TextView) inflated_layout.findViewById(ResourceLookup.getViewId(context,
				"widget_city_country"));
		txtCountry.setTextColor(Color.parseColor("#ffffff"));

		txtCity.setText(cities.get(i).getName());

		txtCountry.setText(cities.get(i).getCountry() + "");

		ImageView imgCity = (ImageView) inflated_layout.findViewById(ResourceLookup.getViewId(context, "widget_city_icon"));

		if (imgCity != null) {
			imgCity.setImageDrawable(WeatherUtils.getFlagDrawable(cities.get(i).getIcon(), context));
		}

		TextView txtLoc = (TextView) inflated_layout.findViewById(ResourceLookup.getViewId(context, "widget_city_name_loc"));
		txtLoc.setTextColor(Color.parseColor("#ffffff"));

		txtLoc.setTypeface(Fonts.getMfFont(context));

		// booleanValue() needs isLocation set on every item. The text comes from
		// Fonts.getBoldMarker for that flag and is drawn in the font set just above.
		txtLoc.setText(Fonts.getBoldMarker(cities.get(i).isLocation().booleanValue()));

		return inflated_layout;
	}
}
