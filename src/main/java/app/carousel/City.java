/*
 * Holds one city's id and name, plus the screen bounds, centre, weight, scale and visibility that
 * CarouselLayout.placeCity rewrites each frame for drawing and hit tests.
 */
package app.carousel;

/** Represents a city displayed in the carousel with rendering properties. */
public class City {
    public int id;
    public int center;
    public int left;
    public int right;
    public double weight;
    public String name;
    public double scale;
    boolean visible;

    public City(final int id, String left, String right, String name, boolean isFullScreen) {
        this.id = id;
        new String(left);
        new String(right);
        this.name = new String(name);
        this.left = 0;
        this.right = 0;
        this.weight = 0.0;
        this.visible = false;
    }
}
