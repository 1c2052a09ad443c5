package ada.Addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ada.Addons.AddonsHelper.RatePrompt;
import ada.Addons.AddonsHelper.RatePrompt.RateState;
import app.weather.AppSettings;

/** Rules the addons rest on: the rate prompt's states and the version number that asks for the update. */
@RunWith(RobolectricTestRunner.class)
public class AddonsRulesTest {

    @Test
    public void rateStateWalksFromTrialToActiveAd() {
        Context ctx = RuntimeEnvironment.getApplication();

        // Six launches in TRIAL, then the prompt is due.
        for (int i = 0; i < 5; i++) RatePrompt.updateRateState(ctx);
        assertEquals(RateState.TRIAL, RatePrompt.getRateState(ctx));
        RatePrompt.updateRateState(ctx);
        assertEquals(RateState.NEED_REVIEW, RatePrompt.getRateState(ctx));
        RatePrompt.updateRateState(ctx);
        assertEquals(RateState.NEED_REVIEW, RatePrompt.getRateState(ctx));

        // Declining the dialog starts the count after review.
        new AddonsHelper.ContextDialogListener(ctx).onClick(new DialogInterface() {
            @Override public void cancel() { }
            @Override public void dismiss() { }
        }, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RateState.TRIAL_AFTER_REVIEW, RatePrompt.getRateState(ctx));

        for (int i = 0; i < 3; i++) RatePrompt.updateRateState(ctx);
        assertEquals(RateState.TRIAL_AFTER_REVIEW, RatePrompt.getRateState(ctx));
        RatePrompt.updateRateState(ctx);
        assertEquals(RateState.NEED_AD, RatePrompt.getRateState(ctx));

        // Unpaid: NEED_AD moves on to ACTIVE_AD, which is final.
        assertTrue(RatePrompt.checkAndShowRate(ctx));
        assertEquals(RateState.ACTIVE_AD, RatePrompt.getRateState(ctx));
    }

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
