/*
 * Builds a full-screen start screen inside a caller's container and reports every user action to a
 * StartAdListener. StartAdBuilder gathers the settings, and the private constructor inflates the
 * layout, styles the views, wires clicks and, for a non-compact build, fills page two. Page two
 * holds a header, rows bound by the listener, a restore button, legal text with clickable links,
 * three purchase tiles and a buy button. Page one holds a title, a message with a link and an OK
 * button. selectOption, refreshOption and refreshAll push tile views back to the listener through
 * onOptionUpdate. dismiss takes the screen down, either at once or after one or two fades.
 */
package ads.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app2.ResourceIds;
import app2.ResourceIds2;
import app2.ResourceIds3;
import app2.LayoutIds;
import app2.ResourceLookup;
import app2.AppUtils;
import app2.display.DensityUtils;
import app.anim.ScaleAnimator;
import app.ui.font.FontLoader;
import app.ui.overlay.DismissListener;
import app.ui.overlay.PopupOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its views in protected fields, so the selection and refresh methods work on what the
 * constructor found. A compact build leaves the purchase-tile fields null, so those methods need a
 * full build.
 */
public class StartAdView
{

    // UI

    protected Activity activity;
    /**
     * Parent that root is added to in the constructor and removed from in dismiss.
     */
    protected ViewGroup container;
    /**
     * Inflated screen layout. It is set to null once the screen has been removed without
     * animation.
     */
    protected RelativeLayout root;
    protected RelativeLayout background;
    /**
     * Both pages live under root. The animated flag decides which one starts hidden, and dismiss
     * fades only the pages that are VISIBLE.
     */
    protected RelativeLayout pageOne, pageTwo;
    /**
     * The three purchase tiles, indexed 0 to 2 by selectOption and refreshOption.
     */
    protected RelativeLayout buyOption1, buyOption2, buyOption3;
    /**
     * Footer texts under the tiles, handed to the listener on each selection so it can fill them.
     */
    protected TextView buyText1, buyText2;
    /**
     * Built from PopupOverlay builders. buyRootButton must exist before the first selectOption,
     * because every selection passes it to the listener.
     */
    protected PopupOverlay restoreButton, buyRootButton;
    protected PopupOverlay okButton;
    protected LinearLayout dataLayout;

    /**
     * selectedIndex stays -1 until a tile is selected; a full build selects index 1. mode picks
     * the page-two heading: 0 or 1 set a string, and any other value leaves the layout's own text.
     */
    protected int selectedIndex = -1, mode = 0;
    protected boolean dark = false;

    /**
     * Colors are ARGB hex. Selected parts are opaque white, and unselected parts use alpha 0x80,
     * about half transparent.
     */
    protected int selectedColor = Color.parseColor("#ffffff");
    protected int unselectedColor = Color.parseColor("#80ffffff");

    /**
     * Tile background images. The dark flag swaps in the second pair.
     */
    protected int bgOn = ResourceIds2.start_sub_on, bgOff = ResourceIds2.start_sub_off;
    protected int bgOnDark = ResourceIds2.start_sub_on2, bgOffDark = ResourceIds2.start_sub_off2;

    // Listener

    protected StartAdListener listener;

    /**
     * Anonymous listener classes below pass self, because inside them this would name the inner
     * object rather than the view.
     */
    protected StartAdView self = this;

