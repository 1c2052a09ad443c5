/*
 * Tracks whether a system DownloadManager download finished, as 1 or 0 under one preference key. A
 * receiver for ACTION_DOWNLOAD_COMPLETE, built in the static initializer, reacts only to the
 * download whose id equals downloadId and unregisters itself through the current activity. It
 * records 1 on success and 0 on a failure with reason 400; any other outcome leaves the stored
 * value alone. isDownloadComplete reads that value and treats a missing entry as complete.
 */
package ada.Addons;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import app.WeatherApp;

import app.log.Logger;

public class DownloadHelper {
    public static void onDownloadStart(final Activity activity) {
    }
    /**
     * getLongExtra also defaults to -1, so while this is -1 a broadcast without an id extra passes
     * the id check.
     */
    private static volatile long    downloadId = -1;
    private static volatile BroadcastReceiver downloadReceiver;
    private static IntentFilter     downloadIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    public static boolean isDownloadComplete(Context ctx) {
        return checkDownloadStatus(ctx);
    }
    /**
     * An unset entry is written as 1 and reported complete. An exception while reading also
     * reports complete, because itStat starts at 1. Any stored value other than 1 reports not
     * complete.
     */
    private static boolean checkDownloadStatus(Context ctx) {
        boolean res = true;
        int itStat = 1;
        try {
            itStat = PrefsHelper.getInt2(ctx, "com.deluxeware.weathernow.datasettingsv10",
                    "MyDetectorDownloadManager");
            if (itStat == -1) {
                setDownloadStatus(ctx, res);
                return true;
            }
        } catch (Exception e) {
        }
        return itStat == 1;
    }
    private static void setDownloadStatus(Context ctx, boolean isComplete) {
        int itStat = isComplete ? 1 : 0;
        PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                "MyDetectorDownloadManager", itStat);
    }
    static {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Activity activity = WeatherApp.activity();
                // Without a current activity, or for another download's id, the broadcast is
                // dropped and the receiver stays registered.
                if (activity == null) return;
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != downloadId) return;
                try {
                    // The receiver is unregistered before the status query, so even a failing
                    // query does not leave it handling further broadcasts.
                    activity.unregisterReceiver(downloadReceiver);
                    DownloadManager dm;
                    dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                    Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
                    try {

                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            setDownloadStatus(activity, true);
                            Logger.info("MyDetectorDownloadManager OK");
                        }
                        else {
                            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                            // Only a failed status with reason 400 records 0. Other failures and
                            // non-final statuses are just logged and keep the previous value.
                            if (status == DownloadManager.STATUS_FAILED &&
                                    reason == 400) {
                                setDownloadStatus(activity, false);
                                Logger.info("MyDetectorDownloadManager NO");
                            } else {
                                Logger.info("MyDetectorDownloadManager XZ");
                            }
                        }

                    }
                    } finally {
                        // Closed in finally, so the cursor is released even when reading a column
                        // throws.
                        c.close();
                    }
                }

                catch (Exception e){
                }
            }
        };
    }
}
