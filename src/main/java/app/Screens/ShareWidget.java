/*
 * Controls a home-bar badge that switches between a share icon and a spinning update icon with a
 * caption. The static updateActive flag records whether an update is running. setUpdateActive sets
 * the flag and has ShareAnimator.toggleShare animate the widget taken from ScreenHome or BarInfo,
 * depending on WeatherUtils.isFeatureEnabled. The animations chain through their end callbacks:
 * share-out leads to update-in or back to share-in, and update-out leads to share-in. An icon's
 * alpha of 1.0 marks it as the one shown, and both the toggle and the click listener rely on that.
 */
package app.Screens;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.Fonts;
import ada.Addons.ScreenshotShare;

import app.ResourceLookup;
import app.RootActivity;
import app.Screens.Items.BarInfo;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import java.lang.ref.WeakReference;

public class ShareWidget
{
	TextView updateText  = null;
	ImageView updateIcon = null;
	ImageView shareIcon  = null;
	ImageView shareTouch = null;
	RelativeLayout root  = null;
	/**
	 * Volatile so that writes from any thread are seen by the animation end callbacks that read
	 * it.
	 */
	static volatile boolean updateActive = false;

	/**
	 * Holds the most recently constructed widget weakly, so the static click listener can reach it
	 * without keeping it alive.
	 */
	private static WeakReference<ShareWidget> instance = null;

	public static class ShareAnimator
	{
		/**
		 * On end, the share icon goes to alpha 0. With nextUpdate, the update icon and text come
		 * in if an update is still running. Without nextUpdate, the whole root is hidden.
		 */
		static void animateShareOut(final ShareWidget item, final boolean nextUpdate)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_share_out"));
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation1)
				{
				}

