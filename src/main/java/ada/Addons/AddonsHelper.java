/*
 * Drives an in-app rating prompt as a five-state machine kept in two preference entries, a state
 * index and a counter, and sets up the billing manager while no instance exists; most lifecycle,
 * ad and flag hooks here have empty bodies or return fixed values. updateRateState advances the
 * state: TRIAL counts calls up to trialThreshold and then moves to NEED_REVIEW, TRIAL_AFTER_REVIEW
 * counts up to its own threshold and moves to NEED_AD, and NEED_AD moves to ACTIVE_AD.
 * checkAndShowRate reads the state and, in NEED_REVIEW, shows the prompt on the main thread. Each
 * answer to the prompt resets the machine to TRIAL_AFTER_REVIEW with a zero counter. rateEnabled
 * gates the public rate entry points.
 */
package ada.Addons;

import ada.Info.InfoLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.RootActivity;
import app.ScreenType;
import app.Screens.ScreenSettings;
import app.WeatherApp;
import app.weather.WeatherFormat2;

import app2.StoreDetector;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import io.huq.sourcekit.HISourceKit;

import iab.BillingProcessor;

public class AddonsHelper {
    /**
     * Number of updateRateState calls spent in TRIAL. The switch happens once the stored counter
     * reaches trialThreshold - 1, so with 6 and a counter starting at 0 the first five calls count
     * it up from 0 to 5 and the sixth call moves to NEED_REVIEW.
     */
    public static int trialThreshold = 6;
    public static int rateVersion = 1;
    public static boolean isEnabled() {
        return false;
    }
    public static void setEnabled(boolean b) {
    }
    public static boolean showRateDialog = true;
    public static boolean rateReviewRequested = false;
    public static boolean rateReviewShown = false;
    public static long reviewCheckInterval = 20;
    public static boolean adLoaded = false;
    public static long adCheckInterval = 10;
    /**
     * When false, onRateCheck, getRateStatus, checkAndShowRate and updateRateState return at once,
     * so the stored state and counter stop changing.
     */
    public static boolean rateEnabled = true;
    /**
     * Compared as counter >= trialAfterReviewThreshold - 2. With 5 and a counter reset to 0, three
     * calls count it up from 0 to 3 and the fourth call moves to NEED_AD.
     */
    public static int trialAfterReviewThreshold = 5;

    static public void onAppStart(ScreenType screenType) {
    }

