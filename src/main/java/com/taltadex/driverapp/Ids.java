/*
 * Holds int identifiers for named view and option items as public static final fields, with no
 * methods or instances. Fields with a hex literal are compile-time constants, and javac copies
 * them into the code that reads them. The rest are blank finals that the static block assigns
 * once, on first initialization of the class, so reading any of them loads Ids first. Every value
 * here, literal or assigned, falls in the 0x7f06xxxx range, and the two kinds interleave within
 * that one numbering.
 */
package com.taltadex.driverapp;

public final class Ids {
    /**
     * Hex-initialized fields like this one are constant variables. Changing the value only reaches
     * other classes after they are recompiled, because the literal is copied into each of them.
     */
    public static final int DriverDetailsLayout=0x7f060089;
    public static final int action_bar=0x7f06001d;
    public static final int action_bar_activity_content=0x7f060015;
    public static final int action_bar_container=0x7f06001c;
    public static final int action_bar_overlay_layout=0x7f060020;
    public static final int action_bar_root=0x7f06001b;
    public static final int action_bar_subtitle=0x7f060024;
    public static final int action_bar_title=0x7f060023;
    public static final int action_context_bar=0x7f06001e;
    public static final int action_menu_divider=0x7f060016;
    public static final int action_menu_presenter=0x7f060017;
    public static final int action_mode_bar=0x7f060032;
    public static final int action_mode_bar_stub=0x7f060031;
    public static final int action_mode_close_button=0x7f060025;
    /**
     * 0x7f0600a1 comes right after itemRefresh, which the static block sets to 0x7f0600a0. Strings
     * has its own action_settings with a different value, so the class qualifier decides which one
     * a caller gets.
     */
    public static final int action_settings=0x7f0600a1;
    public static final int activity_chooser_view_content=0x7f060026;
    public static final int addressLayout=0x7f060095;
    public static final int always=0x7f06000b;
    /**
     * Declared without a value, so it gets its value from the static block. As a blank final it is
     * not a constant expression and cannot label a switch case or fill an annotation element.
     */
    public static final int avgServicesRates;
    public static final int beginning=0x7f060011;
    public static final int btnAcceptService=0x7f06005b;
    public static final int btnCancelService=0x7f06005d;
    /**
     * Assigned 2131099743, which is 0x7f06005f; btnFinishedService follows at 0x7f060060.
     */
    public static final int btnChangeStatus;
    public static final int btnConfirmRedeem=0x7f06004f;
    public static final int btnFinishedService;
    public static final int btnLoadMoreHistory;
    public static final int btnSettingTryAgain;
    public static final int btn_login=0x7f060056;
    public static final int button1=0x7f060083;
    public static final int button2=0x7f060085;
    public static final int buttonLoadMore;
    public static final int buttonSave;
    public static final int buttonUpgrade;
    /**
     * checkBoxMap (0x7f06007d) and checkBoxTTS (0x7f06007e) are adjacent, just after
     * scrollSettingsLayout at 0x7f06007c.
     */
    public static final int checkBoxMap;
    public static final int checkBoxShowPass;
    public static final int checkBoxTTS;
    public static final int checkbox=0x7f06002e;
    public static final int collapseActionView=0x7f06000d;
    public static final int confirmOptions;
    public static final int default_activity_button=0x7f060029;
    public static final int dialog=0x7f06000e;
    public static final int disableHome=0x7f060008;
    public static final int driverPicture;
    public static final int dropdown=0x7f06000f;
    public static final int edit_query=0x7f060039;
    public static final int end=0x7f060013;
    public static final int expand_activities_button=0x7f060027;
    public static final int expanded_menu=0x7f06002d;
    public static final int footer=0x7f06004e;
    public static final int header=0x7f06004b;
    public static final int home=0x7f060014;
    public static final int homeAsUp=0x7f060005;
    public static final int hybrid=0x7f06001a;
    public static final int icon=0x7f06002b;
    public static final int ifRoom=0x7f06000a;
    public static final int image=0x7f060028;
    public static final int imageView1=0x7f06004d;
    public static final int imageView2=0x7f06004c;
    public static final int imageView4=0x7f060072;
    /**
     * The input fields fall into two runs. inputEmail and inputPassword are 0x7f060053 and
     * 0x7f060054. inputName, inputPhone and inputCity are 0x7f060068 through 0x7f06006a.
     */
    public static final int inputCity;
    public static final int inputEmail;
    public static final int inputName;
    public static final int inputPassword;
    public static final int inputPhone;
    /**
     * The six item fields occupy 0x7f06009b through 0x7f0600a0. In value order they are
     * itemConnectionStatus, itemGPSStatus, itemCheckService, itemExitApp, itemLogout and
     * itemRefresh.
     */
    public static final int itemCheckService;
    public static final int itemConnectionStatus;
    public static final int itemExitApp;
    public static final int itemGPSStatus;
    public static final int itemLogout;
    public static final int itemRefresh;
    public static final int itemsDivLayout;
    public static final int layoutContact;
    public static final int layoutCurrentOp=0x7f06008f;
    public static final int left_icon=0x7f060034;
    public static final int listMode=0x7f060001;
    public static final int list_item=0x7f06002a;
    public static final int mainLayout=0x7f060059;
    /**
     * Assigned 2131099748, which is 0x7f060064. Layouts.map and Strings.map hold other values, so
     * the same short name in another class cannot stand in for this one.
     */
    public static final int map;
    public static final int mapOptionsLayout=0x7f060061;
    public static final int menueProfileLayout=0x7f06008e;
    public static final int middle=0x7f060012;
    public static final int minProfileLayout;
    public static final int moreOptions;
    public static final int never=0x7f060009;
    public static final int noPreferencesLayout;
    public static final int none=0x7f060010;
    public static final int normal=0x7f060000;
    public static final int onServiceOptions;
    public static final int player_footer_bg=0x7f060047;
    public static final int player_header_bg=0x7f060045;
    public static final int profile_driverPicture;
    public static final int progressBarXp;
    public static final int progress_circular=0x7f060037;
    public static final int progress_horizontal=0x7f060038;
    public static final int radio=0x7f060030;
    /**
     * radioTheme is a hex constant at 0x7f060080. radioThemeWhite and radioThemeBlack, set in the
     * static block, follow at 0x7f060081 and 0x7f060082.
     */
    public static final int radioTheme=0x7f060080;
    public static final int radioThemeBlack;
    public static final int radioThemeWhite;
    public static final int right_container=0x7f060035;
    public static final int right_icon=0x7f060036;
    public static final int satellite=0x7f060018;
    public static final int scrollCenter=0x7f060046;
    public static final int scrollServiceLayout=0x7f06004a;
    public static final int scrollSettingsLayout;
    public static final int search_badge=0x7f06003b;
    public static final int search_bar=0x7f06003a;
    public static final int search_button=0x7f06003c;
    public static final int search_close_btn=0x7f060041;
    public static final int search_edit_frame=0x7f06003d;
    public static final int search_go_btn=0x7f060043;
    public static final int search_mag_icon=0x7f06003e;
    public static final int search_plate=0x7f06003f;
    public static final int search_src_text=0x7f060040;
    public static final int search_voice_btn=0x7f060044;
    /**
     * Assigned 2131099740, which is 0x7f06005c.
     */
    public static final int serviceCountDown;
    public static final int serviceLayout;
    public static final int serviceOptionsLayout;
    public static final int servicesDivLayout;
    public static final int shortcut=0x7f06002f;
    public static final int showCustom=0x7f060007;
    public static final int showHome=0x7f060004;
    public static final int showTitle=0x7f060006;
    public static final int spinnerMapType;
    public static final int split_action_bar=0x7f06001f;
    /**
     * Assigned 2131099788, which is 0x7f06008c, between textDriverName (0x7f06008b) and
     * textLateral (0x7f06008d).
     */
    public static final int statusServer;
    public static final int submit_area=0x7f060042;
    public static final int successLayout=0x7f060065;
    public static final int tabMode=0x7f060002;
    public static final int terrain=0x7f060019;
    public static final int textAdditionalNote;
    public static final int textAddress;
    public static final int textComments;
    public static final int textCurrentOp;
    public static final int textDevice;
    public static final int textDistance;
    public static final int textDriverName;
    public static final int textExperience;
    public static final int textLastService;
    public static final int textLateral;
    public static final int textLevel;
    public static final int textMapAddress;
    public static final int textName;
    public static final int textNextLevel;
    public static final int textPoints;
    public static final int textPreview;
    public static final int textRequestBy;
    public static final int textServicesCanceled;
    public static final int textServicesCompleted;
    public static final int textServicesRejected;
    public static final int textSuccessInfoSend;
    public static final int textTextSize;
    public static final int textView1=0x7f060057;
    public static final int textView2=0x7f060050;
    public static final int textView3=0x7f060058;
    public static final int textView4=0x7f06007f;
    public static final int title=0x7f06002c;
    public static final int title_container=0x7f060033;
    public static final int top_action_bar=0x7f060021;
    /**
     * 2131099769 is 0x7f060079, one below buttonUpgrade at 0x7f06007a.
     */
    public static final int txtappVersion;
    public static final int up=0x7f060022;
    public static final int useLogo=0x7f060003;
    public static final int withText=0x7f06000c;

