/*
 * Holds int identifiers for text entries as public static final fields, with no methods or
 * instances. Entries with a hex literal are compile-time constants, and javac copies them into the
 * code that reads them. The rest are blank finals that the static block assigns once when the
 * class initializes, so reading one of them loads Strings first. Every value falls in the
 * 0x7f0bxxxx range, and the two kinds interleave within that one numbering, as the conversions
 * below show.
 */
package com.taltadex.driverapp;

public final class Strings {
    /**
     * Hex fields like this one are constant variables. A changed value takes effect in other
     * classes only after those classes are recompiled.
     */
    public static final int abc_action_bar_home_description=0x7f0b0001;
    public static final int abc_action_bar_up_description=0x7f0b0002;
    public static final int abc_action_menu_overflow_description=0x7f0b0003;
    public static final int abc_action_mode_done=0x7f0b0000;
    public static final int abc_activity_chooser_view_see_all=0x7f0b000a;
    public static final int abc_activitychooserview_choose_application=0x7f0b0009;
    public static final int abc_searchview_description_clear=0x7f0b0006;
    public static final int abc_searchview_description_query=0x7f0b0005;
    public static final int abc_searchview_description_search=0x7f0b0004;
    public static final int abc_searchview_description_submit=0x7f0b0007;
    public static final int abc_searchview_description_voice=0x7f0b0008;
    public static final int abc_shareactionprovider_share_with=0x7f0b000c;
    public static final int abc_shareactionprovider_share_with_application=0x7f0b000b;
    public static final int accept=0x7f0b0063;
    public static final int action_settings=0x7f0b007a;
    public static final int active_alert=0x7f0b0073;
    public static final int add_comments=0x7f0b003d;
    public static final int address=0x7f0b0062;
    /**
     * Set in the static block to 2131427367, which is 0x7f0b0027. package_app sits just below at
     * 0x7f0b0026, and the constant short_name just above at 0x7f0b0028.
     */
    public static final int app_name;
    public static final int app_running;
    public static final int app_version=0x7f0b0083;
    /**
     * are_you_sure_to_finish, finalize_service and report_issue get 0x7f0b0038 through 0x7f0b003a,
     * directly below the constant my_location at 0x7f0b003b.
     */
    public static final int are_you_sure_to_finish;
    public static final int auth_client_needs_enabling_title=0x7f0b0021;
    public static final int auth_client_needs_installation_title=0x7f0b0022;
    public static final int auth_client_needs_update_title=0x7f0b0023;
    public static final int auth_client_play_services_err_notification_msg=0x7f0b0024;
    public static final int auth_client_requested_by_msg=0x7f0b0025;
    public static final int auth_client_using_bad_version_title=0x7f0b0020;
    /**
     * available (0x7f0b006d) and busy (0x7f0b006e) are consecutive. available_text and busy_text
     * form a separate pair at 0x7f0b009c and 0x7f0b009d.
     */
    public static final int available;
    public static final int available_text;
    public static final int avg_rating=0x7f0b0087;
    /**
     * Distinct from Colors.black: this one is 0x7f0b00a8, while the other is set to 0x7f080012.
     * Callers must name the enclosing class when they read either.
     */
    public static final int black=0x7f0b00a8;
    public static final int busy;
    public static final int busy_text;
    public static final int call_not_availabe;
    /**
     * 2131427428 converts to 0x7f0b0064. As a blank final it cannot serve as a switch case label,
     * unlike hex fields such as canceled below.
     */
    public static final int cancel;
    public static final int canceled=0x7f0b0081;
    public static final int canceled_by_client;
    public static final int center_map=0x7f0b00bc;
    public static final int check_alert=0x7f0b005c;
    public static final int check_for_service=0x7f0b006a;
    public static final int checking_connection;
    public static final int checking_for_service;
    public static final int checking_gps;
    public static final int choose_theme=0x7f0b00a9;
    public static final int city=0x7f0b0045;
    public static final int close;
    /**
     * Assigned 2131427465, which is 0x7f0b0089.
     */
    public static final int code;
    public static final int comments;
    public static final int common_google_play_services_enable_button=0x7f0b0013;
    public static final int common_google_play_services_enable_text=0x7f0b0012;
    public static final int common_google_play_services_enable_title=0x7f0b0011;
    public static final int common_google_play_services_install_button=0x7f0b0010;
    public static final int common_google_play_services_install_text_phone=0x7f0b000e;
    public static final int common_google_play_services_install_text_tablet=0x7f0b000f;
    public static final int common_google_play_services_install_title=0x7f0b000d;
    public static final int common_google_play_services_invalid_account_text=0x7f0b0019;
    public static final int common_google_play_services_invalid_account_title=0x7f0b0018;
    public static final int common_google_play_services_network_error_text=0x7f0b0017;
    public static final int common_google_play_services_network_error_title=0x7f0b0016;
    public static final int common_google_play_services_unknown_issue=0x7f0b001a;
    public static final int common_google_play_services_unsupported_text=0x7f0b001c;
    public static final int common_google_play_services_unsupported_title=0x7f0b001b;
    public static final int common_google_play_services_update_button=0x7f0b001d;
    public static final int common_google_play_services_update_text=0x7f0b0015;
    public static final int common_google_play_services_update_title=0x7f0b0014;
    public static final int common_signin_button_text=0x7f0b001e;
    public static final int common_signin_button_text_long=0x7f0b001f;
    public static final int completed=0x7f0b0080;
    public static final int completed_service;
    public static final int connect=0x7f0b004d;
    /**
     * connected is 0x7f0b0050. The constants connected_ok, connecting and disconnected follow at
     * 0x7f0b0051 to 0x7f0b0053, then reconnecting at 0x7f0b0054.
     */
    public static final int connected;
    public static final int connected_ok=0x7f0b0051;
    public static final int connecting=0x7f0b0052;
    public static final int connection_lost=0x7f0b0055;
    public static final int dashboard=0x7f0b009a;
    public static final int default_num=0x7f0b00c5;
    public static final int device=0x7f0b007d;
    public static final int disable_autolocate;
    public static final int disconnect=0x7f0b004e;
    public static final int disconnected=0x7f0b0053;
    public static final int distance=0x7f0b0061;
    public static final int email=0x7f0b0044;
    public static final int enable_autolocate;
    public static final int enable_gps;
    public static final int enable_map=0x7f0b0092;
    public static final int enable_tts=0x7f0b0093;
    public static final int enter_contact_info=0x7f0b00d6;
    /**
     * error_loading is 0x7f0b009e, between busy_text (0x7f0b009d) and the constant try_again
     * (0x7f0b009f).
     */
    public static final int error_loading;
    /**
     * error_not_device, error_not_subdomain and error_ocurred take 0x7f0b002a, 0x7f0b002b and
     * 0x7f0b002c, just below the constant panic at 0x7f0b002d.
     */
    public static final int error_not_device;
    public static final int error_not_subdomain;
    public static final int error_ocurred;
    public static final int exit=0x7f0b0070;
    public static final int experience=0x7f0b00c1;
    public static final int far_away_taxi;
    public static final int finalize_service;
    public static final int finish_activity;
    public static final int finish_service=0x7f0b0066;
    public static final int focus_driver=0x7f0b005a;
    public static final int focus_me=0x7f0b005b;
    public static final int general=0x7f0b0090;
    public static final int gps_disable;
    public static final int hello_world=0x7f0b007b;
    public static final int home=0x7f0b0099;
    public static final int in_a_service_finished_first=0x7f0b0043;
    /**
     * The static block gives info_saved through other_reason the values 0x7f0b00a0 to 0x7f0b00a6.
     * In order they are info_saved, loading_pref, checking_for_service, taxi_no_arrive,
     * slow_service, far_away_taxi and other_reason.
     */
    public static final int info_saved;
    public static final int init_activity;
    /**
     * report_issue_note through call_not_availabe fill 0x7f0b00b0 to 0x7f0b00b9 without a gap.
     * That run ends just below the constant insert_redeem at 0x7f0b00ba.
     */
    public static final int insert_code;
    public static final int insert_code_passenger;
    public static final int insert_redeem=0x7f0b00ba;
    public static final int invalid_code;
    public static final int km=0x7f0b008a;
    public static final int last_action=0x7f0b007f;
    public static final int last_service=0x7f0b007e;
    public static final int last_seven_days=0x7f0b00c0;
    public static final int lateral=0x7f0b009b;
    public static final int latitude=0x7f0b004b;
    public static final int level=0x7f0b00c4;
    public static final int loading_pref;
    public static final int login=0x7f0b0048;
    /**
     * login_error is 0x7f0b0049 and login_fields_empty is 0x7f0b004a, just before the constant
     * latitude at 0x7f0b004b.
     */
    public static final int login_error;
    public static final int login_fields_empty;
    public static final int logout;
    public static final int logout_confirm;
    public static final int longitude=0x7f0b004c;
    public static final int map=0x7f0b008b;
    public static final int map_not_available=0x7f0b008c;
    public static final int menu_exit=0x7f0b0032;
    public static final int menu_settings=0x7f0b0031;
    public static final int messages=0x7f0b008e;
    public static final int minus_sym=0x7f0b00ac;
    public static final int mobile_phone=0x7f0b0046;
    public static final int more=0x7f0b00ae;
    public static final int my_location=0x7f0b003b;
    public static final int name=0x7f0b007c;
    /**
     * Assigned 0x7f0b006c. Raws.new_service is a different field with value 0x7f050001, so the two
     * are not interchangeable.
     */
    public static final int new_service;
    public static final int next_level=0x7f0b00c3;
    /**
     * yes, no and required_field take 0x7f0b0067, 0x7f0b0068 and 0x7f0b0069, next to the constant
     * check_for_service at 0x7f0b006a.
     */
    public static final int no;
    public static final int no_active_alert=0x7f0b0074;
    public static final int no_connected_to_central=0x7f0b0033;
    public static final int no_connected_to_internet;
    public static final int no_gps_enable=0x7f0b0035;
    /**
     * note_redeem_code, refunded and no_refunded are 0x7f0b00c7, 0x7f0b00c8 and 0x7f0b00c9, just
     * below the constant you_have at 0x7f0b00ca.
     */
    public static final int no_refunded;
    public static final int no_service_to_report=0x7f0b003c;
    public static final int not_account=0x7f0b00d8;
    public static final int note_redeem_code;
    public static final int notification;
    public static final int notify_passenger=0x7f0b005d;
    public static final int notify_sent;
    public static final int options=0x7f0b00cf;
    public static final int other_reason;
    public static final int package_app;
    public static final int panic=0x7f0b002d;
    public static final int panic_alert_text=0x7f0b0059;
    public static final int passenger;
    public static final int password=0x7f0b0047;
    public static final int pending_service;
    public static final int plus_sym=0x7f0b00ad;
    public static final int point=0x7f0b00c2;
    public static final int powered_by=0x7f0b0030;
    public static final int profile=0x7f0b0086;
    public static final int reconnecting;
    public static final int redeem_history=0x7f0b00c6;
    public static final int refresh=0x7f0b0085;
    public static final int refunded;
    public static final int register=0x7f0b00d7;
    public static final int rejected;
    public static final int report_issue;
    public static final int report_issue_note;
    public static final int report_send;
    public static final int required_field;
    public static final int save=0x7f0b008f;
    public static final int send;
    public static final int serverStatus=0x7f0b0057;
    public static final int service=0x7f0b008d;
    /**
     * service_confirmed, service_canceled, service_finished, service_error and pending_service run
     * from 0x7f0b003e through 0x7f0b0042. service_canceled_by_customer sits apart, at 0x7f0b006b.
     */
    public static final int service_canceled;
    public static final int service_canceled_by_customer;
    public static final int service_confirmed;
    public static final int service_error;
    public static final int service_finished;
    /**
     * service_was_canceled is 0x7f0b00cb and service_was_assigned_to_other is 0x7f0b00cc.
     * checking_connection and checking_gps follow at 0x7f0b00cd and 0x7f0b00ce.
     */
    public static final int service_was_assigned_to_other;
    public static final int service_was_canceled;
    public static final int set_orientation=0x7f0b0078;
    public static final int settings=0x7f0b0098;
    public static final int short_name=0x7f0b0028;
    public static final int show_more=0x7f0b00af;
    public static final int show_password=0x7f0b0079;
    public static final int slow_service;
    public static final int speed=0x7f0b0056;
    public static final int status=0x7f0b0058;
    /**
     * status_updated and status_updated_error are 0x7f0b0036 and 0x7f0b0037.
     */
    public static final int status_updated;
    public static final int status_updated_error;
    public static final int stopPanic=0x7f0b002e;
    public static final int taxi_no_arrive;
    public static final int text_sizes=0x7f0b00aa;
    /**
     * 2131427545 is 0x7f0b00d9, one above the constant not_account at 0x7f0b00d8.
     */
    public static final int thanks_for_register;
    public static final int title_activity_analytics=0x7f0b0096;
    public static final int title_activity_dashboard=0x7f0b0097;
    public static final int title_activity_exchanger=0x7f0b00bf;
    public static final int title_activity_login=0x7f0b004f;
    public static final int title_activity_main=0x7f0b0029;
    public static final int title_activity_message=0x7f0b0095;
    public static final int title_activity_pre_register=0x7f0b00d5;
    public static final int title_activity_profile=0x7f0b0094;
    public static final int title_activity_settings=0x7f0b0088;
    public static final int try_again=0x7f0b009f;
    public static final int tts_download=0x7f0b00d2;
    /**
     * tts_sample (0x7f0b00d0) and tts_not_supported (0x7f0b00d1) sit just below the constant
     * tts_download at 0x7f0b00d2.
     */
    public static final int tts_not_supported;
    public static final int tts_sample;
    public static final int upgrade=0x7f0b0084;
    public static final int valid_code;
    public static final int validate;
    public static final int view=0x7f0b0091;
    public static final int view_in_service=0x7f0b00ab;
    public static final int wait_a_moment;
    public static final int white=0x7f0b00a7;
    public static final int yes;
    public static final int you_have=0x7f0b00ca;

