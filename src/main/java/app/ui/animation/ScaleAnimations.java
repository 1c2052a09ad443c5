/*
 * Builds a 390 ms pop effect in which the view shrinks, overshoots and settles back to its
 * starting size, then runs the optional callback. Each call replaces the static animationSet with
 * the newly built set.
 */
package app.ui.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ScaleAnimations {

      static AnimationSet animationSet;

      public static AnimationSet createPopAnimation(final Runnable onEnd) {
            long popDuration = 120;
            long shrinkDuration = 150;

            // 315/240 = 1.3125. The set composes its children, so the scales multiply: 0.8 ×
            // 1.3125 × 40/42 = 1.0, and the view ends at its original size.
            float zoomIn = (float) 315 / 240;

            /*
            Shrink
             */
            Animation shrinkAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnimation.setDuration(shrinkDuration);

            /*
            Increase
             */
            Animation increaseAnimation = new ScaleAnimation(1, zoomIn, 1, zoomIn,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Starts when the shrink ends, so the phases run back to back at 0–150, 150–270 and
            // 270–390 ms.
            increaseAnimation.setStartOffset(shrinkDuration);
            increaseAnimation.setDuration(popDuration);

            /*
            Decrease back to regular
             */
            Animation decreaseAnimation = new ScaleAnimation(1, (float) 40 / 42, 1, (float) 40 / 42,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // 270 is shrinkDuration plus popDuration; changing either duration without updating
            // this offset makes the phases overlap or leaves a gap between them.
            decreaseAnimation.setStartOffset(270);
            decreaseAnimation.setDuration(popDuration);

            animationSet = new AnimationSet(false);
            animationSet.addAnimation(shrinkAnimation);
            animationSet.addAnimation(increaseAnimation);
            animationSet.addAnimation(decreaseAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                  @Override public void onAnimationStart(Animation animation) {}
                  @Override
                  public void onAnimationEnd(Animation animation) {
                        if (onEnd != null) onEnd.run();
                  }
                  @Override public void onAnimationRepeat(Animation animation) {}
            });
            return animationSet;
      }

}
