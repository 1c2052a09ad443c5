// Stand-in for the zoom thresholds of the missing globe renderer: the globe fades into the
// satellite map between zoom 2 and 4 and back out between 10 and 8 (the values MapController's
// comments give).
package app.map2;

public class AnimationValues {

    public static float getFadeInFrom() {
        return 2f;
    }

    public static float getFadeInTo() {
        return 4f;
    }

    public static float getFadeOutFrom() {
        return 10f;
    }

    public static float getFadeOutTo() {
        return 8f;
    }

    public static float getZoomLevel() {
        return 1f;
    }

    public static float getTiltDuration(float fraction) {
        return getFadeOutFrom() + 2f * Math.min(1f, fraction);
    }
}