    static {
        // Runs once, at first initialization of Strings. The compiler checks that every blank
        // final above gets exactly one assignment here. No assignment depends on another, so their
        // order is free.
        app_name=2131427367;
        app_running=2131427447;
        are_you_sure_to_finish=2131427384;
        available=2131427437;
        available_text=2131427484;
        busy=2131427438;
        busy_text=2131427485;
        call_not_availabe=2131427513;
        cancel=2131427428;
        canceled_by_client=2131427458;
        checking_connection=2131427533;
        checking_for_service=2131427490;
        checking_gps=2131427534;
        close=2131427506;
        code=2131427465;
        comments=2131427429;
        completed_service=2131427517;
        connected=2131427408;
        // enable_autolocate and disable_autolocate are 0x7f0b00d3 and 0x7f0b00d4.
        disable_autolocate=2131427540;
        enable_autolocate=2131427539;
        enable_gps=2131427441;
        error_loading=2131427486;
        error_not_device=2131427370;
        error_not_subdomain=2131427371;
        error_ocurred=2131427372;
        far_away_taxi=2131427493;
        finalize_service=2131427385;
        finish_activity=2131427446;
        gps_disable=2131427442;
        info_saved=2131427488;
        init_activity=2131427445;
        insert_code=2131427507;
        insert_code_passenger=2131427508;
        invalid_code=2131427511;
        loading_pref=2131427489;
        login_error=2131427401;
        login_fields_empty=2131427402;
        logout=2131427439;
        logout_confirm=2131427515;
        // 2131427436 is 0x7f0b006c, one above service_canceled_by_customer at 0x7f0b006b.
        new_service=2131427436;
        no=2131427432;
        no_connected_to_internet=2131427380;
        no_refunded=2131427529;
        note_redeem_code=2131427527;
        notification=2131427512;
        notify_sent=2131427422;
        other_reason=2131427494;
        package_app=2131427366;
        passenger=2131427423;
        pending_service=2131427394;
        reconnecting=2131427412;
        refunded=2131427528;
        rejected=2131427518;
        report_issue=2131427386;
        report_issue_note=2131427504;
        report_send=2131427375;
        required_field=2131427433;
        send=2131427505;
        service_canceled=2131427391;
        service_canceled_by_customer=2131427435;
        service_confirmed=2131427390;
        service_error=2131427393;
        service_finished=2131427392;
        service_was_assigned_to_other=2131427532;
        service_was_canceled=2131427531;
        slow_service=2131427492;
        status_updated=2131427382;
        status_updated_error=2131427383;
        taxi_no_arrive=2131427491;
        thanks_for_register=2131427545;
        tts_not_supported=2131427537;
        tts_sample=2131427536;
        valid_code=2131427510;
        validate=2131427509;
        wait_a_moment=2131427424;
        // 2131427431 is 0x7f0b0067, and this is the last assignment in the block. Any blank final
        // added above needs its own assignment here too.
        yes=2131427431;
    }
}
