package za.co.jalnorix;

/**
 * Holds one int ID per style resource, so code can refer to a style by name instead of by number.
 * Each value follows the Android resource ID layout 0xPPTTEEEE: package byte, type byte, then a
 * 16-bit entry index. Every value here is 0x7F0E####, so all of them share package 0x7F (the app's
 * own package) and type 0x0E. Only the entry index differs. The IDs must stay unique. Runtime
 * lookups such as setTheme or obtainStyledAttributes resolve a style by this number alone, so two
 * names sharing a value would always load the same style.
 */
public final class R$style {
    /**
     * All members are static, so an instance carries no state. The empty constructor only keeps
     * the class instantiable, and nothing depends on creating one.
     */
    public R$style() {
    }

    /**
     * Worked example: 2131623936 = 0x7F0E0000, meaning package 0x7F, type 0x0E, entry 0. This is
     * the lowest ID in the class. From here the entry index rises by one per field, in name order,
     * until the Base_V* run breaks the sequence. These are compile-time constants, so javac copies
     * the literal into every class that reads them. Changing a value here has no effect on
     * already-compiled callers until they are rebuilt as well.
     */
    public static final int Animation_AppCompat_DropDownUp = 2131623936;
    public static final int Animations = 2131623937;
    public static final int Animations_Splash = 2131623938;
    public static final int Base_Animation_AppCompat_DropDownUp = 2131623939;
    public static final int Base_TextAppearance_AppCompat = 2131623940;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131623941;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131623942;
    public static final int Base_TextAppearance_AppCompat_Button = 2131623943;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131623944;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131623945;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131623946;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131623947;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131623948;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131623949;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131623950;
    public static final int Base_TextAppearance_AppCompat_Large = 2131623951;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131623952;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131623953;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131623954;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131623955;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131623956;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131623957;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131623958;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131623959;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131623960;
    public static final int Base_TextAppearance_AppCompat_Small = 2131623961;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131623962;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131623963;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131623964;
    public static final int Base_TextAppearance_AppCompat_Title = 2131623965;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131623966;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131623967;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131623968;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131623969;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131623970;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131623971;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131623972;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131623973;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131623974;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131623975;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131623976;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131623977;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131623978;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131623979;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131623980;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131623981;
    public static final int Base_Theme_AppCompat = 2131623982;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131623983;
    public static final int Base_Theme_AppCompat_Dialog = 2131623984;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131623985;
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131623986;
    public static final int Base_Theme_AppCompat_Light = 2131623987;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131623988;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131623989;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131623990;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131623991;
    public static final int Base_ThemeOverlay_AppCompat = 2131623992;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131623993;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131623994;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131623995;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131623996;
    /**
     * This run of eleven Base_V11, Base_V14 and Base_V21 names does not continue the sequence
     * around it. Its IDs start at 2131624253 = 0x7F0E013D (entry 317), which is one past the last
     * name in the class. The run ends at 2131624264 = 0x7F0E0148 (entry 328). Code must not assume
     * that a name's position in the alphabet predicts its ID, or that IDs of neighbouring names
     * differ by one.
     */
    public static final int Base_V11_Theme_AppCompat = 2131624253;
    public static final int Base_V11_Theme_AppCompat_Dialog = 2131624254;
    public static final int Base_V11_Theme_AppCompat_Light = 2131624255;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131624256;
    public static final int Base_V14_Theme_AppCompat = 2131624257;
    public static final int Base_V14_Theme_AppCompat_Dialog = 2131624258;
    public static final int Base_V14_Theme_AppCompat_Light = 2131624259;
    public static final int Base_V14_Theme_AppCompat_Light_Dialog = 2131624260;
    public static final int Base_V21_Theme_AppCompat = 2131624261;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131624262;
    public static final int Base_V21_Theme_AppCompat_Light = 2131624263;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131624264;
    /**
     * The main sequence resumes here. 2131623997 = 0x7F0E003D (entry 61) follows directly after
     * Base_ThemeOverlay_AppCompat_Light at entry 60, skipping over the Base_V11 to Base_V21 run
     * above.
     */
    public static final int Base_V7_Theme_AppCompat = 2131623997;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131623998;
    public static final int Base_V7_Theme_AppCompat_Light = 2131623999;
    public static final int Base_Widget_AppCompat_ActionBar = 2131624000;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131624001;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131624002;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131624003;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131624004;
    public static final int Base_Widget_AppCompat_ActionButton = 2131624005;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131624006;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131624007;
    public static final int Base_Widget_AppCompat_ActionMode = 2131624008;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131624009;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131624010;
    public static final int Base_Widget_AppCompat_Button = 2131624011;
    public static final int Base_Widget_AppCompat_Button_Small = 2131624012;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131624013;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131624014;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131624015;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131624016;
    public static final int Base_Widget_AppCompat_EditText = 2131624017;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131624018;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131624019;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131624020;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131624021;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624022;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131624023;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131624024;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131624025;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131624026;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131624027;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131624028;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131624029;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131624030;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131624031;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131624032;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131624033;
    public static final int Base_Widget_AppCompat_RatingBar = 2131624034;
    public static final int Base_Widget_AppCompat_SearchView = 2131624035;
    public static final int Base_Widget_AppCompat_Spinner = 2131624036;
    public static final int Base_Widget_AppCompat_Spinner_DropDown_ActionBar = 2131624037;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131624038;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131624039;
    public static final int Base_Widget_AppCompat_Toolbar = 2131624040;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131624041;
    /**
     * From here the sequence is no longer tied to one library family. App-level styles such as
     * ButtonAlwaysOn, CardTheme and the OperatorMTN and SaturatedSky groups share the same 0x7F0E
     * type as the AppCompat styles. So an ID alone does not show which family a style belongs to;
     * only the field name does.
     */
    public static final int ButtonAlwaysOn = 2131624042;
    public static final int ButtonAlwaysOnSmall = 2131624043;
    public static final int CardTheme = 2131624044;
    public static final int CardTitle = 2131624045;
    public static final int CardTitleWidget = 2131624046;
    public static final int CardView = 2131624047;
    public static final int CardView_Dark = 2131624048;
    public static final int CardView_Light = 2131624049;
    public static final int ChooseTheme = 2131624050;
    public static final int CustomLinePageIndicator = 2131624051;
    public static final int EditTextAlwaysOn = 2131624052;
    public static final int HorizontalSpacer = 2131624053;
    public static final int LabelAlwaysOn = 2131624054;
    /**
     * The OperatorMTN and SaturatedSky groups both have CollectivDetail, CollectivShowcaseTheme,
     * CollectivTitle, Detail, Settings and switchTextAppearance members. Each of those names still
     * has its own ID. Swapping one group for the other means switching every one of these IDs, not
     * just the group's base style.
     */
    public static final int OperatorMTN = 2131624055;
    public static final int OperatorMTN_CollectivDetail = 2131624056;
    public static final int OperatorMTN_CollectivShowcaseTheme = 2131624057;
    public static final int OperatorMTN_CollectivTitle = 2131624058;
    public static final int OperatorMTN_Detail = 2131624059;
    public static final int OperatorMTN_Settings = 2131624060;
    public static final int OperatorMTN_switchTextAppearance = 2131624061;
    public static final int Platform_AppCompat = 2131624062;
    public static final int Platform_AppCompat_Dialog = 2131624063;
    public static final int Platform_AppCompat_Light = 2131624064;
    public static final int Platform_AppCompat_Light_Dialog = 2131624065;
    public static final int PopupText = 2131624066;
    public static final int RadioDialogAnimation = 2131624067;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131624068;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_CloseMode = 2131624069;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 2131624070;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131624071;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131624072;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131624073;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131624074;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131624075;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131624076;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131624077;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131624078;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131624079;
    public static final int SaturatedSky = 2131624080;
    public static final int SaturatedSky_AlwaysOn = 2131624081;
    public static final int SaturatedSky_AlwaysOn_Inverted = 2131624082;
    public static final int SaturatedSky_CollectivDetail = 2131624083;
    public static final int SaturatedSky_CollectivShowcaseTheme = 2131624084;
    public static final int SaturatedSky_CollectivTitle = 2131624085;
    public static final int SaturatedSky_Detail = 2131624086;
    public static final int SaturatedSky_Dialog = 2131624087;
    public static final int SaturatedSky_FAB = 2131624088;
    public static final int SaturatedSky_FAB_App = 2131624089;
    public static final int SaturatedSky_Settings = 2131624090;
    public static final int SaturatedSky_Settings_ListView = 2131624091;
    public static final int SaturatedSky_TextView = 2131624092;
    public static final int SaturatedSky_TextView_ListSeparator = 2131624093;
    public static final int SaturatedSky_Theme = 2131624094;
    public static final int SaturatedSky_Theme_FAB = 2131624095;
    public static final int SaturatedSky_Theme_FAB_App = 2131624096;
    public static final int SaturatedSky_switchTextAppearance = 2131624097;
    public static final int ShowcaseButton = 2131624098;
    public static final int ShowcaseView = 2131624099;
    public static final int ShowcaseView_Light = 2131624100;
    public static final int SmoothProgressBar = 2131624101;
    public static final int SpinnerAlwaysOn = 2131624102;
    public static final int Summary = 2131624103;
    /**
     * TextAppearance and TextAppearance_AppCompat are distinct IDs (entries 168 and 169). A shared
     * name prefix does not share an ID, and the same holds for Theme, Widget and their dotted
     * children below.
     */
    public static final int TextAppearance = 2131624104;
    public static final int TextAppearance_AppCompat = 2131624105;
    public static final int TextAppearance_AppCompat_Body1 = 2131624106;
    public static final int TextAppearance_AppCompat_Body2 = 2131624107;
    public static final int TextAppearance_AppCompat_Button = 2131624108;
    public static final int TextAppearance_AppCompat_Caption = 2131624109;
    public static final int TextAppearance_AppCompat_Display1 = 2131624110;
    public static final int TextAppearance_AppCompat_Display2 = 2131624111;
    public static final int TextAppearance_AppCompat_Display3 = 2131624112;
    public static final int TextAppearance_AppCompat_Display4 = 2131624113;
    public static final int TextAppearance_AppCompat_Headline = 2131624114;
    public static final int TextAppearance_AppCompat_Inverse = 2131624115;
    public static final int TextAppearance_AppCompat_Large = 2131624116;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131624117;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131624118;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131624119;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131624120;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131624121;
    public static final int TextAppearance_AppCompat_Medium = 2131624122;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131624123;
    public static final int TextAppearance_AppCompat_Menu = 2131624124;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131624125;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131624126;
    public static final int TextAppearance_AppCompat_Small = 2131624127;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131624128;
    public static final int TextAppearance_AppCompat_Subhead = 2131624129;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131624130;
    public static final int TextAppearance_AppCompat_Title = 2131624131;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131624132;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131624133;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131624134;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131624135;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131624136;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131624137;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131624138;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131624139;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131624140;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131624141;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131624142;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131624143;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131624144;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131624145;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131624146;
    public static final int TextAppearance_LabelAlwaysOn = 2131624147;
    public static final int TextAppearance_PopupText = 2131624148;
    public static final int TextAppearance_ShowcaseView_Detail = 2131624149;
    public static final int TextAppearance_ShowcaseView_Detail_Light = 2131624150;
    public static final int TextAppearance_ShowcaseView_Title = 2131624151;
    public static final int TextAppearance_ShowcaseView_Title_Light = 2131624152;
    public static final int TextAppearance_Summary = 2131624153;
    public static final int TextAppearance_TabPageIndicator = 2131624154;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131624155;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131624156;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131624157;
    /**
     * Theme (2131624158, entry 222) is a separate style from every Theme_* name that follows. A
     * lookup by this ID resolves to this entry only.
     */
    public static final int Theme = 2131624158;
    public static final int Theme_AppCompat = 2131624159;
    public static final int Theme_AppCompat_CompactMenu = 2131624160;
    public static final int Theme_AppCompat_Dialog = 2131624161;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131624162;
    public static final int Theme_AppCompat_Light = 2131624163;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131624164;
    public static final int Theme_AppCompat_Light_Dialog = 2131624165;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131624166;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131624167;
    public static final int Theme_AppCompat_NoActionBar = 2131624168;
    /**
     * Theme_Axon through Theme_Collectiv_SettingsTheme sit in the same contiguous run as the
     * AppCompat themes. Their entries run from 233 to 241, with no gap between the library and app
     * names.
     */
    public static final int Theme_Axon = 2131624169;
    public static final int Theme_Collectiv = 2131624170;
    public static final int Theme_Collectiv_AppTheme = 2131624171;
    public static final int Theme_Collectiv_DetailTheme = 2131624172;
    public static final int Theme_Collectiv_DetailTheme_ActionBar = 2131624173;
    public static final int Theme_Collectiv_DetailTheme_DeviceDefault_ActionBar = 2131624174;
    public static final int Theme_Collectiv_DetailTheme_DeviceDefault_ActionBar_TextStyle = 2131624175;
    public static final int Theme_Collectiv_NoActionBar = 2131624176;
    public static final int Theme_Collectiv_SettingsTheme = 2131624177;
    public static final int Theme_PageIndicatorDefaults = 2131624178;
    public static final int Theme_SmoothProgressBarDefaults = 2131624179;
    public static final int ThemeOverlay_AppCompat = 2131624180;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131624181;
    public static final int ThemeOverlay_AppCompat_Dark = 2131624182;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131624183;
    public static final int ThemeOverlay_AppCompat_Light = 2131624184;
    public static final int UpdateButton = 2131624185;
    public static final int VerticalSpacer = 2131624186;
    public static final int Widget = 2131624187;
    public static final int Widget_AppCompat_ActionBar = 2131624188;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131624189;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131624190;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131624191;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131624192;
    public static final int Widget_AppCompat_ActionButton = 2131624193;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131624194;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131624195;
    public static final int Widget_AppCompat_ActionMode = 2131624196;
    public static final int Widget_AppCompat_ActivityChooserView = 2131624197;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131624198;
    public static final int Widget_AppCompat_Button = 2131624199;
    public static final int Widget_AppCompat_Button_Small = 2131624200;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131624201;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131624202;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131624203;
    public static final int Widget_AppCompat_EditText = 2131624204;
    public static final int Widget_AppCompat_Light_ActionBar = 2131624205;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131624206;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131624207;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131624208;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131624209;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131624210;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624211;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131624212;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131624213;
    public static final int Widget_AppCompat_Light_ActionButton = 2131624214;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131624215;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131624216;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131624217;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131624218;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131624219;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131624220;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131624221;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131624222;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131624223;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131624224;
    public static final int Widget_AppCompat_Light_SearchView = 2131624225;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131624226;
    public static final int Widget_AppCompat_ListPopupWindow = 2131624227;
    public static final int Widget_AppCompat_ListView_DropDown = 2131624228;
    public static final int Widget_AppCompat_ListView_Menu = 2131624229;
    public static final int Widget_AppCompat_PopupMenu = 2131624230;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131624231;
    public static final int Widget_AppCompat_PopupWindow = 2131624232;
    public static final int Widget_AppCompat_ProgressBar = 2131624233;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131624234;
    public static final int Widget_AppCompat_RatingBar = 2131624235;
    public static final int Widget_AppCompat_SearchView = 2131624236;
    public static final int Widget_AppCompat_Spinner = 2131624237;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131624238;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131624239;
    public static final int Widget_AppCompat_Spinner_Underlined = 2131624240;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2131624241;
    public static final int Widget_AppCompat_Toolbar = 2131624242;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131624243;
    public static final int Widget_IconPageIndicator = 2131624244;
    public static final int Widget_TabPageIndicator = 2131624245;
    /**
     * These two names are used exactly as spelled, including "stlye". Any code referring to them
     * must match that spelling, or it will fail to compile against this class.
     */
    public static final int credit_dialog_button_stlye = 2131624246;
    public static final int credit_dialog_stlye = 2131624247;
    public static final int license_body = 2131624248;
    public static final int license_header = 2131624249;
    public static final int license_title = 2131624250;
    public static final int menuText = 2131624251;
    /**
     * pstsStyle is the last name in the main sequence: 2131624252 = 0x7F0E013C, entry 316. The
     * eleven Base_V* IDs continue past it from entry 317, which gives 329 IDs in all (entries 0 to
     * 328). The highest entry, 0x148, still fits easily in the 16-bit entry field.
     */
    public static final int pstsStyle = 2131624252;
}