    /**
     * Steps run in a fixed order. Density setup and fonts come first, then the root is inflated
     * and attached. Page two comes next, then page one. Anything that reads a built button, such
     * as the first selection and the rule placing text above the OK button, runs after that button
     * exists. Builder activity and container must not be null.
     */
    private StartAdView(StartAdBuilder builder)
    {
        this.activity = builder.activity;
        this.container = builder.container;
        this.listener = builder.listener;
        this.mode = builder.mode;
        this.dark = builder.dark;

        String final_buttonKey = builder.buttonKey;

        // Runs before every DensityUtils.dp call below.
        DensityUtils.apply(activity);
        Typeface medium = FontLoader.getMediumFont(activity);
        Typeface regular = FontLoader.getRegularFont(activity);
        Typeface bold = FontLoader.getBoldFont(activity);

        Resources resources = activity.getResources();

        // Root Layout
        // A start view still fading out is taken out first, so a new one is always built: reusing
        // it would add the rows twice, and its own fade would then remove it.
        View oldRoot = activity.findViewById(ResourceIds3.ada_start);
        if (oldRoot != null) ((ViewGroup) oldRoot.getParent()).removeView(oldRoot);
        // Compact and full builds inflate different layouts. Passing container with attach false
        // takes layout params from container without attaching, and addView then attaches the root
        // once.
        if (activity.findViewById(ResourceIds3.ada_start) == null)
        {
            if(builder.compact){
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                root = (RelativeLayout) inflater.inflate(LayoutIds.ada_start, container, false);
            }else {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                root = (RelativeLayout) inflater.inflate(LayoutIds.ada_start_default, container, false);
            }

            container.addView(root);
        }

        // Avoid Background Touches
        root.setOnTouchListener((v, event) -> {
            return true;
        });

        // Called with false on show; dismiss calls it with true once the root is removed.
        AppUtils.applyStatusBarMode(false, activity);

        // Background
        background = root.findViewById(ResourceIds3.ada_start_bg);
        // With the builder default of 0, setBackgroundResource removes any background.
        background.setBackgroundResource(builder.backgroundRes);
        // When fullAlpha is true the background keeps the alpha set in the layout.
        if (!builder.fullAlpha)
            background.setAlpha(1f);

        // Pages
        pageTwo = root.findViewById(ResourceIds3.ada_start_page_2);
        pageOne = root.findViewById(ResourceIds3.ada_start_page_1);

        // Animated: the root starts fully transparent, page one is GONE and page two shows, then
        // the end of the constructor fades it in. Otherwise page two is INVISIBLE, keeping its
        // space, and page one shows.
        if (builder.animated)
        {
            root.setAlpha(0f);
            pageOne.setVisibility(View.GONE);
        }
        else
            pageTwo.setVisibility(View.INVISIBLE);

        // A compact build stops here, so only root, background and the two pages are set; tiles,
        // buttons and texts stay unset.
        if (builder.compact)
            return;

        // Page Two
        RelativeLayout subDown = (RelativeLayout) pageTwo.findViewById(ResourceIds3.start_sub_down);
        dataLayout = pageTwo.findViewById(ResourceIds3.scroll_data);

        // Header
        RelativeLayout text_button = dataLayout.findViewById(ResourceIds3.start_sub_data_header);

        ImageView header_img = text_button.findViewById(ResourceIds3.start_sub_data_header_image);
        // A header resource of 0 falls back to the default header image.
        header_img.setImageResource(builder.headerRes == 0 ? ResourceIds2.start_sub_header_def : builder.headerRes);

        ImageView exitButton = text_button.findViewById(ResourceIds3.start_sub_data_exit);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exitButton.getLayoutParams();
        params.width = DensityUtils.dp(28);
        params.topMargin = DensityUtils.dp(36);
        params.rightMargin = DensityUtils.dp(15);


        // The click listener is cleared first, so a second tap cannot report or fade twice.
        // Without animation the close goes to the listener at once. With animation the root fades
        // from 1 to 0 over 300 ms, and the end of the fade is handed to CloseFadeListener with
        // this view.
        exitButton.setOnClickListener(v -> {
            v.setOnClickListener(null);

            if(!builder.animated)
            {
                if(listener != null)
                    listener.onCloseClick(self);
            }
            else
            {

                ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 0f);
                animator.addListener(new CloseFadeListener(this));
                animator.setDuration(300);
                animator.start();


            }

        });

        // Sound
        exitButton.setSoundEffectsEnabled(false);

        // Text
        TextView text1 = (TextView) dataLayout.findViewById(ResourceIds3.start_sub_data_text_1);

        // With mode 1 the heading shows the second string; both checks run, so only 0 and 1 change
        // the text.
        if (mode == 0)
            text1.setText(AppUtils.getLocalizedString(ResourceIds.start_sub_text_1, activity));
        if (mode == 1)
            text1.setText(AppUtils.getLocalizedString(ResourceIds.start_sub_c_text_1, activity));

