package app.ui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppUtils;
import app2.ResourceLookup;
import app.anim.ScaleAnimationCallbackAdapter;
import app.anim.ScaleAnimator;
import app2.display.DensityUtils;
import app.ui.font.FontLoader;

/**
 * Builds a tappable banner and adds it to the anchor view. A tap plays the scale animation and
 * then reports dismissal.
 */
public class PopupOverlay {
      /**************************************************************************
       *
       *                                 Class
       *
       *************************************************************************/
      public static class Builder {
            private View anchor;
            private Context context;
            /**
             * Null is replaced by a no-op callback in the PopupOverlay constructor.
             */
            private DismissListener callback = null;

            /**
             * Zero means "not set" for these ids, margins and sizes. Real values of 0 cannot be
             * requested.
             */
            private int belowId = 0;
            private int aboveId = 0;
            private int leftMargin = 0;
            private int topMargin = 0;
            private int rightMargin = 0;
            private int bottomMargin = 0;
            private int width = 0;
            private int height = 0;
            private int fillColor = 0;
            private boolean alignTop = false;
            private boolean alignBottom = false;

            private String text = "";
            private int textColor = 0;
            private int textSize = 0;
            private Typeface titleFont = null;

            /**
             * Unlike text, message may be null. The message view stays hidden until setMessage is
             * called.
             */
            private String message = null;
            private int messageColor = 0;
            private int messageSize = 0;
            private Typeface messageFont = null;

            private Drawable background = null;
            private String iconName = null;

            /**
             * Defaults: aligned to the parent bottom, bold title font, white title and message
             * text, and an orange fill.
             */
            public Builder(Context context, View mainView) {
                  this.context = context;
                  this.anchor = mainView;
                  this.alignToBottom();
                  this.setTitleFont(FontLoader.getBoldFont(context));
                  this.setTextSize(DensityUtils.dp(6f));
                  this.setTextColor(Color.parseColor("#ffffff"));
                  this.setMessageColor(Color.parseColor("#ffffff"));
                  this.setFillColor(Color.parseColor("#ffee9400"));
            }

            public Builder setFillColor(int fillColor) {
                  this.fillColor = fillColor;
                  return this;
            }

            public Builder setMargins(int left, int top, int right, int bottom) {
                  this.leftMargin = left;
                  this.topMargin = top;
                  this.rightMargin = right;
                  this.bottomMargin = bottom;
                  return this;
            }

            public Builder setTitleFont(Typeface titleFont) {
                  this.titleFont = titleFont;
                  return this;
            }

            public Builder setCallback(DismissListener callback) {
                  this.callback = callback;
                  return this;
            }

            public Builder setIconName(String iconName) {
                  this.iconName = iconName;
                  return this;
            }

            public PopupOverlay build() {
                  return new PopupOverlay(this);
            }

            public Builder alignToBottom() {
                  this.alignBottom = true;
                  this.alignTop = false;
                  return this;
            }

            public Builder setHeight(int height) {
                  this.height = height;
                  return this;
            }

            public Builder setMessageFont(Typeface messageFont) {
                  this.messageFont = messageFont;
                  return this;
            }

            public Builder setText(String text) {
                  this.text = text;
                  return this;
            }

            /**
             * Leaves the banner with no parent alignment rule.
             */
            public Builder clearAlignment() {
                  this.alignBottom = this.alignTop = false;
                  return this;
            }

            public Builder setTextColor(int textColor) {
                  this.textColor = textColor;
                  return this;
            }

            public Builder setMessage(String message) {
                  this.message = message;
                  return this;
            }

            public Builder setMessageColor(int messageColor) {
                  this.messageColor = messageColor;
                  return this;
            }

            public Builder setTextSize(int textSize) {
                  this.textSize = textSize;
                  return this;
            }

            public Builder setMessageSize(int messageSize) {
                  this.messageSize = messageSize;
                  return this;
            }
      }

      interface DismissCallback {
            void onDismissed(PopupOverlay popup);
      }

      /**************************************************************************
       *
       *                              Implementation
       *
       *************************************************************************/
      private Context context = null;
      private DismissCallback listener = null;
      private RelativeLayout container = null;
      private ImageView background = null;
      private TextView titleView = null;
      private TextView messageView = null;
      private int viewId = 0;
      private boolean busy = false;
      private ScaleAnimator animator = null;

