package com.google.android.gms.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int circleCrop = 2130771973;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099648;
        public static final int common_signin_btn_dark_text_default = 2131099649;
        public static final int common_signin_btn_dark_text_disabled = 2131099650;
        public static final int common_signin_btn_dark_text_focused = 2131099651;
        public static final int common_signin_btn_dark_text_pressed = 2131099652;
        public static final int common_signin_btn_default_background = 2131099653;
        public static final int common_signin_btn_light_text_default = 2131099654;
        public static final int common_signin_btn_light_text_disabled = 2131099655;
        public static final int common_signin_btn_light_text_focused = 2131099656;
        public static final int common_signin_btn_light_text_pressed = 2131099657;
        public static final int common_signin_btn_text_dark = 2131099658;
        public static final int common_signin_btn_text_light = 2131099659;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837547;
        public static final int common_ic_googleplayservices = 2130837548;
        public static final int common_signin_btn_icon_dark = 2130837549;
        public static final int common_signin_btn_icon_disabled_dark = 2130837550;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837551;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837552;
        public static final int common_signin_btn_icon_disabled_light = 2130837553;
        public static final int common_signin_btn_icon_focus_dark = 2130837554;
        public static final int common_signin_btn_icon_focus_light = 2130837555;
        public static final int common_signin_btn_icon_light = 2130837556;
        public static final int common_signin_btn_icon_normal_dark = 2130837557;
        public static final int common_signin_btn_icon_normal_light = 2130837558;
        public static final int common_signin_btn_icon_pressed_dark = 2130837559;
        public static final int common_signin_btn_icon_pressed_light = 2130837560;
        public static final int common_signin_btn_text_dark = 2130837561;
        public static final int common_signin_btn_text_disabled_dark = 2130837562;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837563;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837564;
        public static final int common_signin_btn_text_disabled_light = 2130837565;
        public static final int common_signin_btn_text_focus_dark = 2130837566;
        public static final int common_signin_btn_text_focus_light = 2130837567;
        public static final int common_signin_btn_text_light = 2130837568;
        public static final int common_signin_btn_text_normal_dark = 2130837569;
        public static final int common_signin_btn_text_normal_light = 2130837570;
        public static final int common_signin_btn_text_pressed_dark = 2130837571;
        public static final int common_signin_btn_text_pressed_light = 2130837572;
        public static final int ic_plusone_medium_off_client = 2130837616;
        public static final int ic_plusone_small_off_client = 2130837617;
        public static final int ic_plusone_standard_off_client = 2130837618;
        public static final int ic_plusone_tall_off_client = 2130837619;
    }

    public static final class id {
        public static final int adjust_height = 2131427328;
        public static final int adjust_width = 2131427329;
        public static final int none = 2131427330;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131034112;
    }

    public static final class string {
        public static final int accept = 2131296258;
        public static final int common_android_wear_notification_needs_update_text = 2131296289;
        public static final int common_android_wear_update_text = 2131296290;
        public static final int common_android_wear_update_title = 2131296291;
        public static final int common_google_play_services_enable_button = 2131296292;
        public static final int common_google_play_services_enable_text = 2131296293;
        public static final int common_google_play_services_enable_title = 2131296294;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296295;
        public static final int common_google_play_services_install_button = 2131296296;
        public static final int common_google_play_services_install_text_phone = 2131296297;
        public static final int common_google_play_services_install_text_tablet = 2131296298;
        public static final int common_google_play_services_install_title = 2131296299;
        public static final int common_google_play_services_invalid_account_text = 2131296300;
        public static final int common_google_play_services_invalid_account_title = 2131296301;
        public static final int common_google_play_services_needs_enabling_title = 2131296302;
        public static final int common_google_play_services_network_error_text = 2131296303;
        public static final int common_google_play_services_network_error_title = 2131296304;
        public static final int common_google_play_services_notification_needs_installation_title = 2131296305;
        public static final int common_google_play_services_notification_needs_update_title = 2131296306;
        public static final int common_google_play_services_notification_ticker = 2131296307;
        public static final int common_google_play_services_sign_in_failed_text = 2131296308;
        public static final int common_google_play_services_sign_in_failed_title = 2131296309;
        public static final int common_google_play_services_unknown_issue = 2131296310;
        public static final int common_google_play_services_unsupported_text = 2131296311;
        public static final int common_google_play_services_unsupported_title = 2131296312;
        public static final int common_google_play_services_update_button = 2131296313;
        public static final int common_google_play_services_update_text = 2131296314;
        public static final int common_google_play_services_update_title = 2131296315;
        public static final int common_open_on_phone = 2131296316;
        public static final int common_signin_button_text = 2131296317;
        public static final int common_signin_button_text_long = 2131296318;
        public static final int commono_google_play_services_api_unavailable_text = 2131296319;
        public static final int create_calendar_message = 2131296320;
        public static final int create_calendar_title = 2131296321;
        public static final int decline = 2131296328;
        public static final int store_picture_message = 2131296453;
        public static final int store_picture_title = 2131296454;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131361792;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
