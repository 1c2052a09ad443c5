/*
 * Keeps one shared billing handler whose BillingProcessor callbacks load product details, track
 * purchase state and redraw the settings screen. Every static helper checks sInstance and its bp
 * first, and returns an empty string, false or nothing while either is null. Once billing is
 * ready, onBillingInitialized starts a background thread. loadSkuDetails fills the detail cache
 * that the price lookups read, and checkStatus mirrors InfoLib.isVersion2 into a stored flag with
 * a change timestamp. The purchase and error callbacks clear isAction and redraw settings through
 * refreshSettings.
 */
package ada.Addons;

import ada.Info.InfoLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.RootActivity;
import app.Screens.Items.BarButtonsCitys;
import app.Screens.ScreenSettings;
import app.StartupController;
import app.Version;
import app.WeatherApp;
import app.weather.AppSettings;
import app.widget.config.WidgetConfigActivity;
import background.BackgroundManager;
import app2.AppUtils;
import app.ui.price.PriceFormatter;

import com.android.billingclient.api.SkuDetails;

import iab.BillingProcessor;
import iab.IBillingHandler;
import iab.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

public class MyBillingManager implements IBillingHandler
{
    /**
     * Shared instance that every static helper checks for null before it touches bp or the caches.
     */
    public static MyBillingManager sInstance = null;
    public BillingProcessor bp;

    /**
     * Set just before a purchase flow starts and cleared by onProductPurchased and onBillingError;
     * volatile so a write from one thread is seen by others.
     */
    public static volatile boolean isAction = false;
    /**
     * Product ids handed to bp.getSkuDetails in loadSkuDetails.
     */
    public ArrayList<String> array_all_sku = new ArrayList<>();
    /**
     * Detail cache read by getPrice and getFormattedPrice; loadSkuDetails clears it and refills
     * it.
     */
    public ArrayList<SkuDetails> array_all_sku_info = new ArrayList<>();

    /**
     * Scans the cached details case-insensitively and returns the normalized trial-period text of
     * the matching entry; if several entries match, the last one wins, and with no instance or no
     * match the result stays empty.
     */
    public static synchronized String getPrice(String productId)
    {
        String price = "";

        if (sInstance == null) return price;

        for (SkuDetails item_info : sInstance.array_all_sku_info) {
            if (item_info.getSku().equalsIgnoreCase(productId)) {
                price = PriceFormatter.normalizeNumber(item_info.getFreeTrialPeriod());
            }
        }
        return price;
    }

    public static synchronized void refreshSettings(Activity activity)
    {
        // Falls back to the main activity when a callback passes null, as onProductPurchased and
        // onBillingError do.
        if (activity == null) activity = WeatherApp.activity();

        if (activity == null) return;
        // Nothing is reset or redrawn unless InfoLib.isVersion holds for this activity.
        if (!InfoLib.isVersion(activity)) return;

        ScreenSettings screenSettings = ScreenSettings.get();
        AppSettings.setWeatherProvider(activity, 0);

        if (screenSettings != null)
        {
            if (screenSettings.addSection.atmosphereStatus != null)
            {
                // Walks two levels up from the status label to reach the container that holds the
                // tagged view.
                RelativeLayout parentLayout = (RelativeLayout) screenSettings.addSection.atmosphereStatus.getParent();
                parentLayout = (RelativeLayout) parentLayout.getParent();
                parentLayout.findViewById(Version.iconViewId);

                View im_adsLayout = parentLayout.findViewWithTag("rrrr");
                // The tagged view is removed, and the menu and listeners rebuilt, only while the
                // view is still present, so a repeat call leaves the layout unchanged.
                if (im_adsLayout != null) {
                    RelativeLayout adsParent = (RelativeLayout) im_adsLayout.getParent();
                    adsParent.removeView(im_adsLayout);
                    adsParent.requestLayout();
                    Version.setupContextMenuAndListeners(activity, parentLayout);
                }
                screenSettings.addSection.atmosphereStatus.setText(ResourceLookup.getStringId("weather_custom"));
            }
        }

        // Runs even when no settings screen exists, so the splash and the notification bar still
        // reflect the new state.
        StartupController.StartFlow.showSplash(false);
        BarButtonsCitys.refreshNotifications();
    }

    public static void saveStatus(Context context, boolean status)
    {
        // Stored as a long 1 or 0 under the same preference group and key that readStatus reads.
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_status", status?1:0);
    }

    public static boolean readStatus(Context context)
    {
        try
        {
            final long value = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_status");

            // A stored -1 counts as never written and is replaced with 0, so later reads get a
            // definite value; any exception also yields false.
            if (value == -1) {
                saveStatus(context, false);
                return false;
            }
            return value == 1;
        }
        catch (Exception e){
            return false;
        }
    }

    public static void saveStatusTime(Context context)
    {
        // Records the time of the last status change in seconds; checkStatus calls this only after
        // the flag flips.
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_status_time", app.net.DateTimeUtils.getCurrentTimeSeconds());
    }

    static void reloadAds()
    {
        StartupController.StartFlow.hideStart();
    }

    public static synchronized void purchase(final String productId, final Context context)
    {
        // Ignored until both the shared instance and its processor exist; the context must be an
        // Activity, or the cast throws ClassCastException.
        if (sInstance == null || sInstance.bp == null) return;

        isAction = true;
        sInstance.bp.purchase((Activity)context, productId);
    }