    static {
        // Runs once, when Ids is first initialized. Every blank final declared above must be
        // assigned exactly once here, or the class does not compile. No assignment reads another
        // field, so their order does not matter.
        avgServicesRates=2131099764;
        btnChangeStatus=2131099743;
        btnFinishedService=2131099744;
        btnLoadMoreHistory=2131099730;
        btnSettingTryAgain=2131099793;
        buttonLoadMore=2131099721;
        buttonSave=2131099783;
        buttonUpgrade=2131099770;
        checkBoxMap=2131099773;
        checkBoxShowPass=2131099733;
        checkBoxTTS=2131099774;
        confirmOptions=2131099738;
        driverPicture=2131099786;
        inputCity=2131099754;
        inputEmail=2131099731;
        inputName=2131099752;
        inputPassword=2131099732;
        inputPhone=2131099753;
        itemCheckService=2131099805;
        itemConnectionStatus=2131099803;
        itemExitApp=2131099806;
        itemGPSStatus=2131099804;
        itemLogout=2131099807;
        // 2131099808 is 0x7f0600a0, the highest value assigned in this block.
        itemRefresh=2131099808;
        itemsDivLayout=2131099729;
        layoutContact=2131099751;
        map=2131099748;
        minProfileLayout=2131099784;
        moreOptions=2131099742;
        noPreferencesLayout=2131099771;
        onServiceOptions=2131099796;
        profile_driverPicture=2131099755;
        progressBarXp=2131099759;
        radioThemeBlack=2131099778;
        radioThemeWhite=2131099777;
        scrollSettingsLayout=2131099772;
        serviceCountDown=2131099740;
        serviceLayout=2131099794;
        serviceOptionsLayout=2131099795;
        // 2131099720 is 0x7f060048, the lowest value assigned in this block; buttonLoadMore
        // follows at 0x7f060049.
        servicesDivLayout=2131099720;
        spinnerMapType=2131099746;
        statusServer=2131099788;
        textAdditionalNote=2131099800;
        textAddress=2131099798;
        textComments=2131099799;
        textCurrentOp=2131099792;
        textDevice=2131099757;
        textDistance=2131099802;
        textDriverName=2131099787;
        textExperience=2131099760;
        textLastService=2131099768;
        textLateral=2131099789;
        textLevel=2131099758;
        textMapAddress=2131099747;
        textName=2131099756;
        textNextLevel=2131099761;
        textPoints=2131099763;
        textPreview=2131099782;
        textRequestBy=2131099801;
        textServicesCanceled=2131099767;
        textServicesCompleted=2131099765;
        textServicesRejected=2131099766;
        textSuccessInfoSend=2131099750;
        textTextSize=2131099780;
        txtappVersion=2131099769;
    }
}
