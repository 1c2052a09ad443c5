// Stand-in for the missing globe renderer's metrics: the padding (px) MapController adds per
// unit of panel scale.
package app.map2;

public class MapMetrics {
    public static float dpPadding = 48f;
}
