/*
 * Stateless shared completion listener for Play Core tasks; once a task completes, it hands the
 * task to RatePrompt.onReviewFlowFinished, whether it succeeded or failed.
 */
package ada.Addons;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class LaterTaskListener implements OnCompleteListener {
    public static final LaterTaskListener INSTANCE = new LaterTaskListener();

    private LaterTaskListener() {
    }

    @Override
    public final void onComplete(Task it) {
        AddonsHelper.RatePrompt.onReviewFlowFinished(it);
    }
}
