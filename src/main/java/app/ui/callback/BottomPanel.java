/*
 * Builds a bottom-anchored sliding panel inside a parent ViewGroup. The constructor inflates the
 * layout, wires the close button, applies default or listener-supplied styling and then hides the
 * panel without animation. show and hide slide the container on Y and fade the background at the
 * same time, then finishShow or finishHide pin the end values and notify the listener. Two flags
 * gate transitions: ready is true while the panel is shown and animating is true during a
 * transition, so show runs only from hidden, hide only from shown, and neither runs while another
 * transition is in progress. An optional PanelListener hears before and after each transition and
 * may take over background and close-button styling.
 */
package app.ui.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app2.LayoutIds;
import app2.ResourceIds3;
import app.ui.animation.ScaleAnimations;
import app2.display.DensityUtils;

import top.defaults.drawabletoolbox.DrawableBuilder;

import java.util.ArrayList;

public class BottomPanel {
    /**
     * Read once per panel in the constructor, so changing it affects only panels built afterwards;
     * 300 ms per show or hide.
     */
    static int defaultDuration = 300;
    protected Activity activity;
    protected ViewGroup parent;
    protected PanelListener listener;
    /**
     * True while the panel is shown; also raised just before the constructor's hide(false),
     * because hide runs only when ready is true.
     */
    protected boolean ready = false;
    protected RelativeLayout panelView;
    protected RelativeLayout bgLayout = null;
    public RelativeLayout container = null;
    protected ImageView closeButton = null;
    /**
     * Set by the close button and cleared by the pop animation's callback, so repeated taps during
     * the press animation are ignored.
     */
    protected boolean closing;
    protected boolean animating;
    protected int duration;

    private BottomPanel(BottomPanelBuilder builder) {
        this.closing = false;
        this.animating = false;
        this.duration = BottomPanel.defaultDuration;
        this.activity = builder.activity;
        this.parent = builder.parent;
        this.listener = builder.listener;
        DensityUtils.apply(this.activity);
        this.panelView = (RelativeLayout) this.activity.getLayoutInflater().inflate(LayoutIds.ada_bottom_view, null);
        // -1 width and -2 height are MATCH_PARENT and WRAP_CONTENT; rule 12 is
        // ALIGN_PARENT_BOTTOM, which pins the panel to the parent's bottom edge.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        containerLayoutParams.addRule(12);
        containerLayoutParams.topMargin = -120;
        this.panelView.setLayoutParams(containerLayoutParams);
        // The panel stays in the hierarchy even while hidden; the hidden state is made only of
        // translations and alpha.
        this.parent.addView(this.panelView);
        this.panelView.setFitsSystemWindows(true);
        // Swallow touches so they don't reach the views underneath
        this.panelView.setOnTouchListener((v, event) -> true);
        this.bgLayout = this.panelView.findViewById(ResourceIds3.bg);
        this.container = this.panelView.findViewById(ResourceIds3.container);
        this.container.setFitsSystemWindows(true);
        this.closeButton = this.panelView.findViewById(ResourceIds3.close);
        this.closing = false;
        this.animating = false;
        // Taps are ignored while closing or during a transition; otherwise the button plays a pop
        // while the animated hide starts at once, without waiting for the pop.
        this.closeButton.setOnClickListener(v -> {
            if (!BottomPanel.this.closing && !animating) {
                BottomPanel.this.closing = true;
                AnimationSet anim = ScaleAnimations.createPopAnimation(() -> BottomPanel.this.closing = false);

                if (anim != null) {
                    v.startAnimation(anim);
                }
                BottomPanel.this.hide();
            }
        });
        this.closeButton.setSoundEffectsEnabled(false);
        // onContainerReady runs before the styling questions, so the listener can fill the
        // container first; answering false to either question keeps the default styling.
        if (this.listener != null) {
            this.listener.onContainerReady(this.container);
            if (!this.listener.useCustomBackground(this.container)) {
                this.applyBackground();
            }

            if (!this.listener.useCustomCloseButton(this.closeButton)) {
                this.layoutCloseButton();
            }
        } else {
            this.applyBackground();
            this.layoutCloseButton();
        }

        // Raising ready lets hide(false) proceed; finishHide then lowers it, so the listener's
        // onHiding and onHidden already fire during construction.
        this.ready = true;
        this.hide(false);
    }

    // White background with 18dp corner radii
    private void applyBackground() {
        DrawableBuilder bd = new DrawableBuilder();
        bd.solidColor(Color.parseColor("#FFFFFF"));
        bd.rectangle();
        // Only the top corners are rounded, matching a panel that sits on the parent's bottom
        // edge.
        bd.topLeftRadius(DensityUtils.dp(18.0f));
        bd.topRightRadius(DensityUtils.dp(18.0f));
        Drawable dr = bd.build();
        this.container.setBackground(dr);
    }

