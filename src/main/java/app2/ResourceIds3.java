/*
 * Holds a fixed table of named int identifiers, each a public static final field whose value
 * differs from every other and rises in the same order as the names are listed. Most fields get
 * their value in the declaration, which makes them compile-time constants that javac copies into
 * every class that reads them. The rest are declared blank and receive their values in the static
 * initializer at the end, so other classes read them from this class at run time. The first such
 * read makes the class initialize, which runs that block. No methods exist, and no field changes
 * once initialization is done.
 */
package app2;

/**
 * Declared final so it cannot be subclassed; every member is a static int, so callers reach the
 * fields through the class name and need no instance.
 */
public final class ResourceIds3 {
    /**
     * Values run from 0x7f08000d here to 0x7f0803ac at the last field, with gaps. Because each
     * value is larger than the one before it, an int equal to one field cannot equal any other
     * field.
     */
    public static final int accessibility_action_clickable_span = 0x7f08000d;
    /**
     * The numbered fields follow the text order of their names, not numeric order: _1 is
     * 0x7f08000f, then _10 through _19 take 0x7f080010 to 0x7f080019, and _2 only comes after them
     * at 0x7f08001a. So the id for index n is not _0 plus n; for example 0x7f08000e + 2 gives
     * 0x7f080010, which is _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 0x7f08000e;
    public static final int accessibility_custom_action_1 = 0x7f08000f;
    public static final int accessibility_custom_action_10 = 0x7f080010;
    public static final int accessibility_custom_action_11 = 0x7f080011;
    public static final int accessibility_custom_action_12 = 0x7f080012;
    public static final int accessibility_custom_action_13 = 0x7f080013;
    public static final int accessibility_custom_action_14 = 0x7f080014;
    public static final int accessibility_custom_action_15 = 0x7f080015;
    public static final int accessibility_custom_action_16 = 0x7f080016;
    public static final int accessibility_custom_action_17 = 0x7f080017;
    public static final int accessibility_custom_action_18 = 0x7f080018;
    public static final int accessibility_custom_action_19 = 0x7f080019;
    public static final int accessibility_custom_action_2 = 0x7f08001a;
    public static final int accessibility_custom_action_20 = 0x7f08001b;
    public static final int accessibility_custom_action_21 = 0x7f08001c;
    public static final int accessibility_custom_action_22 = 0x7f08001d;
    public static final int accessibility_custom_action_23 = 0x7f08001e;
    public static final int accessibility_custom_action_24 = 0x7f08001f;
    public static final int accessibility_custom_action_25 = 0x7f080020;
    public static final int accessibility_custom_action_26 = 0x7f080021;
    public static final int accessibility_custom_action_27 = 0x7f080022;
    public static final int accessibility_custom_action_28 = 0x7f080023;
    public static final int accessibility_custom_action_29 = 0x7f080024;
    /**
     * _3 sits at 0x7f080025, after _29, for the same reason; _30 and _31 follow at 0x7f080026 and
     * 0x7f080027, and _4 through _9 close the run at 0x7f080028 to 0x7f08002d.
     */
    public static final int accessibility_custom_action_3 = 0x7f080025;
    public static final int accessibility_custom_action_30 = 0x7f080026;
    public static final int accessibility_custom_action_31 = 0x7f080027;
    public static final int accessibility_custom_action_4 = 0x7f080028;
    public static final int accessibility_custom_action_5 = 0x7f080029;
    public static final int accessibility_custom_action_6 = 0x7f08002a;
    public static final int accessibility_custom_action_7 = 0x7f08002b;
    public static final int accessibility_custom_action_8 = 0x7f08002c;
    public static final int accessibility_custom_action_9 = 0x7f08002d;
    /**
     * The numbered run ends at 0x7f08002d and this field starts at 0x7f08002f, so no field here
     * holds 0x7f08002e.
     */
    public static final int action_bar = 0x7f08002f;
    public static final int action_bar_activity_content = 0x7f080030;
    public static final int action_bar_container = 0x7f080031;
    public static final int action_bar_root = 0x7f080032;
    public static final int action_bar_spinner = 0x7f080033;
    public static final int action_bar_subtitle = 0x7f080034;
    public static final int action_bar_title = 0x7f080035;
    public static final int action_container = 0x7f080036;
    public static final int action_context_bar = 0x7f080037;
    public static final int action_divider = 0x7f080038;
    public static final int action_image = 0x7f080039;
    public static final int action_menu_divider = 0x7f08003a;
    public static final int action_menu_presenter = 0x7f08003b;
    public static final int action_mode_bar = 0x7f08003c;
    public static final int action_mode_bar_stub = 0x7f08003d;
    public static final int action_mode_close_button = 0x7f08003e;
    public static final int action_text = 0x7f08003f;
    public static final int actions = 0x7f080040;
    public static final int activity_chooser_view_content = 0x7f080041;
    /**
     * Each of these initializers is a constant expression, so javac puts the literal number into
     * any other class that uses the field. A changed number here does not reach those classes
     * until they are compiled again.
     */
    public static final int ada_forecast_image = 0x7f080042;
    public static final int ada_forecast_scroll = 0x7f080043;
    public static final int ada_forecast_scroll_layout = 0x7f080044;
    public static final int ada_forecast_selector = 0x7f080045;
    public static final int ada_map_frame = 0x7f080046;
    /**
     * Declared with no initializer, this is a blank final and not a constant variable. Its value,
     * 0x7f080047, is set in the static block, so it cannot serve as a case label in a switch,
     * which needs a constant expression. The value still fits between ada_map_frame at 0x7f080046
     * and ada_offer_bg at 0x7f080048.
     */
    public static final int ada_message_edit_field;
    public static final int ada_offer_bg = 0x7f080048;
    public static final int ada_offer_page = 0x7f080049;
    /**
     * These five blank finals take 0x7f08004a to 0x7f08004e in the static block, filling the space
     * between ada_offer_page at 0x7f080049 and add at 0x7f08004f.
     */
    public static final int ada_start;
    public static final int ada_start_bg;
    public static final int ada_start_icon;
    public static final int ada_start_page_1;
    public static final int ada_start_page_2;
    public static final int add = 0x7f08004f;
    public static final int adjust_height = 0x7f080050;
    public static final int adjust_width = 0x7f080051;
    public static final int alertTitle = 0x7f080052;
    /**
     * alpha_bar gets 0x7f080065 and alpha_title 0x7f080066 in the static block. The jump from
     * alertTitle at 0x7f080052 means the values in between belong to no field here.
     */
    public static final int alpha_bar;
    public static final int alpha_title;
    public static final int amu_text = 0x7f080068;
    public static final int appwidget_text = 0x7f080072;
    public static final int async = 0x7f080074;
    public static final int auto = 0x7f080075;
    /**
     * When another class reads background, or any blank final, ResourceIds3 must be initialized
     * first, which runs the static block. Inline-initialized fields skip that step, since their
     * numbers were copied in at compile time.
     */
    public static final int background;
    public static final int barButtons;
    public static final int barButtonsMap;
    public static final int barButtonsSchemes;
    public static final int bg;
    public static final int blocking = 0x7f080097;
    public static final int bottom = 0x7f080098;
    public static final int buttonPanel = 0x7f0800a0;
    public static final int button_1 = 0x7f0800a1;
    public static final int button_2 = 0x7f0800a2;
    public static final int button_3 = 0x7f0800a3;
    public static final int buttons_root = 0x7f0800a6;
    public static final int checkbox = 0x7f0800b4;
    public static final int checked = 0x7f0800b5;
    /**
     * checkedTextView1 to checkedTextView7 are blank finals, declared together and assigned
     * together in the static block.
     */
    public static final int checkedTextView1;
    public static final int checkedTextView2;
    public static final int checkedTextView3;
    public static final int checkedTextView4;
    public static final int checkedTextView5;
    public static final int checkedTextView6;
    public static final int checkedTextView7;
    public static final int chronometer = 0x7f0800bd;
    /**
     * close is assigned 0x7f0800c8 in the static block. Its neighbours, chronometer at 0x7f0800bd
     * and concent_data_header at 0x7f0800cb, are constant variables, so the two kinds mix in the
     * listing while the values keep rising.
     */
    public static final int close;
    public static final int concent_data_header = 0x7f0800cb;
    public static final int concent_data_header_image = 0x7f0800cc;
    public static final int concent_data_header_text = 0x7f0800cd;
    public static final int concent_data_text = 0x7f0800ce;
    public static final int concent_down = 0x7f0800cf;
    public static final int concent_down_agree_button_root = 0x7f0800d0;
    public static final int concent_down_buy_button_root = 0x7f0800d1;
    public static final int concent_down_buy_down_text1 = 0x7f0800d2;
    public static final int concent_down_buy_down_text2 = 0x7f0800d3;
    public static final int concent_down_buy_text_root = 0x7f0800d4;
    public static final int concent_down_text = 0x7f0800d5;
    public static final int container;
    public static final int content = 0x7f0800d7;
    public static final int contentPanel = 0x7f0800d8;
    public static final int custom = 0x7f0800db;
    public static final int customPanel = 0x7f0800dc;
    public static final int dark = 0x7f0800df;
    public static final int decor_content_parent = 0x7f0800e7;
    public static final int default_activity_button = 0x7f0800e9;
    public static final int dialog_button = 0x7f0800eb;
    public static final int edit_query = 0x7f0800f1;
    public static final int end = 0x7f0800f2;
    public static final int expand_activities_button = 0x7f0800f4;
    public static final int expanded_menu = 0x7f0800f5;
    public static final int forever = 0x7f08010e;
    public static final int group_divider = 0x7f080114;
    public static final int home = 0x7f080117;
    public static final int hybrid = 0x7f080120;
    public static final int icon;
    public static final int icon_group = 0x7f080126;
    public static final int icon_only = 0x7f080127;
    public static final int image = 0x7f080129;
    public static final int imageView_default = 0x7f08017d;
    public static final int info;
    public static final int italic = 0x7f0801e2;
    public static final int item_touch_helper_previous_elevation = 0x7f080234;
    public static final int iv = 0x7f080236;
    public static final int lay_down = 0x7f080237;
    public static final int layoutCenter = 0x7f080238;
    public static final int layoutDown = 0x7f080239;
    public static final int layoutForList = 0x7f08023a;
    public static final int layoutUp = 0x7f08023b;
    public static final int left = 0x7f08023c;
    public static final int light = 0x7f08023d;
    public static final int line;
    public static final int line1 = 0x7f08023f;
    public static final int line3 = 0x7f080240;
    public static final int lineadd;
    public static final int listMode = 0x7f080243;
    public static final int list_item = 0x7f080244;
    /**
     * Every field from map0 down to mapsRadarLoadingProgressBG is a blank final set in the static
     * block, in the range 0x7f080246 to 0x7f080250.
     */
    public static final int map0;
    public static final int map1;
    public static final int map2;
    public static final int mapLayers;
    public static final int mapTitle;
    public static final int mapTouch;
    public static final int map_title;
    public static final int mapsRadarLoadingImage;
    public static final int mapsRadarLoadingProgress;
    public static final int mapsRadarLoadingProgressBG;
    public static final int message = 0x7f080252;
    public static final int multiply = 0x7f080254;
    public static final int newClose;
    public static final int newCloseText;
    public static final int none = 0x7f080265;
    public static final int normal = 0x7f080266;
    public static final int notification_background = 0x7f080268;
    public static final int notification_main_column = 0x7f080269;
    public static final int notification_main_column_container = 0x7f08026a;
    public static final int off = 0x7f08026b;
    public static final int offer_data_button = 0x7f08026c;
    public static final int offer_data_exit = 0x7f08026d;
    public static final int offer_data_header = 0x7f08026e;
    public static final int offer_data_header_image = 0x7f08026f;
    public static final int offer_data_items = 0x7f080270;
    public static final int offer_data_text_1 = 0x7f080271;
    public static final int offer_data_text_2 = 0x7f080272;
    public static final int offer_data_text_3 = 0x7f080273;
    public static final int offer_data_text_4 = 0x7f080274;
    public static final int offer_data_text_down = 0x7f080275;
    public static final int offer_down = 0x7f080276;
    public static final int offer_down_buy_button_root = 0x7f080277;
    public static final int offer_down_buy_text_root = 0x7f080278;
    public static final int offer_down_text_1 = 0x7f080279;
    public static final int offer_down_text_2 = 0x7f08027a;
    public static final int offer_down_text_3 = 0x7f08027b;
    public static final int on = 0x7f08027c;
    public static final int parentPanel = 0x7f080285;
    /**
     * player_bg_big through progress are five blank finals in a row, with values 0x7f080286 to
     * 0x7f08028a; progressBarLeft then resumes the inline constants at 0x7f08028b.
     */
    public static final int player_bg_big;
    public static final int player_bg_small;
    public static final int player_play;
    public static final int price;
    public static final int progress;
    public static final int progressBarLeft = 0x7f08028b;
    public static final int progressBarRight = 0x7f08028c;
    public static final int progress_circular = 0x7f08028d;
    public static final int progress_horizontal = 0x7f08028e;
    public static final int pull_out = 0x7f08028f;
    /**
     * radarSeek, at 0x7f080297, comes before radar_layer_name_root, at 0x7f080298, because an
     * upper-case letter sorts before the underscore, and the values follow that order.
     */
    public static final int radarAd;
    public static final int radarAddons;
    public static final int radarButton;
    public static final int radarMap;
    public static final int radarMap1;
    public static final int radarMap2;
    public static final int radarPlayer;
    public static final int radarSeek;
    public static final int radar_layer_name_root;
    public static final int radar_time;
    public static final int radar_time_am;
    public static final int radar_time_begin;
    public static final int radar_time_begin_am;
    public static final int radar_time_begin_root;
    public static final int radar_time_end;
    public static final int radar_time_end_am;
    public static final int radar_time_end_root;
    public static final int radar_time_root;
    public static final int radio = 0x7f0802a2;
    public static final int right = 0x7f0802aa;
    public static final int right_icon = 0x7f0802ab;
    public static final int right_side = 0x7f0802ac;
    public static final int satellite = 0x7f0802e4;
    public static final int schemes_title;
    public static final int screen = 0x7f0802e6;
    public static final int scroll = 0x7f0802f0;
    public static final int scrollIndicatorDown = 0x7f0802f1;
    public static final int scrollIndicatorUp = 0x7f0802f2;
    public static final int scrollView = 0x7f0802f3;
    /**
     * scroll_data is set to 0x7f0802f6 in the static block, three above scrollView at 0x7f0802f3,
     * so 0x7f0802f4 and 0x7f0802f5 belong to no field here.
     */
    public static final int scroll_data;
    public static final int search_badge = 0x7f0802fd;
    public static final int search_bar = 0x7f0802fe;
    public static final int search_button = 0x7f0802ff;
    public static final int search_close_btn = 0x7f080300;
    public static final int search_edit_frame = 0x7f080301;
    public static final int search_go_btn = 0x7f080302;
    public static final int search_mag_icon = 0x7f080304;
    public static final int search_plate = 0x7f080306;
    public static final int search_src_text = 0x7f080307;
    public static final int search_voice_btn = 0x7f08030e;
    public static final int select_dialog_listview = 0x7f080310;
    public static final int shortcut = 0x7f080321;
    public static final int spacer = 0x7f080325;
    public static final int split_action_bar = 0x7f080328;
    public static final int src_atop = 0x7f080329;
    public static final int src_in = 0x7f08032a;
    public static final int src_over = 0x7f08032b;
    public static final int standard = 0x7f08032c;
    public static final int start = 0x7f08032d;
    /**
     * start_page_1_text_1 through start_sub_down_buy_text_root are all blank finals.
     * start_page_1_text_1_2 at 0x7f08032f lands between start_page_1_text_1 and
     * start_page_1_text_2 because the names are ordered as text. No field holds 0x7f080331,
     * between start_page_1_text_2 and start_sub_data_button.
     */
    public static final int start_page_1_text_1;
    public static final int start_page_1_text_1_2;
    public static final int start_page_1_text_2;
    public static final int start_sub_data_button;
    public static final int start_sub_data_exit;
    public static final int start_sub_data_header;
    public static final int start_sub_data_header_image;
    public static final int start_sub_data_items;
    public static final int start_sub_data_text_1;
    public static final int start_sub_data_text_2;
    public static final int start_sub_down;
    public static final int start_sub_down_buy_1;
    public static final int start_sub_down_buy_2;
    public static final int start_sub_down_buy_3;
    public static final int start_sub_down_buy_button_root;
    public static final int start_sub_down_buy_down_text1;
    public static final int start_sub_down_buy_down_text2;
    public static final int start_sub_down_buy_text_root;
    public static final int submenuarrow = 0x7f080342;
    public static final int submit_area = 0x7f080343;
    public static final int swipe_default = 0x7f080344;
    public static final int tabMode = 0x7f08034b;
    /**
     * The tag_ fields form an unbroken run from 0x7f08034c to 0x7f080353: eight values for eight
     * fields, all initialized inline.
     */
    public static final int tag_accessibility_actions = 0x7f08034c;
    public static final int tag_accessibility_clickable_spans = 0x7f08034d;
    public static final int tag_accessibility_heading = 0x7f08034e;
    public static final int tag_accessibility_pane_title = 0x7f08034f;
    public static final int tag_screen_reader_focusable = 0x7f080350;
    public static final int tag_transition_group = 0x7f080351;
    public static final int tag_unhandled_key_event_manager = 0x7f080352;
    public static final int tag_unhandled_key_listeners = 0x7f080353;
    public static final int terrain = 0x7f080357;
    public static final int text = 0x7f080358;
    public static final int text2 = 0x7f080359;
    public static final int textSpacerNoButtons = 0x7f080361;
    public static final int textSpacerNoTitle = 0x7f080362;
    public static final int text_down;
    public static final int text_up;
    public static final int time = 0x7f08036f;
    /**
     * title and title_layers are blank finals at 0x7f080374 and 0x7f080376. titleDividerNoCustom
     * between them is an inline constant at 0x7f080375, so the listing order and the value order
     * agree across both kinds.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 0x7f080375;
    public static final int title_layers;
    public static final int title_template = 0x7f080377;
    public static final int top = 0x7f080378;
    public static final int topPanel = 0x7f080379;
    public static final int unchecked = 0x7f08037c;
    public static final int uniform = 0x7f08037d;
    public static final int up = 0x7f08037e;
    public static final int webview = 0x7f08039f;
    public static final int wide = 0x7f0803a0;
    public static final int window = 0x7f0803a8;
    /**
     * wrap_content holds the largest value in the class, 0x7f0803ac, and is also last by name,
     * which keeps the values rising from top to bottom.
     */
    public static final int wrap_content = 0x7f0803ac;

