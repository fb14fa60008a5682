package com.melmeza.vpnsdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int baseline_circle_notifications_24 = 2131230842;
        public static int ic_action_delete = 2131230877;
        public static int ic_cross_test = 2131230888;
        public static int ic_stat_sym = 2131230901;

        private drawable() {
        }
    }

    public static final class id {
        public static int check = 2131361893;
        public static int icon = 2131361991;
        public static int password = 2131362119;
        public static int prompt = 2131362135;
        public static int save_password = 2131362151;
        public static int show_password = 2131362179;
        public static int username = 2131362264;
        public static int warning = 2131362272;

        private id() {
        }
    }

    public static final class string {
        public static int abi_mismatch = 2131886107;
        public static int all_app_prompt = 2131886114;
        public static int allow_vpn_changes = 2131886116;
        public static int app = 2131886118;
        public static int app_no_longer_exists = 2131886120;
        public static int bf_cbc_requires_legacy = 2131886125;
        public static int bits_per_second = 2131886126;
        public static int building_configration = 2131886136;
        public static int built_by = 2131886137;
        public static int cancel_connection = 2131886145;
        public static int cancel_connection_query = 2131886146;
        public static int cannotparsecert = 2131886147;
        public static int channel_description_background = 2131886161;
        public static int channel_description_status = 2131886162;
        public static int channel_description_userreq = 2131886163;
        public static int channel_name_background = 2131886164;
        public static int channel_name_status = 2131886165;
        public static int channel_name_userreq = 2131886166;
        public static int config_error_found = 2131886196;
        public static int crtext_requested = 2131886206;
        public static int curl_failed_data = 2131886207;
        public static int custom_route_format_error = 2131886208;
        public static int debug_build = 2131886209;
        public static int deprecated_tls_remote = 2131886212;
        public static int disconnect = 2131886214;
        public static int dns_add_error = 2131886215;
        public static int dns_server_info = 2131886216;
        public static int error = 2131886221;
        public static int error_cant_connect = 2131886223;
        public static int error_extapp_sign = 2131886224;
        public static int error_invalid_hostname = 2131886226;
        public static int error_orbot_and_proxy_options = 2131886227;
        public static int error_rsa_sign = 2131886228;
        public static int error_too_many_fds = 2131886230;
        public static int gbits_per_second = 2131886240;
        public static int getproxy_error = 2131886242;
        public static int ignore_multicast_route = 2131886281;
        public static int info_from_server = 2131886288;
        public static int invalid_response = 2131886289;
        public static int ip_add_error = 2131886290;
        public static int ip_looks_like_subnet = 2131886291;
        public static int ip_not_cidr = 2131886292;
        public static int ipv4_format_error = 2131886293;
        public static int jelly_keystore_alphanumeric_bug = 2131886295;
        public static int kbits_per_second = 2131886296;
        public static int keyChainAccessError = 2131886297;
        public static int keychain_access = 2131886298;
        public static int keychain_nocacert = 2131886299;
        public static int last_openvpn_tun_config = 2131886302;
        public static int local_ip_info = 2131886317;
        public static int mbits_per_second = 2131886427;
        public static int minidump_generated = 2131886459;
        public static int missing_ca_certificate = 2131886460;
        public static int missing_certificates = 2131886461;
        public static int missing_tlsauth = 2131886462;
        public static int mobile_info = 2131886463;
        public static int netstatus = 2131886531;
        public static int no_ca_cert_selected = 2131886533;
        public static int no_error_found = 2131886534;
        public static int no_keystore_cert_selected = 2131886536;
        public static int no_orbotfound = 2131886537;
        public static int no_vpn_support_image = 2131886541;
        public static int notifcation_title = 2131886550;
        public static int notifcation_title_notconnect = 2131886551;
        public static int notification_action_stop_v2ray = 2131886552;
        public static int notification_input_needed = 2131886553;
        public static int notification_touch_here = 2131886554;
        public static int nought_alwayson_warning = 2131886555;
        public static int official_build = 2131886556;
        public static int official_o2build = 2131886557;
        public static int opentun_no_ipaddr = 2131886559;
        public static int openurl_requested = 2131886560;
        public static int openvpn3_nostatickeys = 2131886561;
        public static int openvpn3_pkcs12 = 2131886562;
        public static int openvpn3_socksproxy = 2131886563;
        public static int password = 2131886565;
        public static int permission_description = 2131886575;
        public static int permission_revoked = 2131886576;
        public static int pkcs12_file_encryption_key = 2131886577;
        public static int private_key_password = 2131886580;
        public static int prompt = 2131886607;
        public static int proxy_info = 2131886608;
        public static int pw_request_dialog_prompt = 2131886609;
        public static int pw_request_dialog_title = 2131886610;
        public static int reconnect = 2131886618;
        public static int remote_no_server_selected = 2131886621;
        public static int remote_trust = 2131886622;
        public static int remote_warning = 2131886623;
        public static int reread_log = 2131886625;
        public static int route_not_cidr = 2131886626;
        public static int route_not_netip = 2131886627;
        public static int route_rejected = 2131886628;
        public static int routes_debug = 2131886629;
        public static int routes_info_excl = 2131886630;
        public static int routes_info_incl = 2131886631;
        public static int screen_nopersistenttun = 2131886633;
        public static int screenoff_pause = 2131886634;
        public static int server_error = 2131886644;
        public static int service_restarted = 2131886651;
        public static int session_ipv4string = 2131886652;
        public static int session_ipv6string = 2131886653;
        public static int shortcut_profile_notfound = 2131886656;
        public static int state_add_routes = 2131886662;
        public static int state_assign_ip = 2131886663;
        public static int state_auth = 2131886664;
        public static int state_auth_failed = 2131886665;
        public static int state_auth_pending = 2131886666;
        public static int state_authenticated = 2131886667;
        public static int state_authenticating = 2131886668;
        public static int state_connected = 2131886669;
        public static int state_connecting = 2131886670;
        public static int state_disconnected = 2131886671;
        public static int state_exiting = 2131886673;
        public static int state_get_config = 2131886674;
        public static int state_nonetwork = 2131886675;
        public static int state_noprocess = 2131886676;
        public static int state_reconnecting = 2131886679;
        public static int state_resolve = 2131886680;
        public static int state_screenoff = 2131886681;
        public static int state_tcp_connect = 2131886682;
        public static int state_user_vpn_password = 2131886683;
        public static int state_user_vpn_password_cancelled = 2131886684;
        public static int state_user_vpn_permission = 2131886685;
        public static int state_user_vpn_permission_cancelled = 2131886686;
        public static int state_userpause = 2131886687;
        public static int state_wait = 2131886688;
        public static int state_waitconnectretry = 2131886689;
        public static int state_waitorbot = 2131886690;
        public static int statusline_bytecount = 2131886709;
        public static int title_cancel = 2131886722;
        public static int title_service_restart = 2131886736;
        public static int tun_error_helpful = 2131886744;
        public static int tun_open_error = 2131886745;
        public static int unhandled_exception = 2131886746;
        public static int unhandled_exception_context = 2131886747;
        public static int unknown_state = 2131886748;
        public static int using_proxy = 2131886763;
        public static int volume_byte = 2131886768;
        public static int volume_gbyte = 2131886769;
        public static int volume_kbyte = 2131886770;
        public static int volume_mbyte = 2131886771;
        public static int warn_no_dns = 2131886778;

        private string() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2132082694;

        private xml() {
        }
    }

    public static final class array {
        public static int bypass_private_ip_address = 2130903040;
        public static int connection_states = 2130903041;

        private array() {
        }
    }

    public static final class layout {
        public static int api_confirm = 2131558428;
        public static int launchvpn = 2131558449;
        public static int userpass = 2131558527;

        private layout() {
        }
    }

    public static final class plurals {
        public static int days_left = 2131755008;
        public static int hours_left = 2131755009;
        public static int months_left = 2131755010;

        private plurals() {
        }
    }
}
