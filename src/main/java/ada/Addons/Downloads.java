package ada.Addons;

/**
 * End of a texture check (TextureLoader). Nothing waits on it, so it has no work to do.
 */
public class Downloads {
    public static void finish() {
    }
}