    private void layoutCloseButton() {
        // Expects the inflated close button to carry RelativeLayout params; only width and margins
        // change, height stays as laid out.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
        lp.width = DensityUtils.dp(30.0f);
        lp.rightMargin = DensityUtils.dp(16.5f);
        lp.topMargin = DensityUtils.dp(16.5f);
        this.closeButton.setLayoutParams(lp);
    }

    public void hide() {
        this.hide(true);
    }

    public void hide(boolean animated) {
        // Ignored mid-transition or when already hidden; onHiding fires before any visual change.
        if (!this.animating && this.ready) {
            this.animating = true;
            if (this.listener != null) {
                this.listener.onHiding(this);
            }

            if (!animated) {
                this.finishHide();
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                ArrayList<Animator> animatorList = new ArrayList<>();
                // The container slides to the hidden offset while the background fades to 0, both
                // over duration ms, and finishHide runs when both finish.
                animatorList.add(ObjectAnimator.ofFloat(this.container, View.TRANSLATION_Y, new float[]{DensityUtils.hiddenOffset()}));
                animatorList.add(ObjectAnimator.ofFloat(this.bgLayout, View.ALPHA, new float[]{0.0f}));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        BottomPanel.this.finishHide();
                    }
                });
                animatorSet.setDuration(this.duration).playTogether(animatorList);
                animatorSet.setStartDelay(0L);
                animatorSet.start();
            }
        }
    }

    protected void finishHide() {
        this.ready = false;
        this.animating = false;
        this.bgLayout.setAlpha(0.0f);
        // Beyond the Y offset, the whole panel is shifted on X by hiddenOffsetX; show resets
        // panelView's X and Y to 0 before animating.
        this.panelView.setTranslationX(DensityUtils.hiddenOffsetX());
        this.container.setTranslationY(DensityUtils.hiddenOffset());
        if (this.listener != null) {
            this.listener.onHidden(this);
        }

    }

    public void show(boolean animated) {
        // Start values are reset first, so an animated show always slides from the hidden offset
        // with the background at alpha 0, whatever a previous transition left.
        if (!this.animating && !this.ready) {
            this.animating = true;
            this.bgLayout.setAlpha(0.0f);
            this.container.setTranslationY(DensityUtils.hiddenOffset());
            // bringToFront puts the panel above siblings added to the parent after it.
            this.panelView.bringToFront();
            this.panelView.setTranslationX(0.0f);
            this.panelView.setTranslationY(0.0f);
            if (this.listener != null) {
                this.listener.onShowing(this);
            }

            if (!animated) {
                this.finishShow();
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                ArrayList<Animator> animatorList = new ArrayList<>();
                animatorList.add(ObjectAnimator.ofFloat(this.container, View.TRANSLATION_Y, new float[]{0.0f}));
                animatorList.add(ObjectAnimator.ofFloat(this.bgLayout, View.ALPHA, new float[]{1.0f}));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        BottomPanel.this.finishShow();
                    }
                });
                animatorSet.setDuration(this.duration).playTogether(animatorList);
                animatorSet.setStartDelay(0L);
                animatorSet.start();
            }
        }
    }

    public void show() {
        this.show(true);
    }

    /**
     * Pins the shown end values and clears animating, after which hide is allowed to run.
     */
    protected void finishShow() {
        this.ready = true;
        this.animating = false;
        this.bgLayout.setAlpha(1.0f);
        this.container.setTranslationY(0.0f);
        if (this.listener != null) {
            this.listener.onShown(this);
        }

    }

    /**
     * onShowing and onHiding fire before a transition, onShown and onHidden after its end values
     * are set; the other three run once from the constructor.
     */
    public interface PanelListener {
        void onShowing(BottomPanel panel);

        void onShown(BottomPanel panel);

        void onHiding(BottomPanel panel);

        void onHidden(BottomPanel panel);

        boolean useCustomCloseButton(ImageView closeButton);

        boolean useCustomBackground(ViewGroup container);

        void onContainerReady(ViewGroup container);
    }

    /**
     * The activity supplies the layout inflater and density setup; parent receives the inflated
     * panel view.
     */
    public static class BottomPanelBuilder {
        protected Activity activity;
        protected ViewGroup parent;
        protected PanelListener listener;

        public BottomPanelBuilder(Activity activity, ViewGroup parent) {
            super();
            this.activity = activity;
            this.parent = parent;
        }

        public BottomPanelBuilder setListener(PanelListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomPanel build() {
            return new BottomPanel(this);
        }
    }

}
