/*
 * Requests location permission through the activity registered by setActivity, then routes the
 * system's answer to caller-supplied Runnables. One instance, created when the class loads, holds
 * that activity and two maps from request code to callback. requestLocation fills the maps before
 * asking the system, and the static onRequestPermissionsResult, which receives the results, looks
 * the callbacks up. Callbacks run off the main thread, through AppUtils.runOffMainThread or on a
 * new Thread. Without a registered activity, no request is made and no callback runs.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app2.AppUtils;
import app2.Logger;
import app2.ResourceIds;
import app.ui.dialog.DialogHelper;

import java.util.HashMap;

public class PermissionHelper
{

    /**
     * Request code passed to the system and used as the key in both maps, so location results are
     * matched to the callbacks stored for them.
     */
    private static final int KEY_LOCATION = 48522;

    /**
     * Keyed by request code: a later request with the same key overwrites the earlier Runnable,
     * and entries are not removed after they run.
     */
    private HashMap<Integer, Runnable> grantedCallbacks = new HashMap<>();
    private HashMap<Integer, Runnable> deniedCallbacks = new HashMap<>();

    /**
     * Declared as Object, so every use casts it back to PermissionHelper.
     */
    private static Object instance = new PermissionHelper();

    public volatile Activity activity = null;
    /**
     * Cleared just before a result callback is started.
     */
    volatile boolean pending;

    public PermissionHelper()
    {
        activity = null;

        this.grantedCallbacks.clear();
        this.deniedCallbacks.clear();
    }

    public static Object getInstance()
    {
        return instance;
    }

    /**
     * For example, a background request that returns {GRANTED, DENIED} still runs the granted
     * callback. Nothing runs if no callback was stored for the code. Each callback runs on its own
     * new Thread, and any exception or OutOfMemoryError is swallowed.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            PermissionHelper h = (PermissionHelper) getInstance();

            // Only the first result decides; null or empty (an interrupted request) counts as denied.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                if (h.deniedCallbacks.containsKey(requestCode))
                {
                    Runnable r = h.deniedCallbacks.get(requestCode);

                    if (r != null)
                    {
                        h.pending = false;

                        Thread t = new Thread(r);
                        t.start();
                    }
                }
            }
            else
            {
                if (h.grantedCallbacks.containsKey(requestCode))
                {
                    Runnable r = h.grantedCallbacks.get(requestCode);

                    if (r != null)
                    {
                        h.pending = false;

                        Thread t = new Thread(r);
                        t.start();
                    }
                }
            }
        }
        catch (Exception d) { } catch (OutOfMemoryError e) { }
    }

    public static void setActivity(Activity a)
    {
        ((PermissionHelper) getInstance()).activity = a;
    }

    /**
     * Fine location is first in both arrays, because requestPermissions checks and shows rationale
     * for permissions[0] only; background adds ACCESS_BACKGROUND_LOCATION second. With
     * showRationale false, the three strings are null, which makes requestPermissions skip its own
     * dialog. Returns silently if no activity is registered.
     */
    public static void requestLocation(Runnable granted, Runnable denied, boolean showRationale, Context c, boolean background)
    {
        try
        {
            PermissionHelper h = (PermissionHelper) getInstance();
            if (h.activity == null) return;

            h.requestPermissions
            (
                (background?
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION } :
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }),
                (showRationale? AppUtils.getLocalizedString(ResourceIds.permission_message_location, c) : null),
                (showRationale? AppUtils.getLocalizedString(ResourceIds.ok, c) : null),
                (showRationale? AppUtils.getLocalizedString(ResourceIds.cancel, c) : null),
                KEY_LOCATION, granted, denied, showRationale
            );
        }
        catch (Exception e) { } catch (OutOfMemoryError e) { }
    }

    /**
     * Uses the singleton's state rather than this and chooses among three paths. If permission is
     * already granted, granted runs off the main thread. If it is missing and no rationale is due
     * or forced, the callbacks are stored under key and the system request starts. If a rationale
     * is due or forced, either the current state is reported or an app dialog explains first.
     */
    private void requestPermissions(String[] permissions, String reason, String label, String label2, int key, Runnable granted, Runnable denied, boolean showRationale)
    {
        try
        {
            final PermissionHelper h = (PermissionHelper) getInstance();

            final Activity a = h.activity;
            if (a == null) return;

            if (ContextCompat.checkSelfPermission(a, permissions[0]) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(a, permissions[0]) || showRationale)
                {
                    // Reached, for example, from requestLocation with showRationale false while
                    // the system reports a rationale is due. No dialog and no system request
                    // follow; only the current fine-location state picks granted or denied.
                    if (reason == null && label == null && label2 == null)
                    {
                        if (hasLocationPermission(false, null))
                        {
                            if (granted != null)
                            {
                                AppUtils.runOffMainThread(() -> granted.run());
                            }
                        }
                        else
                        {
                            if (denied != null)
                            {
                                AppUtils.runOffMainThread(() -> denied.run());
                            }
                        }
                    }
                    else
                    {
                        DialogHelper.DialogBuilder b = new DialogHelper.DialogBuilder(a);
                        b.setMessage(reason);
                        // Checks again at click time; only if permission is still missing are the
                        // callbacks stored and the system asked.
                        b.setPositiveButton(label, () ->
                        {
                            if (hasLocationPermission(false, null))
                            {
                                if (granted != null)
                                {
                                    AppUtils.runOffMainThread(() -> granted.run());
                                }
                            }
                            else
                            {
                                if (granted != null)
                                {
                                    h.grantedCallbacks.put(key, granted);
                                }

                                if (denied != null)
                                {
                                    h.deniedCallbacks.put(key, denied);
                                }

                                ActivityCompat.requestPermissions(a, permissions, key);
                            }
                        });
                        // Cancel reports denial without asking the system or storing any callback.
                        b.setNegativeButton(label2, () ->
                        {
                            if (denied != null)
                            {
                                AppUtils.runOffMainThread(() -> denied.run());
                            }
                        });

                        b.build();
                    }
                }
                else
                {
                    if (granted != null)
                    {
                        h.grantedCallbacks.put(key, granted);
                    }

                    if (denied != null)
                    {
                        h.deniedCallbacks.put(key, denied);
                    }

                    ActivityCompat.requestPermissions(a, permissions, key);
                }
            }
            else
            {
                if (granted != null)
                {
                    AppUtils.runOffMainThread(() -> granted.run());
                }
            }
        }
        catch (Exception e)
        {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        } catch (OutOfMemoryError e)
        {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }

    /**
     * The registered activity takes precedence over c; with neither, or on any error, the answer
     * is false.
     */
    private boolean hasPermission(String permission, Context c)
    {
        try
        {
            Activity a = ((PermissionHelper) getInstance()).activity;

            if (a != null)
            {
                return (a.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
            else if (c != null)
            {
                return (c.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        catch (Exception d) {} catch (OutOfMemoryError e) {}

        return false;
    }

    /**
     * background selects ACCESS_BACKGROUND_LOCATION, otherwise ACCESS_FINE_LOCATION; c is used
     * only when no activity is registered.
     */
    public static boolean hasLocationPermission(boolean background, Context c)
    {
        PermissionHelper h = (PermissionHelper) getInstance();
        if (h == null) return false;

        return h.hasPermission((background? android.Manifest.permission.ACCESS_BACKGROUND_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION), c);
    }

}
