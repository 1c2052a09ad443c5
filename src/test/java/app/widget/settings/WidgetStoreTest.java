package app.widget.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetStoreTest {

    @Test
    public void savedWidgetReadsBackAndKeepsItsPanelUntilDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();

        WidgetStore.saveWidget(ctx, 7, "location", 200, 4);
        WidgetSettings s = WidgetStore.loadSettings(7, ctx);
        assertEquals("location", s.getCity());
        assertEquals(200, s.getAlpha());
        assertEquals(4, s.getStyle());
        assertTrue(WidgetStore.getWidgetIds(ctx).contains("7"));

        s.setForecastId(2);
        WidgetStore.saveSettings(ctx, s, 7);
        WidgetStore.saveWidget(ctx, 7, "london", 90, 4);
        assertEquals(2, WidgetStore.loadSettings(7, ctx).getForecastId());
        assertEquals("london", WidgetStore.loadSettings(7, ctx).getCity());

        WidgetStore.containsWidget(7, ctx);
        assertNull(WidgetStore.loadSettings(7, ctx));
    }
}
