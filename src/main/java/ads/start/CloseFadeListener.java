package ads.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the close fade (exit button of an animated start view): takes the faded view off the
 * screen, so it no longer catches touches, then reports the close to the listener.
 */
class CloseFadeListener extends AnimatorListenerAdapter
{
    private final StartAdView view;

    CloseFadeListener(StartAdView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        view.dismiss(view.activity, false);
        if (view.listener != null)
            view.listener.onCloseClick(view);
    }
}
