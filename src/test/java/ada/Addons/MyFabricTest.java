package ada.Addons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.weather.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MyFabricTest {

    @Test
    public void onlyAVersionAbove798AsksForTheUpdate() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyFabric.updateDialogShown = false;
        // A stored code stamp makes the check use the cached version answer (no fetch).
        AppSettings.saveCodeStamp(ctx, 798);

        AppSettings.setVersion(ctx, "{\"Actual version\":\"798\"}");
        assertFalse(MyFabric.checkForUpdate(ctx));

        AppSettings.setVersion(ctx, "{\"Actual version\":\"799\",\"alert\":\"\"}");
        assertTrue(MyFabric.checkForUpdate(ctx));
    }
}