				@Override public void onAnimationEnd(Animation animation1)
				{
					try
					{
						setShareIcon(item.shareIcon, 0.0f);
						if(nextUpdate && updateActive)
						{
							animateUpdateIn(item);
							animateUpdateTextIn(item);
						} else if(nextUpdate)
						{
							// The update ended while share was going out, so share comes back.
							animateShareIn(item);
						} else
						{
							item.root.setVisibility(View.INVISIBLE);
						}
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationRepeat(Animation animation)
				{
				}
			});
			try
			{
				item.shareIcon.startAnimation(animation);
			}
			catch(Exception e)
			{
			}
		}

		/**
		 * Share-out with no follow-up animation, leaving root invisible until animateShareIn makes
		 * it visible again.
		 */
		static void hideShare(ShareWidget item)
		{
			animateShareOut(item, false);
		}

		/**
		 * Does nothing when the requested icon already shows (alpha 1.0), so repeated calls do not
		 * restart animations. A null item throws, and the catch swallows it.
		 */
		public static void toggleShare(ShareWidget item, boolean update)
		{
			try
			{
				if(update)
				{
					if(item.updateIcon.getAlpha() == 1.0f)
						return;
					animateShareOut(item, true);
				} else
				{
					if(item.shareIcon.getAlpha() == 1.0f)
						return;
					// The icon and the text leave together. The icon's end callback brings the
					// share icon back.
					animateUpdateOut(item);
					animateUpdateTextOut(item);
				}
			}
			catch(Exception e)
			{
			}
		}

		static void animateUpdateIn(final ShareWidget item)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_update_in"));
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation)
				{
					try
					{
						// The icon was set to alpha 0 before start, so it becomes visible only
						// once the entrance actually begins.
						item.updateIcon.setAlpha(1.0f);
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationEnd(Animation animation)
				{
					try
					{
						// After the entrance, the icon switches to the rotation animation to show
						// the update in progress.
						Animation rot = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("rotate_around_center_point"));
						item.updateIcon.startAnimation(rot);
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationRepeat(Animation animation)
				{
				}
			});
			try
			{
				item.updateIcon.setAlpha(0.0f);
				item.updateIcon.startAnimation(animation);
			}
			catch(Exception e)
			{
			}
		}

		static void animateUpdateOut(final ShareWidget item)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_update_out"));
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation)
				{
				}

				@Override public void onAnimationEnd(Animation animation)
				{
					try
					{
						// The update icon is marked hidden before share-in, so toggleShare sees
						// the new state.
						item.updateIcon.setAlpha(0.0f);
						animateShareIn(item);
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationRepeat(Animation animation)
				{
				}
			});
			try
			{
				item.updateIcon.startAnimation(animation);
			}
			catch(Exception e)
			{
			}
		}

		static void animateUpdateTextIn(final ShareWidget item)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_update_text_in"));
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation)
				{
					try
					{
						// Matches animateUpdateIn: the caption stays invisible until its animation
						// starts.
						item.updateText.setAlpha(1.0f);
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationEnd(Animation animation)
				{
				}

				@Override public void onAnimationRepeat(Animation animation)
				{
				}
			});
			try
			{
				item.updateText.setAlpha(0.0f);
				item.updateText.startAnimation(animation);
			}
			catch(Exception e)
			{
			}
		}

		static void animateUpdateTextOut(final ShareWidget item)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_update_text_out"));
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override public void onAnimationStart(Animation animation)
				{
				}

				@Override public void onAnimationEnd(Animation animation)
				{
					try
					{
						// Leaves the caption at alpha 0 so it does not reappear when the animation
						// ends.
						item.updateText.setAlpha(0.0f);
					}
					catch(Exception e)
					{
					}
				}

				@Override public void onAnimationRepeat(Animation animation)
				{
				}
			});
			try
			{
				item.updateText.startAnimation(animation);
			}
			catch(Exception e)
			{
			}
		}

		/**
		 * Uses no end listener: the share icon goes to alpha 1 at once and root becomes visible,
		 * undoing the hide from hideShare.
		 */
		static void animateShareIn(final ShareWidget item)
		{
			Animation animation = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("animation_share_in"));
			try
			{
				setShareIcon(item.shareIcon, 1.0f);
				item.shareIcon.startAnimation(animation);
				item.root.setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Registers itself as the instance, sizes its child views by scale, and picks a starting
	 * state. With wakeUp, share shows and update is hidden; otherwise animateUpdate follows
	 * updateActive.
	 */
	public ShareWidget(RelativeLayout root, float scale, boolean wakeUp)
	{
		instance = new WeakReference<>(this);
		this.root = root;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.root.getLayoutParams();
		if(wakeUp)
		{
			params.leftMargin = params.topMargin = (int) (0.0f * scale);
		} else
		{
			params.leftMargin = params.topMargin = (int) (0.0f * scale);
		}
		root.setLayoutParams(params);

		RelativeLayout home_image = (RelativeLayout) root.findViewById(ResourceLookup.getViewId("home_image"));
		params = (RelativeLayout.LayoutParams) home_image.getLayoutParams();
		// Without the feature, the icon is 80 by 80 scaled. For example, scale 1.5 gives 120 px, a
		// top margin of 114 and a left margin of (int)11.25, which is 11.
		if(!WeatherUtils.isFeatureEnabled())
		{
			params.height = params.width = (int) (80.0f * scale);
			params.topMargin = (int) (76.0f * scale);
			params.leftMargin = (int) (7.5 * scale);
		} else
		{
			if(WeatherUtils.isTvDevice())
			{
				params.width = (int) (30.0f * scale);
				params.height = (int) (30.0f * scale);
				params.topMargin = (int) (30.0f * scale);
				params.leftMargin = (int) (8.0 * scale);
			} else
			{
				params.width = (int) (30.0f * scale);
				params.height = (int) (30.0f * scale);
				params.topMargin = (int) (30.0f * scale);
				params.leftMargin = (int) (8.0 * scale);
			}
		}
		home_image.setLayoutParams(params);

		updateText = (TextView) root.findViewById(ResourceLookup.getViewId("home_update_text"));
		params = (RelativeLayout.LayoutParams) updateText.getLayoutParams();
		Typeface tf;
		// Text size is set in raw pixels: 30×scale without the feature and 20×scale with it. The
		// TV branch uses the regular font and the other branch the light font.
		if(!WeatherUtils.isFeatureEnabled())
		{
			params.topMargin = (int) (92.0f * scale);
			params.leftMargin = (int) (96.0f * scale);
			updateText.setLayoutParams(params);
			tf = Fonts.getRegularFont(WeatherApp.activity());
			updateText.setTypeface(tf);
			updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * scale);
		} else
		{
			if(WeatherUtils.isTvDevice())
			{
				params.topMargin = (int) (29.0f * scale);
				params.leftMargin = (int) (46.0f * scale);
				updateText.setLayoutParams(params);
				tf = Fonts.getRegularFont(WeatherApp.activity());
				updateText.setTypeface(tf);
				updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * scale);
			} else
			{
				params.topMargin = (int) (29.0f * scale);
				params.leftMargin = (int) (46.0f * scale);
				updateText.setLayoutParams(params);
				tf = Fonts.getLightFont(WeatherApp.activity());
				updateText.setTypeface(tf);
				updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * scale);
			}
		}

		String textStr = WeatherApp.activity().getResources().getString(ResourceLookup.getStringId("key_update_active"));
		// The caption is lowercased and every period removed. For example, "Updating..." becomes
		// "updating".
		textStr = textStr.toLowerCase();
		textStr = textStr.replace(".", "");
		updateText.setText(textStr);

		// Clearing the animations drops any animation still attached to these views.
		updateText.clearAnimation();

		updateIcon = (ImageView) root.findViewById(ResourceLookup.getViewId("home_update_image"));
		updateIcon.clearAnimation();

		shareIcon = (ImageView) root.findViewById(ResourceLookup.getViewId("home_share_image"));
		shareIcon.clearAnimation();

		shareTouch = (ImageView) root.findViewById(ResourceLookup.getViewId("home_share_touch"));
		// The listener is static and acts on getInstance(), the newest widget, not necessarily the
		// one owning this touch view.
		shareTouch.setOnClickListener(shareClickListener);

		if(wakeUp)
		{
			updateText.setAlpha(0);
			updateIcon.setAlpha(0.0f);
			setShareIcon(shareIcon, 1.0f);
		} else
		{
			animateUpdate();
		}
	}

	/**
	 * Chooses the filled or empty share drawable from AppSettings.isShareEnabled, then applies
	 * alpha. With no activity it returns before changing anything.
	 */
	static void setShareIcon(ImageView icon, float alpha)
	{
		try
		{
			RootActivity activity = WeatherApp.activity();
			if(activity == null)
			{
				return;
			}
			if(AppSettings.isShareEnabled(activity))
			{
				icon.setImageResource(ResourceLookup.getDrawableId("home_update_share"));
			} else
			{
				icon.setImageResource(ResourceLookup.getDrawableId("home_update_share_empty"));
			}
			icon.setAlpha(alpha);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Does nothing when the feature is enabled. The home item snaps to the state given by
	 * updateActive without an entrance animation, and the BarInfo holder animates share in.
	 */
	public static void showShare()
	{
		if(WeatherUtils.isFeatureEnabled())
			return;
		try
		{
			ShareWidget barItem = ScreenHome.getBarInfo();
			if(barItem != null)
			{
				barItem.onUpdateToggle(false);
				barItem.animateUpdate();
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			ShareWidget item = BarInfo.getShareHolder();
			if(item != null)
			{
				ShareAnimator.animateShareIn(item);
			}
		}
		catch(Exception e)
		{
		}
	}

	public static void setShareEnabled(boolean show)
	{
	}

	/**
	 * Does nothing when the feature is enabled. The home item snaps to its updateActive state, and
	 * the BarInfo holder plays share-out and ends invisible.
	 */
	public static void hideShare()
	{
		if(WeatherUtils.isFeatureEnabled())
			return;
		try
		{
			ShareWidget barItem = ScreenHome.getBarInfo();
			if(barItem != null)
			{
				barItem.onUpdateToggle(true);
				barItem.animateUpdate();
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			ShareWidget item = BarInfo.getShareHolder();
			if(item != null)
			{
				ShareAnimator.hideShare(item);
			}
		}
		catch(Exception e)
		{
		}
	}

	public static void setUpdateActive(boolean active)
	{
		// The flag is written before toggling so the end callbacks see the new value. For example,
		// setting false during a share-out makes its end bring share back in.
		updateActive = active;
		if(!WeatherUtils.isFeatureEnabled())
		{
			ShareAnimator.toggleShare(ScreenHome.getBarInfo(), active);
		} else
		{
			ShareAnimator.toggleShare(BarInfo.getShareHolder(), active);
		}
	}

	void onUpdateToggle(boolean unsed)
	{
	}

	static View.OnClickListener shareClickListener = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{
			try
			{
				ShareWidget homeItem = getInstance();
				if(homeItem == null)
					return;

				// A tap starts sharing only while the share icon is fully shown. While the update
				// spinner is up (share alpha 0), taps are ignored.
				if(homeItem.shareIcon.getAlpha() == 1.0f)
				{
					ScreenshotShare.startShareTask();
				}
			}
			catch(Exception e)
			{
			}
		}
	};

	static ShareWidget getInstance()
	{
		return (instance == null) ? null : instance.get();
	}

	/**
	 * Switches state instantly by setting alpha. Only the active state starts an animation, the
	 * rotation.
	 */
	void animateUpdate()
	{
		if(updateActive)
		{
			updateText.setAlpha(1);
			updateIcon.setAlpha(1);

			Animation anim = AnimationUtils.loadAnimation(WeatherApp.activity(), ResourceLookup.getAnimId("rotate_around_center_point"));
			updateIcon.startAnimation(anim);
			setShareIcon(shareIcon, 0.0f);
		} else
		{
			updateText.setAlpha(0.0f);
			updateIcon.setAlpha(0.0f);
			setShareIcon(shareIcon, 1.0f);
		}
	}

	/**
	 * Every branch sets leftMargin to offset + 20×scale and topMargin to 48×scale. For example,
	 * offset 100 with scale 2 gives 140 and 96. The scale comes from ScreenScale.getScaleFactor,
	 * not from the constructor argument.
	 */
	public void applyOffset(float offset)
	{
		try
		{
			float scale = ScreenScale.getScaleFactor();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
			if(!WeatherUtils.isFeatureEnabled())
			{
				params.leftMargin = (int) (offset + 20.0f * scale);
				params.topMargin = (int) (48.0f * scale);
			} else
			{
				if(WeatherUtils.isTvDevice())
				{
					params.leftMargin = (int) (offset + 20.0f * scale);
					params.topMargin = (int) (48.0f * scale);
				} else
				{
					params.leftMargin = (int) (offset + 20.0f * scale);
					params.topMargin = (int) (48.0f * scale);
				}
			}
			root.setLayoutParams(params);
		}
		catch(Exception e)
		{
		}
	}
}