    static {
        // Runs once, when the class is initialized, and gives each blank final above its value.
        // Java requires every blank static final to be assigned exactly once here, so dropping one
        // of these lines or assigning a field twice is a compile error. The order of the
        // assignments does not change any result, since none of them reads another field.
        ada_message_edit_field = 0x7f080047;
        ada_start = 0x7f08004a;
        ada_start_bg = 0x7f08004b;
        ada_start_icon = 0x7f08004c;
        ada_start_page_1 = 0x7f08004d;
        ada_start_page_2 = 0x7f08004e;
        alpha_bar = 0x7f080065;
        alpha_title = 0x7f080066;
        background = 0x7f080077;
        barButtons = 0x7f080078;
        barButtonsMap = 0x7f080079;
        barButtonsSchemes = 0x7f08007a;
        bg = 0x7f080093;
        // These seven values are consecutive, so checkedTextViewN equals 0x7f0800b5 plus N; for
        // example 0x7f0800b5 + 4 = 0x7f0800b9, the value of checkedTextView4.
        checkedTextView1 = 0x7f0800b6;
        checkedTextView2 = 0x7f0800b7;
        checkedTextView3 = 0x7f0800b8;
        checkedTextView4 = 0x7f0800b9;
        checkedTextView5 = 0x7f0800ba;
        checkedTextView6 = 0x7f0800bb;
        checkedTextView7 = 0x7f0800bc;
        close = 0x7f0800c8;
        container = 0x7f0800d6;
        icon = 0x7f080121;
        info = 0x7f080187;
        line = 0x7f08023e;
        lineadd = 0x7f080241;
        // The map values are not one unbroken run: mapLayers is 0x7f080249 and mapTitle is
        // 0x7f08024b, and no field takes 0x7f08024a.
        map0 = 0x7f080246;
        map1 = 0x7f080247;
        map2 = 0x7f080248;
        mapLayers = 0x7f080249;
        mapTitle = 0x7f08024b;
        mapTouch = 0x7f08024c;
        map_title = 0x7f08024d;
        mapsRadarLoadingImage = 0x7f08024e;
        mapsRadarLoadingProgress = 0x7f08024f;
        mapsRadarLoadingProgressBG = 0x7f080250;
        newClose = 0x7f080257;
        newCloseText = 0x7f080258;
        player_bg_big = 0x7f080286;
        player_bg_small = 0x7f080287;
        player_play = 0x7f080288;
        price = 0x7f080289;
        progress = 0x7f08028a;
        // All eighteen fields from radarAd to radar_time_root get consecutive values, 0x7f080290
        // to 0x7f0802a1, with no value skipped.
        radarAd = 0x7f080290;
        radarAddons = 0x7f080291;
        radarButton = 0x7f080292;
        radarMap = 0x7f080293;
        radarMap1 = 0x7f080294;
        radarMap2 = 0x7f080295;
        radarPlayer = 0x7f080296;
        radarSeek = 0x7f080297;
        radar_layer_name_root = 0x7f080298;
        radar_time = 0x7f080299;
        radar_time_am = 0x7f08029a;
        radar_time_begin = 0x7f08029b;
        radar_time_begin_am = 0x7f08029c;
        radar_time_begin_root = 0x7f08029d;
        radar_time_end = 0x7f08029e;
        radar_time_end_am = 0x7f08029f;
        radar_time_end_root = 0x7f0802a0;
        radar_time_root = 0x7f0802a1;
        schemes_title = 0x7f0802e5;
        scroll_data = 0x7f0802f6;
        // These eighteen assignments cover 0x7f08032e to 0x7f080340 with the one value 0x7f080331
        // unused, so start_sub_down_buy_text_root is start_page_1_text_1 plus 0x12.
        start_page_1_text_1 = 0x7f08032e;
        start_page_1_text_1_2 = 0x7f08032f;
        start_page_1_text_2 = 0x7f080330;
        start_sub_data_button = 0x7f080332;
        start_sub_data_exit = 0x7f080333;
        start_sub_data_header = 0x7f080334;
        start_sub_data_header_image = 0x7f080335;
        start_sub_data_items = 0x7f080336;
        start_sub_data_text_1 = 0x7f080337;
        start_sub_data_text_2 = 0x7f080338;
        start_sub_down = 0x7f080339;
        start_sub_down_buy_1 = 0x7f08033a;
        start_sub_down_buy_2 = 0x7f08033b;
        start_sub_down_buy_3 = 0x7f08033c;
        start_sub_down_buy_button_root = 0x7f08033d;
        start_sub_down_buy_down_text1 = 0x7f08033e;
        start_sub_down_buy_down_text2 = 0x7f08033f;
        start_sub_down_buy_text_root = 0x7f080340;
        // text_down and text_up are three apart, 0x7f08036a and 0x7f08036d, because no field in
        // this class holds the values between them.
        text_down = 0x7f08036a;
        text_up = 0x7f08036d;
        title = 0x7f080374;
        // title_layers is the last assignment. Once it runs, initialization is complete, and since
        // every field is final, none of these values changes after that.
        title_layers = 0x7f080376;
    }
}
