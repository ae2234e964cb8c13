package com.garlavel.allstar;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2131099711;
        public static final int colorPrimary = 2131099712;
        public static final int colorPrimaryDark = 2131099713;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int actoz = 2131230808;
        public static final int background_splash_actoz = 2131230888;
        public static final int background_splash_level_infinite = 2131230889;
        public static final int extractor_main_bg = 2131230965;
        public static final int extractor_progress_bg = 2131230966;
        public static final int extractor_progress_front = 2131230967;
        public static final int extractor_progressbar = 2131230968;
        public static final int levelinfinite = 2131230998;

        private drawable() {
        }
    }

    public static final class id {
        public static final int TextView01 = 2131296269;
        public static final int UMustAgreeMeLayout = 2131296270;
        public static final int UNeedAgreeMeLayout = 2131296271;
        public static final int View01 = 2131296272;
        public static final int btnRetry = 2131296498;
        public static final int btnSubmit = 2131296499;
        public static final int extractor_parent = 2131296598;
        public static final int extractor_progress_bar = 2131296599;
        public static final int extractor_progress_number = 2131296600;
        public static final int progress_bar_label = 2131296832;
        public static final int startup = 2131296930;
        public static final int textView1 = 2131296964;
        public static final int view1 = 2131297077;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_extractor = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int activity_startup = 2131492894;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131624031;
        public static final int default_web_client_id = 2131624102;
        public static final int extractor_error_dialog_message = 2131624110;
        public static final int extractor_error_dialog_positive_btn = 2131624111;
        public static final int extractor_error_dialog_title = 2131624112;
        public static final int extractor_tips = 2131624113;
        public static final int facebook_app_id = 2131624114;
        public static final int firebase_database_url = 2131624117;
        public static final int fix = 2131624119;
        public static final int gcm_defaultSenderId = 2131624129;
        public static final int google_api_key = 2131624130;
        public static final int google_app_id = 2131624131;
        public static final int google_crash_reporting_api_key = 2131624132;
        public static final int google_storage_bucket = 2131624133;
        public static final int midas_vname = 2131624166;
        public static final int package_is_invaild = 2131624194;
        public static final int package_is_invaild_title = 2131624195;
        public static final int quit = 2131624243;
        public static final int retry = 2131624262;
        public static final int submit = 2131624294;
        public static final int u_must_agree_me = 2131624418;
        public static final int u_must_agree_me_title = 2131624419;
        public static final int u_need_agree_me = 2131624420;
        public static final int u_need_agree_me_title = 2131624421;
        public static final int u_need_fix_config = 2131624422;
        public static final int u_need_fix_config_title = 2131624423;

        private string() {
        }
    }

    public static final class style {
        public static final int AovDialogStyle = 2131689479;
        public static final int AppBaseTheme = 2131689480;
        public static final int LauncherActivityStyleA = 2131689648;
        public static final int LauncherActivityStyleB = 2131689649;
        public static final int noAnimAppCompat = 2131689884;
        public static final int noAnimAppCompatDart = 2131689885;
        public static final int noAnimTheme = 2131689886;
        public static final int noAnimThemeDart = 2131689887;

        private style() {
        }
    }
}
