package com.torletra.skyline;

public final class R {

    public static final class string {
        private string() {
        }

        public static int permission_denied_title = 0x7f1202f3;
        public static int permission_denied_message = 0x7f1202f2;
        public static int go_to_settings = 0x7f1201c6;

        public static int battery_optimization_title = 0x7f120049;
        public static int battery_optimization_message = 0x7f120048;
        public static int battery_optimization_allow = 0x7f120047;

        public static int exit_title = 0x7f120193;
        public static int exit_message = 0x7f120192;
        public static int exit = 0x7f120191;
        public static int cancel = 0x7f120070;
        public static int hide = 0x7f1201cd;

        public static int unknown_status = 0x7f120376;

        public static int vpn_permission_denied_message = 0x7f120383;

        public static int server_default_name_skyline = 0x7f12033e;

        // Ресурсы, объявленные SDK автоматически (Firebase, Google Services).
        public static int gcm_defaultSenderId = 0x7f1201b5;
        public static int google_api_key = 0x7f1201c7;
        public static int google_app_id = 0x7f1201c8;
        public static int google_storage_bucket = 0x7f1201ca;
        public static int project_id = 0x7f1202fd;
        public static int google_crash_reporting_api_key = 0x7f1201c9;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120076;
    }

    public static final class array {
        private array() {
        }

        public static int reserved_bypass_subnets = 0x7f030002;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int background = 0x7f08007a;
        public static int launch_background = 0x7f080435;
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 0x7f0603c6;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0f0010;
        public static int ic_launcher_round = 0x7f0f0013;
        public static int ic_launcher_background = 0x7f0f0011;
        public static int ic_launcher_foreground = 0x7f0f0012;
    }

    public static final class style {
        private style() {
        }

        public static int LaunchTheme = 0x7f13013c;
        public static int NormalTheme = 0x7f13015a;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160005;
    }
}
