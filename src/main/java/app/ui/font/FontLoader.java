/*
 * Loads typefaces by weight from bundled asset fonts, falling back to a matching system sans-serif
 * family when the asset load throws an exception or runs out of memory. The three public getters
 * each pass a weight constant to loadFont. Nothing is cached, so every call loads the font again.
 */
package app.ui.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

      /**
       * Weight selectors for loadFont; only equality is tested, and each one picks a single asset
       * file and a single fallback family.
       */
      private static final int REGULAR = 0;
      private static final int LIGHT = 1;
      private static final int THIN = 3;
      private static final int MEDIUM = 4;
      private static final int BOLD = 6;
      private static final int BLACK = 7;

      private static Typeface loadFont(int type, Context context) {
            String file = null;
            // Preset so that an unrecognized type, or a fallback that also fails, still returns
            // plain sans-serif.
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            if (type == REGULAR) {
                  file = "fonts/regular.ttf";
            } else if (type == LIGHT) {
                  file = "fonts/light.ttf";
            } else if (type == THIN) {
                  file = "fonts/thin.ttf";
            } else if (type == MEDIUM) {
                  file = "fonts/medium.ttf";
            } else if (type == BOLD) {
                  file = "fonts/bold.ttf";
            } else if (type == BLACK) {
                  file = "fonts/black.ttf";
            }
            // NOTE: Load Typeface from assets, falling back to a system family
            try {
                  // file stays null only for a type outside the six constants, and then the asset
                  // load is skipped.
                  if (file != null) {
                        typeface = Typeface.createFromAsset(context.getAssets(), file);
                  }
            } catch (Exception | OutOfMemoryError e) {
                  // The fallback maps each weight to a system family; BOLD and BLACK both end up
                  // as bold sans-serif.
                  try {
                        if (type == REGULAR)
                              typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                         else if (type == LIGHT)
                              typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                         else if (type == THIN)
                              typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                         else if (type == MEDIUM)
                              typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                         else if (type == BOLD)
                              typeface = Typeface.create("sans-serif", Typeface.BOLD);
                         else if (type == BLACK)
                              typeface = Typeface.create("sans-serif", Typeface.BOLD);
                  } catch (Exception | OutOfMemoryError fallbackError) {
                        // Keep the default sans-serif typeface
                  }
            }
            return typeface;
      }

      public static Typeface getBoldFont(Context context) {
            return loadFont(BOLD, context);
      }

      public static Typeface getMediumFont(Context context) {
            return loadFont(MEDIUM, context);
      }

      public static Typeface getRegularFont(Context context) {
            return loadFont(REGULAR, context);
      }
}