    public static synchronized void restorePurchases(Context context)
    {
        if (sInstance == null || sInstance.bp == null) return;

        Activity activity = null;

        // A context that is not an activity skips the whole restore, including the owned-purchase
        // reload.
        if (context instanceof RootActivity) {
            activity = (Activity) context;
        }
        else if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity != null) {
            DialogHelper.showProgress("", activity.getResources().getString(ResourceLookup.getStringId(activity, "key_wait_search")), activity);
            sInstance.bp.loadOwnedPurchasesFromGoogle();
            final Activity finalActivity = activity;

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; after 4000 ms the progress UI is cleared and settings are redrawn,
            // with no tie to when the reload finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.refreshLocation();
                    MyBillingManager.refreshSettings(finalActivity);
                }
            }, 4000);
        }
    }

    public static synchronized boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (sInstance == null || sInstance.bp == null) return false;

        return false;
    }

    public void initBilling()
    {
        // A NullPointerException, for example while sInstance or bp is still null, is swallowed so
        // the InfoLib hooks below still run.
        try {
            loadSkuDetails();
        } catch (NullPointerException e) {
        }

        try {
            // The main activity and the widget configuration activity are each notified in their
            // own try, so a failure in one does not stop the other.
            InfoLib.initOnBillingInitialized(WeatherApp.activity());
        } catch (Exception e) {
        }

        try {
            InfoLib.initOnBillingInitializedWidget(WidgetConfigActivity.currentActivity);
        } catch (Exception e) {
        }

        try {
            loadSkuDetails();

        } catch (NullPointerException e) {
        }
        // Runs last, so the stored flag reflects the state after both loads.
        checkStatus();
    }

    /**
     * Same last-match lookup as getPrice, but returns the price formatted with its currency code;
     * empty when nothing matches.
     */
    public static synchronized String getFormattedPrice(String productId, Context context)
    {
        String price = "";

        if (sInstance == null) return price;

        for (SkuDetails item_info : sInstance.array_all_sku_info)
        {
            if (item_info.getSku().equalsIgnoreCase(productId))
            {
                price = PriceFormatter.formatPrice(item_info.getPrice(), item_info.getPriceCurrencyCode(), context);
            }
        }
        return price;
    }

    void loadSkuDetails()
    {
        // Works on sInstance rather than on this, so it throws NullPointerException while the
        // shared instance or its bp is unset; initBilling catches that.
        sInstance.array_all_sku_info.clear();

        final List<SkuDetails> skuDetails = sInstance.bp.getSkuDetails(sInstance.array_all_sku);
        // A null result leaves the cache empty rather than keeping stale entries.
        if (skuDetails != null)
            sInstance.array_all_sku_info.addAll(skuDetails);
        // The follow-up is posted to the main thread, then owned purchases are requested from the
        // store.
        AppUtils.runOnMainThread(BillingInitRunnable.INSTANCE);
        sInstance.bp.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public List<String> getSkuIds(BillingProcessor billingProcessor, boolean isSubs) {
        // The cast fails with ClassCastException if setSkus returns a List that is not an
        // ArrayList.
        final ArrayList<String> setSkus = (ArrayList<String>)RootActivity.setSkus(isSubs);

        return setSkus;
    }

    @Override
    public void onPurchasesRestored() {
        checkStatus();
    }

    @Override
    public void onBillingInitialized()
    {
        // The work runs on a new thread, so the callback returns without waiting for it.
        final Thread thread = new Thread(new BillingRunnable(this));
        thread.start();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {
        // Same reset as onBillingError, plus a status sync before the redraw.
        AddonsHelper.setEnabled(false);
        isAction = false;
        checkStatus();
        MyBillingManager.refreshSettings(null);
    }

    @Override
    public void onBillingError(int needResponseCode, Throwable error)
    {
        AddonsHelper.setEnabled(false);
        isAction = false;
        MyBillingManager.refreshSettings(null);

        // With no Throwable, codes 1 and 2 end here after the reset and show no error dialog.
        if (error == null) {
           if (needResponseCode == 1) {
               return;
           } else if (needResponseCode == 2) {
               return;
           }
        }
        try {
            final RootActivity activity = WeatherApp.activity();

            if (activity != null) {
                // Falls back to the widget configuration activity when there is no main activity;
                // any failure while showing the dialog is ignored.
                DialogHelper.showErrorDialog(needResponseCode, null, activity);
            } else {
                DialogHelper.showErrorDialog(needResponseCode, null, WidgetConfigActivity.currentActivity);
            }
        }
        catch (Exception e) {
        }
    }

    static void checkStatus()
    {
        try
        {
            final Context context = BackgroundManager.getActiveContext();

            // The flag and timestamp are written only when the live value differs from the stored
            // one, so the timestamp marks the latest change; exceptions are ignored.
            boolean status = InfoLib.isVersion2(context);
            boolean saved = readStatus(context);

            if (saved != status) {
                saveStatus(context, status);
                saveStatusTime(context);
            }
        }
        catch (Exception ignored) { }
    }

    /**
     * Reads the stored flag through the background context; any failure yields false.
     */
    static boolean loadStatus()
    {
        try {
            return readStatus(BackgroundManager.getActiveContext());
        }
        catch (Exception e) {
            return false;
        }
    }
}
