/*
 * Draws a weather home-screen widget as one bitmap and routes taps on its three border zones back
 * to this provider. refreshWidgets fetches an InfoLib status for each placed widget and hands
 * three flags to updateWidget. updateWidget either shows a message bitmap (no settings, app
 * notice, missing city, update, subscription or reload) or calls WidgetUpdater.renderWidget.
 * renderWidget scales a 294 by 146 unit canvas and fills it with WidgetPainter's time block,
 * current conditions and detail grid. ClickBinder attaches broadcast intents whose action ends
 * with the widget id, and onDown, onNullCity and onRightUp act on them.
 */
package app.Widget.Widgets.W4;

import ada.Addons.Fonts;
import ada.Info.InfoLib;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class W4 extends WeatherWidgetProvider {
   /**
    * Names the provider component for getAppWidgetIds, is passed to WidgetStore.isWidgetPlaced,
    * and is the explicit target of every click broadcast built in ClickBinder.
    */
   static final Class widgetClass = W4.class;

   /**
    * Pushes a finished weather bitmap into the root image view of a fresh app_widget_4
    * RemoteViews. When bindClicks is true, the three border zones get their normal config,
    * right-up and down actions in the same update. Any error, including OutOfMemoryError, is
    * dropped and the widget keeps its previous content.
    */
   static void setWidgetBitmap(Context context, int widgetId, Bitmap bitmap, boolean bindClicks) {
      try {
         int layoutId = ResourceLookup.getLayoutId(context, "app_widget_4");
         int rootId = ResourceLookup.getViewId(context, "root");
         AppWidgetManager manager = AppWidgetManager.getInstance(context);
         // With no AppWidgetManager there is nothing to update, so the method returns before
         // building views.
         if(manager == null) {
            return;
         }
         RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
         views.setImageViewBitmap(rootId, null);
         views.setImageViewBitmap(rootId, bitmap);
         // renderWidget passes true here, so a weather screen always carries the normal tap
         // actions rather than the null-city ones.
         if(bindClicks) {
            ClickBinder.bindBorderClicks(context, widgetId, views);
         }
         manager.updateAppWidget(widgetId, views);
      } catch (OutOfMemoryError | Exception e) {
      }
   }

   /**
    * The order of checks decides which screen wins: missing settings, then an app state notice,
    * then a missing city, then update, subscription and reload, and only then real weather. For
    * example, when showUpdate and showReload are both true, the update text is shown because that
    * branch returns first.
    */
   public static void updateWidget(Context context, int widgetId, boolean showUpdate, boolean showSubscription, boolean showReload, boolean updating) {
      int layoutId = ResourceLookup.getLayoutId(context, "app_widget_4");
      RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
      // A bare layout with the normal click bindings is pushed before any check runs. If a later
      // step throws or returns early, the zones are still bound.
      ClickBinder.bindBorderClicks(context, widgetId, views);
      AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
      try {
         WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
         // -1 is the id that createCityBitmap draws with when there is no placed widget. Nothing
         // is drawn for it here, but the bare layout above has already been pushed.
         if(widgetId == -1) {
            return;
         }
         // Every message branch goes through showBitmap, which rebinds all three zones to the
         // null-city action, so tapping a message screen reaches onNullCity.
         if(settings == null) {
            WidgetUpdater.showBitmap(WidgetImages.createStatusBitmap(context, false), context, widgetId, layoutId);
            return;
         }
         // An app-wide notice takes priority over per-city problems and is drawn with only
         // showNotice set.
         if(WeatherApp.hasAppStateMessage(context)) {
            WidgetUpdater.showBitmap(WidgetImages.createMessageBitmap(context, false, false, false, true), context, widgetId, layoutId);
            return;
         }
         if(SavedCities.getCity(settings.getCity(), context) == null) {
            WidgetUpdater.showBitmap(WidgetImages.createStatusBitmap(context, false), context, widgetId, layoutId);
            return;
         }
         // These three flags come from refreshWidgets' InfoLib status and replace the weather with
         // a text screen.
         if(showUpdate) {
            WidgetUpdater.showBitmap(WidgetImages.createStatusBitmap(context, true), context, widgetId, layoutId);
            return;
         }
         if(showSubscription) {
            WidgetUpdater.showBitmap(WidgetImages.createErrorBitmap(context, true, true, false), context, widgetId, layoutId);
            return;
         }
         if(showReload) {
            WidgetUpdater.showBitmap(WidgetImages.createErrorBitmap(context, true, false, true), context, widgetId, layoutId);
            return;
         }
         // When the network is not usable, updating is forced to false, so the "update active"
         // caption never appears while offline.
         if(!WeatherUtils.isNetworkUsable(context)) {
            WidgetUpdater.renderWidget(context, widgetId, false);
            return;
         }
         // Only this path passes the caller's updating flag through to the drawing code.
         WidgetUpdater.renderWidget(context, widgetId, updating);
      } catch (Exception e) {
      }
   }

   /**
    * Draws the whole weather face onto the given canvas at the given scale; it never sends
    * anything to the launcher. With drawBackground false, settings are never read, so the preview
    * can use id -1 even when loadSettings returns null for it.
    */
   public static void drawWidgetContent(boolean updating, boolean drawBackground, Context context, int widgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
      try {
         WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
         // Clears to fully transparent, then draws the shadow panel with the widget's own alpha
         // setting. Without the clear, a reused bitmap would keep old pixels under the panel.
         if(drawBackground) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, (int)(294.0F * scale), (int)(146.0F * scale), (int)(9.0F * scale), settings.getAlpha());
         }
         // The three painters use fixed unit coordinates that do not overlap: the time block on
         // the left, conditions on the right, and the detail grid below. Each catches its own
         // errors, so one failing part does not stop the others.
         WidgetPainter.drawTimeBlock(context, widgetId, bitmap, canvas, scale, city);
         WidgetPainter.drawCurrentConditions(context, widgetId, bitmap, canvas, scale, city, updating);
         WidgetPainter.drawDetailGrid(context, widgetId, bitmap, canvas, scale, city);
      } catch (OutOfMemoryError | Exception e) {
      }
   }

   /**
    * For every id of this provider that WidgetStore reports as placed, asks InfoLib for a status
    * string for the widget's city and maps it onto three flags. A null status or any exception
    * (for example a null city) leaves all flags false. The widget is then redrawn through
    * updateWidget either way.
    */
   @Override
   public void refreshWidgets(Context context, boolean updating) {
      try {
         for(int widgetId : AppWidgetManager.getInstance(context)
               .getAppWidgetIds(new ComponentName(context.getPackageName(), widgetClass.getName()))) {
            // Ids the manager still lists but WidgetStore does not consider placed are skipped
            // entirely.
            if(WidgetStore.isWidgetPlaced(context, widgetId, widgetClass)) {
               boolean showUpdate;
               boolean showSubscription;
               boolean showReload;
               try {
                  // A missing settings record or city throws here, which the outer catch turns
                  // into all-false flags.
                  CityWeather city = SavedCities.getCity(WidgetStore.loadSettings(widgetId, context).getCity(), context);
                  InfoLib.init(context);
                  String status = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
                  if(status != null) {
                     // showUpdate is true when the status matches either upd() or getDefault(),
                     // compared ignoring case. The subscription and reload flags are checked
                     // separately against sub() and cor().
                     showUpdate = status.equalsIgnoreCase(InfoLib.upd()) || status.equalsIgnoreCase(InfoLib.getDefault());
                     try {
                        showSubscription = status.equalsIgnoreCase(InfoLib.sub());
                        try {
                           showReload = status.equalsIgnoreCase(InfoLib.cor());
                        } catch (Exception e) {
                           showReload = false;
                        }
                     } catch (Exception e) {
                        showSubscription = false;
                        showReload = false;
                     }
                  } else {
                     showReload = false;
                     showSubscription = false;
                     showUpdate = false;
                  }
               } catch (Exception e) {
                  showSubscription = false;
                  showUpdate = false;
                  showReload = false;
               }
               // This runs even when the status lookup failed, so a widget without a city still
               // gets updateWidget's own missing-city screen.
               updateWidget(context, widgetId, showUpdate, showSubscription, showReload, updating);
            }
         }
      } catch (OutOfMemoryError | Exception e) {
      }
   }

   /**
    * Opens the root activity scrolled to the widget's city through the key_IntentHome extra. The
    * value is the city's 1-based position in the saved list, or 0 when the widget has no settings
    * or its city is not in the list.
    */
   @Override
   public void onDown(Context context, int widgetId) {
      Intent intent = new Intent(context, RootActivity.class);
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      intent.setFlags(335544320);
      WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
      // 0 is the value sent when no saved city matches.
      int cityPosition = 0;
      if(widgetId != -1 && settings != null) {
         String cityId = settings.getCity();
         // Positions start at 1. For example, with a saved list of A, a location entry, then B, a
         // widget whose city is "location" gets position 2.
         int position = 1;
         for(SavedCities.SavedCity savedCity : SavedCities.loadCityList(context)) {
            String savedId = savedCity.getCityId();
            // Location entries are stored by the widget under the literal "location" rather than
            // their city id, so the comparison uses that literal.
            if(savedCity.isLocation()) {
               savedId = "location";
            }
            if(cityId.equalsIgnoreCase(savedId)) {
               cityPosition = position;
               break;
            }
            position++;
         }
      }
      // When an app activity is alive, it is finished first and the start is posted 1000 ms later.
      Activity activity = WeatherApp.activity();
      if(activity != null) {
         activity.finish();
         final int homePosition = cityPosition;
         // new Handler() binds to the calling thread's Looper, so this needs a thread that has
         // one, such as the main thread.
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               intent.putExtra("key_IntentHome", homePosition);
               context.startActivity(intent);
            }
         }, 1000L);
      } else {
         // With no live activity, the activity is started at once with the same extra.
         intent.putExtra("key_IntentHome", cityPosition);
         context.startActivity(intent);
      }
   }

   /**
    * Decides whether a tap on a message screen opens the configure screen or the app. With no
    * settings or id -1 it opens the app. With a missing city it configures only when there are
    * saved cities to choose from. With a known InfoLib status or an app notice it opens the app,
    * and otherwise it configures.
    */
   @Override
   public void onNullCity(Context context, int widgetId) {
      Intent intent = new Intent(context, RootActivity.class);
      intent.setFlags(335544320);
      WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
      // Both conditions must hold before the city lookup. Otherwise control falls to the single
      // startActivity at the end.
      if(widgetId != -1 && settings != null) {
         CityWeather city = SavedCities.getCity(settings.getCity(), context);
         ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(context);
         // A null or empty saved list means there is nothing to pick in the configure screen, so
         // the app is opened instead.
         if(city == null) {
            if(cities != null && cities.size() > 0) {
               super.openConfigure(context, widgetId);
            } else {
               context.startActivity(intent);
            }
            return;
         }
         // This is the same status query refreshWidgets makes. Any of the four recognised statuses
         // means the message is about the app rather than the city choice.
         InfoLib.init(context);
         String status = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
         if(status != null && (status.equalsIgnoreCase(InfoLib.getDefault()) || status.equalsIgnoreCase(InfoLib.upd())
               || status.equalsIgnoreCase(InfoLib.sub()) || status.equalsIgnoreCase(InfoLib.cor()))) {
            context.startActivity(intent);
            return;
         }
         // An app notice also sends the user to the app rather than to configuration.
         if(WeatherApp.hasAppStateMessage(context)) {
            context.startActivity(intent);
            return;
         }
         super.openConfigure(context, widgetId);
         return;
      }
      // Reached only for id -1 or missing settings.
      context.startActivity(intent);
   }

   /**
    * Handles the right-up zone: a placed widget is redrawn through WidgetUpdater.refreshWidget,
    * and anything else is ignored.
    */
   @Override
   public void onRightUp(Context context, int widgetId) {
      try {
         if(WidgetStore.isWidgetPlaced(context, widgetId, widgetClass)) {
            WidgetUpdater.refreshWidget(context, widgetId);
         }
      } catch (OutOfMemoryError | Exception e) {
      }
   }

   /**
    * Builds the off-screen bitmaps for message screens and the configure preview. All are 294 by
    * 146 units times the scale from computeScale.
    */
   public static class WidgetImages {
      public static Bitmap createBackgroundBitmap(Context context) {
         try {
            // computeScale is given the 294-unit base width. For example, a scale of 2.5 gives a
            // 735 by 365 pixel bitmap.
            float scale = WeatherWidgetProvider.computeScale(context, 294.0F);
            int width = (int)(294.0F * scale);
            int height = (int)(146.0F * scale);
            // ARGB_4444 uses two bytes per pixel, so the 735 by 365 example takes 536550 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // The background here is drawn fully opaque at 255, unlike drawWidgetContent, which
            // uses the widget's alpha setting.
            WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, width, height, (int)(scale * 9.0F), 255);
            return bitmap;
         } catch (OutOfMemoryError e) {
            return null;
         }
      }

      /**
       * createStatusBitmap(context, false) is the generic error screen, and true gives the update
       * screen.
       */
      public static Bitmap createStatusBitmap(Context context, boolean showUpdate) {
         return createErrorBitmap(context, showUpdate, false, false);
      }

      /**
       * Forwards to createMessageBitmap with no app notice.
       */
      public static Bitmap createErrorBitmap(Context context, boolean showUpdate, boolean showSubscription, boolean showReload) {
         return createMessageBitmap(context, showUpdate, showSubscription, showReload, false);
      }

      /**
       * Returns a bitmap with one centred, wrapped line of white text over the shadow panel, or
       * null on any failure. showBitmap then does nothing with that null.
       */
      public static Bitmap createMessageBitmap(Context context, boolean showUpdate, boolean showSubscription, boolean showReload, boolean showNotice) {
         try {
            float scale = WeatherWidgetProvider.computeScale(context, 294.0F);
            int width = (int)(294.0F * scale);
            int height = (int)(146.0F * scale);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Typeface typeface = Fonts.getRegularFont(context);
            WeatherFormat2.ShadowDrawable.drawShadowOffset(context, canvas, width, height, (int)(9.0F * scale), 255, 0);
            TextPaint paint = new TextPaint(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(typeface);
            paint.setColor(Color.parseColor("#FFFFFF"));
            // The default text, used when no flag is set.
            String text = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text"));
            float textSize = 13.0F * scale;
            paint.setTextSize(textSize);
            // Later flags overwrite earlier ones, so the priority is notice, then reload, then
            // subscription, then update, then the error text. For example, showUpdate and
            // showNotice together show the app notice.
            if(showUpdate) {
               text = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text")), context);
               paint.setTextSize(textSize);
            }
            if(showSubscription) {
               text = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub")), context);
               paint.setTextSize(textSize);
            }
            if(showReload) {
               text = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
               paint.setTextSize(textSize);
            }
            if(showNotice) {
               text = WeatherApp.getAppStateMessage(context);
               paint.setTextSize(textSize);
            }
            // The text wraps within the bitmap width minus 10 units and is centred line by line.
            StaticLayout layout = new StaticLayout(text, paint, width - (int)(scale * 10.0F),
                  Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
            int layoutHeight = layout.getHeight();
            int layoutWidth = layout.getWidth();
            canvas.save();
            // The layout is as wide as the width it was given, so the horizontal shift is always 5
            // units. The vertical shift centres the wrapped block. For example, at scale 2 the
            // width is 588, the layout width is 568, and the shift is 10 pixels.
            canvas.translate((width - layoutWidth) / 2, (height - layoutHeight) / 2);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
         } catch (OutOfMemoryError | Exception e) {
            return null;
         }
      }

      /**
       * Draws the configure-screen preview for the city at WidgetConfigActivity.cityIndex in the
       * saved list. It shows the error screen when the index is out of range or the city has no
       * data, and returns null on OutOfMemoryError.
       */
      public static Bitmap createCityBitmap(Context context) {
         try {
            // A negative index or one beyond the list end falls to the null-city branch instead of
            // throwing.
            int index = WidgetConfigActivity.cityIndex;
            ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(context);
            CityWeather city;
            if(cities != null && index >= 0 && cities.size() > index) {
               SavedCities.SavedCity savedCity = cities.get(index);
               String cityId = savedCity.getCityId();
               city = SavedCities.getCity(savedCity.isLocation() ? "location" : cityId, context);
            } else {
               city = null;
            }
            // A missing city shows the same generic error screen a placed widget would show.
            if(city == null) {
               return createStatusBitmap(context, false);
            }
            float scale = WeatherWidgetProvider.computeScale(context, 294.0F);
            Bitmap bitmap = Bitmap.createBitmap((int)(294.0F * scale), (int)(146.0F * scale), Bitmap.Config.ARGB_4444);
            // Id -1 and no background leave the preview transparent behind the text and icons.
            // Settings are never needed in this case.
            W4.drawWidgetContent(false, false, context, -1, bitmap, new Canvas(bitmap), scale, city);
            return bitmap;
         } catch (OutOfMemoryError e) {
            return null;
         }
      }
   }

   /**
    * Sets up the three tap zones of the widget layout. Each zone sends a broadcast to W4 whose
    * action ends with the widget id.
    */
   public static class ClickBinder {
      /**
       * Left-up sends the config action, right-up sends the rightup action and down sends the down
       * action. Each zone also gets a border drawable as its background. The views are only
       * changed here; the caller pushes them.
       */
      public static void bindBorderClicks(Context context, int widgetId, RemoteViews views) {
         try {
            int leftUpId = ResourceLookup.getViewId(context, "image_lu");
            int rightUpId = ResourceLookup.getViewId(context, "image_ru");
            int downId = ResourceLookup.getViewId(context, "image_d");
            Intent configIntent = new Intent(context, W4.widgetClass);
            // Appending the widget id makes each widget's actions differ. PendingIntent matching
            // compares the action while the request code is 0 for all of them, so without the id
            // different widgets would share one PendingIntent.
            configIntent.setAction("com.deluxeware.weathernow.actionconfig_" + widgetId);
            PendingIntent configPending = PendingIntent.getBroadcast(context, 0, configIntent, 134217728);
            views.setInt(leftUpId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_left"));
            views.setOnClickPendingIntent(leftUpId, configPending);
            Intent rightUpIntent = new Intent(context, W4.widgetClass);
            rightUpIntent.setAction("com.deluxeware.weathernow.actionrightup_" + widgetId);
            PendingIntent rightUpPending = PendingIntent.getBroadcast(context, 0, rightUpIntent, 134217728);
            views.setInt(rightUpId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
            views.setOnClickPendingIntent(rightUpId, rightUpPending);
            Intent downIntent = new Intent(context, W4.widgetClass);
            downIntent.setAction("com.deluxeware.weathernow.actiondown_" + widgetId);
            PendingIntent downPending = PendingIntent.getBroadcast(context, 0, downIntent, 134217728);
            views.setInt(downId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
            views.setOnClickPendingIntent(downId, downPending);
         } catch (OutOfMemoryError | Exception e) {
         }
      }

      /**
       * Strips all three zones of their handlers and backgrounds, and when bindNullCity is true
       * routes every zone to the nullcity action. Unlike bindBorderClicks, it pushes the views
       * itself, creating a bare layout when none is given.
       */
      static void updateBorderClicks(Context context, int widgetId, boolean bindNullCity, RemoteViews views) {
         try {
            int leftUpId = ResourceLookup.getViewId(context, "image_lu");
            int rightUpId = ResourceLookup.getViewId(context, "image_ru");
            int downId = ResourceLookup.getViewId(context, "image_d");
            int layoutId = ResourceLookup.getLayoutId(context, "app_widget_4");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if(manager != null) {
               // A null views argument means only the click state is replaced, on an empty layout.
               if(views == null) {
                  views = new RemoteViews(context.getPackageName(), layoutId);
               }
               // Clearing first guarantees no normal action from an earlier bindBorderClicks
               // survives when bindNullCity is false.
               views.setOnClickPendingIntent(leftUpId, null);
               views.setOnClickPendingIntent(rightUpId, null);
               views.setOnClickPendingIntent(downId, null);
               views.setInt(leftUpId, "setBackgroundResource", 0);
               views.setInt(rightUpId, "setBackgroundResource", 0);
               views.setInt(downId, "setBackgroundResource", 0);
               // All three zones share one PendingIntent, so any tap on a message screen reaches
               // onNullCity.
               if(bindNullCity) {
                  Intent intent = new Intent(context, W4.widgetClass);
                  intent.setAction("com.deluxeware.weathernow.actionnullcity_" + widgetId);
                  PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 134217728);
                  views.setOnClickPendingIntent(leftUpId, pending);
                  views.setOnClickPendingIntent(rightUpId, pending);
                  views.setOnClickPendingIntent(downId, pending);
               }
               // For showBitmap this is the call that actually delivers the message bitmap to the
               // launcher.
               manager.updateAppWidget(widgetId, views);
            }
         } catch (OutOfMemoryError | Exception e) {
         }
      }
   }

   /**
    * Decides between a message bitmap and a full weather render, and delivers the result to the
    * launcher.
    */
   public static class WidgetUpdater {
      /**
       * Used by the right-up tap. With id -1 or no settings nothing happens. Otherwise it shows
       * the update screen, the error screen, or hands the city to the provider's showWeather.
       */
      public static void refreshWidget(Context context, int widgetId) {
         try {
            int layoutId = ResourceLookup.getLayoutId(context, "app_widget_4");
            WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
            if(widgetId != -1 && settings != null) {
               // A non-null stored message shows the update text ahead of any city check.
               if(settings.getMessage() != null) {
                  showBitmap(WidgetImages.createStatusBitmap(context, true), context, widgetId, layoutId);
                  return;
               }
               CityWeather city = SavedCities.getCity(settings.getCity(), context);
               if(city == null) {
                  showBitmap(WidgetImages.createStatusBitmap(context, false), context, widgetId, layoutId);
                  return;
               }
               // Drawing is delegated to the base provider here instead of renderWidget.
               WeatherWidgetProvider.showWeather(context, city);
            }
         } catch (Exception | OutOfMemoryError e) {
         }
      }

      /**
       * Draws and pushes the full weather face. It keeps the same message and missing-city checks
       * as refreshWidget, but does not check for id -1.
       */
      public static void renderWidget(Context context, int widgetId, boolean updating) {
         try {
            int layoutId = ResourceLookup.getLayoutId(context, "app_widget_4");
            WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
            // With null settings this dereference throws and the catch leaves the widget
            // unchanged.
            if(settings.getMessage() != null) {
               showBitmap(WidgetImages.createStatusBitmap(context, true), context, widgetId, layoutId);
               return;
            }
            CityWeather city = SavedCities.getCity(settings.getCity(), context);
            if(city == null) {
               showBitmap(WidgetImages.createStatusBitmap(context, false), context, widgetId, layoutId);
               return;
            }
            // The bitmap is sized from the same 294 by 146 units as every other image in this
            // file.
            float scale = WeatherWidgetProvider.computeScale(context, 294.0F);
            Bitmap bitmap = Bitmap.createBitmap((int)(294.0F * scale), (int)(146.0F * scale), Bitmap.Config.ARGB_4444);
            W4.drawWidgetContent(updating, true, context, widgetId, bitmap, new Canvas(bitmap), scale, city);
            // The bitmap is recycled right after being handed to the manager, and no later code
            // here touches it.
            W4.setWidgetBitmap(context, widgetId, bitmap, true);
            bitmap.recycle();
         } catch (OutOfMemoryError | Exception e) {
         }
      }

      /**
       * Puts a message bitmap into the root view and, through updateBorderClicks, binds every zone
       * to the null-city action and delivers the views. The layoutId parameter chooses the layout
       * for the new RemoteViews.
       */
      public static void showBitmap(Bitmap bitmap, Context context, int widgetId, int layoutId) {
         // A null bitmap from a failed createMessageBitmap leaves the widget as it was.
         if(bitmap == null) {
            return;
         }
         try {
            int rootId = ResourceLookup.getViewId(context, "root");
            if(AppWidgetManager.getInstance(context) == null) {
               return;
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setImageViewBitmap(rootId, null);
            views.setImageViewBitmap(rootId, bitmap);
            // The bitmap is recycled after this call, so callers must not reuse it.
            ClickBinder.updateBorderClicks(context, widgetId, true, views);
            bitmap.recycle();
         } catch (OutOfMemoryError | Exception e) {
         }
      }
   }

   /**
    * Draws the parts of the weather face onto a shared canvas. Positions are unit coordinates
    * multiplied by scale, and text gets a small drop shadow.
    */
   public static class WidgetPainter {
      /**
       * A semi-transparent black that every text shadow in this class uses.
       */
      static final int shadowColor = Color.parseColor("#88000000");

      /**
       * Draws a 4 by 2 grid of labels and values: comfort, wind, visibility and sunrise on the
       * first row, then pressure, humidity, dew point and sunset. Each value is computed in its
       * own try block, so one failure shows "--" there without affecting the rest. The result is
       * always null; drawing on the canvas is the only effect.
       */
      public static Bitmap drawDetailGrid(Context context, int widgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
         try {
            // Columns start 13 units from the left and are 76.5 units apart; rows start at 95
            // units and are 29 apart. For example, at scale 2 the third column starts at 26 + 2 ×
            // 153 = 332 pixels.
            float columnWidth = scale * 76.5F;
            float rowHeight = scale * 29.0F;
            float left = scale * 13.0F;
            float top = scale * 95.0F;
            new Rect();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setARGB(25, 255, 255, 255);
            // inset is 4 units. It is used both for the divider margins and as the downward shift
            // for missing values.
            float inset = scale * 4.0F;
            canvas.drawRect(inset, scale * 83.0F, (int)(294.0F * scale) - inset, scale * 82.0F, paint);
            Typeface labelFont = Fonts.getLightFont(context);
            Typeface valueFont = Fonts.getRegularFont(context);
            paint.setColor(Color.WHITE);
            paint.setTypeface(labelFont);
            paint.setTextSize(10.0F * scale);
            String comfortLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort"));
            // Labels are drawn with their baseline on the row line by drawLocalizedText. Values
            // are drawn by drawText with their ink top 5.5 units below it.
            float column0 = left + columnWidth * 0.0F;
            float row0 = top + rowHeight * 0.0F;
            drawLocalizedText(comfortLabel, column0, row0, canvas, context, paint, scale);
            String windLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind")) + " "
                  + WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, true);
            float column1 = left + columnWidth * 1.0F;
            drawLocalizedText(windLabel, column1, row0, canvas, context, paint, scale);
            String visibilityLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_visibility"));
            float column2 = left + 2.0F * columnWidth;
            drawLocalizedText(visibilityLabel, column2, row0, canvas, context, paint, scale);
            String sunriseLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise"));
            float column3 = left + columnWidth * 3.0F;
            drawLocalizedText(sunriseLabel, column3, row0, canvas, context, paint, scale);
            String pressureLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_pressure"));
            float row1 = top + rowHeight * 1.0F;
            drawLocalizedText(pressureLabel, column0, row1, canvas, context, paint, scale);
            drawLocalizedText(context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity")), column1, row1, canvas, context, paint, scale);
            drawLocalizedText(context.getResources().getString(ResourceLookup.getStringId(context, "key_dewpoint")), column2, row1, canvas, context, paint, scale);
            drawLocalizedText(context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")), column3, row1, canvas, context, paint, scale);
            // From here on, every drawn value uses the regular font at 12 units.
            paint.setTypeface(valueFont);
            paint.setTextSize(12.0F * scale);
            Calendar now = Calendar.getInstance();
            String timeZoneOffset = null;
            com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator sunCalculator;
            // Sunrise and sunset use the city's own time zone offset. If building the calculator
            // fails, it stays null, and both sun values later throw into their catch and show
            // "--".
            try {
               timeZoneOffset = city.getLocalTimeOffset(context);
               // For a location city when getTimeCurrent is 0, the device's zone offset replaces
               // the city's, in the "Z" form, for example +0200, which becomes GMT+0200 below.
               if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
                  Date time = now.getTime();
                  timeZoneOffset = new SimpleDateFormat("Z").format(time);
               }
               com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(city.getLat(), city.getLong());
               sunCalculator = new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(location, "GMT" + timeZoneOffset);
            } catch (Exception e) {
               sunCalculator = null;
            }
            // Values that are missing are drawn as "--" and shifted down by the inset
            String feelsLike;
            float feelsLikeOffset;
            try {
               feelsLike = WeatherFormat2.WeatherText.getComfortText(context, city, true) + "\u00b0";
               feelsLikeOffset = 0.0F;
            } catch (Exception e) {
               feelsLike = "--";
               feelsLikeOffset = inset;
            }
            drawText(feelsLike, column0, row0 + feelsLikeOffset, canvas, context, paint, scale);
            String wind;
            float windOffset;
            try {
               String windSpeed = WeatherFormat2.WeatherText.getWindSpeedSummary(context, city);
               wind = windSpeed + " " + org.apache.commons.lang.StringUtils.capitalize(WeatherFormat2.WeatherText.getWindShortUpper(context, city)).toUpperCase();
               // The wind summary marks a missing value with "--", and then the direction part is
               // dropped too.
               if(windSpeed.equalsIgnoreCase("--")) {
                  wind = "--";
                  windOffset = inset;
               } else {
                  windOffset = 0.0F;
               }
            } catch (Exception e) {
               wind = "--";
               windOffset = inset;
            }
            drawText(wind, column1, row0 + windOffset, canvas, context, paint, scale);
            String visibilityText;
            float visibilityOffset;
            try {
               String visibility = WeatherFormat2.WeatherText.getCurrentVisibility(context, city);
               // The visibility unit is appended in lower case only when a value exists.
               if(!visibility.equalsIgnoreCase("--")) {
                  visibilityText = visibility + " " + WeatherFormat.getDistanceUnit(context).toLowerCase();
                  visibilityOffset = 0.0F;
               } else {
                  visibilityText = "--";
                  visibilityOffset = inset;
               }
            } catch (Exception e) {
               visibilityText = "--";
               visibilityOffset = inset;
            }
            drawText(visibilityText, column2, row0 + visibilityOffset, canvas, context, paint, scale);
            // "99:99" stands for no sunrise or sunset on that day
            String sunriseText;
            float sunriseOffset;
            try {
               // The same calculator and date serve both sunrise and sunset, so both refer to the
               // current day in the chosen zone.
               String sunrise = sunCalculator.getOfficialSunriseForDate(now);
               if(!sunrise.equalsIgnoreCase("99:99")) {
                  sunriseText = WeatherFormat.formatTime(sunrise, false, timeZoneOffset, context);
                  sunriseOffset = 0.0F;
               } else {
                  sunriseText = "--";
                  sunriseOffset = inset;
               }
            } catch (Exception e) {
               sunriseText = "--";
               sunriseOffset = inset;
            }
            drawText(sunriseText, column3, row0 + sunriseOffset, canvas, context, paint, scale);
            String pressureText;
            float pressureOffset;
            try {
               String pressure = WeatherFormat.formatCurrent(city, context);
               String pressureUnit = WeatherFormat.PressureConverter.getPressureUnit(context);
               String language = Locale.getDefault().getLanguage();
               // When the unit equals the key_torr string and the device language is Russian, a
               // fixed short unit string replaces it. Otherwise the unit is appended as returned.
               pressureText = pressure + " " + (pressureUnit.equalsIgnoreCase(context.getResources().getString(ResourceLookup.getStringId(context, "key_torr")))
                     && language.equalsIgnoreCase("ru") ? "\u043c\u043c" : pressureUnit);
               // Pressure and humidity mark a missing value with a single "-", unlike wind and
               // visibility.
               if(pressure.equalsIgnoreCase("-")) {
                  pressureText = "--";
                  pressureOffset = inset;
               } else {
                  pressureOffset = 0.0F;
               }
            } catch (Exception e) {
               pressureText = "--";
               pressureOffset = inset;
            }
            drawText(pressureText, column0, row1 + pressureOffset, canvas, context, paint, scale);
            String humidityText;
            float humidityOffset;
            try {
               String humidity = WeatherFormat2.WeatherText.getCurrentSummary(context, city);
               if(!humidity.equalsIgnoreCase("-")) {
                  humidityText = humidity + "%";
                  humidityOffset = 0.0F;
               } else {
                  humidityText = "--";
                  humidityOffset = inset;
               }
            } catch (Exception e) {
               humidityText = "--";
               humidityOffset = inset;
            }
            drawText(humidityText, column1, row1 + humidityOffset, canvas, context, paint, scale);
            String dewPointText;
            float dewPointOffset;
            try {
               dewPointText = WeatherFormat2.WeatherText.getDewPointDisplay(context, city, true) + "\u00b0";
               dewPointOffset = 0.0F;
            } catch (Exception e) {
               dewPointText = "--";
               dewPointOffset = inset;
            }
            drawText(dewPointText, column2, row1 + dewPointOffset, canvas, context, paint, scale);
            String sunsetText;
            // The offset starts at inset and is cleared only on success. This matches the explicit
            // assignments used for the other seven values.
            float sunsetOffset = inset;
            try {
               String sunset = sunCalculator.getOfficialSunsetForDate(now);
               if(sunset.equalsIgnoreCase("99:99")) {
                  sunsetText = "--";
               } else {
                  sunsetText = WeatherFormat.formatTime(sunset, false, timeZoneOffset, context);
                  sunsetOffset = 0.0F;
               }
            } catch (Exception e) {
               sunsetText = "--";
            }
            drawText(sunsetText, column3, row1 + sunsetOffset, canvas, context, paint, scale);
         } catch (Exception | OutOfMemoryError e) {
         }
         return null;
      }

      /**
       * Draws the right-aligned block: a small degree sign, the large temperature, the condition
       * icon left of it, the ellipsized description, and the "updated" line with a small mark. The
       * result is always null.
       */
      public static Bitmap drawCurrentConditions(Context context, int widgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city, boolean updating) {
         try {
            Typeface thinFont = Fonts.getThinFont(context);
            Typeface lightFont = Fonts.getLightFont(context);
            Typeface regularFont = Fonts.getRegularFont(context);
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTypeface(lightFont);
            paint.setTextSize(20.0F * scale);
            paint.clearShadowLayer();
            // Measured bounds let each string be placed by its ink top rather than its baseline: y
            // is the wanted top minus bounds.top.
            paint.getTextBounds("\u00b0", 0, 1, bounds);
            float shadowRadius = 2.0F * scale;
            float shadowOffset = 1.0F * scale;
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            float textTop = 8.0F * scale;
            // The degree sign sits at 282 units with its ink top at 8 units. The temperature ends
            // at 283 units, so the sign overlaps the temperature's right edge.
            canvas.drawText("\u00b0", 282.0F * scale, textTop - bounds.top, paint);
            paint.setTypeface(thinFont);
            paint.setTextSize(54.0F * scale);
            paint.clearShadowLayer();
            String temperature = WeatherFormat2.WeatherText.getTemperatureDisplay(context, city, true);
            paint.getTextBounds(temperature, 0, temperature.length(), bounds);
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            // A "--" temperature is drawn lower, with its top at 30 units instead of 8. Both cases
            // are right-aligned at 283 units using measureText.
            if(temperature.equalsIgnoreCase("--")) {
               canvas.drawText(temperature, scale * 283.0F - paint.measureText(temperature), 30.0F * scale - bounds.top, paint);
            } else {
               canvas.drawText(temperature, scale * 283.0F - paint.measureText(temperature), textTop - bounds.top, paint);
            }
            // The icon box ends 3 units before the temperature's left edge and is 86 units wide
            // and 48 tall (5 to 53 units).
            float iconRight = 280.0F * scale - paint.measureText(temperature);
            String iconName = WeatherFormat2.WeatherText.getIconForNow(city, context);
            String drawableName = WeatherUtils.getIconPrefix(context) + iconName.toLowerCase();
            Drawable icon = WeatherUtils.getDrawable2(context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()),
                  context);
            double scaleFactor = scale;
            // For example, at scale 2 with a 100 pixel temperature, iconRight is 460, and the icon
            // fills 288 to 460 horizontally and 10 to 106 vertically.
            icon.setBounds((int)(iconRight - 86.0 * scaleFactor), (int)(scaleFactor * 5.0), (int)iconRight, (int)(scaleFactor * 53.0));
            icon.draw(canvas);
            String description = WeatherFormat2.WeatherText.getDescriptionSummary(city);
            paint.setTypeface(regularFont);
            paint.setTextSize(12.0F * scale);
            paint.clearShadowLayer();
            TextPaint measurePaint = new TextPaint(paint);
            measurePaint.setLinearText(true);
            // The description is cut with an ellipsis to fit 206 units. It is measured with a
            // linear-text copy of the paint without the shadow.
            String shortDescription = TextUtils.ellipsize(description, measurePaint, 206.0F * scale, TextUtils.TruncateAt.END).toString();
            paint.getTextBounds(shortDescription, 0, shortDescription.length(), bounds);
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            float right = 286.0F * scale;
            // The description's right edge is placed at 286 units using its bounds width, with its
            // top at 54.5 units.
            canvas.drawText(shortDescription, right - bounds.width(), 54.5F * scale - bounds.top, paint);
            String updatedText = WeatherFormat2.WeatherText.getUpdatedText(context, city);
            // While an update runs, the last-updated time is replaced by the key_update_active
            // text with any "..." removed.
            if(updating) {
               updatedText = context.getResources().getString(ResourceLookup.getStringId(context, "key_update_active")).replace("...", "");
            }
            paint.setTypeface(lightFont);
            paint.setTextSize(10.0F * scale);
            paint.clearShadowLayer();
            paint.getTextBounds(updatedText, 0, updatedText.length(), bounds);
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            canvas.drawText(updatedText, right - paint.measureText(updatedText), 69.5F * scale - bounds.top, paint);
            // The mark's right edge is 3 units left of where the updated text starts. For example,
            // at scale 2 with 100 pixel text, the text starts at 472, and the mark spans 442 to
            // 466 horizontally and 138 to 162 vertically.
            float markRight = scale * 283.0F - paint.measureText(updatedText);
            Drawable mark = WeatherUtils.getDrawable2(context.getResources()
                  .getIdentifier("wround", "drawable", context.getPackageName()), context);
            // The mark is a 12 by 12 unit box, from 69 to 81 units down.
            mark.setBounds((int)(markRight - 12.0 * scaleFactor), (int)(69.0 * scaleFactor), (int)markRight, (int)(scaleFactor * 81.0));
            mark.draw(canvas);
         } catch (Exception | OutOfMemoryError e) {
         }
         // Errors from missing drawables or text are dropped, and whatever was drawn before the
         // failure stays on the canvas.
         return null;
      }

      /**
       * Draws a value with its ink's left edge at x and its ink top 5.5 units below y, with the
       * standard shadow. For example, at scale 2 with y = 190, the top of the text lands at 201
       * pixels.
       */
      public static void drawText(String text, float x, float y, Canvas canvas, Context context, Paint paint, float scale) {
         Rect bounds = new Rect();
         paint.clearShadowLayer();
         paint.getTextBounds(text, 0, text.length(), bounds);
         float shadowOffset = scale * 1.0F;
         paint.setShadowLayer(2.0F * scale, shadowOffset, shadowOffset, shadowColor);
         // Subtracting bounds.left and bounds.top aligns the ink itself, not the glyph origin, so
         // values of any height line up by their tops.
         canvas.drawText(text, x - bounds.left, y - bounds.top + 5.5F * scale, paint);
      }

      /**
       * Draws the clock, an optional location marker, the ellipsized city name and the date in the
       * top-left area. All four time parts are measured first with their own font and size, so
       * each can be placed after the previous part's ink width.
       */
      public static void drawTimeBlock(Context context, int widgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
         try {
            Typeface thinFont = Fonts.getThinFont(context);
            Typeface lightFont = Fonts.getLightFont(context);
            Typeface regularFont = Fonts.getRegularFont(context);
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.clearShadowLayer();
            paint.setTypeface(thinFont);
            float hoursSize = 54.0F * scale;
            paint.setTextSize(hoursSize);
            // The parts are requested as indexes 0, 1 and 2 of getFormattedTime and drawn at 54,
            // 26 and 12 units.
            String hours = WeatherFormat2.getFormattedTime(context, city, 0);
            paint.getTextBounds(hours, 0, hours.length(), bounds);
            float hoursWidth = bounds.width();
            float hoursTop = bounds.top;
            float hoursLeft = bounds.left;
            paint.setTypeface(thinFont);
            float minutesSize = scale * 26.0F;
            paint.setTextSize(minutesSize);
            paint.getTextBounds(":", 0, 1, bounds);
            float colonWidth = bounds.width();
            float colonTop = bounds.top;
            float colonLeft = bounds.left;
            paint.setTypeface(lightFont);
            paint.setTextSize(minutesSize);
            String minutes = WeatherFormat2.getFormattedTime(context, city, 1);
            paint.getTextBounds(minutes, 0, minutes.length(), bounds);
            float minutesWidth = bounds.width();
            float minutesTop = bounds.top;
            float minutesLeft = bounds.left;
            paint.setTypeface(lightFont);
            float smallSize = scale * 12.0F;
            paint.setTextSize(smallSize);
            String period = WeatherFormat2.getFormattedTime(context, city, 2);
            paint.getTextBounds(period, 0, period.length(), bounds);
            float periodTop = bounds.top;
            float periodLeft = bounds.left;
            // The block starts 13 units from the left, and the tops of the time parts align at 8.3
            // units.
            float left = 13.0F * scale;
            float top = 8.3F * scale;
            float shadowRadius = scale * 2.0F;
            float shadowOffset = scale * 1.0F;
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            paint.setTypeface(thinFont);
            paint.setTextSize(hoursSize);
            float baseline = top + 0.0F;
            canvas.drawText(hours, left + 0.0F - hoursLeft, baseline - hoursTop, paint);
            paint.setTypeface(thinFont);
            paint.setTextSize(minutesSize);
            // The colon starts 3 units after the first part's ink and sits 3.5 units lower. The
            // next part follows after the colon's width plus a 5.5 unit gap. For example, at scale
            // 1 a 50 unit first part puts the colon at 66, and with a 4 unit colon the next part
            // starts at 75.5.
            float colonX = left + (hoursWidth + 3.0F * scale);
            canvas.drawText(":", colonX - colonLeft, top + 3.5F * scale - colonTop, paint);
            float gap = 5.5F * scale;
            paint.setTypeface(lightFont);
            paint.setTextSize(minutesSize);
            float minutesX = colonX + (colonWidth + gap);
            canvas.drawText(minutes, minutesX - minutesLeft, baseline - minutesTop, paint);
            paint.setTypeface(lightFont);
            paint.setTextSize(smallSize);
            // The small third part starts 5.5 units after the second part's ink width, with its
            // top aligned to the same line.
            canvas.drawText(period, minutesX + (minutesWidth + gap) - periodLeft, baseline - periodTop, paint);
            paint.clearShadowLayer();
            float markerLeft;
            float markerWidth;
            // Only a location city gets the marker glyph, drawn at 10 units in the Mf font.
            // Otherwise its width and left offset are 0, so the city name starts at the block's
            // left edge.
            if(SavedCities.isLocationCity(city)) {
               String marker = Fonts.getBoldMarker(true);
               paint.setTypeface(Fonts.getMfFont(context));
               paint.setTextSize(scale * 10.0F);
               paint.clearShadowLayer();
               markerWidth = paint.measureText(marker);
               paint.getTextBounds(marker, 0, marker.length(), bounds);
               paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
               markerLeft = bounds.left;
               canvas.drawText(marker, left - markerLeft, 71.0F * scale - bounds.top, paint);
            } else {
               markerWidth = 0.0F;
               markerLeft = 0.0F;
            }
            String cityName = city.getName(context);
            paint.setTypeface(lightFont);
            paint.setTextSize(10.0F * scale);
            TextPaint measurePaint = new TextPaint(paint);
            measurePaint.setLinearText(true);
            // The name fits in 170 units minus the marker width, so the marker and name together
            // stay within 170 units.
            String shortName = TextUtils.ellipsize(cityName, measurePaint, 170.0F * scale - markerWidth, TextUtils.TruncateAt.END)
                  .toString();
            paint.clearShadowLayer();
            paint.getTextBounds(shortName, 0, shortName.length(), bounds);
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            // The name starts right after the marker, with its top at 70 units, one unit above the
            // marker's top at 71.
            canvas.drawText(shortName, left - bounds.left + markerWidth + markerLeft, 70.0F * scale - bounds.top, paint);
            // The date uses the pattern "EEE. d MMM" in the city's local time.
            String date = WeatherFormat2.formatLocalTime(context, city, "EEE. d MMM");
            // This is the same device time zone rule used for sunrise in drawDetailGrid, so a
            // location city shows the device's date when getTimeCurrent is 0.
            if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
               Date time = Calendar.getInstance().getTime();
               date = new SimpleDateFormat("EEE. d MMM").format(time);
            }
            // A period is appended when the formatted text does not already end with one, so every
            // date ends the same way whatever the locale's day abbreviation produces.
            if(!date.endsWith(".")) {
               date = date + ".";
            }
            paint.setTypeface(regularFont);
            paint.setTextSize(smallSize);
            paint.clearShadowLayer();
            paint.getTextBounds(date, 0, date.length(), bounds);
            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            canvas.drawText(date, left - bounds.left, 54.5F * scale - bounds.top, paint);
         } catch (Exception | OutOfMemoryError e) {
         }
      }

      /**
       * Draws a grid label with each word capitalized, its ink's left edge at x and its baseline
       * at y, using the standard shadow.
       */
      public static void drawLocalizedText(String text, float x, float y, Canvas canvas, Context context, Paint paint, float scale) {
         Rect bounds = new Rect();
         // Bounds are measured on the capitalized text, because capitalizing can change the first
         // glyph and so its left bearing.
         String capitalized = WeatherUtils.capitalizeWords(text);
         paint.clearShadowLayer();
         paint.getTextBounds(capitalized, 0, capitalized.length(), bounds);
         float shadowOffset = scale * 1.0F;
         paint.setShadowLayer(2.0F * scale, shadowOffset, shadowOffset, shadowColor);
         // Unlike drawText, y is used as the baseline directly, so labels sit above the values
         // that drawText places 5.5 units below the same row line.
         canvas.drawText(capitalized, x - bounds.left, y, paint);
      }
   }
}