        text1.setTypeface(bold);
        // Black at alpha 0xa5, about 65 percent opaque; dark mode replaces it with opaque white.
        text1.setTextColor(Color.parseColor("#a5000000"));
        if (dark)
            text1.setTextColor(Color.parseColor("#ffffff"));
        // Sizes are given in raw pixels from DensityUtils.dp, so text follows that conversion
        // rather than the system font scale.
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(16));

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) text1.getLayoutParams();
        params1.height = DensityUtils.dp(60);
        params1.topMargin = DensityUtils.dp(22);
        // The negative bottom margin pulls the next view 9 dp up into this one.
        params1.bottomMargin = -DensityUtils.dp(9);

        LinearLayout itemsLayout = dataLayout.findViewById(ResourceIds3.start_sub_data_items);
        // Adds itemCount rows; zero or a negative count adds none. Each row is inflated against
        // container only to get layout params, then added to itemsLayout.
        for (int i = 0; i < builder.itemCount; i++)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            RelativeLayout entry = (RelativeLayout) inflater.inflate(LayoutIds.ada_start_item, container, false);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) entry.getLayoutParams();
            params3.height = DensityUtils.dp(100);
            params3.bottomMargin = -DensityUtils.dp(2);
            // Only rows after the first get a top margin. With each row's -2 dp bottom margin, two
            // rows end up 2 dp apart (-2 + 4).
            if (i != 0)
                params3.topMargin = DensityUtils.dp(4);

            RelativeLayout bg = entry.findViewById(ResourceIds3.background);
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params4.rightMargin = params4.leftMargin = DensityUtils.dp(8);
            params4.topMargin = params4.bottomMargin = DensityUtils.dp(7);
            bg.setBackgroundResource(ResourceIds2.start_item_bg);

            ImageView image = entry.findViewById(ResourceIds3.icon);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            iconParams.leftMargin = DensityUtils.dp(10);
            iconParams.width = DensityUtils.dp(70);

            TextView textUp = entry.findViewById(ResourceIds3.text_up);
            textUp.setTypeface(bold);
            textUp.setTextColor(Color.parseColor("#ffffff"));
            textUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(16));

            RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) textUp.getLayoutParams();
            upParams.leftMargin = DensityUtils.dp(12);
            upParams.rightMargin = DensityUtils.dp(12);
            upParams.topMargin = -DensityUtils.dp(1);

            TextView textDown = entry.findViewById(ResourceIds3.text_down);
            textDown.setTypeface(regular);
            textDown.setTextColor(Color.parseColor("#b2ffffff"));
            textDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(14));
            textDown.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams) textDown.getLayoutParams();
            downParams.height = DensityUtils.dp(50);
            downParams.leftMargin = DensityUtils.dp(12);
            downParams.rightMargin = DensityUtils.dp(12);
            downParams.bottomMargin = DensityUtils.dp(1.2f);

            // The listener fills the icon and both texts for row i before the row is added to the
            // list.
            if (listener != null)
                listener.onItemBind(self, image, textUp, textDown, i);

            itemsLayout.addView(entry);
        }

        RelativeLayout restoreButtonLayout = dataLayout.findViewById(ResourceIds3.start_sub_data_button);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) restoreButtonLayout.getLayoutParams();
        params2.height = DensityUtils.dp(80);
        params2.topMargin = DensityUtils.dp(20);

        // Tapping this button ends in onDismissed, which reports onRestoreClick. In dark mode the
        // icon name gets a "2" suffix, so the default key start_ok becomes start_ok2.
        PopupOverlay.Builder restore_button = new PopupOverlay.Builder(activity, restoreButtonLayout);
        restore_button.setText(AppUtils.getLocalizedString(ResourceIds.start_sub_restore, activity));
        restore_button.setTitleFont(bold);
        restore_button.setTextSize(20);
        restore_button.clearAlignment();
        restore_button.setHeight(DensityUtils.dp(71));
        restore_button.setMargins(DensityUtils.dp(13), 0, DensityUtils.dp(13), DensityUtils.dp(85.7f));
        restore_button.setIconName(dark ? final_buttonKey + "2" : final_buttonKey);
        restore_button.setCallback(new DismissListener()
        {

            @Override
            public void onDismissed(PopupOverlay overlay)
            {
                super.onDismissed(overlay);
                if (listener != null)
                    listener.onRestoreClick(self);
            }
        });

        restoreButton = restore_button.build();
        ScaleAnimator restoreAnimator = restoreButton.getAnimator();
        // Same three-step scale values as the buy and OK buttons, so all three react to taps
        // alike.
        restoreAnimator.setFirstScale(0.94f, 120);
        restoreAnimator.setSecondScale(1.1f, 150);
        restoreAnimator.setThirdScale(0.98f, 100);

        TextView text2 = (TextView) dataLayout.findViewById(ResourceIds3.start_sub_data_text_2);

        int sdk = android.os.Build.VERSION.SDK_INT;
        text2.setTypeface(medium);
        text2.setGravity(Gravity.CENTER_HORIZONTAL);
        text2.setTextColor(Color.parseColor("#a5000000"));
        if (dark)
            text2.setTextColor(Color.parseColor("#a5ffffff"));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(14));

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) text2.getLayoutParams();
        params7.topMargin = DensityUtils.dp(28);
        params7.bottomMargin = DensityUtils.dp(55);

        params7.leftMargin = DensityUtils.dp(9);
        params7.rightMargin = DensityUtils.dp(9);

        String mainText = AppUtils.getLocalizedString(ResourceIds.start_sub_down_text, activity);
        String replace1 = AppUtils.getLocalizedString(ResourceIds.start_sub_down_text_link_1, activity);
        String replace2 = AppUtils.getLocalizedString(ResourceIds.start_sub_down_text_link_2, activity);

        // Placeholders ###1 and ###2 become anchor markup and newlines become spaces. The text is
        // then split on the exact opening tag. For example, "Read ###1 and ###2." with links Terms
        // and Privacy splits into "Read ", "Terms</a> and " and "Privacy</a>.".
        mainText = mainText.replace("###1", "<a href='#' >" + replace1 + "</a>").replace("###2", "<a href='#' >" + replace2 + "</a>").replace("\n", " ");

        text2.setText("");

        String[] split1 = mainText.split("<a href='#' >");
        // The text before the first link is appended as HTML.
        text2.append(Html.fromHtml(split1[0]));

        // One slot per link: split pieces minus one. Text with no placeholder gives one piece and
        // no links.
        SpannableString[] links = new SpannableString[split1.length - 1];
        ClickableSpan[] spans = new ClickableSpan[split1.length - 1];
        for (int i = 0; i < split1.length - 1; i++)
        {
            int j = i + 1;

            // Splits one piece into link text and the text after it, so "Terms</a> and " gives
            // "Terms" and " and ".
            String[] link = split1[j].split("</a>");

            links[i] = new SpannableString(link[0]);
            String l = link[0];

            // The first link reports onFirstLinkClick and every later link reports onLinkClick.
            // Exceptions thrown by the listener are swallowed, so a failing handler does not crash
            // the tap.
            if (i == 0)
            {
                spans[i] = new ClickableSpan()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            if (listener != null)
                                listener.onFirstLinkClick(self);

                        } catch (Exception e)
                        {
                        }
                    }
                };
            }

            if (i != 0)
            {
                spans[i] = new ClickableSpan()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            if (listener != null)
                                listener.onLinkClick(self);

                        } catch (Exception e)
                        {
                        }
                    }
                };
            }

            // The span covers the whole link text. Without it the text would be appended as plain,
            // non-clickable text.
            links[i].setSpan(spans[i], 0, l.length(), 0);
            text2.append(links[i]);

            // String.split drops trailing empty strings, so "Privacy</a>" yields no second
            // element. Reading link[1] then throws and is caught, and nothing follows that link.
            // Only after the first link is a space added before the trailing text.
            try
            {
                String lk = link[1];

                if (i == 0)
                    text2.append(" ");

                text2.append(Html.fromHtml(lk));

            } catch (Exception e)
            {
            }

            // Links take the text's own color, so they look like the rest of the sentence.
            text2.setLinkTextColor(text2.getCurrentTextColor());
        }

        // ClickableSpan taps only fire under a LinkMovementMethod. One is installed only if
        // missing and links are clickable.
        MovementMethod m = text2.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) && text2.getLinksClickable())
        {
            text2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Page two purchase options
        subDown = root.findViewById(ResourceIds3.start_sub_down);
        RelativeLayout.LayoutParams subDownParams = (RelativeLayout.LayoutParams) subDown.getLayoutParams();
        subDownParams.height = DensityUtils.dp(254);
        subDownParams.topMargin = DensityUtils.dp(0);
        subDownParams.bottomMargin = -DensityUtils.dp(0);


        buyOption1 = subDown.findViewById(ResourceIds3.start_sub_down_buy_1);
        RelativeLayout.LayoutParams params100 = (RelativeLayout.LayoutParams) buyOption1.getLayoutParams();
        params100.leftMargin = DensityUtils.dp(0);
        params100.topMargin = DensityUtils.dp(6);

        buyOption2 = subDown.findViewById(ResourceIds3.start_sub_down_buy_2);
        RelativeLayout.LayoutParams params101 = (RelativeLayout.LayoutParams) buyOption2.getLayoutParams();
        params101.topMargin = DensityUtils.dp(6);

        buyOption3 = subDown.findViewById(ResourceIds3.start_sub_down_buy_3);
        RelativeLayout.LayoutParams params102 = (RelativeLayout.LayoutParams) buyOption3.getLayoutParams();
        params102.rightMargin = DensityUtils.dp(0);
        params102.topMargin = DensityUtils.dp(6);

        // Each tile is styled and reported once before any click handler exists. Tapping a tile
        // then selects it by index.
        setupOption(buyOption1, 0);
        setupOption(buyOption2, 1);
        setupOption(buyOption3, 2);

        buyOption1.setOnClickListener(v -> selectOption(0));
        buyOption2.setOnClickListener(v -> selectOption(1));
        buyOption3.setOnClickListener(v -> selectOption(2));

        // Sound
        buyOption1.setSoundEffectsEnabled(false);
        buyOption2.setSoundEffectsEnabled(false);
        buyOption3.setSoundEffectsEnabled(false);

        // Layout texts on root

        RelativeLayout textRoot = subDown.findViewById(ResourceIds3.start_sub_down_buy_text_root);
        RelativeLayout.LayoutParams params103 = (RelativeLayout.LayoutParams) textRoot.getLayoutParams();
        params103.height = DensityUtils.dp(60);
        params103.topMargin = -DensityUtils.dp(5);
        params103.bottomMargin = DensityUtils.dp(7);

        buyText1 = textRoot.findViewById(ResourceIds3.start_sub_down_buy_down_text1);
        buyText1.setTypeface(bold);
        buyText1.setTextColor(Color.parseColor("#80ffffff"));
        buyText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(12));

        LinearLayout.LayoutParams buy1 = (LinearLayout.LayoutParams) buyText1.getLayoutParams();
        buy1.leftMargin = DensityUtils.dp(0);
        buy1.rightMargin = DensityUtils.dp(0);
        buy1.topMargin = -DensityUtils.dp(0);

        buyText2 = textRoot.findViewById(ResourceIds3.start_sub_down_buy_down_text2);
        buyText2.setTypeface(regular);
        buyText2.setTextColor(Color.parseColor("#80ffffff"));
        buyText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(12));

        LinearLayout.LayoutParams buy2 = (LinearLayout.LayoutParams) buyText2.getLayoutParams();
        buy2.leftMargin = DensityUtils.dp(0);
        buy2.rightMargin = DensityUtils.dp(0);
        buy2.topMargin = -DensityUtils.dp(2);

        final RelativeLayout buttonFinal = subDown.findViewById(ResourceIds3.start_sub_down_buy_button_root);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) buttonFinal.getLayoutParams();
        params5.height = DensityUtils.dp(80);
        params5.topMargin = DensityUtils.dp(20);

        // Tapping this button ends in onDismissed, which reports onPurchaseClick with the current
        // selectedIndex, so the purchase follows whichever tile was last selected.
        PopupOverlay.Builder restore_button3 = new PopupOverlay.Builder(activity, buttonFinal);
        restore_button3.setText(AppUtils.getLocalizedString(ResourceIds.start_sub_restore, activity));
        restore_button3.setTitleFont(bold);
        restore_button3.setTextSize(20);

        restore_button3.setMessage(AppUtils.getLocalizedString(ResourceIds.start_sub_restore, activity));
        restore_button3.setMessageFont(regular);
        restore_button3.setMessageSize(10);

        restore_button3.clearAlignment();
        restore_button3.setHeight(DensityUtils.dp(71));
        restore_button3.setMargins(DensityUtils.dp(13), 0, DensityUtils.dp(13), DensityUtils.dp(85.7f));
        restore_button3.setIconName(dark ? final_buttonKey + "2" : final_buttonKey);
        restore_button3.setCallback(new DismissListener()
        {

            @Override
            public void onDismissed(PopupOverlay overlay)
            {
                super.onDismissed(overlay);
                if (listener != null)
                    listener.onPurchaseClick(self, selectedIndex);
            }
        });


        buyRootButton = restore_button3.build();
        ScaleAnimator scaleAnimator1 = buyRootButton.getAnimator();
        scaleAnimator1.setFirstScale(0.94f, 120);
        scaleAnimator1.setSecondScale(1.1f, 150);
        scaleAnimator1.setThirdScale(0.98f, 100);

        // Runs only after buyRootButton is built, so the listener's first selected update receives
        // the button rather than null. The middle tile starts selected.
        selectOption(1); // Middle Option

        // Ad Icon
        ImageView imageView = (ImageView) root.findViewById(ResourceIds3.ada_start_icon);
        imageView.setImageResource(builder.iconRes);
        imageView.setAlpha(1f);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // Picks the icon height and margins by aspect ratio. At 0.56 or above: 240 dp high, -30 dp
        // bottom margin. From 0.54 up to 0.56: 300 dp, -40 dp bottom, 50 dp top. Below 0.54: 300
        // dp, -64 dp bottom, 19 dp top. A ratio of 0.55 takes the middle branch.
        float ratio = DensityUtils.aspectRatio();
        iconLayoutParams.width = DensityUtils.dp(101);

        if (ratio >= 0.56f)
        {
            iconLayoutParams.height = DensityUtils.dp(240);
            iconLayoutParams.bottomMargin = -DensityUtils.dp(30);
            iconLayoutParams.topMargin = DensityUtils.dp(0);
        } else if (ratio >= 0.54f)
        {
            iconLayoutParams.height = DensityUtils.dp(300);
            iconLayoutParams.bottomMargin = -DensityUtils.dp(40);
            iconLayoutParams.topMargin = DensityUtils.dp(50);
        } else
        {
            iconLayoutParams.height = DensityUtils.dp(300);
            iconLayoutParams.bottomMargin = -DensityUtils.dp(64);
            iconLayoutParams.topMargin = DensityUtils.dp(19);
        }

        // Page one title
        TextView text1page1 = root.findViewById(ResourceIds3.start_page_1_text_1);
        // The app name is found by resource name at run time and put into the title's placeholder.
        String appName = resources.getString(ResourceLookup.getStringId(activity, "app_name"));
        String textList = AppUtils.replacePlaceholder(AppUtils.getLocalizedString(ResourceIds.start_text_1, activity), activity, appName);
        text1page1.setText(textList);
        text1page1.setTypeface(medium);
        text1page1.setTextColor(Color.parseColor("#a5000000"));
        if (dark)
            text1page1.setTextColor(Color.parseColor("#ffffff"));
        text1page1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(18));

        // Page one message with link
        TextView text1page2 = root.findViewById(ResourceIds3.start_page_1_text_2);
        text1page2.setTypeface(regular);
        text1page2.setTextColor(Color.parseColor("#b2ffffff"));
        text1page2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(13));

        String mainMessageText = AppUtils.getLocalizedString(ResourceIds.start_text_2, activity);
        String replace = "<a href='#' >" + AppUtils.getLocalizedString(ResourceIds.start_link, activity) + "</a>";

        // Unlike page two, newlines become <br> so Html keeps the line breaks. The link markup
        // then goes in through the placeholder.
        mainMessageText = mainMessageText.replace("\n", "<br>");
        mainMessageText = AppUtils.replacePlaceholder(mainMessageText, activity, replace);

        text1page2.setText("");

        String[] split = mainMessageText.split("<a href='#' >");
        text1page2.append(Html.fromHtml(split[0]));

        SpannableString[] pageLinks = new SpannableString[split.length - 1];
        ClickableSpan[] pageSpans = new ClickableSpan[split.length - 1];
        // Same splitting as page two, but every link here reports onLinkClick and no space is
        // added after a link.
        for (int i = 0; i < split.length - 1; i++)
        {
            int j = i + 1;

            String[] link = split[j].split("</a>");

            pageLinks[i] = new SpannableString(link[0]);
            String l = link[0];

            pageSpans[i] = new ClickableSpan()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if (listener != null)
                            listener.onLinkClick(self);
                    } catch (Exception e)
                    {
                    }
                }
            };

            pageLinks[i].setSpan(pageSpans[i], 0, l.length(), 0);
            text1page2.append(pageLinks[i]);

            try
            {
                String lk = link[1];
                text1page2.append(Html.fromHtml(lk));
            } catch (Exception e)
            {
            }

            text1page2.setLinkTextColor(text1page2.getCurrentTextColor());
        }

        MovementMethod pageMovement = text1page2.getMovementMethod();
        if ((pageMovement == null || !(pageMovement instanceof LinkMovementMethod)) && text1page2.getLinksClickable())
        {
            text1page2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Ok Button
        PopupOverlay.Builder ok_button = new PopupOverlay.Builder(activity, pageOne);
        ok_button.setText(AppUtils.getLocalizedString(ResourceIds.start_ok, activity));
        ok_button.setTitleFont(bold);
        ok_button.setTextSize(20);
        ok_button.setHeight(DensityUtils.dp(71));
        ok_button.setMargins(DensityUtils.dp(13), 0, DensityUtils.dp(13), DensityUtils.dp(85.7f));
        ok_button.setIconName(dark ? final_buttonKey + "2" : final_buttonKey);
        ok_button.setCallback(new DismissListener()
        {

            @Override
            public void onDismissed(PopupOverlay overlay)
            {
                super.onDismissed(overlay);
                if (listener != null)
                    listener.onOkClick(self);
            }
        });

        okButton = ok_button.build();
        ScaleAnimator scaleAnimator = okButton.getAnimator();
        scaleAnimator.setFirstScale(0.94f, 120);
        scaleAnimator.setSecondScale(1.1f, 150);
        scaleAnimator.setThirdScale(0.98f, 100);

        // Final touches
        RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(ResourceIds3.start_page_1_text_1_2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, okButton.getViewId());
        layoutParams.bottomMargin = DensityUtils.dp(9.4f);

        // Animated builds send the current tile views to the listener again, then fade the root
        // from 0 to 1 over 300 ms.
        if (builder.animated)
        {
            refreshAll();
            ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 0f, 1f);
            animator.setDuration(300);
            animator.start();
        }

    }

    /**
     * Every callback receives this view so one listener can serve several screens. Each is called
     * only when a listener was set.
     */
    public interface StartAdListener
    {
        void onOkClick(StartAdView view);

        void onRestoreClick(StartAdView view);

        void onCloseClick(StartAdView view);

        void onPurchaseClick(StartAdView view, int selectedIndex);

        void onLinkClick(StartAdView view);

        void onFirstLinkClick(StartAdView view);


        /**
         * Called once per page-two row during construction, with the row's index from 0 up.
         */
        void onItemBind(StartAdView view, ImageView icon, TextView tText, TextView bText, int index);

        /**
         * Null arguments depend on the caller. setupOption passes no button or footer texts.
         * selectOption passes all of them. refreshOption passes the button and the second footer
         * text only for the selected tile. refreshAll with an overlay passes only the button and
         * footer texts, with index 100.
         */
        void onOptionUpdate(StartAdView view, ProgressBar progress, TextView title, TextView price, TextView info, PopupOverlay buyButton, TextView footTitle1, TextView footTitle2, int index);

    }

    /**
     * Null after the screen has been removed.
     */
    public RelativeLayout getRoot()
    {
        return root;
    }

    /**
     * All three tiles are reset to unselected first, so only the chosen one ends up highlighted.
     * An index outside 0 to 2 still sets selectedIndex and resets every tile, but highlights none
     * and skips the listener. Progress tints change only on API 21 and above.
     */
    void selectOption(int index)
    {
        selectedIndex = index;

        ProgressBar progressBar = buyOption1.findViewById(ResourceIds3.progress);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            progressBar.getIndeterminateDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

        progressBar = buyOption2.findViewById(ResourceIds3.progress);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            progressBar.getIndeterminateDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

        progressBar = buyOption3.findViewById(ResourceIds3.progress);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            progressBar.getIndeterminateDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

        ImageView iv = buyOption1.findViewById(ResourceIds3.background);
        iv.setImageResource(dark ? bgOffDark : bgOff);

        TextView tmp = buyOption1.findViewById(ResourceIds3.title);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption1.findViewById(ResourceIds3.price);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption1.findViewById(ResourceIds3.info);
        tmp.setTextColor(unselectedColor);


        iv = buyOption2.findViewById(ResourceIds3.background);
        iv.setImageResource(dark ? bgOffDark : bgOff);

        tmp = buyOption2.findViewById(ResourceIds3.title);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption2.findViewById(ResourceIds3.price);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption2.findViewById(ResourceIds3.info);
        tmp.setTextColor(unselectedColor);


        iv = buyOption3.findViewById(ResourceIds3.background);
        iv.setImageResource(dark ? bgOffDark : bgOff);

        tmp = buyOption3.findViewById(ResourceIds3.title);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption3.findViewById(ResourceIds3.price);
        tmp.setTextColor(unselectedColor);

        tmp = buyOption3.findViewById(ResourceIds3.info);
        tmp.setTextColor(unselectedColor);

        RelativeLayout selectedOption;

        switch (index)
        {
            case 0:
                selectedOption = buyOption1;
                break;
            case 1:
                selectedOption = buyOption2;
                break;
            case 2:
                selectedOption = buyOption3;
                break;
            default:
                return;
        }

        // The highlighted tile's progress bar, texts and background are what the listener receives
        // below.
        progressBar = selectedOption.findViewById(ResourceIds3.progress);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            progressBar.getIndeterminateDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

        iv = selectedOption.findViewById(ResourceIds3.background);
        iv.setImageResource(dark ? bgOnDark : bgOn);

        TextView title = selectedOption.findViewById(ResourceIds3.title);
        title.setTextColor(selectedColor);

        TextView price = selectedOption.findViewById(ResourceIds3.price);
        price.setTextColor(selectedColor);

        TextView info = selectedOption.findViewById(ResourceIds3.info);
        info.setTextColor(selectedColor);

        selectedIndex = index;

        if (listener != null)

            listener.onOptionUpdate(self, progressBar, title, price, info, buyRootButton, buyText1, buyText2, index);


    }

    /**
     * Never uses the advanced fade.
     */
    public void dismiss(Context context, boolean animation)
    {
        dismiss(context, animation, false);
    }

    /**
     * There are three paths. Advanced plus animated fades the background, any visible page and the
     * overlay together over 400 ms, then calls the plain animated dismiss, which fades the root
     * over another 400 ms. Not animated removes the root at once and restores the status bar mode.
     */
    public void dismiss(Context context, boolean animation, boolean advancedAnimation)
    {
        if (animation && advancedAnimation)
        {
            AnimatorSet set = new AnimatorSet();

            List<Animator> animatorList = new ArrayList<>();

            // Black behind the fading children, so the area turns black rather than showing what
            // lies beneath.
            root.setBackgroundColor(Color.BLACK);

            animatorList.add(ObjectAnimator.ofFloat(background, View.ALPHA, 1f, 0f));
            if (pageOne.getVisibility() == View.VISIBLE)
                animatorList.add(ObjectAnimator.ofFloat(pageOne, View.ALPHA, 1f, 0f));
            if (pageTwo.getVisibility() == View.VISIBLE)
                animatorList.add(ObjectAnimator.ofFloat(pageTwo, View.ALPHA, 1f, 0f));
            if (overlayLayout != null)
                animatorList.add(ObjectAnimator.ofFloat(overlayLayout, View.ALPHA, 1f, 0f));

            set.setDuration(400);
            set.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    try
                    {
                        // Errors from the chained dismiss are swallowed.
                        dismiss(root.getContext(), true);
                    } catch (Exception e)
                    {

                    }
                }
            });
            set.playTogether(animatorList);
            set.setStartDelay(0);
            set.start();
            return;
        }


        if (!animation)
        {
            // After removal root is null, so getRoot returns null from here on.
            container.removeView(root);
            container.requestLayout();
            root = null;

            AppUtils.applyStatusBarMode(true, activity);
        } else
        {
            // With one value the fade runs from the root's current alpha to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 0f);
            animator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Hides the root before the immediate removal, so nothing flashes between the
                    // fade and removal.
                    root.setVisibility(View.INVISIBLE);
                    root.setAlpha(0f);
                    dismiss(root.getContext(), false);
                }
            });
            animator.setDuration(400);
            animator.start();
        }

    }

    /**
     * Styles one tile in its unselected look and gives it to the listener with no buy button or
     * footer texts. Fonts are loaded again on each call.
     */
    void setupOption(RelativeLayout insideLayout, int index)
    {

        ImageView background = insideLayout.findViewById(ResourceIds3.background);

        RelativeLayout.LayoutParams params100 = (RelativeLayout.LayoutParams) background.getLayoutParams();
        params100.width = DensityUtils.dp(120);

        background.setImageResource(dark ? bgOffDark : bgOff);

        Typeface medium = FontLoader.getMediumFont(activity);
        Typeface bold = FontLoader.getBoldFont(activity);


        TextView title = insideLayout.findViewById(ResourceIds3.title);

        title.setTypeface(bold);
        title.setTextColor(unselectedColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(12));

        RelativeLayout.LayoutParams paramsTtitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
        paramsTtitle.topMargin = DensityUtils.dp(12);

        TextView price = insideLayout.findViewById(ResourceIds3.price);

        price.setTypeface(bold);
        price.setTextColor(unselectedColor);
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(22));

        // Price text shrinks uniformly from 22 dp down to 14 dp in 2 dp steps to fit. Unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, matching the pixel values from dp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(price, DensityUtils.dp(14), DensityUtils.dp(22), DensityUtils.dp(2), 0);


        RelativeLayout.LayoutParams paramsTtitle2 = (RelativeLayout.LayoutParams) price.getLayoutParams();
        paramsTtitle2.height = DensityUtils.dp(30);
        paramsTtitle2.bottomMargin = DensityUtils.dp(32.6f);
        paramsTtitle2.leftMargin = paramsTtitle2.rightMargin = DensityUtils.dp(10);

        TextView info = insideLayout.findViewById(ResourceIds3.info);

        info.setTypeface(medium);
        info.setTextColor(unselectedColor);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(10));

        RelativeLayout.LayoutParams paramsTtitle3 = (RelativeLayout.LayoutParams) info.getLayoutParams();
        paramsTtitle3.bottomMargin = DensityUtils.dp(17);

        ProgressBar progressBar = insideLayout.findViewById(ResourceIds3.progress);

        if (listener != null)
            listener.onOptionUpdate(self, progressBar, title, price, info, null, null, null, index);
    }

    /**
     * Returns null when no overlay is set, even if webView holds a value.
     */
    public WebView getWebView()
    {
        if (!hasOverlay()){
            return null;
        }
        return webView;
    }

    // Re-sends the views of one purchase option to the listener
    void refreshOption(int index)
    {
        // An index outside 0 to 2 returns without calling the listener.
        RelativeLayout option;

        switch (index)
        {
            case 0:
                option = buyOption1;
                break;
            case 1:
                option = buyOption2;
                break;
            case 2:
                option = buyOption3;
                break;
            default:
                return;
        }

        TextView title = option.findViewById(ResourceIds3.title);
        TextView price = option.findViewById(ResourceIds3.price);
        TextView info = option.findViewById(ResourceIds3.info);
        ProgressBar progressBar = option.findViewById(ResourceIds3.progress);

        if (listener != null)
        {
            // Only the selected tile gets the buy button and the second footer text; the first
            // footer text is passed as null here.
            if (index == selectedIndex)
                listener.onOptionUpdate(self, progressBar, title, price, info, buyRootButton, null, buyText2, index);
            else
                listener.onOptionUpdate(self, progressBar, title, price, info, null, null, null, index);
        }
    }

    /**
     * True only while overlayLayout is set; this switches refreshAll, goBack and the advanced
     * dismiss.
     */
    public boolean hasOverlay(){
        return overlayLayout != null;
    }

    /**
     * Returns true only when an overlay exists and its web view could go back and did. Otherwise
     * it returns false, leaving back handling to the caller.
     */
    public boolean goBack()
    {
        if (!hasOverlay())
        {
            return false;
        }

        if (getWebView() != null)
            if (webView.canGoBack())
            {
                webView.goBack();
                return true;
            }
        return false;
    }

    /**
     * With an overlay, one update goes out with fixed index 100 and only the button and footer
     * texts. Otherwise each tile is refreshed in order. Any exception is swallowed, so a failure
     * on one tile skips the tiles after it.
     */
    public void refreshAll()
    {
        if (hasOverlay())
        {
            if (listener != null)
                listener.onOptionUpdate(self, null, null, null, null, buyRootButton, buyText1, buyText2, 100);
            return;
        }

        try
        {
            refreshOption(0);
            refreshOption(1);
            refreshOption(2);
        } catch (Exception e)
        {
        }
    }

    /**
     * Only read here. While overlayLayout is null, the overlay paths above are skipped.
     */
    protected WebView webView;
    protected RelativeLayout overlayLayout;

    /**
     * Collects settings through chained setters, and build hands them to the constructor. Fields
     * without setters are protected and read by the constructor.
     */
    public static class StartAdBuilder
    {
        protected StartAdListener listener = null;
        /**
         * A background of 0 clears the screen background. A header of 0 falls back to the default
         * image.
         */
        protected int backgroundRes = 0, iconRes = 0;
        protected Activity activity;
        protected ViewGroup container;
        protected boolean fullAlpha = false, compact = false, animated = false;
        /**
         * Icon key for the three buttons; in dark mode "2" is appended.
         */
        protected String buttonKey = "start_ok";
        protected int itemCount = 0;
        protected int headerRes = 0;
        protected int mode = 0;

        protected boolean dark = false;

        /**
         * The activity supplies resources, fonts and inflation; the container receives the root.
         */
        public StartAdBuilder(Activity activity, ViewGroup container)
        {
            this.activity = activity;
            this.container = container;
        }

        public StartAdBuilder setBackgroundRes(int backgroundRes)
        {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public StartAdBuilder setListener(StartAdListener listener)
        {
            this.listener = listener;
            return this;
        }

        public StartAdBuilder setAnimated(boolean animated)
        {
            this.animated = animated;
            return this;
        }

        /**
         * Inflates and attaches the screen at once. Any existing start view in the activity is
         * removed first, so each call yields a fresh screen.
         */
        public StartAdView build()
        {
            return new StartAdView(this);
        }

        public StartAdBuilder setHeaderRes(int headerRes)
        {
            this.headerRes = headerRes;
            return this;
        }

        public StartAdBuilder setIconRes(int iconRes)
        {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * 0 or 1; selects which header text page two shows.
         */
        public StartAdBuilder setMode(int mode)
        {
            this.mode = mode;
            return this;
        }

        /**
         * Zero or a negative count adds no rows to page two.
         */
        public StartAdBuilder setItemCount(int count)
        {
            this.itemCount = count;
            return this;
        }


    }
}
