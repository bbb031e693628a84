package com.zendanex.adtest;

public final class R
{
    public static final class styleable
    {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = { 2130968610, 2130968611, 2130968612 };
        public static final int[] LoadingImageView = { 2130968676, 2130968801, 2130968802 };
        public static final int[] SignInButton = { 2130968659, 2130968693, 2130969031 };
    }

    public static final class style
    {
        public static final int Theme_IAPTheme = 2131755355;
    }

    public static final class string
    {
        public static final int common_google_play_services_enable_button = 2131689563;
        public static final int common_google_play_services_enable_text = 2131689564;
        public static final int common_google_play_services_enable_title = 2131689565;
        public static final int common_google_play_services_install_button = 2131689566;
        public static final int common_google_play_services_install_title = 2131689568;
        public static final int common_google_play_services_notification_ticker = 2131689569;
        public static final int common_google_play_services_unknown_issue = 2131689570;
        public static final int common_google_play_services_unsupported_text = 2131689571;
        public static final int common_google_play_services_update_button = 2131689572;
        public static final int common_google_play_services_update_text = 2131689573;
        public static final int common_google_play_services_update_title = 2131689574;
        public static final int common_google_play_services_updating_text = 2131689575;
        public static final int common_google_play_services_wear_update_text = 2131689576;
        public static final int common_open_on_phone = 2131689577;
        public static final int common_signin_button_text = 2131689578;
        public static final int common_signin_button_text_long = 2131689579;
    }

    public static final class integer
    {
        public static final int google_play_services_version = 2131427335;
    }

    public static final class id
    {
        public static final int adjust_height = 2131361859;
        public static final int adjust_width = 2131361860;
        public static final int auto = 2131361870;
        public static final int dark = 2131361938;
        public static final int icon_only = 2131361997;
        public static final int light = 2131362037;
        public static final int none = 2131362090;
        public static final int standard = 2131362165;
        public static final int wide = 2131362224;
    }

    public static final class drawable
    {
        public static final int common_full_open_on_phone = 2131230860;
        public static final int common_google_signin_btn_icon_dark = 2131230861;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230862;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230863;
        public static final int common_google_signin_btn_icon_light = 2131230866;
        public static final int common_google_signin_btn_icon_light_focused = 2131230867;
        public static final int common_google_signin_btn_icon_light_normal = 2131230868;
        public static final int common_google_signin_btn_text_dark = 2131230870;
        public static final int common_google_signin_btn_text_dark_focused = 2131230871;
        public static final int common_google_signin_btn_text_dark_normal = 2131230872;
        public static final int common_google_signin_btn_text_light = 2131230875;
        public static final int common_google_signin_btn_text_light_focused = 2131230876;
        public static final int common_google_signin_btn_text_light_normal = 2131230877;
    }

    public static final class color
    {
        public static final int common_google_signin_btn_text_dark = 2131099723;
        public static final int common_google_signin_btn_text_dark_default = 2131099724;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099725;
        public static final int common_google_signin_btn_text_dark_focused = 2131099726;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099727;
        public static final int common_google_signin_btn_text_light = 2131099728;
        public static final int common_google_signin_btn_text_light_default = 2131099729;
        public static final int common_google_signin_btn_text_light_disabled = 2131099730;
        public static final int common_google_signin_btn_text_light_focused = 2131099731;
        public static final int common_google_signin_btn_text_light_pressed = 2131099732;
    }

    public static final class attr
    {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968659;
        public static final int circleCrop = 2130968676;
        public static final int colorScheme = 2130968693;
        public static final int imageAspectRatio = 2130968801;
        public static final int imageAspectRatioAdjust = 2130968802;
        public static final int scopeUris = 2130969031;
    }
}
