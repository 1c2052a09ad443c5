/*
 * Builds and tears down an overlay screen that lists the current city's weather alerts inside the
 * view with id "container". addAlerts hides the carousel by setting its alpha to 0 and inflates
 * the screen, and prepare then sets up the close button and fills the list. showAlerts fades the
 * screen out and restores the carousel alpha to 1. The static helpers find the live instance
 * through get() rather than holding a reference, so each returns quietly when the screen is not
 * attached.
 */
package app.Screens;

import app.carousel.Carousel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.Fonts;

import app.ScreenType;
import app.ResourceLookup;
import app.WeatherApp;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.net.ScreenScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ScreenAlerts extends TransitionLayout {

    /**
     * Card container for the alerts; assigned in prepare, and fillAlerts adds each inflated alert
     * card to it.
     */
    LinearLayout scrollRoot = null;

    public ScreenAlerts(Context context) {
        super(context);
    }

    public ScreenAlerts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenAlerts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Despite its name, this removes the alert screen: it fades the current instance out, and once
     * the fade finishes the carousel is made fully opaque again and keeps drawing.
     */
    public static void showAlerts() {
        final ScreenAlerts s = get();
        if (s == null) {
            return;
        }

        fadeOut(new Runnable() {
            @Override
            public void run() {
                Carousel.setCarouselAlpha(1f);
                Carousel.setCarouselDrawing(true);
            }
        }, s, true);
    }

    /**
     * Runs only when no alert screen is attached yet, so repeated calls do not stack overlays; the
     * carousel is made transparent before the new layout fades into "container".
     */
    public static void addAlerts() {
        ScreenAlerts view = get();
        if (view != null) {
            return;
        }

        Carousel.setCarouselAlpha(0f);
        Carousel.setCarouselDrawing(true);

        int l = ResourceLookup.getLayoutId("screen_alerts");
        int target = ResourceLookup.getViewId("container");

        fadeIn(l, target, null, view);
    }

    /**
     * Needs scrollRoot to be set, which prepare does just before calling this. It returns without
     * adding anything when the screen, the current city or its alerts are missing.
     */
    public static void fillAlerts() {
        final ScreenAlerts s = get();

        if (s == null) {
            return;
        }

        CityWeather cw = SavedCities.getCurrentCity(WeatherApp.activity());

        if (cw == null) {
            return;
        }

        if (!cw.hasAlerts()) {
            return;
        }

        ArrayList<HashMap<String, String>> d = cw.getAlerts();

        LayoutInflater inflater = LayoutInflater.from(WeatherApp.activity());

        // One card per alert map. A missing key shows as the text "null", because Java string
        // concatenation turns a null value into that word.
        for (HashMap<String, String> map : d) {
            int layoutId = ResourceLookup.getLayoutId("screen_alerts_item");
            LinearLayout alertsLayout = (LinearLayout) inflater.inflate(layoutId, null, false);

            TextView tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_issued_by"));
            tw.setText("Issued By: " + map.get("issued_by"));

            tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_issuing_time"));
            tw.setText("Issuing Time: " + map.get("issuing_time"));

            tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_broadcast_time"));
            tw.setText("Broadcast Time: " + map.get("broadcast_time"));

            tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_valid_until"));
            tw.setText("Valid Until: " + map.get("valid_until"));

            tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_description"));
            tw.setText("Brief Description: " + map.get("description"));

            tw = alertsLayout.findViewById(ResourceLookup.getViewId("alert_message"));
            tw.setText("Detailed Description:\n" + map.get("message"));

            s.scrollRoot.addView(alertsLayout);
        }
    }

    /**
     * Finds the view with id "screen_alerts" inside the activity's "container". It returns null
     * when there is no activity, no container, or any exception or OutOfMemoryError occurs, so
     * callers only need to check for null.
     */
    public static ScreenAlerts get() {
        try {
            Activity a = WeatherApp.activity();

            if (a == null) {
                return null;
            }

            RelativeLayout container = a.findViewById(ResourceLookup.getViewId("container"));

            if (container == null) {
                return null;
            }

            return container.findViewById(ResourceLookup.getViewId("screen_alerts"));
        } catch (Exception | OutOfMemoryError e) {
        }

        return null;
    }

    @Override
    public void prepare() {
        try {
            int buttonId = ResourceLookup.getViewId("alerts_done");
            Button b = findViewById(buttonId);
            b.setText("Close");

            // A Russian default locale replaces the English label. Either label is then
            // upper-cased, so the layout's text case never shows.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                b.setText("Закрыть");
            }

            b.setText(b.getText().toString().toUpperCase());

            float scaledDensity = ScreenScale.getScaledDensity(getContext());
            ScreenScale.applyTextStyle(b, Fonts.getDefaultFont(getContext()), scaledDensity);

            // The fixed text colour is applied only on Lollipop and newer, so older devices keep
            // the style's colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = Color.parseColor("#009688");
                b.setTextColor(color);
            }

            // Closing goes through WeatherApp.showScreen with SCREEN_ALERTS_OUT rather than
            // removing the view here.
            b.setOnClickListener(view -> WeatherApp.showScreen(ScreenType.SCREEN_ALERTS_OUT, true));

            int viewId = ResourceLookup.getViewId("alerts_scrollview_root");
            scrollRoot = findViewById(viewId);

            // Called last so scrollRoot is already assigned. Any failure in this setup is
            // swallowed, leaving a partly filled screen instead of a crash.
            fillAlerts();
        } catch (Exception | OutOfMemoryError e) {
        }
    }
}
