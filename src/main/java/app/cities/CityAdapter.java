/*
 * Drives a drag-reorderable list of saved cities, where each row is keyed by a Pair of a stable id
 * and a city key string. Binding reads each key's saved weather through SavedCities and fills the
 * name, region, flag, temperature and icon, showing spinners while RootHelper reports a pending
 * timestamp for that key. Selection lives in previousKey and selectedKey: a long press, or a tap
 * on the selected row, calls selectCity, and updateSelection then shows the chosen row's controls
 * and hides the previous row's, while choosing the same row twice clears the selection. The static
 * methods reach the adapter currently shown through ScreenCities.get() and act on selectedKey:
 * deleteCurrentCity fixes the stored active city, removes the saved city and animates the row
 * away, and renameCity saves an alternative name from a dialog. The static animating flag,
 * together with BarButtonsCitys.animating, blocks new selections until a fade-in ends or the
 * selection is cleared.
 */
package app.cities;

import ada.Addons.DialogHelper;
import ada.Addons.Fonts;
import ada.Addons.SoundPlayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppConstants;
import app.RootActivity;
import app.ResourceLookup;
import app.RootHelper;
import app.Screens.Items.BarButtons;
import app.Screens.Items.BarButtonsCitys;
import app.Screens.ScreenCities;
import app.WeatherApp;
import app.log.Logger;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat2.WeatherText;

import background.BackgroundManager;
import background.CityUpdater;

