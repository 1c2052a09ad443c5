/*
 * Custom-drawn image view under the info bar. It paints the city's local date on the left and,
 * when the current hour's forecast has a non-zero precipitation chance, the percentage with a
 * precipitation icon on the right; it also shows or hides the alert icon. onAttachedToWindow sizes
 * the view, places its parent and styles the alert icon, then onDraw picks one of three layouts by
 * feature flag and device type. The static width, topOffset and scale are shared with BarInfo,
 * which reads them to move the parent during its transition, and updateMetrics recomputes them
 * when margins change.
 */
package app.Screens.Items;

import ada.Addons.Fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.RootActivity;
import app.ResourceLookup;
import app.ScreenType;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.net.ScreenScale;
import app.net.WeatherUtils;

import app2.AppUtils;

import app.log.Logger;
import core.drawables.DrawableLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BarInfoDownImage extends ImageView {
   /**
    * Reused for every text measurement. textBounds is overwritten by each getTextBounds call, so
    * the icon position must be computed right after measuring the percentage.
    */
   Rect textBounds = new Rect();
   Paint paint = new Paint();
   /**
    * Static metrics shared across instances and with BarInfo; onAttachedToWindow and updateMetrics
    * both write them, and the last writer wins.
    */
   static int topOffset;
   static int width;
   static float scale;
   /**
    * Static so that updateAlertIcon and its click listener can reach the icon found in
    * onAttachedToWindow; it stays null until that runs.
    */
   static ImageView alertIcon;

   public BarInfoDownImage(Context context) {
      super(context);
   }

   public BarInfoDownImage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BarInfoDownImage(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public static int getTopOffset() {
      return topOffset;
   }

   /**
    * On TV devices the drawing width is the screen width minus dimen64 + dimen65, the same indent
    * BarInfo.applyMargins applies, so right-aligned text stays inside the visible area. Other
    * devices use the full width.
    */
   public static void updateMetrics()
   {
      int offset = ScreenScale.scaledDimen64() + ScreenScale.scaledDimen65();
      if(WeatherUtils.isTvDevice()) {
         width = ScreenScale.getScreenWidth() - offset;
         topOffset = ScreenScale.scaledDimen79();
         scale = ScreenScale.getScaleFactor();
      }
      else
      {
         width = ScreenScale.getScreenWidth();
         topOffset = ScreenScale.scaledDimen79();
         scale = ScreenScale.getScaleFactor();
      }
   }

   /**
    * Hidden means alpha 0 with no click handler, not GONE, so the icon keeps its layout space.
    * When the icon is visible, the old listener is removed before a new one is set. The listener
    * re-reads the current city and settings at click time, so it either hides the icon if alerts
    * no longer apply or opens the alerts screen. Errors in the click handler are logged.
    */
   public void updateAlertIcon(Context context,CityWeather currentCity)
   {
      boolean alertAbsent = !currentCity.hasAlerts() || !AppSettings.isAlertsEnabled(context);
      if(alertAbsent)
      {
         alertIcon.setAlpha(0.0f);
         alertIcon.setOnClickListener(null);
      }
      else {
         alertIcon.setAlpha(1.0f);
         alertIcon.setOnClickListener(null);
         alertIcon.setOnClickListener(view -> {

            try
            {
               RootActivity activity = WeatherApp.activity();
               if(activity == null) return;
               CityWeather currentCity12 = SavedCities.getCurrentCity(activity);
               if(currentCity12 == null) return;
               if(!currentCity12.hasAlerts() || !AppSettings.isAlertsEnabled(activity))
               {
                  alertIcon.setAlpha(0.0f);
                  alertIcon.setOnClickListener(null);
               }
               else WeatherApp.showScreen(ScreenType.SCREEN_ALERTS_IN, true);
            }
            catch (Exception ignored)
            {
               Logger.info("E:" + ignored.getMessage());
            }
            catch (OutOfMemoryError ignoredMemory)
            {
               Logger.info("E:" + ignoredMemory.getMessage());
            }

         });
      }

   }

   /**
    * Compact layout for TV devices: the date is drawn at 20*scale from x 10*scale on baseline
    * 18*scale, with the precipitation on the same baseline. The method returns without drawing
    * when there is no activity or current city, and any exception silently aborts the rest of the
    * draw.
    */
   void drawCompactLayout(Canvas canvas)
   {
      try
      {
         RootActivity activity = WeatherApp.activity();
         if(activity == null) return;
         Context context = (Context) activity;
         CityWeather currentCity = SavedCities.getCurrentCity(activity);
         if(currentCity == null) return;

         Typeface typeface1 = Fonts.getLightFont(context);

         canvas.drawColor(Color.TRANSPARENT);
         paint.setAntiAlias(true);
         paint.setStyle(Paint.Style.FILL);
         String datePlatform1 = "EEE. d MMMM";

         String currentDate = WeatherFormat2.formatLocalTime(context, currentCity, datePlatform1);
         // The pattern can put a period after an abbreviation that already ends with one. Doubled
         // periods are collapsed first, then every period becomes a comma, so 'Mon. 5 June' is
         // drawn as 'Mon, 5 June'.
         currentDate = currentDate.replace("..",".");
         currentDate = currentDate.replace(".",",");
         String dateString = currentDate;
         paint.setTextAlign(Paint.Align.LEFT);

         paint.setColor(Color.WHITE);
         paint.setTypeface(typeface1);
         paint.setTextSize((int) (20.0 * scale));
         paint.getTextBounds(dateString, 0, dateString.length(), textBounds);

         // Subtracting textBounds.left cancels the glyphs' left bearing, so the ink starts exactly
         // at 10*scale.
         canvas.drawText(dateString,scale * 10 - textBounds.left,scale * 18,paint);

         String currentTime = WeatherFormat2.getFormattedTime(context,currentCity,3);
         int currentHour = 0;
         // "--" marks an unknown time and maps to hour 0; any other non-numeric text throws and
         // ends the draw through the outer catch.
         if(!currentTime.equalsIgnoreCase("--")) currentHour = Integer.parseInt(currentTime);
         int firstHour = WeatherFormat2.WeatherText.getFirstHour(currentCity,context);
         int nextHour = (currentHour + 1) % 24;
         // Count the hours from the first forecast hour up to the next full hour
         int idx = 0;
         // Counts steps from firstHour to currentHour + 1 mod 24; the loop ends within 24 steps
         // when firstHour is in 0..23. Example: with firstHour 14 and currentHour 15, nextHour is
         // 16, the loop gives 2, and minus 1 gives index 1. With firstHour 14 and currentHour 13,
         // nextHour is 14, the loop does nothing, and -1 is clamped to 0.
         while(firstHour != nextHour) {
            idx++;
            firstHour += 1;
            firstHour = firstHour % 24;
         }

         idx -=  1;
         if(idx < 0) idx = 0;

         ArrayList<HashMap<String,String>> forecastHashMap = currentCity.getForecast48();
         if(forecastHashMap != null && forecastHashMap.size() > 0)
         {
            // idx is only clamped at 0. When it reaches past the list, get throws and the outer
            // catch ends the draw before the alert icon is updated.
            HashMap<String,String> forecastData = forecastHashMap.get(idx);
            String precipProb = forecastData.get("precip_prob");
            int precipType = -1;
            boolean isValidPrecipProb = !WeatherUtils.isBlankValue(precipProb);
            // Nothing is drawn on the right when the probability is missing, blank or exactly "0".
            if(isValidPrecipProb && !precipProb.equalsIgnoreCase("0")) {
               String currentTemperature = WeatherFormat2.WeatherText.getTemperatureDisplay(activity,currentCity,false);
               // The displayed temperature decides the kind passed to getPrecipitationFromIcon:
               // below 32 gives -1, otherwise 1. Codes -1 and 1 select the two drawables; any
               // other code draws only the percentage.
               if(Float.parseFloat(currentTemperature) < 32) precipType = -1;
               else precipType = 1;
               String dateString2 = precipProb + "%";
               paint.setTextAlign(Paint.Align.RIGHT);

               paint.setColor(Color.parseColor("#cdf3ff"));
               paint.setTypeface(typeface1);
               paint.setTextSize((int) (20.0 * scale));
               paint.getTextBounds(dateString2, 0, dateString2.length(), textBounds);

               // With right alignment, x is the text's right end, so the percentage ends
               // 11.3*scale from the drawing width.
               canvas.drawText(dateString2,width - scale * 11.3f - textBounds.left,scale * 18,paint);

               Drawable precipIcon = null;
               int iconCode = WeatherUtils.getPrecipitationFromIcon(forecastData, precipType);
               if(iconCode == -1) precipIcon = DrawableLoader.load(context,"___48s");
               if(iconCode == 1) precipIcon = DrawableLoader.load(context,"___48r");
               if(precipIcon != null)
               {
                  float markWidth = scale * 17;
                  float markHeight = scale * 17;
                  // The icon sits left of the percentage with a 3.6*scale gap, and its bottom
                  // rests on the text baseline. Example with scale 2, width 1080, text width 60
                  // and left bearing 0: the right end is 1057.4, the icon left is 1057.4 - 60 - 34
                  // - 7.2 = 956.2, and the top is 36 - 34 = 2.
                  float left1 = width - scale * 11.3f - textBounds.left - textBounds.width() - markWidth - scale * 3.6f;
                  float top1 = scale * 18 - markHeight;
                  precipIcon.setBounds((int) left1,(int) top1,(int)(left1+markWidth),(int)(top1+markHeight));
                  precipIcon.draw(canvas);
               }
            }
         }

       // Alert icon failures are caught separately and logged, so they don't fall into the silent
       // outer catch.
       try
       {
           updateAlertIcon(activity,currentCity);
       }
       catch (Exception e)
       {
           Logger.info("E:" + e.getMessage());
       }
      }
      catch (Exception ignored)
      {

      }
   }

   /**
    * Layout used when the feature flag is off, with the same steps as the compact layout but
    * larger type. Text is 36*scale on baseline 64*scale, with a left margin of 12*scale, a right
    * inset of 26*scale, and a 30*scale icon with a 13*scale gap.
    */
   void drawDefaultLayout(Canvas canvas)
   {
      try {
         RootActivity activity = WeatherApp.activity();
         if(activity == null) return;
         Context context = (Context)activity;
         CityWeather currentCity = SavedCities.getCurrentCity(activity);
         if(currentCity == null) return;

         Typeface typeface = Fonts.getRegularFont(context);
         Typeface typeface1 = Fonts.getLightFont(context);
         Typeface typeface2 = Fonts.getThinFont(context);
         Typeface typeface3 = Fonts.getMediumFont(context);
         canvas.drawColor(Color.TRANSPARENT);
         paint.setAntiAlias(true);
         paint.setStyle(Paint.Style.FILL);
         String datePlatform1 = "EEE. d MMMM";
         String currentDate = WeatherFormat2.formatLocalTime(context, currentCity, datePlatform1);
            // For the location-based city with the time setting at 0, the date comes from the
            // device clock in the default locale, with a shorter month pattern, instead of the
            // city's local time.
            if(SavedCities.isLocationCity(currentCity) && AppSettings.getTimeCurrent(context) == 0)
            {
                Date date1 = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE. d MMM");
                currentDate = dateFormat1.format(date1);
            }


         currentDate = currentDate.replace("..",".");
         currentDate = currentDate.replace(".",",");

         String dateString = currentDate;

         paint.setTextAlign(Paint.Align.LEFT);
         paint.setColor(Color.WHITE);
         paint.setTypeface(typeface1);
         paint.setTextSize((int) (36.0 * scale));
         paint.getTextBounds(dateString, 0, dateString.length(), textBounds);

         canvas.drawText(dateString,scale * 12 - textBounds.left,scale * 64,paint);

         String currentTime = WeatherFormat2.getFormattedTime(context,currentCity,3);
         int currentHour = 0;
         if(!currentTime.equalsIgnoreCase("--")) currentHour = Integer.parseInt(currentTime);
         int firstHour = WeatherFormat2.WeatherText.getFirstHour(currentCity,context);
         int nextHour = (currentHour + 1) % 24;
         // Count the hours from the first forecast hour up to the next full hour
         int idx = 0;
         while(firstHour != nextHour) {
             idx++;
             firstHour += 1;
             firstHour = firstHour % 24;
         }

         idx -=  1;
         if(idx < 0) idx = 0;


         ArrayList<HashMap<String,String>> forecastHashMap = currentCity.getForecast48();
         if(forecastHashMap != null && forecastHashMap.size() > 0)
         {
            HashMap<String,String> forecastData = forecastHashMap.get(idx);
            String precipProb = forecastData.get("precip_prob");
            int precipType = -1;
            boolean isValidPrecipProb = !WeatherUtils.isBlankValue(precipProb);
            if(isValidPrecipProb && !precipProb.equalsIgnoreCase("0")) {
               String currentTemperature = WeatherFormat2.WeatherText.getTemperatureDisplay(activity,currentCity,false);
               if(Float.parseFloat(currentTemperature) < 32) precipType = -1;
               else precipType = 1;
               String dateString2 = precipProb + "%";
               paint.setTextAlign(Paint.Align.RIGHT);

               paint.setColor(Color.parseColor("#cdf3ff"));
               paint.setTypeface(typeface1);
               paint.setTextSize((int) (36.0 * scale));
               paint.getTextBounds(dateString2, 0, dateString2.length(), textBounds);

               canvas.drawText(dateString2,width - scale * 26 - textBounds.left,scale * 64,paint);

               Drawable precipIcon = null;
               int iconCode = WeatherUtils.getPrecipitationFromIcon(forecastData, precipType);
               if(iconCode == -1) precipIcon = DrawableLoader.load(context,"___48s");
               if(iconCode == 1) precipIcon = DrawableLoader.load(context,"___48r");
               if(precipIcon != null)
               {
                  float markWidth = scale * 30;
                  float markHeight = scale * 30;
                  // Example with scale 1.5, width 720, text width 50 and left bearing 0: the right
                  // end is 681, the icon is 45 wide, its left is 681 - 50 - 45 - 19.5 = 566.5, and
                  // its top is 96 - 45 = 51.
                  float left1 = width - scale * 26 - textBounds.left - textBounds.width() - markWidth - scale * 13;
                  float top1 = scale * 64 - markHeight;
                  precipIcon.setBounds((int) left1,(int) top1,(int)(left1+markWidth),(int)(top1+markHeight));
                  precipIcon.draw(canvas);

               }
            }
         }

          try
          {
              updateAlertIcon(activity,currentCity);
          }
          catch (Exception e)
          {
              Logger.info("E:" + e.getMessage());
          }

      }
      catch (Exception ignored)
      {

      }
   }

   /**
    * Layout for the feature flag on a non-TV device; its sizes and positions match
    * drawCompactLayout, with the same 20*scale text and 17*scale icon.
    */
   void drawSideLayout(Canvas canvas)
   {
      try {
         RootActivity activity = WeatherApp.activity();
         if(activity == null) return;
         Context context = (Context)activity;
         CityWeather currentCity = SavedCities.getCurrentCity(activity);
         if(currentCity == null) return;

         Typeface typeface1 = Fonts.getLightFont(context);

         canvas.drawColor(Color.TRANSPARENT);
         paint.setAntiAlias(true);
         paint.setStyle(Paint.Style.FILL);
         String datePlatform1 = "EEE. d MMMM";

         String currentDate = WeatherFormat2.formatLocalTime(context, currentCity, datePlatform1);
         currentDate = currentDate.replace("..",".");
         currentDate = currentDate.replace(".",",");
         String dateString = currentDate;
         paint.setTextAlign(Paint.Align.LEFT);

         paint.setColor(Color.WHITE);
         paint.setTypeface(typeface1);
         paint.setTextSize((int) (20.0 * scale));
         paint.getTextBounds(dateString, 0, dateString.length(), textBounds);

         canvas.drawText(dateString,scale * 10 - textBounds.left,scale * 18,paint);

         String currentTime = WeatherFormat2.getFormattedTime(context,currentCity,3);
         int currentHour = 0;
         if(!currentTime.equalsIgnoreCase("--")) currentHour = Integer.parseInt(currentTime);
         int firstHour = WeatherFormat2.WeatherText.getFirstHour(currentCity,context);
         int nextHour = (currentHour + 1) % 24;
         // Count the hours from the first forecast hour up to the next full hour
         int idx = 0;
         while(firstHour != nextHour) {
            idx++;
            firstHour += 1;
            firstHour = firstHour % 24;
         }

         idx -=  1 ;
         if(idx < 0) idx = 0;

         ArrayList<HashMap<String,String>> forecastHashMap = currentCity.getForecast48();
         if(forecastHashMap != null && forecastHashMap.size() > 0)
         {
            HashMap<String,String> forecastData = forecastHashMap.get(idx);
            String precipProb = forecastData.get("precip_prob");
            int precipType = -1;
            boolean isValidPrecipProb = !WeatherUtils.isBlankValue(precipProb);
            if(isValidPrecipProb && !precipProb.equalsIgnoreCase("0")) {
               String currentTemperature = WeatherFormat2.WeatherText.getTemperatureDisplay(activity,currentCity,false);
               if(Float.parseFloat(currentTemperature) < 32) precipType = -1;
               else precipType = 1;
               String dateString2 = precipProb + "%";
               paint.setTextAlign(Paint.Align.RIGHT);

               paint.setColor(Color.parseColor("#cdf3ff"));
               paint.setTypeface(typeface1);
               paint.setTextSize((int) (20.0 * scale));
               paint.getTextBounds(dateString2, 0, dateString2.length(), textBounds);

               canvas.drawText(dateString2,width - scale * 11.3f - textBounds.left,scale * 18,paint);

               Drawable precipIcon = null;
               int iconCode = WeatherUtils.getPrecipitationFromIcon(forecastData, precipType);
               if(iconCode == -1) precipIcon = DrawableLoader.load(context,"___48s");
               if(iconCode == 1) precipIcon = DrawableLoader.load(context,"___48r");
               if(precipIcon != null)
               {
                  float markWidth = scale * 17;
                  float markHeight = scale * 17;
                  float left1 = width - scale * 11.3f - textBounds.left - textBounds.width() - markWidth - scale * 3.6f;
                  float top1 = scale * 18 - markHeight;
                  precipIcon.setBounds((int) left1,(int) top1,(int)(left1+markWidth),(int)(top1+markHeight));
                  precipIcon.draw(canvas);
               }
            }
         }

          try
          {
              updateAlertIcon(activity,currentCity);
          }
          catch (Exception e)
          {
              Logger.info("E:" + e.getMessage());
          }
         
      }
      catch (Exception ignored)
      {

      }
   }

   /**
    * Sets the shared metrics from the full screen width; updateMetrics later narrows it on TV. The
    * view's height is dimen110 without the feature flag or dimen79 with it. The parent's top
    * margin becomes topOffset + status bar - 80*scale, the position BarInfo.applyProgress returns
    * it to at fy = 0. Any exception is logged and the remaining steps are skipped.
    */
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      try {
         width = ScreenScale.getScreenWidth();
         topOffset = ScreenScale.scaledDimen79();
         scale = ScreenScale.getScaleFactor();
         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
         if(!WeatherUtils.isFeatureEnabled())
         {
            params.height = ScreenScale.scaledDimen110();
         }

         else
         {
            params.height = ScreenScale.scaledDimen79();
         }
         setLayoutParams(params);
         RelativeLayout parent = (RelativeLayout)getParent();
         RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)parent.getLayoutParams();
         int dimen1 = (int)(AppUtils.getStatusBarHeight(WeatherApp.activity()) - scale * 80);
         params2.topMargin = getTopOffset() + dimen1;
         parent.setLayoutParams(params2);
         // The alert icon is a sibling found through the parent; the reference is kept in the
         // static field for updateAlertIcon.
         alertIcon = (ImageView)(((RelativeLayout)getParent()).findViewById(ResourceLookup.getViewId("home_alert")));

         RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) alertIcon.getLayoutParams();

         int padding = 0;

         // The icon gets large sizing without the feature flag or on TV, and smaller sizing
         // otherwise. At scale 2 the large case gives padding 132, width 360, top margin 56 and
         // right margin -60; the small case gives 66, 176, 4 and -40. The negative right margin
         // extends the icon beyond the parent's right edge.
         if(!WeatherUtils.isFeatureEnabled()) {
            padding = (int)(66 * scale);
            params1.width = (int)(180 * scale);
            params1.topMargin = (int)(28 * scale);
            params1.rightMargin = (int)(-30 * scale);

         }
         else
         {
            AppUtils.getStatusBarHeight(WeatherApp.activity());
            if(WeatherUtils.isTvDevice())
            {
               padding = (int)(66 * scale);
               params1.width = (int)(180 * scale);
               params1.topMargin = (int)(28 * scale);
               params1.rightMargin = (int)(-30 * scale);
            }
            else
            {
               padding = (int)(33 * scale);
               params1.width = (int)(88 * scale);
               params1.topMargin = (int)(2 * scale);
               params1.rightMargin = (int)(-20 * scale);
            }

         }

         alertIcon.setPadding(padding,padding,padding,padding);
         alertIcon.setLayoutParams(params1);

      }
      catch (Exception e)
      {
        Logger.info("e:" + e.getMessage());
      }


   }

   /**
    * With the feature flag off the default layout is drawn; with it on, TV devices get the compact
    * layout and other devices the side layout.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      if(!WeatherUtils.isFeatureEnabled())
         drawDefaultLayout(canvas);
      else {
         if (WeatherUtils.isTvDevice())
            drawCompactLayout(canvas);
         else drawSideLayout(canvas);
      }

   }

}
