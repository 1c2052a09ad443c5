package app.Screens;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.WebViewHelper;
import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.ScreenScale;

import java.util.ArrayList;

public class ScreenSettings extends TransitionLayout {

    /**
     * Static, so every instance shares the same row list. updateViews addresses it by slot index,
     * not by row id.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    /**
     * Read by styleText when a holder is built, so it must be set before construction to take
     * effect; while null, it is passed through as null.
     */
    Typeface typeface = null;
    public SettingsRowsPanel listener = null;

    /**
     * Builds one of two views: the full settings list inside a content panel, or only the tappable
     * header strip. updateViews later refreshes the list rows through rowLayouts.
     */
    public class SettingsViewHolder {

        /**
         * Set only by the header constructor; it stays null after the content-panel constructor.
         */
        RelativeLayout headerLayout = null;

        /**
         * Scales and styles every row, fills the labels, and wires up the rows that open a web
         * page.
         */
        public SettingsViewHolder(RootActivity parent, LinearLayout contentPanel) {

            Resources res = parent.getResources();
            // One scale factor is shared by every scaleLayout and styleText call, so all rows size
            // consistently.
            float resizing = ScreenScale.getScaledDensity(WeatherApp.activity());

            contentPanel.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout header_layout =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(header_layout, resizing);

            TextView header_text =
                    (TextView) header_layout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(header_text, typeface, resizing);
            // The header title is upper-cased after removeColons, so the list header and the
            // standalone header match.
            header_text.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info"))).toUpperCase());

            RelativeLayout item_layer_empty =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_empty"));
            ((TextView) item_layer_empty.findViewById(ResourceLookup.getViewId("item_up"))).setText("");
            ((TextView) item_layer_empty.findViewById(ResourceLookup.getViewId("item_down"))).setText("");
            if (!WeatherApp.isSpacerEnabled(WeatherApp.activity()))
                item_layer_empty.setVisibility(View.GONE);
            item_layer_empty.setVisibility(View.VISIBLE);
            item_layer_empty.setBackgroundColor(Color.RED);
            // The spacer row stays in the layout but draws nothing and takes no height, so its red
            // background never shows.
            item_layer_empty.setAlpha(0.0f);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) item_layer_empty.getLayoutParams();
            params.height = 0;

