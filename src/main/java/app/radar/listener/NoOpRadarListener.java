/*
 * Empty onAdEvent and onAdLoaded defaults, leaving other AdListener methods to subclasses.
 */
package app.radar.listener;

import app.ads.AdBanner;

public abstract class NoOpRadarListener implements AdBanner.AdListener {

    @Override
    public void onAdEvent(Object arg) {
    }

    @Override
    public void onAdLoaded() {
    }

}
