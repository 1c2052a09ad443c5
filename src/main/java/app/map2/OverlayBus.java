package app.map2;

/**
 * Whether the home screen's detail panel is open (true) or closed (false), as last published.
 */
public class OverlayBus {
    public static final OverlayBus bus = new OverlayBus();

    public boolean open;

    public void publish(boolean open) {
        this.open = open;
    }
}
