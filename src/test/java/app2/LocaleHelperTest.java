/*
 * Checks under Robolectric that LocaleHelper.getLocale follows the stored language int: it gives
 * the device default while the int reads 0, and Russian after 2 is stored.
 */
package app2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    public void storedLanguageChoosesTheLocale() {
        Context ctx = RuntimeEnvironment.getApplication();

        assertEquals(Locale.getDefault(), LocaleHelper.getLocale(ctx));
        assertEquals(0, PreferenceHelper.getInt3(ctx, "language", "1"));

        // Stored under the same key and second argument that getInt3 read above.
        PreferenceHelper.putInt(ctx, "language", "1", 2);
        assertEquals("ru", LocaleHelper.getLocale(ctx).getLanguage());
    }
}
