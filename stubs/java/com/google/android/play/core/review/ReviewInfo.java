// Stand-in for Play Core's ReviewInfo: the token ReviewManager.requestReviewFlow hands to launchReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }

    public int describeContents() {
        return 0;
    }
}
