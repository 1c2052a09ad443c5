/*
 * Completion listener that keeps the review manager given at construction; once a Play Core task
 * completes, it passes both the manager and the task to RatePrompt.onReviewFlowRequested.
 */
package ada.Addons;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class WifiReviewListener implements OnCompleteListener {
    private final ReviewManager reviewManager;

    public WifiReviewListener(ReviewManager reviewManager) {
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task task) {
        AddonsHelper.RatePrompt.onReviewFlowRequested(this.reviewManager, task);
    }
}