      public PopupOverlay(Builder builder) {
            this.context = builder.context;
            this.listener = builder.callback;
            if (listener == null) {
                  this.listener = new DismissCallback() {
                        @Override public void onDismissed(PopupOverlay popup) {}
                  };
            }
            // This writes the resolved size back into the builder. A second build from the same
            // builder sees these values, not 0.
            if (builder.width == 0) builder.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (builder.height == 0) builder.height = DensityUtils.dp(60f);

            // Lets the anonymous adapter below pass the overlay itself, since this there refers to
            // the adapter.
            final PopupOverlay overlay = this;
            viewId = AppUtils.generateViewId();
            container = new RelativeLayout(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(builder.width, builder.height);
            // A below or above anchor overrides parent alignment. The flags are cleared here so
            // the ALIGN_PARENT rules further down are skipped. These checks must stay before those
            // rules.
            if (builder.belowId != 0) {
                  builder.alignTop = false;
                  builder.alignBottom = false;
                  params.addRule(RelativeLayout.BELOW, builder.belowId);                  // NOTE: Anchor
            }
            if (builder.aboveId != 0) {
                  builder.alignTop = false;
                  builder.alignBottom = false;
                  params.addRule(RelativeLayout.ABOVE, builder.aboveId);                  // NOTE: Anchor
            }
            // Zero margins are skipped. LayoutParams already start at 0.
            if (builder.leftMargin != 0) params.leftMargin = builder.leftMargin;
            if (builder.topMargin != 0) params.topMargin = builder.topMargin;
            if (builder.rightMargin != 0) params.rightMargin = builder.rightMargin;
            if (builder.bottomMargin != 0) params.bottomMargin = builder.bottomMargin;
            if (builder.alignTop) params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (builder.alignBottom) params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The id is set so sibling views can position relative to the banner through
            // getViewId.
            container.setId(viewId);
            container.setLayoutParams(params);
            // With an icon name, three drawables named <name>_l, <name>_c and <name>_r are looked
            // up. The centre one has weight 1 and stretches between the two wrap-content ends. In
            // this branch the background field stays null.
            if (builder.iconName != null) {
                  /*
                  NOTE: Draw left | center stretchable | right
                  */
                  LinearLayout imageContainer = new LinearLayout(context);
                  RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                  imageContainer.setOrientation(LinearLayout.HORIZONTAL);
                  imageContainer.setLayoutParams(imageLayoutParams);
                  container.addView(imageContainer);

                  ImageView iconLeft = new ImageView(context);
                  int resIdLeft = ResourceLookup.getDrawableId(context, builder.iconName + "_l");
                  iconLeft.setAdjustViewBounds(true);
                  iconLeft.setCropToPadding(true);
                  iconLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                  iconLeft.setImageResource(resIdLeft);
                  iconLeft.setLayoutParams(new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  imageContainer.addView(iconLeft);

                  ImageView iconCenter = new ImageView(context);
                  int resIdCenter = ResourceLookup.getDrawableId(context, builder.iconName + "_c");
                  iconCenter.setAdjustViewBounds(true);
                  iconCenter.setCropToPadding(true);
                  iconCenter.setScaleType(ImageView.ScaleType.FIT_XY);
                  iconCenter.setImageResource(resIdCenter);
                  iconCenter.setLayoutParams(new LinearLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
                  imageContainer.addView(iconCenter);

                  ImageView iconRight = new ImageView(context);
                  int resIdRight = ResourceLookup.getDrawableId(context, builder.iconName + "_r");
                  iconRight.setAdjustViewBounds(true);
                  iconRight.setCropToPadding(true);
                  iconRight.setScaleType(ImageView.ScaleType.FIT_XY);
                  iconRight.setImageResource(resIdRight);
                  iconRight.setLayoutParams(new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  imageContainer.addView(iconRight);
            } else {
                  background = new ImageView(context);
                  background.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                  // A supplied drawable wins over fillColor. The fill color is used only when no
                  // drawable is given.
                  if (builder.background != null) {
                        background.setBackground(builder.background);
                  } else {
                        j.a.a.b_2 rect = new j.a.a.b_2();
                        rect.b();
                        rect.f(builder.fillColor);
                        rect.c();
                        background.setBackground(rect.a());
                  }
                  container.addView(background);
            }

            // Added after the background, so the labels draw on top. CENTER_IN_PARENT centres the
            // title and message block vertically.
            LinearLayout labelContainer = new LinearLayout(context);
            RelativeLayout.LayoutParams labelContainerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            labelContainer.setOrientation(LinearLayout.VERTICAL);
            labelContainer.setLayoutParams(labelContainerParams);
            container.addView(labelContainer);

            titleView = new TextView(context);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(titleParams);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTypeface(builder.titleFont);
            titleView.setText(builder.text);
            // Text size is applied in pixels after passing through DensityUtils.dp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(builder.textSize));
            titleView.setTextColor(builder.textColor);
            labelContainer.addView(titleView);

            messageView = new TextView(context);
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            messageParams.topMargin = DensityUtils.dp(1.8f);
            messageParams.bottomMargin = DensityUtils.dp(3f);
            messageView.setLayoutParams(messageParams);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTypeface(builder.messageFont);
            // The builder's message is set as text but stays hidden (GONE) until setMessage makes
            // it visible.
            messageView.setText(builder.message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(builder.messageSize));
            messageView.setTextColor(builder.messageColor);
            labelContainer.addView(messageView);
            messageView.setVisibility(View.GONE);

            // Only RelativeLayout and LinearLayout anchors receive the banner; any other anchor
            // type leaves it unattached. The RelativeLayout rules above only take effect when the
            // parent is a RelativeLayout.
            if (builder.anchor instanceof RelativeLayout) {
                  ((RelativeLayout)builder.anchor).addView(container);
            }
            if (builder.anchor instanceof LinearLayout) {
                  ((LinearLayout)builder.anchor).addView(container);
            }

            ScaleAnimator.ScaleAnimatorBuilder scaleAnimBuilder = new ScaleAnimator.ScaleAnimatorBuilder();
            scaleAnimBuilder.setListener(new ScaleAnimationCallbackAdapter() {
                  @Override
                  public void onStateChanged(int toState) {
                        if (listener != null) listener.onDismissed(overlay);
                        busy = false;
                  }
            });
            this.animator = scaleAnimBuilder.build();
            // busy ignores taps while an animation runs. It is cleared only in onStateChanged, so
            // taps stay blocked until the animator reports a state change. listener is never null
            // after the constructor, so every accepted tap animates.
            this.container.setOnClickListener(v -> {
                  if (busy) return;
                  busy = true;
                  if (listener != null) animator.animateView(container);
            });
            this.container.setSoundEffectsEnabled(false);             // Don't play any default click sounds
      }

      public ScaleAnimator getAnimator() { return animator; }
      public void setTitle(String title) { this.titleView.setText(title); }
      public int getViewId() { return this.viewId; }
      public void setMessage(String message){
            // Blank or dash text hides the message view. The text is still stored either way.
            this.messageView.setVisibility(AppUtils.isBlankOrDash(message) ? View.GONE : View.VISIBLE);
            this.messageView.setText(message);
      }
}
