/*
 * Maps weight indices to typefaces loaded from the app's font assets, and falls back to a built-in
 * sans-serif family whenever an asset cannot be loaded. The public getters each pass a fixed index
 * to getFontByWeight, so callers never handle a load failure themselves. getMfFont loads its own
 * asset and logs failures before falling back. getBoldMarker only returns a marker string and does
 * no font lookup.
 */
package ada.Addons;

import android.content.Context;
import android.graphics.Typeface;

import app.log.Logger;

public class Fonts {
    /**
     * Indices 2 and 5, negatives and anything above 7 take the default branch and get
     * fonts/regular.ttf, the same as index 0. Each case also catches OutOfMemoryError, so a large
     * or broken asset yields the system family instead of an error.
     */
    private static Typeface getFontByWeight(int index, Context context){
        Typeface typeface;

        // Assigned before the switch so the method still returns a usable typeface if a fallback
        // create call inside a case throws.
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);

        try{
            switch (index){
                case 0:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/regular.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    }
                    break;
                case 1:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/light.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    }
                    break;
                case 3:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/thin.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                    }
                    break;
                case 4:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/medium.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    }
                    break;
                case 6:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/bold.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        // Bold and black have no separate system family here, so both fall back to
                        // sans-serif with the BOLD style.
                        typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    }
                    break;
                case 7:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/black.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    }
                    break;
                default:
                    try{
                        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/regular.ttf");
                    }catch(Exception| OutOfMemoryError e){
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    }
            }
        }catch (Exception|OutOfMemoryError error){
            // the fallback failed too: keep the default sans-serif typeface
        }

        return (typeface);
    }

    public static Typeface getDefaultFont(Context context){
        // Index 6 selects fonts/bold.ttf, so the app's default font is the bold weight, not the
        // regular one.
        return (Fonts.getFontByWeight(6, context));
    }

    public static Typeface getMfFont(Context context){
        try{
            return (Typeface.createFromAsset(context.getAssets(),"fonts/mf.ttf"));
        }catch (Exception e){
            // Both handlers only log, and the method then falls through to the thin system family
            // at the end.
            Logger.info("e:" +e.getMessage());
        }catch (OutOfMemoryError e){
            Logger.info("e:" +e.getMessage());
        }

        return (Typeface.create("sans-serif-thin", Typeface.NORMAL));
    }

    /**
     * Returns "A" when bold is true and the empty string otherwise; no typeface is loaded.
     */
    public static String getBoldMarker(boolean bold){
        if(bold){
            return("A");
        } else {
            return("");
        }
    }

    public static Typeface getLightFont(Context context) {
        // Index 1 maps to fonts/light.ttf with sans-serif-light as fallback; index 4 below maps to
        // medium, 0 to regular and 3 to thin.
        return (Fonts.getFontByWeight(1,context));
    }

    public static Typeface getMediumFont(Context context){
        return (Fonts.getFontByWeight(4,context));
    }

    public static Typeface getRegularFont(Context context){
        return (Fonts.getFontByWeight(0,context));
    }

    public static Typeface getThinFont(Context context) {
        return (Fonts.getFontByWeight(3, context));
    }
}
