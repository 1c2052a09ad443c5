/*
 * Chooses the locale for formatting from a stored language index, where 0 means the device default
 * and other values index LANGUAGES.
 */
package app2;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {
    
	public static final String[] LANGUAGES = { "", "en", "ru" };

    private static int readLanguageIndex(Context ctx) {
    	int lang = 0;

        try {
            // The index is read from preferences file "language" under key "1".
            lang = PreferenceHelper.getInt3(ctx, "language", "1");
            // A -1 means nothing was stored or the read failed; 0 is saved so later reads find the
            // default choice.
            if (lang == -1) {
                PreferenceHelper.putInt(ctx, "language", "1", 0);
                lang = 0;
            }
        } catch (Exception e) {
        }
        
        return lang;
    }
    
    public static Locale getLocale(Context ctx) {
    	
        int langIndex = readLanguageIndex(ctx);
        
        if (langIndex == 0) {
            return Locale.getDefault();
        }
        
        // For example, a stored 2 gives a locale for "ru".
        return new Locale(LANGUAGES[langIndex]);
    }
}