            RelativeLayout item_layer_version =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_version"));
            ScreenSettings.scaleLayout(item_layer_version, resizing);
            item_layer_version.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            TextView item_up = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_up, typeface, resizing);
            item_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info_version"))));
            TextView item_down = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_down, typeface, resizing);
            // The version label is hard-coded and repeated in updateViews, so both places must be
            // changed together.
            item_down.setText("0.3.40.798");

            RelativeLayout item_layer_privacy =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_privacy"));
            ScreenSettings.scaleLayout(item_layer_privacy, resizing);
            item_layer_privacy.setOnClickListener(v -> {
                // Any failure, such as a missing string resource or the page failing to open, is
                // swallowed, so the tap just does nothing.
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_privacy")));
                } catch (Exception e) {
                }
            });
            TextView item_privacy_up =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_privacy_up, typeface, resizing);
            item_privacy_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_privacy"))));
            TextView item_privacy_down =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_privacy_down, typeface, resizing);
            item_privacy_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));

            RelativeLayout item_layer_term =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_term"));
            ScreenSettings.scaleLayout(item_layer_term, resizing);
            item_layer_term.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term")));
                } catch (Exception e) {
                }
            });
            TextView item_term_up =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_term_up, typeface, resizing);
            item_term_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_term"))));
            TextView item_term_down =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_term_down, typeface, resizing);
            String term = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term"));
            // An empty term string hides the whole row. The tap listener above is still attached,
            // but a GONE row receives no taps.
            if (term == null || term.equalsIgnoreCase(""))
                item_layer_term.setVisibility(View.GONE);
            else
                item_term_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));

            RelativeLayout item_layer_site =
                (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_site"));
            ScreenSettings.scaleLayout(item_layer_site, resizing);
            item_layer_site.setOnClickListener(v -> {
                try {
                    String url = "https://" + WeatherApp.activity().getResources().getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
                    WebViewHelper.showWebPage(WeatherApp.activity(), url);
                } catch (Exception e) {
                }
            });
            TextView item_site_up = (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_site_up, typeface, resizing);
            item_site_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_site"))));
            TextView item_site_down =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_site_down, typeface, resizing);
            String site = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
            // The site row is hidden when its value is empty; otherwise the value itself becomes
            // the second line.
            if (site == null || site.equalsIgnoreCase(""))
                item_layer_site.setVisibility(View.GONE);
            else
                item_site_down.setText(site);

            RelativeLayout item_layer_maps =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_maps"));
            ScreenSettings.scaleLayout(item_layer_maps, resizing);
            TextView item_maps_up = item_layer_maps.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_maps_up, typeface, resizing);
            item_maps_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_maps"))));

            TextView item_maps_down = item_layer_maps.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_maps_down, typeface, resizing);
            String maps = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_maps_value"));
            // The maps row is hidden when its value is empty. It has no click listener, so it only
            // displays the value.
            if (maps == null || maps.equalsIgnoreCase(""))
                item_layer_maps.setVisibility(View.GONE);
            else
                item_maps_down.setText(maps);

            RelativeLayout item_layer_support =
                (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_support"));
            ScreenSettings.scaleLayout(item_layer_support, resizing);
            String support = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support"));
            // Support is hidden when empty, but its listener and texts are still set. The only
            // visible effect of an empty value is that the row is not shown.
            if (support == null || support.equalsIgnoreCase(""))
                item_layer_support.setVisibility(View.GONE);
            item_layer_support.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support")));
                } catch (Exception e) {
                }
            });
            TextView item_support_up = (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_support_up, typeface, resizing);
            item_support_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_support"))));
            TextView item_support_down =
                (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_support_down, typeface, resizing);
            item_support_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));
        }

        /**
         * Builds only the header strip. It carries the same upper-cased title as the list header,
         * and a tap on it switches tabs.
         */
        public SettingsViewHolder(RootActivity parent, RelativeLayout header) {

            Resources res = parent.getResources();
            float resizing = ScreenScale.getScaledDensity(WeatherApp.activity());

            header.setBackgroundColor(Color.TRANSPARENT);

            headerLayout =
                    (RelativeLayout) header.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(headerLayout, resizing);

            TextView header_text =
                    (TextView) headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(header_text, typeface, resizing);
            header_text.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info"))).toUpperCase());

            headerLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A failed tab switch is swallowed so that it cannot escape the
                                // click handler.
                                selectTab(3, view);
                            } catch (Exception e) {
                            }
                        }
                    });
        }

        /**
         * Refreshes texts, visibility and click targets on the shared rowLayouts slots. Unlike the
         * constructors, it applies no scaling or text styling.
         */
        public void updateViews() {

            Activity activity = WeatherApp.activity();
            // With no current activity there are no resources to read from, so the refresh is
            // skipped and the rows keep their previous state.
            if (activity == null)
                return;

            Resources res = activity.getResources();
            // Slots 0 and 1 are fixed: the version and privacy rows are always made visible here,
            // whatever the optional rows do.
            RelativeLayout item_layer_version = rowLayouts.get(0);
            item_layer_version.setBackgroundColor(Color.TRANSPARENT);
            item_layer_version.setVisibility(View.VISIBLE);
            TextView item_up = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_up"));
            item_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "settings_info_version"))));
            TextView item_down = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_down"));
            item_down.setText("0.3.40.798");

            RelativeLayout item_layer_privacy = rowLayouts.get(1);
            item_layer_privacy.setBackgroundColor(Color.TRANSPARENT);
            item_layer_privacy.setVisibility(View.VISIBLE);
            item_layer_privacy.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_privacy")));
                } catch (Exception e) {
                }
            });
            TextView item_privacy_up =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_up"));
            item_privacy_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_privacy"))));
            TextView item_privacy_down =
                            (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_down"));
            item_privacy_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));

            // Index of the next row slot; advances past each optional row that is shown.
            int itemIndex = 2;
            // The slots are packed: an optional row takes the next slot only when it is shown, and
            // a hidden row's slot is reused by the row after it, which overwrites its texts,
            // listener and visibility. With an empty term value, for example, term hides slot 2,
            // then site takes slot 2 and, if shown, maps takes slot 3.
            RelativeLayout item_layer_term = rowLayouts.get(2);
            item_layer_term.setBackgroundColor(Color.TRANSPARENT);
            item_layer_term.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term")));
                } catch (Exception e) {
                }
            });
            TextView item_term_up =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_up"));
            item_term_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_term"))));
            TextView item_term_down =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_down"));
            String term = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term"));
            // When the term row is hidden, its slot is not consumed and the site row takes it
            // next.
            if (term == null || term.equalsIgnoreCase(""))
                item_layer_term.setVisibility(View.GONE);
            else {
                item_term_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));
                item_layer_term.setVisibility(View.VISIBLE);
                // Equivalent to itemIndex++ from 2: the term row keeps slot 2, and the next row
                // moves to slot 3.
                itemIndex = 3;
            }

            RelativeLayout item_layer_site = rowLayouts.get(itemIndex);
            item_layer_site.setBackgroundColor(Color.TRANSPARENT);
            item_layer_site.setOnClickListener(v -> {
                try {
                    String url = "https://" + WeatherApp.activity().getResources().getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
                    WebViewHelper.showWebPage(WeatherApp.activity(), url);
                } catch (Exception e) {
                }
            });
            TextView item_site_up =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_up"));
            item_site_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_site"))));
            TextView item_site_down =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_down"));
            String site = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
            // Advancing only on the shown branch keeps the next row directly after the last
            // visible one.
            if (site == null || site.equalsIgnoreCase(""))
                item_layer_site.setVisibility(View.GONE);
            else {
                item_site_down.setText(site);
                item_layer_site.setVisibility(View.VISIBLE);
                itemIndex++;
            }

            // Maps lands on slot 2, 3 or 4, depending on how many of term and site were shown
            // before it.
            RelativeLayout item_layer_maps = rowLayouts.get(itemIndex);
            item_layer_maps.setBackgroundColor(Color.TRANSPARENT);
            TextView item_maps_up = item_layer_maps.findViewById(ResourceLookup.getViewId("item_up"));
            item_maps_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_maps"))));
            TextView item_maps_down = item_layer_maps.findViewById(ResourceLookup.getViewId("item_down"));
            String maps = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_maps_value"));
            if (maps == null || maps.equalsIgnoreCase(""))
                item_layer_maps.setVisibility(View.GONE);
            else {
                item_maps_down.setText(maps);
                item_layer_maps.setVisibility(View.VISIBLE);
                itemIndex++;
            }

            // Support is the last row, so it never advances itemIndex. With every optional row
            // shown it uses slot 5, so rowLayouts must then hold at least six entries or get()
            // throws.
            RelativeLayout item_layer_support = rowLayouts.get(itemIndex);
            item_layer_support.setBackgroundColor(Color.TRANSPARENT);
            String support = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support"));
            if (support == null || support.equalsIgnoreCase(""))
                item_layer_support.setVisibility(View.GONE);
            else
                item_layer_support.setVisibility(View.VISIBLE);
            item_layer_support.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support")));
                } catch (Exception e) {
                }
            });
            TextView item_support_up = (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_up"));
            item_support_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_support"))));
            TextView item_support_down =
                            (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_down"));
            item_support_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));
        }
    }
}
