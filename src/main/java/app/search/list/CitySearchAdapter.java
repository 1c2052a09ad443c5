/*
 * Adapter for the city search result list: each row shows name, state, country, distance and flag,
 * plus an add button. A row tap highlights the row and moves the map to that city; an add tap runs
 * a button animation and then adds the city from ScreenCities.searchResults. Rows are found by
 * position: the add button's tag carries the position, which indexes both the adapter's entries
 * and ScreenCities.searchResults. getView also stores the parent ListView that the highlight code
 * later needs, so highlighting works only after at least one row has been drawn.
 */
package app.search.list;

import ada.Addons.AddonsHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppConstants;
import app.RootActivity;
import app.ResourceLookup;
import app.Screens.ScreenCities;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.ViewAnimations;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter {
    LayoutInflater inflater;

    /**
     * Positions of the old and new highlighted rows; -1 means no row.
     */
    int previousPosition = 0;
    int selectedPosition = 0;
    Context context;
    ArrayList<CityItem> entries;
    ListView listView;

    public CitySearchAdapter(Context context, ArrayList<CityItem> list) {
        reset();
        this.context = context;
        this.entries = list;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * For a visible position it returns the attached child; for example, with first visible row 5
     * and 4 children, position 7 gives child 2. Other valid positions get a newly built row that
     * is not attached to the list, and out-of-range positions give null.
     */
    public View getViewAtPosition(int position, ListView listView) {
        View view = null;
        if (position < listView.getCount() && position >= 0) {
            int firstLocation = listView.getFirstVisiblePosition();
            int lastLocation = firstLocation + listView.getChildCount() - 1;
            if (position >= firstLocation && position <= lastLocation) {
                view = listView.getChildAt(position - firstLocation);
            } else {
                view = listView.getAdapter().getView(position, null, listView);
            }
        }
        return view;
    }

    CityItem getEntry(int position) {
        return (CityItem)getItem(position);
    }

    /**
     * Also clears busy, so a new adapter accepts add taps right away.
     */
    public void reset() {
        previousPosition = -1; selectedPosition = -1;
        busy = false;
    }

    /**
     * Expects the Integer position tag set on the add button in getView. It returns true only when
     * SavedCities.addCity reports more than 0, and only then does it refresh the cities screen.
     * Out-of-range positions, a null city, and positions for which the flag check is true all
     * return false, and so do exceptions such as a missing tag.
     */
    public boolean addCityFromView(View view) {
        CityWeather city = null;
        try {
            Integer position = (Integer)view.getTag();
            if (ScreenCities.searchResults == null || ScreenCities.searchResults.size() <= position) {
                return false;
            }
            boolean flagEnabled = AddonsHelper.FlagChecker.isEnabledFor(position);
            if (flagEnabled) {
                return false;
            } else {
                city = ScreenCities.searchResults.get(position);

                if (city != null) {
                    int added = SavedCities.addCity(city, false, WeatherApp.activity());
                    if (added > 0) {
                        ScreenCities.updateSearchFocus(false);
                        ScreenCities.refresh();
                        ScreenCities.animateToCities(false);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Clears the old row before painting the new one, so reselecting the same position still ends
     * up highlighted. It uses the listView stored by getView.
     */
    public void refreshHighlight() {
        View lastSelectedView = getViewAtPosition(previousPosition, listView);
        View selectedView = getViewAtPosition(selectedPosition, listView);

        if (lastSelectedView != null)
            lastSelectedView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        if (selectedView != null)
            selectedView.setBackgroundColor(AppConstants.colorAccent);
    }

    /**
     * Takes the row layout, not the button, and reads the position from the button's tag. The
     * highlight is updated before the bounds check, so an out-of-range position is still recorded
     * as selected but does not move the map. Latitude and longitude are parsed from the stored
     * strings.
     */
    public void selectRow(View view) {
        ScreenCities.updateSearchFocus(false);
        ImageView addButton = (ImageView) view.findViewById(ResourceLookup.getViewId(WeatherApp.activity(), "search_table_item_button_add"));
        Integer position = (Integer) addButton.getTag();

        previousPosition = selectedPosition; selectedPosition = position;
        refreshHighlight();
        if (ScreenCities.searchResults == null || ScreenCities.searchResults.size() == 0 ||
                position >= ScreenCities.searchResults.size() ||
                position < 0)
            return;

        CityWeather entry = ScreenCities.searchResults.get(position);
        float lat = Float.valueOf(entry.getLat());
        float lon = Float.valueOf(entry.getLong());
        String loc = entry.getName(WeatherApp.activity());
        ScreenCities.moveMap(lat, lon, loc);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectRow(v);
        }
    };

    /**
     * Set while an add animation runs, so further add taps on any row are dropped until its
     * callback clears it.
     */
    volatile boolean busy = false;
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The fetched activity is not used; the tap is just ignored.
            if (busy) {
                RootActivity activity = WeatherApp.activity();
                return;
            }
            busy = true;

            // The button's parent is the row layout; if that row does not already have the
            // highlight color, it is selected first, which also moves the map to it.
            RelativeLayout parentLayout = (RelativeLayout)view.getParent();
            if (parentLayout != null) {
                Drawable bg = parentLayout.getBackground();
                int color = 0;
                if (bg != null && (bg instanceof ColorDrawable)) {
                    ColorDrawable background = (ColorDrawable)bg;
                    color = background.getColor();
                }
                if (color != AppConstants.colorAccent)
                    selectRow(parentLayout);
            }
            ViewAnimations.playAnimations(new Runnable() {
                @Override
                public void run() {
                    boolean added = addCityFromView(view);
                    if (!added) {
                        try {
                            View selected = getViewAtPosition(selectedPosition, listView);
                            if (selected != null) {
                                selected.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            }
                        } catch (Exception e) { }
                    } else {
                        // After a successful add, this button stops reacting; getView attaches the
                        // listener again whenever the row is rebound.
                        view.setOnClickListener(null);
                    }

                    busy = false;
                }
            }, view, WeatherApp.activity());
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stores the list so that getViewAtPosition and refreshHighlight can reach it later.
        listView = (ListView)parent;
        RelativeLayout itemLayout = (RelativeLayout) convertView;
        RootActivity activity = WeatherApp.activity();

        // Only new rows are inflated and scaled; recycled rows keep their layout and scaling. If
        // inflating fails, null is returned.
        if (itemLayout == null) {
            try {
                if (!WeatherUtils.isFeatureEnabled()) {
                    itemLayout = (RelativeLayout) inflater.inflate(ResourceLookup.getLayoutId(activity, "view_search_list_item_search_by2"), parent, false);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        itemLayout = (RelativeLayout) inflater.inflate(ResourceLookup.getLayoutId(activity, "view_search_list_item_search_by2tp"), parent, false);
                    } else {
                        itemLayout = (RelativeLayout) inflater.inflate(ResourceLookup.getLayoutId(activity, "view_search_list_item_search_by2tp"), parent, false);
                    }
                }
                ScreenScale.scaleSearchItems(itemLayout);
            } catch (Exception e) {
                return null;
            }
        }

        // The background is set on every bind, so a recycled row does not keep another position's
        // highlight.
        if (position == selectedPosition) {
            itemLayout.setBackgroundColor(AppConstants.colorAccent);
        } else {
            itemLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        CityItem entry = getEntry(position);
        String city = entry.name;
        String state = entry.state;
        String country = entry.country;
        String code = entry.flagCode;

        // For the Russian locale, the country text and flag code are replaced only when the
        // helpers return a value.
        if (WeatherUtils.isRussianLocale()) {
            String newCountry = WeatherUtils.getRussianRegionName(state, city, activity);
            if (newCountry != null) {
                country = newCountry;
            }
            String ruCode = WeatherUtils.getRussianCountryCode(city, state, activity);
            if (ruCode != null)
                code = ruCode;
        }

        TextView txtCity = (TextView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_city"));
        TextView txtState = (TextView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_state"));
        TextView txtCountry = (TextView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_country"));

        txtCity.setText(city);
        txtState.setText(state);
        txtCountry.setText(country);

        String unformatted = entry.distance;
        // A null or empty distance is shown as it is; any other value is formatted to one decimal
        // with the distance unit appended, and only when an activity is available.
        if (unformatted == null || unformatted.isEmpty()) {
            TextView txtDistance = (TextView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_distance"));
            txtDistance.setText(entry.distance);
        } else {
            if (activity != null) {
                String formatted = WeatherFormat.formatDistanceOneDecimal(unformatted, activity);
                formatted += " " + WeatherFormat.getDistanceUnit(activity);
                TextView txtDistance = (TextView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_distance"));
                txtDistance.setText(formatted);
            }
        }

        ImageView addButton = (ImageView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "search_table_item_button_add"));
        // The position tag is the link that addCityFromView and selectRow read back from this
        // button.
        addButton.setTag(Integer.valueOf(position));
        addButton.setOnClickListener(addClickListener);

        try {
            Drawable flag = WeatherUtils.loadFlagDrawable(code, false, activity);
            ImageView imageView = (ImageView) itemLayout.findViewById(ResourceLookup.getViewId(activity, "flag_view"));
            if (flag != null) {
                imageView.setImageDrawable(flag);
            }
        } catch (Exception e) { }

        itemLayout.setOnClickListener(rowClickListener);
        return itemLayout;
    }

}