    public static void onActivityPause(Activity activity) {
    }
    public static void onActivityDestroy(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onRootActivityResume(RootActivity rootActivity) {
    }

    public static void setupApp(ScreenType screenType, boolean isNew) {
    }

    public static class Initializer {
        /**
         * Called once per activity setup: creates the billing handler and its processor the
         * first time, with the products the native side names (subscriptions and one-time).
         * onBillingInitialized then loads their listings.
         */
        public static void init(Context context) {
            // A later call returns here once a manager exists, so only one billing processor is
            // built.
            if (MyBillingManager.sInstance != null) return;
            InfoLib.init(context);
            MyBillingManager manager = new MyBillingManager();
            manager.bp = new BillingProcessor(context, null, manager);
            manager.array_all_sku.addAll(manager.getSkuIds(manager.bp, true));
            manager.array_all_sku.addAll(manager.getSkuIds(manager.bp, false));
            // The instance is published before initialize() runs, so a nested or later init call
            // stops at the guard above instead of creating another processor.
            MyBillingManager.sInstance = manager;
            manager.bp.initialize();
        }
    }

    public static class FlagChecker {
        public static boolean isEnabledFor(int flags) {
            return false;
        }
    }

    public static class RatePrompt {

        /**
         * Scans the package name of every installed application, so the cost grows with the number
         * of installed apps. Returns false when none matches.
         */
        static boolean isPackageInstalled(Context context, String packageName) {
            for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
                if (applicationInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * An unset counter, read as -1, is stored as 1 and returned as 1. An exception thrown
         * while reading yields 0 without writing.
         */
        static long getRateCounter(Context ctx) {
            long counter = 0L;
            try {
                counter = PrefsHelper.getLong2(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_counter");
                if (counter == -1) {
                    PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                            "setting_key_rate_counter", counter = 1);
                }
            } catch (Exception e) {
            }
            return counter;
        }

        /**
         * A null package name gives a null Uri, and the ACTION_VIEW intent built from it then
         * carries no data.
         */
        static Uri buildPlayStoreUri(String packageName) {
            Uri uriMarket = null;
            if (packageName != null)
                uriMarket = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            return uriMarket;
        }

        static Uri buildAmazonUri(String packageName) {
            Uri uriMarket = null;
            if (packageName != null)
                uriMarket = Uri.parse("amzn://apps/android?p=" + packageName);
            return uriMarket;
        }

        /**
         * Opens the package's page through the amzn scheme. No target package is set, so any
         * handler of that scheme may take the intent.
         */
        static Intent buildAmazonIntent(Context context) {
            String packageName = context.getPackageName();

            Uri uriMarket = buildAmazonUri(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriMarket);
            return intent;
        }

        /**
         * Targets the Play Store web URL and pins the intent to com.android.vending when that app
         * is installed, so the store app opens; otherwise the URL goes to whatever handles it.
         */
        static Intent buildRateIntent(Context context) {
            String packageName = context.getPackageName();

            Uri uriMarket = buildPlayStoreUri(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriMarket);
            if (isPackageInstalled(context, "com.android.vending"))
                intent.setPackage("com.android.vending");
            return intent;
        }

        /**
         * An unset state (-1) starts the machine: TRIAL is written with a zero counter and
         * returned. If the read throws, itState stays 0 and fromIndex gives TRIAL; if a write
         * throws, the -1 falls through to fromIndex, which maps it to ACTIVE_AD.
         */
        static RateState getRateState(Context ctx) {
            int itState = 0;
            try {
                itState = PrefsHelper.getInt2(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_state");
                if (itState == -1) {

                    int itTrial = RateState.toIndex(RateState.TRIAL);
                    PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                            "setting_key_rate_state", itTrial);
                    PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                            "setting_key_rate_counter", 0);
                    return RateState.TRIAL;
                }
            } catch (Exception e) {
            }
            return RateState.fromIndex(itState);
        }


        public static void onRateCheck(Context ctx) {
            if (!rateEnabled) return;
        }

        public static boolean isRateEnabled(Context ctx) {
            return false;
        }

        public static int getRateStatus(Context ctx, boolean isUpdate, boolean force) {
            if (!rateEnabled) return 0;
            return 0;
        }

        static void showRateDialog(Context ctx) {
            try {
                RootActivity rootActivity = WeatherApp.activity();
                int store;
                try {
                    store = StoreDetector.getStoreId(rootActivity);
                } catch (Exception e) {
                    // If the store cannot be determined, the method returns without showing
                    // anything.
                    return;
                }
                // 1: Google Play, which gets the in-app review flow instead of the dialog
                if (store == 1) {
                    try {
                        // The state is reset to TRIAL_AFTER_REVIEW with a zero counter before the
                        // review flow is requested. The prompt therefore waits for the next trial
                        // period whether or not the flow succeeds.
                        PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_state",
                                RateState.toIndex(RateState.TRIAL_AFTER_REVIEW));
                        PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_counter", 0);
                    } catch (Exception e) {
                    }
                    try {
                        // The in-app review is requested only on API 21 and later. On older
                        // versions the method still returns below, so Play users there see neither
                        // the review nor the dialog.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            final Activity activity = rootActivity;
                            final ReviewManager manager = ReviewManagerFactory.create(activity);
                            Task<ReviewInfo> request = manager.requestReviewFlow();
                            request.addOnCompleteListener(new WifiReviewListener(manager));
                        }
                        // Returning here skips the fallback dialog. Only an exception thrown in
                        // this block lets Play users fall through to it.
                        return;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Fallback dialog for other stores, or for Play when the review request threw. It
                // uses localized strings with the app name substituted into the title and text.
                Resources resources = ctx.getResources();
                String title = resources.getString(ScreenSettings.getLocalizedIdOrEn("my_rate_title"));
                String dialogText = resources.getString(ScreenSettings.getLocalizedIdOrEn("my_rate_text"));
                String noText = resources.getString(ScreenSettings.getLocalizedIdOrEn("my_rate_no"));
                String yesText = resources.getString(ScreenSettings.getLocalizedIdOrEn("my_rate_yes"));
                title = WeatherFormat2.replaceAppNamePlain(title, ctx);
                dialogText = WeatherFormat2.replaceAppNamePlain(dialogText, ctx);
                int themeId = DialogHelper.getThemeResId();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, themeId);
                // Not cancelable, so the user must press one of the two buttons, and both
                // listeners reset the state to TRIAL_AFTER_REVIEW.
                builder.setCancelable(false);
                builder.setNegativeButton(noText, new ContextDialogListener(ctx));
                builder.setPositiveButton(yesText, new DownloadDialogListener(ctx));
                builder.setTitle(title);
                builder.setMessage(dialogText);
                AlertDialog dialog = builder.create();
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Returns true for NEED_AD and NEED_REVIEW even when nothing ends up shown. Returns false
         * for the other states or when rating is disabled.
         */
        public static boolean checkAndShowRate(Context ctx) {
            if (!rateEnabled) return false;
            boolean res = true;
            RateState state = getRateState(ctx);
            switch (state) {
                case NEED_AD:
                    // In NEED_AD, the state advances to ACTIVE_AD through updateRateState unless
                    // InfoLib.isVersion reports true for this context.
                    if (!InfoLib.isVersion(ctx))
                        updateRateState(ctx);
                    break;
                case NEED_REVIEW:
                    // Dialogs must be built on the main thread. Calls from other threads post
                    // showRateDialog to the main looper and return before it runs.
                    if (Looper.getMainLooper().equals(Looper.myLooper()))
                        showRateDialog(ctx);
                    else {
                        (new Handler(Looper.getMainLooper()))
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRateDialog(ctx);
                                    }
                                });
                    }
                    break;
                default:
                    res = false;
            }
            return res;
        }

        /**
         * Advances the machine by one step. NEED_REVIEW and ACTIVE_AD have no case and stay
         * unchanged; NEED_REVIEW is left only through showRateDialog and its button listeners.
         */
        public static void updateRateState(Context ctx) {
            if (!rateEnabled) return;
            RateState state = getRateState(ctx);
            long counter = getRateCounter(ctx);
            switch (state) {
                case TRIAL:
                    if (counter >= trialThreshold - 1) {
                        int itReview = RateState.toIndex(RateState.NEED_REVIEW);
                        PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_state", itReview);
                    } else {
                        PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_counter", counter + 1);
                    }
                    break;
                case TRIAL_AFTER_REVIEW:
                    if (counter >= trialAfterReviewThreshold - 2) {
                        int itAd = RateState.toIndex(RateState.NEED_AD);
                        PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_state", itAd);
                    } else {
                        PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                                "setting_key_rate_counter", counter + 1);
                    }
                    break;
                case NEED_AD:
                    // One call in NEED_AD moves the state to ACTIVE_AD, which no case here changes
                    // afterwards.
                    int itReview = RateState.toIndex(RateState.ACTIVE_AD);
                    PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                            "setting_key_rate_state", itReview);
                    break;
            }
        }

        /**
         * Persisted as the explicit indices 0 to 4 rather than ordinals, so reordering the
         * constants would not change what is stored.
         */
        public enum RateState {
            TRIAL,
            NEED_REVIEW,
            TRIAL_AFTER_REVIEW,
            NEED_AD,
            ACTIVE_AD;

            public static int toIndex(RateState state) {
                switch (state) {
                    case TRIAL:
                        return 0;
                    case NEED_REVIEW:
                        return 1;
                    case TRIAL_AFTER_REVIEW:
                        return 2;
                    case NEED_AD:
                        return 3;
                    case ACTIVE_AD:
                        return 4;
                }
                // Not reached for any non-null state. A null state makes the switch throw before
                // this line.
                return 4;
            }

            public static RateState fromIndex(int index) {
                switch (index) {
                    case 0:
                        return TRIAL;
                    case 1:
                        return NEED_REVIEW;
                    case 2:
                        return TRIAL_AFTER_REVIEW;
                    case 3:
                        return NEED_AD;
                }
                // Any index outside 0 to 3, including negative or unknown stored values, decodes
                // as ACTIVE_AD.
                return ACTIVE_AD;
            }
        }
    }
    /**
     * Completion callback for requestReviewFlow. On success it launches the review flow on the
     * app's current activity; a failed request is ignored, and so is the outcome of the launch.
     */
    static class WifiReviewListener implements OnCompleteListener<ReviewInfo> {
        ReviewManager manager;
        public WifiReviewListener(ReviewManager manager) {
           this.manager = manager;
        }
        @Override
        public void onComplete(Task<ReviewInfo> task) {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                reviewInfo.describeContents();
                Task<Void> flow = manager.launchReviewFlow(WeatherApp.activity(), reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task2) {
                    }
                });
            }
        }
    }
    public static class AdHelper {
        public static void loadAd(ScreenType screenType) {
        }
        public static AdView createAdView(Object bindTo, int id, Object activity, boolean showAd) {
            return null;
        }

        public static int getAdCount() {
            return 0;
        }
    }
    /**
     * Positive button of the rate dialog. It resets the machine to TRIAL_AFTER_REVIEW with a zero
     * counter, then opens the store page that matches the detected store.
     */
    static class DownloadDialogListener implements DialogInterface.OnClickListener {
        Context ctx;
        public DownloadDialogListener(Context ctx) {
            this.ctx = ctx;

        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            Activity activity = WeatherApp.activity();
            try {
                PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_state",
                        RatePrompt.RateState.toIndex(RatePrompt.RateState.TRIAL_AFTER_REVIEW));
                PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_counter", 0);
            } catch (Exception e) {
            }
            int store;
            try {
                store = StoreDetector.getStoreId(activity);
            } catch (Exception e) {
                // A store detection failure returns after the reset, so the preference is updated
                // but no page opens.
                return;
            }
            // 1: Google Play, 2: Amazon
            if (store == 1) {
                // Only ActivityNotFoundException is caught around this launch.
                try {
                    activity.startActivity(RatePrompt.buildRateIntent(activity));
                } catch (ActivityNotFoundException e) {
                }
            }
            if (store == 2) {
                activity.startActivity(RatePrompt.buildAmazonIntent(activity));
            }
        }
    }

    /**
     * Negative button: records the answer the same way as the positive one, without opening any
     * store.
     */
    static class ContextDialogListener implements DialogInterface.OnClickListener {
        Context ctx;
        public ContextDialogListener(Context ctx) {
            this.ctx = ctx;

        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            try {
                PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_state",
                        RatePrompt.RateState.toIndex(RatePrompt.RateState.TRIAL_AFTER_REVIEW));
                PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10",
                        "setting_key_rate_counter", 0);
            } catch (Exception e) {
            }
        }
    }
    public static class AnalyticsRecorder {
        public static void recordAnalytics(Activity activity) {
            // Exceptions and OutOfMemoryError are both swallowed, so a failure to record analytics
            // does not propagate to the calling activity.
            try {
                HISourceKit.getInstance()
                        .recordWithAPIKey("YOUR_HUQ_API_KEY", activity.getApplication());
            }
            catch (Exception | OutOfMemoryError e) {
            }
        }
    }
}
