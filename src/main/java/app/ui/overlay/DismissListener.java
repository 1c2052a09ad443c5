/*
 * Empty default for PopupOverlay.DismissCallback, so subclasses may ignore dismissal.
 */
package app.ui.overlay;

public abstract class DismissListener implements PopupOverlay.DismissCallback {
      @Override
      public void onDismissed(PopupOverlay popup) {
      }
}
