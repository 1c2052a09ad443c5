package ada.Addons;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ada.Info.InfoLib;

@RunWith(RobolectricTestRunner.class)
public class MyBillingManagerTest {

    @Test
    public void plansGetTheStandInPricesAndBuyingLeavesTheAppUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBillingManager.sInstance = null;

        AddonsHelper.Initializer.init(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // onBillingInitialized loads the listings on its own thread.
        String[] plans = {InfoLib.nameCustomMounth(), InfoLib.nameCustomYear(), InfoLib.nameCustomLife()};
        for (int i = 0; i < 250 && WebViewHelper.getBillingTextFor(plans[2], activity).isEmpty(); i++)
            Thread.sleep(20);
        for (String plan : plans)
            assertFalse(plan, WebViewHelper.getBillingTextFor(plan, activity).isEmpty());

        WebViewHelper.setBillingKey(plans[1], activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyBillingManager.isAction);
        assertFalse(InfoLib.isVersion(activity));
    }
}
