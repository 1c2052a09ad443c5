/*
 * Keeps banner settings in two layers. The first is public static flags shared by every banner.
 * The second is long values persisted through PreferenceHelper under the group "rrp"; each getter
 * turns a stored -1 into a default and writes that default back. AdBannerBuilder gathers the
 * activity, parent, container and listener, and its flag setters write the static fields directly.
 * The private constructor turns the builder and the flags into a RadarView, and every instance
 * method forwards to that view, doing nothing or returning null while it is absent.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app2.PreferenceHelper;

public class AdBanner
{
    /**
     * Static and public, so one value holds for every banner in the process, and any code may
     * change these between builds.
     */
    public static boolean adsEnabled = true;
    public static boolean clickable = true;
    public static boolean autoRefresh = true;
    public static boolean preferCache = false;
    public static boolean useFallback = false;
    public static boolean loggingEnabled = false;
    public static boolean richMedia = false;
    public static boolean testMode = false;

    /**
     * Set once by the constructor from the RadarView builder; each forwarding method checks it for
     * null before using it.
     */
    private app.radar.ui.RadarView secondaryAd = null;

    /**
     * A stored -1 counts as unset: 0 is returned and written back, so later reads see 0 directly.
     * If the read throws, 1 is returned and nothing is stored.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static long getRefreshInterval(Context c)
    {
        try
        {
            long interval = PreferenceHelper.getLong3(c, "rrp", "krl");

            if (interval == -1)
            {
                interval = 0;
                setRefreshInterval(c, 0);
            }

            return interval;
        }
        catch (Exception e) { } return 1;
    }

    /**
     * A null context is ignored; otherwise the value goes under "krl", the key getRefreshInterval
     * reads.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static void setRefreshInterval(Context c, long seconds)
    {
        if (c == null) { return; }

        PreferenceHelper.putLong(c, "rrp", "krl", seconds);
    }

    /**
     * Stores the caller's string under "krd" and returns what putString reports; being static
     * synchronized, it locks on AdBanner.class, so two callers never run it at the same time.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static synchronized boolean markDismissed(Context c, String timeStamp)
    {
        return PreferenceHelper.putString(c, "rrp", "krd", timeStamp);
    }

    /**
     * An unset value becomes 75 and is written back; a failed read also yields 75, so callers see
     * the same default either way.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static long getCacheAge(Context c)
    {
        try
        {
            long age = PreferenceHelper.getLong3(c, "rrp", "kca");

            if (age == -1)
            {
                age = 75;
                setCacheAge(c, age);
            }

            return age;
        }
        catch (Exception e) {} return 75;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void setCacheAge(Context c, long minutes)
    {
        if (c == null) { return; }

        PreferenceHelper.putLong(c, "rrp", "kca", minutes);
    }

    /**
     * Default 1 for both an unset value and a failed read; only the unset case stores it.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static long getCacheLimit(Context c)
    {
        try
        {
            long limit = PreferenceHelper.getLong3(c, "rrp", "kcl");

            if (limit == -1)
            {
                limit = 1;
                setCacheLimit(c, 1);
            }

            return limit;
        }
        catch (Exception e) {} return 1;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void setCacheLimit(Context c, long limit)
    {
        if (c == null) return;

        PreferenceHelper.putLong(c, "rrp", "kcl", limit);
    }

    /**
     * Default 0 whether the stored value is unset or the read fails.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static long getMaxLoads(Context c)
    {
        try
        {
            long load = PreferenceHelper.getLong3(c, "rrp", "kml");

            if (load == -1)
            {
                load = 0;
                setMaxLoads(c, load);
            }

            return load;
        }
        catch (Exception e) { } return 0;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void setMaxLoads(Context c, long load)
    {
        if (c == null) return;

        PreferenceHelper.putLong(c, "rrp", "kml", load);
    }

    /**
     * An unset value is stored and returned as 0; if the read throws, 1 is returned without
     * storing anything.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static long getRetryLimit(Context c)
    {
        try
        {
            long limit = PreferenceHelper.getLong3(c, "rrp", "krerl");

            if (limit == -1)
            {
                limit = 0;
                setRetryLimit(c, 0);
            }

            return limit;
        }
        catch (Exception e) {} return 1;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void setRetryLimit(Context c, long retryLimit)
    {
        if (c == null) return;

        PreferenceHelper.putLong(c, "rrp", "krerl", retryLimit);
    }

    /**
     * The instance fields are handed to the new banner. setClickable, enableRichMedia and
     * setAutoRefresh write the static flags at call time, so they take effect even if build is
     * never called and also apply to banners built later.
     */
    public static class AdBannerBuilder
    {
        protected Activity activity;
        protected AdListener listener;
        protected ViewGroup parent;
        protected ViewGroup container;
        /**
         * Both start true; while either stays true, the constructor leaves the matching
         * RadarBuilder option (disableClose, hideControls) unapplied.
         */
        protected boolean autoStart = true;
        protected boolean autoStop = true;

        public AdBannerBuilder(Activity a, ViewGroup p)
        {
            this.activity = a;
            this.parent = p;
        }

        public AdBannerBuilder setContainer(ViewGroup c)
        {
            this.container = c;

            return this;
        }

        public AdBannerBuilder setListener(AdListener l)
        {
            this.listener = l;

            return this;
        }

        public AdBannerBuilder setClickable(boolean clickable)
        {
            AdBanner.clickable = clickable;

            return this;
        }

        /**
         * A missing container falls back to the parent, so the RadarBuilder gets a non-null
         * container whenever the parent is non-null.
         */
        public AdBanner build()
        {
            if (this.container == null)
            {
                this.container = this.parent;
            }

            return new AdBanner(this);
        }

        public AdBannerBuilder enableRichMedia()
        {
            AdBanner.richMedia = true;

            return this;
        }

        public AdBannerBuilder setAutoRefresh(boolean set)
        {
            AdBanner.autoRefresh = set;

            return this;
        }
    }

    /**
     * Reads preferCache, useFallback and loggingEnabled once, here; changing them later does not
     * affect an existing banner. Each true flag turns on one RadarBuilder option (day mode,
     * compact, night mode), and the listener is passed through unchanged.
     */
    private AdBanner(AdBannerBuilder b)
    {
        {
            app.radar.ui.RadarView.RadarBuilder rb = new app.radar.ui.RadarView.RadarBuilder(b.activity, b.parent);
            rb.setContainer(b.container);

            if (AdBanner.preferCache) { rb.enableDayMode(); }

            if (AdBanner.useFallback) { rb.enableCompact(); }

            if (AdBanner.loggingEnabled) { rb.enableNightMode(); }

            rb.setListener(b.listener);

            if (!b.autoStart) { rb.disableClose(); }
            if (!b.autoStop) { rb.hideControls(); }

            secondaryAd = rb.build();
        }
    }

    public RelativeLayout getLayout()
    {
        if (secondaryAd != null)
        {
            return secondaryAd.adLayout;
        } return null;
    }

    /**
     * Passes the value straight to the view's setTopMargin; before a view exists, the call does
     * nothing.
     */
    public void setVisibility(int v)
    {
        if (secondaryAd != null)
        {
            secondaryAd.setTopMargin(v);
        }
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        if (secondaryAd != null)
        {
            secondaryAd.setMargins(left, top, right, bottom);
        }
    }

    public void updateLocation(Location loc)
    {
        if (secondaryAd != null)
        {
            secondaryAd.updateLocation(loc);
        }
    }

    public ImageView getImageView()
    {
        if (secondaryAd != null)
        {
            return secondaryAd.radarButton;
        } return null;
    }

    public void pause()
    {
        if (secondaryAd != null)
        {
            secondaryAd.stopAnimation();
        }
    }

    /**
     * Calls refresh on the view's tileLoader and leaves secondaryAd set, so the other methods
     * still forward after it.
     */
    public void destroy()
    {
        if (secondaryAd != null)
        {
            secondaryAd.tileLoader.refresh();
        }
    }

    /**
     * Handed to the RadarView builder unchanged; the banner itself calls none of these methods.
     */
    public interface AdListener
    {
        Location getLocation();
        void onAdFailed();
        void onAdLoaded();
        void onAdClosed();
        void onAdEvent(Object event);
    }

}
