/*
 * Checks two static helpers of WeatherDetailView: the duration of a page-jump animation and the
 * colour bands.
 */
package app.Screens;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailViewTest {

    @Test
    public void pageSwipeTakesLongerTheFartherItJumps() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        // Jumps of 1, -2 and 7 pages take 150, 200 and 300 ms, so a negative distance still
        // lengthens the animation.
        assertEquals(150, WeatherDetailView.clampAndSetInterpolator(animator, 1));
        assertEquals(200, WeatherDetailView.clampAndSetInterpolator(animator, -2));
        assertEquals(300, WeatherDetailView.clampAndSetInterpolator(animator, 7));
    }

    @Test
    public void airQualityBandsPickTheirColours() {
        // 50 and 51 lie on either side of a band edge, as do 300 and 301.
        assertEquals(Color.parseColor("#289500"), WeatherDetailView.ColorScale.uvColor(50));
        assertEquals(Color.parseColor("#F7E400"), WeatherDetailView.ColorScale.uvColor(51));
        assertEquals(Color.parseColor("#6B49C8"), WeatherDetailView.ColorScale.uvColor(300));
        assertEquals(Color.parseColor("#830000"), WeatherDetailView.ColorScale.uvColor(301));
        assertEquals("info_kp_bar_beg_y_2", WeatherDetailView.ColorScale.kpBarBegName(4, true));
    }
}
