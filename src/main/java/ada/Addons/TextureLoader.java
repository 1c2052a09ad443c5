/*
 * Decides whether a world texture matched to the current month and GPU needs fetching, and drives
 * its download through the system DownloadManager into a hidden folder on external storage.
 * onAppStart starts a thread that runs checkTexture. Depending on the AppSettings loading mode (0
 * skips, 1 forces Wi-Fi, 2 lets the user pick), checkTexture either finishes, starts a download,
 * requests the storage permission, or calls tryStartDownload to show a Now/Wi-Fi/Later dialog on
 * the main thread. The dialog buttons and onPermissionResult lead back into startDownload. The
 * static flags loading, alertShown and waitingPermission, plus a preference counter that must
 * reach 10 before the dialog appears, coordinate these paths across threads.
 */
package ada.Addons;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.RootActivity;
import app.Screens.Items.BarButtonsCitys;
import app.WeatherApp;
import app.log.Logger;
import app.weather.AppSettings;
import app.ResourceLookup;
import app2.AppUtils;
import app.net.WeatherUtils;
import background.BackgroundManager;
import ada.Addons.ads.AdChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextureLoader {
    /**
     * Set just before a download is enqueued and cleared by the completion broadcast or by a
     * failed enqueue; while it is true, an existing texture file is not reported as ready.
     */
    static volatile boolean loading;
    static volatile IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /**
     * Registered on the application context for each download; on a completion broadcast it clears
     * loading and unregisters itself, ignoring the error thrown if it is no longer registered.
     */
    private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            arg1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            setLoading(context, false);
            try {
                context.getApplicationContext().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Handles only the two request codes this class issues; other codes return without clearing
     * waitingPermission. Any exception, including one from an empty results array, is swallowed.
     */
    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        if (requestCode != 32165465 &&
                requestCode != 32165466)
            return;
        try {
            waitingPermission = false;
            // A denied result still clears waitingPermission, so onAppStart can go on to run the
            // texture check next time.
            if (grantResults == null || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                return;
            int loadingTexture = AppSettings.getLoadingTexture(context);
            String texture = buildTextureName();
            // Mode 1 always downloads over Wi-Fi only; mode 2 reads the user's choice back from
            // the request code, where 32165465 means Wi-Fi only, matching how
            // checkPermissionAndDownload assigns it; any other mode downloads nothing.
            if (loadingTexture == 1)
                startDownload(context, texture, true);
            else if (loadingTexture == 2)
                startDownload(context, texture, requestCode == 32165465);
        } catch (Exception|OutOfMemoryError e) {

        }
    }

    /**
     * Read-add-write on the stored counter, e.g. 9 becomes 10, at which point reachedLoadingLimit
     * starts returning true; failures are dropped and leave the stored value as it was.
     */
    public static void incrementCounter(Context context) {
        try {
            long currentCounter = getLoadingCounter(context);
            long increasedCounter = currentCounter + 1;
            PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_texture_loading_counter", increasedCounter);
        } catch (Exception e) {
        }
    }

    /**
     * Queues one download of the named texture into the texture folder; every error is logged here
     * and never reaches the caller.
     */
    static void startDownload(Context context, String texture, boolean wifiOnly) {
        try {
            Logger.info("MyTextureDownload item need loading " + texture + " wifi_only: " + wifiOnly);
            // Wi-Fi only yields NETWORK_WIFI alone; otherwise mobile is OR-ed in so either network
            // may be used; roaming is refused in both cases.
            int allowedNetworkTypes = wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                    : DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            String forecast = context.getResources().getString(ResourceLookup.getStringId(context, "textures_loading_title"));
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse("http://textures.vendor.example/" + texture));
            request.setAllowedNetworkTypes(allowedNetworkTypes)
                    .setAllowedOverRoaming(false)
                    .setTitle(appName)
                    .setDescription(forecast)
                    // The same file setDestinationInExternalPublicDir named before Android 10, which now takes
                    // only the standard public folders.
                    .setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + getTextureDir(context), texture)));
            // The flag is raised and the receiver registered before enqueue, so a completion
            // broadcast cannot arrive before anything is listening for it.
            setLoading(context, true);
            context.getApplicationContext().registerReceiver(downloadReceiver, downloadFilter);
            try {
                dm.enqueue(request);
            } catch (Exception enqueueError) {
                setLoading(context, false);
                try {
                    context.getApplicationContext().unregisterReceiver(downloadReceiver);
                } catch (Exception ignored) {
                }
                throw enqueueError;
            }
        } catch (Exception e) {
            Logger.info("loading" + " e:" + e.getLocalizedMessage());
        }
    }

    public static void setLoading(Context context, boolean loading) {
        TextureLoader.loading = loading;
    }

    /**
     * Positive button: resets alertShown so the dialog can appear again later, then downloads with
     * wifiOnly false, which in mode 2 allows mobile data, and re-enables the ad.
     */
    static void onNowClicked(DialogInterface dialog, int which) {
        Logger.info("MyTextureDownload alert now");
        alertShown = false;
        dialog.cancel();
        checkPermissionAndDownload(false);
        AdChecker.shouldShowAd(true);
    }

    /**
     * Needs a live activity to check or request the permission. With permission granted it
     * downloads by mode, and mode 0 just resets the counter. The button's choice travels in the
     * request code so onPermissionResult can recover it.
     */
    static void checkPermissionAndDownload(boolean wifiOnly) {
        RootActivity activity = WeatherApp.activity();
        if (activity == null)
            return;
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            int loadingTexture = AppSettings.getLoadingTexture(activity);
            String texture = buildTextureName();
            if (loadingTexture == 1)
                startDownload(activity, texture, true);
            else if (loadingTexture == 2)
                startDownload(activity, texture, wifiOnly);
            else if (loadingTexture == 0) {
                clearCounter(activity);
            }
        } else {
            // When no rationale is due, the system prompt is shown at once. Otherwise the request
            // is repeated only after the counter reaches the limit, and the counter is reset first
            // so that repeated refusals are spaced out.
            boolean permissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permissionRationale) {
                waitingPermission = true;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, wifiOnly ? 32165465 : 32165466);
            } else {
                boolean limitReached = reachedLoadingLimit(activity);
                if (limitReached) {
                    waitingPermission = true;
                    clearCounter(activity);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, wifiOnly ? 32165465 : 32165466);
                }
            }
        }
    }

    /**
     * Creates the folder if it is missing. It deletes every entry whose name contains a hyphen,
     * then matches the wanted name ignoring case. The second loop walks the listing taken before
     * the deletions, and any error counts as not found.
     */
    private static boolean hasDownloadedFile(String textureName, Context context) {
        try {
            String filePath = Environment.getExternalStorageDirectory()
                    + TextureLoader.getTextureDir(context);
            File folder = new File(filePath);
            if (!folder.exists())
                folder.mkdirs();
            String[] list = folder.list();
            if (list != null) {
                for (String file : list) {
                    if (file.contains("-")) {
                        new File(filePath, file).delete();
                    }
                }
                for (String file : list) {
                    if (textureName.equalsIgnoreCase(file)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Matches names built in October or November, for example world_10_2K_HSB.pkm. checkTexture
     * then finishes without downloading, and getExistingTexturePath returns null for these months.
     */
    static boolean isWorldTexture(String textureName) {
        if (textureName != null && textureName.startsWith("world_10_"))
            return true;
        if (textureName != null && textureName.startsWith("world_11_"))
            return true;
        return false;
    }

    /**
     * Combines the unpadded month number with the GPU's maximum texture size. For example, March
     * on a 2048 GPU gives world_3_2K_HSB.pkm. The GL query needs a current GL context on the
     * calling thread.
     */
    static String buildTextureName() {
        String pattern = "M";
        String date = new SimpleDateFormat(pattern).format(new Date());
        String texture = "world_";
        texture += date + "_";
        int[] result = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, result, 0);
        // Any size other than 1024 or 2048 selects the 4K file, including the 0 the array still
        // holds if the query writes nothing.
        switch (result[0]) {
            case 1024:
                return texture + "1K_HSB.pkm";
            case 2048:
                return texture + "2K_HSB.pkm";
            case 4096:
            default:
                return texture + "4K_HSB.pkm";
        }
    }

    static void onWifiClicked(DialogInterface dialog, int which) {
        Logger.info("MyTextureDownload alert wifi");
        alertShown = false;
        dialog.cancel();
        checkPermissionAndDownload(true);
        AdChecker.shouldShowAd(true);
    }

    /**
     * True while a permission request issued here is pending; onAppStart skips the texture check
     * until onPermissionResult clears it.
     */
    static boolean waitingPermission = false;

    /**
     * Returns true once the stored counter reaches 10; a read failure counts as not reached.
     */
    public static boolean reachedLoadingLimit(Context context) {
        try {
            long currentCounter = getLoadingCounter(context);
            if (currentCounter >= 10)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Guards against stacking dialogs; set when one is shown and cleared by each of its three
     * buttons or by a failed show.
     */
    static volatile boolean alertShown = false;

    /**
     * Shows the choice dialog only when an activity exists, the display is on and the app is in
     * the foreground. Below the counter limit it finishes the download step instead. The
     * permission state is only logged here and does not affect the outcome.
     */
    static void tryStartDownload(Context context) {
        boolean backgroundApp = AppUtils.isAppInBackground(context);
        boolean screenOff = WeatherUtils.isDisplayOffOrDoze(context, true);
        Logger.info("MyTextureDownload backgroundApp:" + backgroundApp +
                ", screenOff:" + screenOff);
        if (WeatherApp.activity() == null)
            return;
        if (screenOff)
            return;
        if (backgroundApp)
            return;
        if (!reachedLoadingLimit(WeatherApp.activity())) {
            Downloads.finish();
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        switch (permissionCheck) {
            case -1:
                Logger.info("PERMISSION_DENIED");
                break;
            case 0:
                Logger.info("PERMISSION_GRANTED");
                break;
            default:
                Logger.info("PERMISSION_:" + permissionCheck);
                break;
        }
        // checkTexture runs on a worker thread, so the dialog is posted to the main looper unless
        // the caller is already on it.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            showAlertDialog(context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(context);
                }
            });
        }
    }

    /**
     * Neutral button: resetting the counter means the dialog will not return until it has climbed
     * back to 10, and the download step is marked finished.
     */
    static void onLaterClicked(DialogInterface dialog, int which) {
        Logger.info("MyTextureDownload alert later");
        alertShown = false;
        clearCounter(WeatherApp.activity());
        dialog.cancel();
        Downloads.finish();
        AdChecker.shouldShowAd(true);
    }

    /**
     * The update request runs before every early return. The texture check is skipped while a
     * permission request is pending or while rating is enabled. Until DownloadHelper reports
     * completion, the method only re-enables the ad; after that, checkTexture runs on a new
     * thread.
     */
    public static void onAppStart(Context context) {
        if (AppSettings.isForceUpdate(context))
            BarButtonsCitys.refreshNotifications();
        else
            BackgroundManager.requestUpdateOnce(context, null, true);
        if (waitingPermission)
            return;

        if (AddonsHelper.RatePrompt.isRateEnabled(context)) return;

        if (!DownloadHelper.isDownloadComplete(context)) {
            AdChecker.shouldShowAd(true);
            return;
        }
        new Thread(new TextureStartRunnable(context)).start();
    }

    /**
     * Writes 10, the threshold reachedLoadingLimit tests, so the next check shows the dialog.
     */
    public static void markLimitReached(Context context) {
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_texture_loading_counter", 10);
    }

    public static boolean isLoading(Context context) {
        return loading;
    }

    /**
     * A stored -1 is rewritten as 0 and 0 is returned. If reading throws, the result falls back to
     * 0 without writing anything.
     */
    public static long getLoadingCounter(Context context) {
        long currentCounter = 0;
        try {
            currentCounter = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10", "setting_texture_loading_counter");
            if (currentCounter == -1) {
                PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_texture_loading_counter", 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return currentCounter;
    }

    /**
     * Gives a hidden folder named after the package, relative to the external storage root; for
     * package a.b it returns /.a.b.
     */
    public static String getTextureDir(Context context) {
        return "/." + context.getPackageName();
    }

    /**
     * Returns the full path only if this month's file exists, the month is not a world-texture
     * month and no download is running; otherwise it returns null.
     */
    public static String getExistingTexturePath(Context context) {
        String texturePath = Environment.getExternalStorageDirectory()
                + TextureLoader.getTextureDir(context);
        String textureName = TextureLoader.buildTextureName();
        if (TextureLoader.isWorldTexture(textureName) ||
                (!new File(texturePath, textureName).exists()))
            return null;
        if (isLoading(context))
            return null;
        return texturePath + "/" + textureName;
    }

    /**
     * Runs on the thread started by onAppStart. Every branch that ends the texture step calls
     * Downloads.finish and re-enables the ad; mode 2 defers that to the dialog or to
     * tryStartDownload.
     */
    static void checkTexture(Context context) {
        int loadingTexture = AppSettings.getLoadingTexture(context);
        if (loadingTexture == 0) {
            Downloads.finish();
            AdChecker.shouldShowAd(true);
            return;
        }
        String worldTexture = buildTextureName();
        if (isWorldTexture(worldTexture)) {
            Downloads.finish();
            AdChecker.shouldShowAd(true);
        } else if (hasDownloadedFile(worldTexture, context) && !isLoading(WeatherApp.activity())) {
            Downloads.finish();
            AdChecker.shouldShowAd(true);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            if (loadingTexture == 1) {
                startDownload(context, worldTexture, true);
                Downloads.finish();
                AdChecker.shouldShowAd(true);
            } else if (loadingTexture == 2) {
                tryStartDownload(context);
            }
        } else {
            RootActivity activity = WeatherApp.activity();
            boolean isAppInBackground = AppUtils.isAppInBackground(context);
            boolean isDisplayOffOrDoze = WeatherUtils.isDisplayOffOrDoze(context, true);
            // Asking for a permission needs a visible foreground activity, so the method returns
            // without finishing and the check repeats on a later start.
            if (activity == null || isDisplayOffOrDoze || isAppInBackground) {
                return;
            }
            if (loadingTexture == 2) {
                tryStartDownload(context);
            }
            if (loadingTexture == 1) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    waitingPermission = true;
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32165465);
                } else if (reachedLoadingLimit(context)) {
                    waitingPermission = true;
                    clearCounter(context);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32165465);
                }
            }
        }
    }

    public static void clearCounter(Context context) {
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_texture_loading_counter", 0);
    }

    /**
     * Returns quietly on first run, without a context or activity, or if a dialog is already up.
     * The theme id is fetched before the context null check.
     */
    static void showAlertDialog(Context context) {
        if (AppSettings.isFirstRun(context))
            return;
        int theme = DialogHelper.getThemeResId();
        if (context == null)
            return;
        RootActivity activity = WeatherApp.activity();
        if (activity == null)
            return;
        if (alertShown)
            return;
        alertShown = true;
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String forecast = context.getResources().getString(ResourceLookup.getStringId(context, "texture_alert_header"));
        String now = context.getResources().getString(ResourceLookup.getStringId(context, "texture_alert_now"));
        String wifiOnly = context.getResources().getString(ResourceLookup.getStringId(context, "texture_alert_wifi"));
        String later = context.getResources().getString(ResourceLookup.getStringId(context, "texture_alert_later"));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, theme);
        // Not cancelable, so the dialog can only close through a button, and each button resets
        // alertShown.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(now, NowClickListener.INSTANCE);
        dialogBuilder.setNegativeButton(wifiOnly, WifiClickListener.INSTANCE);
        dialogBuilder.setNeutralButton(later, LaterClickListener.INSTANCE);
        dialogBuilder.setTitle(appName);
        dialogBuilder.setMessage(forecast);
        AlertDialog dialog = dialogBuilder.create();
        if (dialog.isShowing())
            dialog.dismiss();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        // A show failure, for example once the activity window is gone, clears alertShown so a
        // later attempt can show the dialog again.
        try {
            dialog.show();
        } catch (Exception e) {
            alertShown = false;
        }
    }
}
