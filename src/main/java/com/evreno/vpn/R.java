package com.evreno.vpn;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ace_window_background = 2131099675;

    public static int ic_launcher_background = 2131099757;

    private color() {
    }
  }

  public static final class drawable {
    public static int ace_logo = 2131230839;

    public static int ic_stat_push = 2131230900;

    private drawable() {
    }
  }

  public static final class font {
    public static int inter_medium = 2131296256;

    public static int inter_regular = 2131296257;

    public static int inter_semibold = 2131296258;

    public static int space_grotesk_bold = 2131296259;

    public static int space_grotesk_medium = 2131296260;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_background = 2131689473;

    public static int ic_launcher_foreground = 2131689474;

    public static int ic_launcher_round = 2131689475;

    private mipmap() {
    }
  }

  public static final class string {
    public static int account_expired = 2131886108;

    public static int all_servers_failed = 2131886115;

    public static int app_name = 2131886119;

    public static int auto_connect_subtitle = 2131886122;

    public static int brand_ace = 2131886133;

    public static int brand_plus = 2131886134;

    public static int brand_vpn = 2131886135;

    public static int cd_close = 2131886148;

    public static int cd_close_chat = 2131886149;

    public static int cd_close_menu = 2131886150;

    public static int cd_connect = 2131886151;

    public static int cd_connecting = 2131886152;

    public static int cd_disconnect = 2131886153;

    public static int cd_hide_key = 2131886154;

    public static int cd_loading = 2131886155;

    public static int cd_logo = 2131886156;

    public static int cd_more_options = 2131886157;

    public static int cd_refresh = 2131886158;

    public static int cd_scan_qr = 2131886159;

    public static int cd_show_key = 2131886160;

    public static int channel_push_description = 2131886167;

    public static int channel_push_name = 2131886168;

    public static int channel_sync_name = 2131886169;

    public static int credential_copied = 2131886202;

    public static int credential_mail_body = 2131886203;

    public static int credential_mail_subject = 2131886204;

    public static int credential_text = 2131886205;

    public static int download_speed = 2131886217;

    public static int expiry = 2131886233;

    public static int gcm_defaultSenderId = 2131886241;

    public static int google_api_key = 2131886243;

    public static int google_app_id = 2131886244;

    public static int google_crash_reporting_api_key = 2131886245;

    public static int google_storage_bucket = 2131886246;

    public static int health_log_clear = 2131886247;

    public static int health_log_clear_body = 2131886248;

    public static int health_log_clear_title = 2131886249;

    public static int health_log_empty = 2131886250;

    public static int health_log_empty_filter = 2131886251;

    public static int health_log_failed = 2131886252;

    public static int health_log_filter_all = 2131886253;

    public static int health_log_filter_config = 2131886254;

    public static int health_log_filter_problems = 2131886255;

    public static int health_log_filter_uploads = 2131886256;

    public static int health_log_kind_config = 2131886257;

    public static int health_log_kind_report = 2131886258;

    public static int health_log_kind_switch = 2131886259;

    public static int health_log_kind_upload = 2131886260;

    public static int health_log_last_failed = 2131886261;

    public static int health_log_last_ok = 2131886262;

    public static int health_log_no_upload = 2131886263;

    public static int health_log_sent = 2131886264;

    public static int health_log_status_failed = 2131886265;

    public static int health_log_status_info = 2131886266;

    public static int health_log_status_skipped = 2131886267;

    public static int health_log_status_success = 2131886268;

    public static int health_log_title = 2131886269;

    public static int health_log_waiting = 2131886270;

    public static int home_connect_subtitle = 2131886272;

    public static int home_connect_title = 2131886273;

    public static int home_connected_subtitle = 2131886274;

    public static int home_connected_title = 2131886275;

    public static int home_connecting_subtitle = 2131886276;

    public static int home_connecting_title = 2131886277;

    public static int language_chinese = 2131886300;

    public static int language_english = 2131886301;

    public static int live_chat_agent = 2131886303;

    public static int live_chat_alert_title = 2131886304;

    public static int live_chat_connecting = 2131886305;

    public static int live_chat_email_instead = 2131886306;

    public static int live_chat_error_body = 2131886307;

    public static int live_chat_error_title = 2131886308;

    public static int live_chat_messages = 2131886309;

    public static int live_chat_mic_denied = 2131886310;

    public static int live_chat_reply_time = 2131886311;

    public static int live_chat_retry = 2131886312;

    public static int live_chat_subtitle = 2131886313;

    public static int live_chat_title = 2131886314;

    public static int live_chat_whatsapp = 2131886315;

    public static int login_access_key = 2131886320;

    public static int login_auto_connect = 2131886321;

    public static int login_connect = 2131886322;

    public static int login_encrypted = 2131886323;

    public static int login_error_config = 2131886324;

    public static int login_error_empty = 2131886325;

    public static int login_get_support = 2131886326;

    public static int login_pin_placeholder = 2131886327;

    public static int login_subtitle = 2131886328;

    public static int login_support_hint = 2131886329;

    public static int login_title = 2131886330;

    public static int menu_about = 2131886429;

    public static int menu_copy_credential = 2131886430;

    public static int menu_disclaimer = 2131886432;

    public static int menu_faq = 2131886434;

    public static int menu_language = 2131886438;

    public static int menu_logout = 2131886439;

    public static int menu_mail_credential = 2131886440;

    public static int menu_privacy = 2131886441;

    public static int menu_section_account = 2131886444;

    public static int menu_section_help = 2131886445;

    public static int menu_section_settings = 2131886446;

    public static int menu_terms = 2131886449;

    public static int menu_title = 2131886450;

    public static int mode_global = 2131886464;

    public static int mode_smart = 2131886465;

    public static int mode_sub_global = 2131886466;

    public static int mode_sub_smart = 2131886467;

    public static int no_internet = 2131886535;

    public static int no_servers = 2131886538;

    public static int notif_permission_allow = 2131886544;

    public static int notif_permission_not_now = 2131886545;

    public static int notif_permission_open_settings = 2131886546;

    public static int notif_permission_rationale = 2131886547;

    public static int notif_permission_settings = 2131886548;

    public static int notif_permission_title = 2131886549;

    public static int project_id = 2131886606;

    public static int quality_sub_off = 2131886611;

    public static int quality_sub_on = 2131886612;

    public static int quality_title = 2131886613;

    public static int refresh = 2131886619;

    public static int refresh_syncing = 2131886620;

    public static int scan_failed = 2131886632;

    public static int send_mail = 2131886642;

    public static int server_config_unavailable = 2131886643;

    public static int session_time = 2131886654;

    public static int status_connecting = 2131886692;

    public static int status_not_connected = 2131886700;

    public static int status_protected = 2131886701;

    public static int support_mail_subject = 2131886712;

    public static int support_unavailable = 2131886713;

    public static int sync_done = 2131886715;

    public static int sync_failed = 2131886716;

    public static int sync_in_progress = 2131886717;

    public static int sync_progress = 2131886718;

    public static int update_available_body = 2131886749;

    public static int update_available_title = 2131886750;

    public static int update_downloading = 2131886751;

    public static int update_downloading_percent = 2131886752;

    public static int update_later = 2131886753;

    public static int update_now = 2131886754;

    public static int update_ready = 2131886755;

    public static int update_ready_body = 2131886756;

    public static int update_ready_body_vpn = 2131886757;

    public static int update_required_body = 2131886758;

    public static int update_required_title = 2131886759;

    public static int update_restart = 2131886760;

    public static int upload_speed = 2131886761;

    public static int version_badge = 2131886766;

    public static int version_label = 2131886767;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Aceplus = 2131952177;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082691;

    public static int locales_config = 2132082692;

    public static int network_security_config = 2132082693;

    private xml() {
    }
  }
}
