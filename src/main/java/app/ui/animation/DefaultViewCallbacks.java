/*
 * No-op defaults for BottomPanel.PanelListener: both custom-look hooks return false, and the
 * container and hiding hooks do nothing, so subclasses override only what they need.
 */
package app.ui.animation;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.callback.BottomPanel;

public abstract class DefaultViewCallbacks implements BottomPanel.PanelListener {

      @Override
      public boolean useCustomCloseButton(ImageView closeButton) {
            return false;
      }

      @Override
      public boolean useCustomBackground(ViewGroup container) {
            return false;
      }

      @Override
      public void onContainerReady(ViewGroup container) {
      }

      @Override
      public void onHiding(BottomPanel panel) {
      }
}