import androidx.core.util.Pair;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class CityAdapter extends DragItemAdapter<Pair<Long, String>, CityAdapter.CityViewHolder> {

    // ── State ──
    private int layoutId;
    /**
     * View id of the drag handle, passed with dragOnLongPress to each view holder's superclass
     * constructor.
     */
    private int handleId;
    private boolean dragOnLongPress;
    /**
     * Key that was selected before the latest selectCity call. updateSelection compares it with
     * selectedKey to tell a deselect from a move to another row; empty means none.
     */
    public String previousKey = "";
    /**
     * Key of the selected row, matched case-insensitively against the second element of each item
     * pair; empty means no selection. The static delete and rename methods act on this key.
     */
    public String selectedKey = "";

    /**
     * Static, so every adapter instance shares it. selectCity sets it, and it is cleared when a
     * fade-in ends or by clearSelection; while it is set, further selections are ignored.
     */
    static volatile boolean animating = false;

    // ── Click Listeners ──
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteCurrentCity();
        }
    };

    /**
     * Shared by every row's edit icon; like delete, it renames the city for selectedKey.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            renameCity();
        }
    };

    // ══════════════════════════════════════════════════════════════
    // STATIC METHODS
    // ══════════════════════════════════════════════════════════════

    static public void scrollToCity(String key) {
        // Rebinds the row for key through notifyItemChanged, so onBindViewHolder re-reads the
        // saved city (for example, to show a new alternative name). Posting to the screen runs the
        // change from the view's message queue, and any exception is only logged.
        try {
            final Activity activity = WeatherApp.activity();
            if (activity == null) return;
            
            ScreenCities screen = ScreenCities.get();
            if (screen == null) return;
            
            // Taking the adapter from the live list view means these static methods work on
            // whatever adapter the screen currently shows.
            CityAdapter adp = (CityAdapter)screen.cityListView.getAdapter();
            final int selPos = adp.indexOfCity(key);
            // No row matches key case-insensitively, so nothing is rebound.
            if (selPos == -1) return;
            
            screen.post(new Runnable() {
                @Override
                public void run() {
                    adp.notifyItemChanged(selPos);
                }
            });
        } catch (Exception e) {
            Logger.info("eee:" + e.getMessage());
        }
    }

    static public void deleteCurrentCity() {
        // The order matters: fix the stored active city, remove the saved city and start a
        // background update, then slide and fade the row out for 150 ms, collapse its height for
        // 150 ms, and only then remove the adapter item. The delete sound plays before the
        // selection is checked.
        final RootActivity activity = WeatherApp.activity();
        if (activity == null) return;
        
        ScreenCities screen = ScreenCities.get();
        if (screen == null) return;

        SoundPlayer.playDelete();

        CityAdapter adp = (CityAdapter) screen.cityListView.getAdapter();
        // findCityIndex returns -1 for a key that WeatherUtils.isBlankValue rejects, so with no
        // selection nothing is deleted.
        final int position = adp.findCityIndex(adp.selectedKey);
        if (position == -1) return;

        // This is null when the row is not attached. v.startAnimation then throws inside the try,
        // and the catch removes the item without animation.
        final View v = adp.findLayoutForCity(adp.selectedKey);
        final CityAdapter adapter = adp;
        
        int currentIndex = SavedCities.getCurrentIndex(activity);
        // The stored active-city value is one ahead of the list position (a row tap stores its
        // position + 1), so subtracting one gives the active row's position. For example, a
        // stored 3 means position 2. Deleting position 0 then stores 2, which keeps the same city
        // active after the rows shift up.
        currentIndex--;
        if (position < currentIndex) {
            AppSettings.setActiveCity(activity, currentIndex);
        }
        // Deleting the active row itself resets the stored active city to 0. Rows below the active
        // one need no change.
        if (position == currentIndex) {
            AppSettings.setActiveCity(activity, 0);
        }

        // Removal is by position, so it relies on the rows being in the same order as the saved
        // list. The size check skips the removal when the saved list has no entry at that
        // position.
        ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(activity);
        if (cities != null && cities.size() > position) {
            SavedCities.removeCityAt(position, activity);
        }

        BackgroundManager.startUpdateAll(activity);

        // cities is the list as loaded before the removal, so this test looks at the size before
        // the city was removed.
        if (cities != null && cities.size() == 0) {
            AppSettings.setActiveCity(activity, 0);
        }

        try {
            int width = WeatherApp.activity().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = WeatherApp.activity().getResources().getDisplayMetrics().heightPixels;

            // Slides the row left by a full screen width while fading it out. Passing false to
            // AnimationSet lets each child keep its own interpolator, and both children run for
            // 150 ms.
            Animation animation1 = new TranslateAnimation(0.0f, -width, 0.0f, 0.0f);
            AlphaAnimation a2 = new AlphaAnimation(1.0f, 0.0f);
            final float f = -width;
            AnimationSet set = new AnimationSet(false);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view Animation does not move the view's real position, so the translation
                    // keeps the row off-screen once the slide ends and while its height collapses.
                    v.setTranslationX(f);
                    int height = v.getHeight();
                    // Animates from the row's current height down to 0. Each frame writes into the
                    // layout params and requests a layout, so the rows below move up smoothly.
                    ValueAnimator anim = ValueAnimator.ofInt(height, 0);
                    anim.setInterpolator(new DecelerateInterpolator());

                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            v.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                            v.requestLayout();
                        }
                    });
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            ScreenCities screen = ScreenCities.get();
                            // If the screen has closed during the animation, the adapter item is
                            // left in place.
                            if (screen == null) return;

                            // The recycler reuses this view, so its original height and
                            // translation are restored before the item goes. Otherwise the row
                            // later bound to this view would appear collapsed or off-screen.
                            v.getLayoutParams().height = height;
                            v.setTranslationX(0);

                            // Clearing before the removal resets both keys and the animating flag,
                            // so no remaining row is treated as selected.
                            adapter.clearSelection();

                            adapter.removeItem(position);
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }
                    });
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(150);
                    anim.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            set.addAnimation(animation1);
            set.addAnimation(a2);
            set.setDuration(150);
            v.startAnimation(set);

        } catch (Exception e) {
            // Without the animation, the entry is removed at once
            adapter.clearSelection();
            adapter.removeItem(position);
        }
    }

    static public void renameCity() {
        // Opens a dialog for the selected city's alternative name. The text field is pre-filled
        // with the current display name. Done, or Enter on key-up, saves the typed text as the
        // alternative name, and Restore saves null. Each of these paths then rebinds the row
        // through scrollToCity.
        try {
            final Activity activity = WeatherApp.activity();
            if (activity == null) return;
            
            ScreenCities screen = ScreenCities.get();
            if (screen == null) return;

            CityAdapter adp = (CityAdapter) screen.cityListView.getAdapter();
            final String selectedKey = adp.selectedKey;
            String name = null;

            final ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(activity);
            CityWeather x = null;

            if (cities != null) {
                for (final SavedCities.SavedCity xx : cities) {
                    name = xx.getCityId();
                    // The location entry is keyed as "location" in the list whatever its stored
                    // id, so the comparison key is rewritten before matching selectedKey.
                    if (xx.isLocation()) name = "location";
                    if (name.equalsIgnoreCase(selectedKey)) {
                        x = SavedCities.getCity(name, activity);
                        break;
                    }
                }
            }

            // No saved city matched the selection, so no dialog is shown.
            if (x == null) return;

            // name still holds the matched key here, because the loop broke on the match.
            final String key = name;
            final CityWeather city = x;
            final AlertDialog.Builder builder = new AlertDialog.Builder(WeatherApp.activity(), DialogHelper.getThemeResId());
            LayoutInflater inflater = WeatherApp.activity().getLayoutInflater();
            View dialogView = inflater.inflate(ResourceLookup.getLayoutId(activity, "rename_dialog"), null);
            builder.setView(dialogView);

            final EditText editField = dialogView.findViewById(ResourceLookup.getViewId(activity, "edit_field"));
            editField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            // Clearing first and then appending leaves the cursor after the existing name.
            editField.setText("");
            editField.append(city.getName(activity));

            builder.setPositiveButton(activity.getResources().getString(ResourceLookup.getStringId(activity, "key_right_done")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String result = editField.getText().toString();
                    final RootActivity activity = WeatherApp.activity();
                    if (activity == null) return;
                    // Even an empty field is saved as an empty alternative name; only the neutral
                    // button passes null.
                    city.setAltName(result);
                    SavedCities.saveCity(city, activity);
                    if (ScreenCities.get() != null) {
                        scrollToCity(key);
                    }
                }
            });

            builder.setNegativeButton(activity.getResources().getString(ResourceLookup.getStringId(activity, "key_right_cancel")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            builder.setNeutralButton(activity.getResources().getString(ResourceLookup.getStringId(activity, "restore_button")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    final RootActivity activity = WeatherApp.activity();
                    if (activity == null) return;
                    city.setAltName(null);
                    SavedCities.saveCity(city, activity);
                    if (ScreenCities.get() != null) {
                        scrollToCity(key);
                    }
                }
            });

            builder.setTitle(activity.getResources().getString(ResourceLookup.getStringId(activity, "rename_title")));
            // Back presses and touches outside the dialog do not cancel it, so it closes only
            // through its buttons or Enter.
            builder.setCancelable(false);

            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);

            // Dialog key listeners see key events before the dialog's views. Enter on key-up
            // commits like Done and dismisses the dialog. Delete returns false so the field still
            // receives it, while every other key is logged and consumed by returning true.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                        String result = editField.getText().toString();
                        final RootActivity activity = WeatherApp.activity();
                        if (activity == null) return true;
                        city.setAltName(result);
                        SavedCities.saveCity(city, activity);
                        if (ScreenCities.get() != null) {
                            scrollToCity(key);
                        }
                        dialog.dismiss();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        return false;
                    } else {
                        Logger.info("keyCode:" + keyCode + ", " + event.getAction());
                    }
                    return true;
                }
            });

            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // The dialog must be shown on the main thread, so a call from any other thread is
            // posted to the main looper.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                dlg.show();
                editField.requestFocus();
            } else {
                Handler wr = new Handler(Looper.getMainLooper());
                wr.post(new Runnable() {
                    @Override
                    public void run() {
                        dlg.show();
                        editField.requestFocus();
                    }
                });
            }

            dlg.show();

        } catch (Exception ex) {
            // Rename dialog errors are ignored
        }
    }

    static public void applySelectionChange() {
        // Copies selectedKey into previousKey so updateSelection takes the same-key branch. The
        // selected row's controls are hidden and its background cleared, both keys are emptied,
        // and BarButtonsCitys.showEditButtons runs. The final clearSelection repeats the reset.
        ScreenCities screen = ScreenCities.get();
        if (screen != null) {
            CityAdapter adapter = (CityAdapter) screen.cityListView.getAdapter();
            adapter.previousKey = new String(adapter.selectedKey);
            adapter.refreshSelection();
            adapter.clearSelection();
        }
    }

    // ══════════════════════════════════════════════════════════════
    // CONSTRUCTOR
    // ══════════════════════════════════════════════════════════════

    public CityAdapter(ArrayList<Pair<Long, String>> itemList, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super();
        // Starts with no selection, which also resets the animating flag shared by all instances.
        clearSelection();
        this.layoutId = layoutId;
        this.handleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        // Stable ids come from the first pair element through getUniqueItemId, which keeps row
        // identity across drags and removals.
        setHasStableIds(true);
        setItemList(itemList);
    }

    // ══════════════════════════════════════════════════════════════
    // INSTANCE METHODS
    // ══════════════════════════════════════════════════════════════

    public int indexOfCity(String key) {
        // A linear, case-insensitive search on the second pair element that returns the first
        // matching position. A null key never matches, and a null item key throws, which is
        // caught; both cases end in -1.
        int result;
        int ct = 0;
        try {
            while (ct < mItemList.size()) {
                if (mItemList.get(ct).second.equalsIgnoreCase(key)) {
                    result = ct;
                    return result;
                }
                ct++;
            }
        } catch (Exception e) {
            return -1;
        }

        return -1;
    }

    /**
     * Searches only the list view's attached children for a view whose tag equals the pair, which
     * means both the id and the key must match. Only a view whose class is exactly RelativeLayout
     * counts, and rows that are off-screen give null.
     */
    public RelativeLayout findLayoutByTag(Pair<Long, String> tag) {
        ScreenCities screen = ScreenCities.get();
        if (screen == null) return null;
        
        for (int ct = 0; ct < screen.cityListView.getChildCount(); ct++) {
            View v = screen.cityListView.getChildAt(ct);
            View search_list_item_full = v.findViewWithTag(tag);
            if (search_list_item_full != null && search_list_item_full.getClass().equals(RelativeLayout.class)) {
                return (RelativeLayout) search_list_item_full;
            }
        }
        return null;
    }

    public void selectCity(View v) {
        // Ignored while either animation flag is set. Otherwise the current key moves into
        // previousKey and the tapped row's key becomes selectedKey. For example, with "a"
        // selected, long-pressing "a" gives previous = selected = "a", which updateSelection
        // treats as a deselect.
        if (BarButtonsCitys.animating || this.animating) return;
        this.animating = true;
        Object o = v.getTag();
        Pair<Long, String> t = (Pair<Long, String>) o;
        previousKey = new String(selectedKey);
        selectedKey = new String(t.second);
        refreshSelection();
    }

    public void updateItemViews(View view, boolean animate, boolean bVisible) {
        // Works on a row's root view as found by its tag. The location row never shows the garbage
        // or edit icon, every other row always shows both, and rlWeatherAdd is then shown or
        // hidden. A view without rlWeatherAdd is left untouched.
        if (view == null) return;

        RelativeLayout xz = view.findViewById(ResourceLookup.getViewId("rlWeatherAdd"));
        if (xz == null) return;

        Object o = view.getTag();
        Pair<Long, String> t = (Pair<Long, String>) o;

        ImageView imageGarbage = view.findViewById(ResourceLookup.getViewId("imageGarbage"));
        ImageView imageEdit = view.findViewById(ResourceLookup.getViewId("imageEdit"));

        if (t.second.equalsIgnoreCase("location")) {
            imageGarbage.setVisibility(View.INVISIBLE);
            imageEdit.setVisibility(View.INVISIBLE);
        } else {
            imageGarbage.setVisibility(View.VISIBLE);
            imageEdit.setVisibility(View.VISIBLE);
        }

        animateLayoutVisibility(xz, animate, bVisible);
    }

    public void animateLayoutVisibility(RelativeLayout xz, boolean animate, boolean bVisible) {
        // Only an animated show clears the animating flag, when its 250 ms fade-in ends. Hiding,
        // or showing without animation, changes visibility at once and leaves the flag as it was.
        if (animate && bVisible) {
            xz.setVisibility(View.VISIBLE);
            AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(250);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
            xz.startAnimation(animation1);
        } else {
            if (bVisible)
                xz.setVisibility(View.VISIBLE);
            else
                xz.setVisibility(View.INVISIBLE);
        }
    }

    // ══════════════════════════════════════════════════════════════
    // ADAPTER CALLBACKS
    // ══════════════════════════════════════════════════════════════

    @Override
    public long getUniqueItemId(int i) {
        long result = 0;
        // The first pair element is the row's stable id.
        result = mItemList.get(i).first;
        return result;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int i) {

        // The superclass bind runs first, and the row is then filled from the saved city for its
        // key.
        super.onBindViewHolder(holder, i);

        String ownerNameOrId = null;

        Pair<Long, String> tagXX = mItemList.get(i);
        // set writes the same pair back. The tag on the item view is what the click handlers and
        // findLayoutByTag use to map a view back to its pair.
        mItemList.set(i, tagXX);
        ownerNameOrId = tagXX.second;
        holder.itemView.setTag(tagXX);

        RootActivity mainActivity = WeatherApp.activity();

        CityWeather city = SavedCities.getCity(ownerNameOrId, mainActivity);
        // When a key has no saved city, only the tag is updated, and the recycled view keeps the
        // content it last showed.
        if (city == null) return;

        // When RootHelper.isTimestampValid is true for this key, the icon and temperature are
        // hidden by alpha, which keeps their space, and both spinners are shown. Otherwise the
        // spinners are removed from the layout.
        boolean requestInProgress = RootHelper.isTimestampValid(ownerNameOrId);
        if (requestInProgress) {
            holder.weatherImage.setAlpha(0f);
            holder.temperatureText.setAlpha(0f);
            holder.weatherProgress.setVisibility(View.VISIBLE);
            holder.temperatureProgress.setVisibility(View.VISIBLE);
        } else {
            holder.weatherImage.setAlpha(1f);
            holder.temperatureText.setAlpha(1f);
            holder.weatherProgress.setVisibility(View.GONE);
            holder.temperatureProgress.setVisibility(View.GONE);
        }

        // Binding redraws the selection without animation, so a recycled row matches the current
        // selectedKey. The accent colour marks the selected row, and every other row gets a fully
        // transparent background.
        if (selectedKey.equalsIgnoreCase(ownerNameOrId)) {
            updateHolderControls(holder, false, true);
            holder.itemView.setBackgroundColor(AppConstants.colorAccent);
        } else {
            updateHolderControls(holder, false, false);
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        holder.cityLocText.setTypeface(Fonts.getMfFont(mainActivity));
        holder.cityLocText.setText(Fonts.getBoldMarker(SavedCities.isLocationCity(city)));

        String cityName = city.getName(mainActivity);
        String region = city.getState();
        String regionName = city.getCountryLoc();
        String countryCode = city.getCountry();

        // In a Russian locale, the localized region and country code replace the stored ones
        // whenever the lookup returns non-null. The country code also chooses the flag loaded
        // below.
        if (WeatherUtils.isRussianLocale()) {
            String rusRegion = WeatherUtils.getRussianRegionName(region, cityName, mainActivity);
            if (rusRegion != null) regionName = rusRegion;
            String rusCountry = WeatherUtils.getRussianCountryCode(cityName, region, mainActivity);
            if (rusCountry != null) countryCode = rusCountry;
        }

        holder.cityText.setText(cityName);
        holder.countryText.setText(regionName);

        String temp = WeatherText.getTemperatureDisplay(mainActivity, city, true);
        // A blank temperature hides the text. Otherwise the text colour is derived from the same
        // string, and a degree sign is appended.
        if (WeatherUtils.isBlankValue(temp)) {
            holder.temperatureText.setVisibility(View.GONE);
        } else {
            int row1 = TemperatureConverter.parseTemperatureColor(temp, mainActivity);
            String row2 = temp + "°";
            holder.temperatureText.setText(row2);
            holder.temperatureText.setVisibility(View.VISIBLE);
            holder.temperatureText.setTextColor(row1);
        }
        try {
            // Both an exception and an OutOfMemoryError while loading the icon are swallowed, so a
            // bad image leaves the rest of the row bound.
            String icon = WeatherText.getIconForNow(city, mainActivity);
            int resourceId = WeatherUtils.getIconResourceId(icon, false, mainActivity);
            holder.weatherImage.setImageResource(resourceId);
        } catch (Exception x) {
        } catch (OutOfMemoryError e) {}

        try {
            Drawable flagDrawable = WeatherUtils.loadFlagDrawable(countryCode, true, mainActivity);
            holder.flagImage.setImageDrawable(flagDrawable);
            boolean featureEnabled = WeatherUtils.isFeatureEnabled();

            // When the feature flag is off, the plain icon set is used. When it is on, both the TV
            // branch and the other branch pick the lp icon set.
            if (!featureEnabled) {
                if (holder.imageGarbage != null)
                    holder.imageGarbage.setImageResource(ResourceLookup.getDrawableId("list_icon_garbage"));
                if (holder.imageEdit != null)
                    holder.imageEdit.setImageResource(ResourceLookup.getDrawableId("list_icon_edit"));
                if (holder.imageMove != null)
                    holder.imageMove.setImageResource(ResourceLookup.getDrawableId("list_icon_move"));
            } else if (WeatherUtils.isTvDevice()) {
                if (holder.imageGarbage != null)
                    holder.imageGarbage.setImageResource(ResourceLookup.getDrawableId("list_icon_garbagelp"));
                if (holder.imageEdit != null)
                    holder.imageEdit.setImageResource(ResourceLookup.getDrawableId("list_icon_editlp"));
                if (holder.imageMove != null)
                    holder.imageMove.setImageResource(ResourceLookup.getDrawableId("list_icon_movelp"));
            } else {
                if (holder.imageGarbage != null)
                    holder.imageGarbage.setImageResource(ResourceLookup.getDrawableId("list_icon_garbagelp"));
                if (holder.imageEdit != null)
                    holder.imageEdit.setImageResource(ResourceLookup.getDrawableId("list_icon_editlp"));
                if (holder.imageMove != null)
                    holder.imageMove.setImageResource(ResourceLookup.getDrawableId("list_icon_movelp"));
            }


        } catch (Exception x) {
        } catch (OutOfMemoryError e) {}

    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without attaching it, because the recycler attaches row views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CityViewHolder(view);
    }

    // ══════════════════════════════════════════════════════════════
    // VIEW HOLDER
    // ══════════════════════════════════════════════════════════════

    class CityViewHolder extends DragItemAdapter.ViewHolder {
        /**
         * Each row's views are looked up once, in the constructor, and their sizes and fonts are
         * set there, so binding only sets content. The three icon fields may stay null when the
         * layout lacks them, and binding checks for this.
         */
        ImageView imageGarbage;
        ImageView imageEdit;
        ImageView imageMove;
        RelativeLayout weatherAddLayout;
        ImageView weatherImage;
        ProgressBar weatherProgress;
        TextView temperatureText;
        ProgressBar temperatureProgress;
        TextView cityLocText;
        TextView cityText;
        TextView countryText;
        ImageView flagImage;
        LinearLayout needLayout;
        RelativeLayout itemFullLayout;

        CityViewHolder(View arg2) {
            // The drag handle id and long-press flag are read from the enclosing adapter's fields.
            super(arg2, handleId, dragOnLongPress);
            // Scaling is initialized before any view is resized, and every scaling call below
            // receives the scaled density read afterwards.
            ScreenScale.initScale();

            RootActivity mainActivity = WeatherApp.activity();
            Typeface mf = Fonts.getRegularFont(mainActivity);
            Typeface mf_light = Fonts.getLightFont(mainActivity);
            float scale = ScreenScale.getScaledDensity(mainActivity);

            try {
                imageGarbage = (ImageView) arg2.findViewById(ResourceLookup.getViewId("imageGarbage"));
                if (imageGarbage != null) {
                    // Every row shares the adapter's delete listener, which acts on selectedKey.
                    imageGarbage.setOnClickListener(deleteClickListener);
                    ScreenScale.scaleImageLayout(imageGarbage, scale);
                }
            } catch (Exception x) {
            } catch (OutOfMemoryError e) {}

            try {
                imageEdit = (ImageView) arg2.findViewById(ResourceLookup.getViewId("imageEdit"));
                if (imageEdit != null) {
                    imageEdit.setOnClickListener(editClickListener);
                    ScreenScale.scaleImageLayout(imageEdit, scale);
                }
            } catch (Exception x) {
            } catch (OutOfMemoryError e) {}

            try {
                imageMove = (ImageView) arg2.findViewById(ResourceLookup.getViewId("imageMove"));
                ScreenScale.scaleImageLayout(imageMove, scale);
            } catch (Exception x) {
            } catch (OutOfMemoryError e) {}

            needLayout = arg2.findViewById(ResourceLookup.getViewId("xzneed"));
            // xzneed starts hidden, and nothing in this adapter shows it again.
            needLayout.setVisibility(View.INVISIBLE);

            itemFullLayout = arg2.findViewById(ResourceLookup.getViewId("search_list_item_full"));
            ScreenScale.scaleRelativeLayout(itemFullLayout, scale);

            weatherAddLayout = arg2.findViewById(ResourceLookup.getViewId("rlWeatherAdd"));
            ScreenScale.scaleRelativeLayout(weatherAddLayout, scale);

            weatherImage = arg2.findViewById(ResourceLookup.getViewId("all_table_weather_image"));
            ScreenScale.scaleImageLayout(weatherImage, scale);

            weatherProgress = arg2.findViewById(ResourceLookup.getViewId("all_table_weather_progress_bar"));
            // Tints the indeterminate spinner white on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                weatherProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            }

            temperatureText = arg2.findViewById(ResourceLookup.getViewId("all_table_temperature"));

            temperatureProgress = arg2.findViewById(ResourceLookup.getViewId("all_table_temperature_progress_bar"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                temperatureProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            }

            cityLocText = arg2.findViewById(ResourceLookup.getViewId("all_table_city_loc"));
            cityText = arg2.findViewById(ResourceLookup.getViewId("all_table_city"));
            countryText = arg2.findViewById(ResourceLookup.getViewId("all_table_country"));

            temperatureText = arg2.findViewById(ResourceLookup.getViewId("all_table_temperature"));

            try {
                weatherImage = arg2.findViewById(ResourceLookup.getViewId("all_table_weather_image"));
                ScreenScale.scaleImageLayout(weatherImage, scale);
            } catch (Exception x) {
            }

            try {
                flagImage = arg2.findViewById(ResourceLookup.getViewId("all_table_flag_image"));
                ScreenScale.scaleImageLayout(flagImage, scale);
            } catch (Exception x) {
                Logger.info("test ViewHolder e:" + x.getMessage());
            }

            RelativeLayout xx = arg2.findViewById(ResourceLookup.getViewId("rlWeatherText"));
            ScreenScale.scaleRelativeLayout(xx, scale);

            // City and location-marker text use the regular font, while country and temperature
            // text use the light font.
            ScreenScale.applyTextStyle(cityText, mf, scale);
            ScreenScale.scaleTextView(cityText, scale);

            ScreenScale.applyTextStyle(cityLocText, mf, scale);
            ScreenScale.scaleTextView(cityLocText, scale);

            ScreenScale.applyTextStyle(countryText, mf_light, scale);
            ScreenScale.scaleTextView(countryText, scale);

            xx = arg2.findViewById(ResourceLookup.getViewId("rlWeatherImage"));
            ScreenScale.scaleRelativeLayout(xx, scale);

            xx = arg2.findViewById(ResourceLookup.getViewId("rlWeatherTemp"));
            ScreenScale.scaleRelativeLayout(xx, scale);

            ScreenScale.applyTextStyle(temperatureText, mf_light, scale);
            ScreenScale.scaleTextView(temperatureText, scale);
        }

        @Override
        public void onItemClicked(View v) {
            // Tapping the selected row deselects it through selectCity. Tapping any other row
            // stores that row as the active city and switches to the home tab, leaving the
            // selection unchanged.
            WeatherApp.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Object o = v.getTag();
                    Pair<Long, String> t = (Pair<Long, String>) o;

                    if (selectedKey.equalsIgnoreCase(t.second)) {
                        selectCity(v);
                        return;
                    }

                    // This is the +1 offset that deleteCurrentCity undoes. For example, the row
                    // at position 0 is stored as active city 1.
                    int cityIndex = mItemList.indexOf(t) + 1;
                    AppSettings.setActiveCity(WeatherApp.activity(), cityIndex);
                    BarButtons.clickHomeTab();
                }
            });
        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Long presses are consumed but do nothing while CityUpdater reports an update;
            // returning true marks the press as handled either way.
            if (CityUpdater.isUpdating()) return true;
            selectCity(v);
            return true;
        }
    }

    // ══════════════════════════════════════════════════════════════
    // SELECTION MANAGEMENT
    // ══════════════════════════════════════════════════════════════

    public void updateHolderControls(CityViewHolder holder, boolean animate, boolean bVisible) {
        // Mirrors updateItemViews, but uses the holder's cached views during binding. The location
        // row hides the garbage and edit icons, and the controls layout follows bVisible.
        if (holder == null) return;
        
        RelativeLayout xz = holder.weatherAddLayout;
        Object o = holder.itemView.getTag();
        Pair<Long, String> t = (Pair<Long, String>) o;
        ImageView imageGarbage = holder.imageGarbage;
        ImageView imageEdit = holder.imageEdit;

        if (t.second.equalsIgnoreCase("location")) {
            imageGarbage.setVisibility(View.INVISIBLE);
            imageEdit.setVisibility(View.INVISIBLE);
        } else {
            imageGarbage.setVisibility(View.VISIBLE);
            imageEdit.setVisibility(View.VISIBLE);
        }

        animateLayoutVisibility(xz, animate, bVisible);
    }

    public int findCityIndex(String cityId) {
        // The same search as indexOfCity, except that a key rejected by WeatherUtils.isBlankValue
        // returns -1 before any search.
        int index = -1;
        if (WeatherUtils.isBlankValue(cityId)) return index;

        for (int i = 0; i < mItemList.size(); i++) {
            if (cityId.equalsIgnoreCase(mItemList.get(i).second)) {
                index = i;
                return index;
            }
        }
        return index;
    }

    public void updateSelection(boolean animate) {

        // Both layouts are looked up by key. Either may be null for a row that is off-screen or
        // missing, and such a row picks up the right state on its next bind, which reads
        // selectedKey.
        RelativeLayout layout_previousKey = findLayoutForCity(previousKey);
        RelativeLayout layout_selectedKey = findLayoutForCity(selectedKey);

        // Selecting the same key twice deselects. For example, long-pressing "a" while "a" is
        // selected hides its controls without animation, clears its background, empties both keys
        // and shows the bar's edit buttons.
        if (previousKey.equalsIgnoreCase(selectedKey)) {
            if (layout_previousKey != null) {
                updateItemViews(layout_previousKey, true, false);
                layout_previousKey.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
            clearSelection();
            BarButtonsCitys.showEditButtons();
        } else {
            // When the keys differ, the old row's controls are hidden at once and the new row's
            // controls fade in, which later clears the animating flag.
            if (layout_previousKey != null) {
                updateItemViews(layout_previousKey, true, false);
                layout_previousKey.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
            if (layout_selectedKey != null) {
                updateItemViews(layout_selectedKey, true, true);
                layout_selectedKey.setBackgroundColor(AppConstants.colorAccent);
            }
            // refreshSelection always passes true, so BarButtonsCitys.resetEdit runs each time the
            // selection moves to a different row.
            if (animate)
                BarButtonsCitys.resetEdit();
        }
    }

    public RelativeLayout findLayoutForCity(String cityId) {
        // Maps a key to its item pair and then to that pair's attached view. Returns null when no
        // item matches, when the row is not attached, or when an item key is null and throws.
        RelativeLayout result;
        int ct = 0;
        try {
            while (ct < mItemList.size()) {
                if (mItemList.get(ct).second.equalsIgnoreCase(cityId)) {
                    result = findLayoutByTag(mItemList.get(ct));
                    return result;
                }
                ct++;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public void clearSelection() {
        // Resets both keys and the shared animating flag. It is called on construction, on a
        // deselect, from applySelectionChange and when a row is deleted.
        previousKey = "";
        selectedKey = "";
        animating = false;
    }

    public void refreshSelection() {
        // Selection changes driven by the user are always animated; selectCity and
        // applySelectionChange call this.
        updateSelection(true);
    }
}
