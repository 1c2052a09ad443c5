/*
 * Represents one row of a settings list. The constructor keeps the row's text and up to three int
 * values, and bindViews later attaches the row to views in an inflated RelativeLayout, applying
 * font and screen scaling. setText and setChecked use label and radioButton, so they need
 * bindViews to have run first. The static setHighlight finds a row by index in
 * ScreenSettingsContext and tints its frame.
 */
package app.Screens;

import app.log.Logger;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.Fonts;

import app.AppConstants;
import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;

public class SettingsItem
{
	/**
	 * The row found by index must already be bound, because its frame is used here.
	 */
	static void setHighlight(boolean enable, int index)
	{
		ScreenSettingsContext context = ScreenSettingsContext.get();
		SettingsItem item = context.getItem(index);

		item.frame.setBackgroundColor(enable ? item.translucentColor : Color.TRANSPARENT);
	}
	final int checkedColor = AppConstants.colorAccent;
	/**
	 * This is ARGB white with alpha 0x44, which is 68 of 255, or about 27% opacity.
	 */
	final int translucentColor = Color.parseColor("#44ffffff");
	SpannableStringBuilder text = null;
	int index = -1;
	/**
	 * Always three slots that default to 0. Only colors[0] is read, in bindViews, where it is used
	 * as an image resource id.
	 */
	int[] colors = { 0, 0, 0 };

	TextView label = null;
	RadioButton radioButton = null;
	/**
	 * Only images[0] is looked up and scaled in bindViews.
	 */
	ImageView[] images = { null, null, null };
	FrameLayout frame = null;

	public int getIndex()
	{
		return index;
	}

	/**
	 * Copies at most the first three values. For example, {a} becomes {a, 0, 0}, and a fourth
	 * value is ignored.
	 */
	public SettingsItem(int index, CharSequence str, int[] colors)
	{
		this.index = index;
		text = new SpannableStringBuilder(str);
		if(colors != null)
		{
			if(colors.length > 0)
				this.colors[0] = colors[0];
			if(colors.length > 1)
				this.colors[1] = colors[1];
			if(colors.length > 2)
				this.colors[2] = colors[2];
		}
	}

	public void setText(SpannableStringBuilder str)
	{
		this.text = new SpannableStringBuilder(str);
		label.setText(this.text);
	}

	public void bindViews(RelativeLayout view)
	{
		// View ids are resolved by name through ResourceLookup at bind time.
		frame = (FrameLayout) view.findViewById(ResourceLookup.getViewId("bg"));

		label = (TextView) view.findViewById(ResourceLookup.getViewId("text"));
		label.setText(text);
		label.setTextColor(Color.WHITE);

		radioButton = (RadioButton) view.findViewById(ResourceLookup.getViewId("radioButton"));
		// The radio button cannot be clicked, so its checked state changes only through
		// setChecked.
		radioButton.setChecked(false);
		radioButton.setText("");
		radioButton.setClickable(false);

		images[0] = (ImageView) view.findViewById(ResourceLookup.getViewId("image1"));
		if(colors != null)
		{
			if(colors.length > 0)
				images[0].setImageResource(colors[0]);
		}

		// A scaling failure is logged, and the views bound above stay in use.
		try
		{
			RootActivity activity = WeatherApp.activity();
			Typeface font = Fonts.getRegularFont(activity);
			float density = ScreenScale.getScaledDensity(activity);
			ScreenScale.applyTextStyle(label, font, density);
			ScreenScale.scaleRelativeLayout(view, density);
			ScreenScale.scaleImageLayout(images[0], density);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radioButton.getLayoutParams();
			// When the feature is enabled, both branches set the radio width to 20 converted
			// through ScreenScale.toPixels.
			if(WeatherUtils.isFeatureEnabled())
			{
				if(WeatherUtils.isTvDevice())
				{
					params.width = ScreenScale.toPixels(20.0f);
				} else
					params.width = ScreenScale.toPixels(20.0f);
			}
		}
		catch(Exception e)
		{
			Logger.info("e:" + e.getMessage());
		}
	}

	public void setText(String str)
	{
		this.text = new SpannableStringBuilder(str);
		label.setText(this.text);
	}

	public void setChecked(boolean checked)
	{
		label.setTextColor(checked
		                   ? checkedColor
		                   : Color.WHITE);
		radioButton.setChecked(checked);

		// Button tint lists need API 21. On older versions the radio keeps its default tint.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// The first matching state set wins. An unchecked button gets white, and a checked,
			// enabled one fails the first set and gets the accent colour.
			ColorStateList colorStateList = new ColorStateList(
				new int[][]{

					new int[]{-android.R.attr.state_checked},
					new int[]{android.R.attr.state_enabled}
				},
				new int[]{
					Color.WHITE,
					AppConstants.colorAccent
				}
			);
			radioButton.setButtonTintList(colorStateList);
			radioButton.invalidate();
		}
	}

	public SpannableStringBuilder getText()
	{
		return text;
	}
}
