package com.zalmevik.ngxpushstream;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968941;
        public static final int fontProviderAuthority = 2130968943;
        public static final int fontProviderCerts = 2130968944;
        public static final int fontProviderFetchStrategy = 2130968945;
        public static final int fontProviderFetchTimeout = 2130968946;
        public static final int fontProviderPackage = 2130968947;
        public static final int fontProviderQuery = 2130968948;
        public static final int fontStyle = 2130968949;
        public static final int fontWeight = 2130968951;
    }

    public static final class string {
        private string() {
        }

        public static final int add_tag_error_black_list;

        static {
            add_tag_error_black_list = 0x7f100032;
            add_tag_error_count = 0x7f100033;
            add_tag_error_exceed = 0x7f100034;
            add_tag_error_frequency = 0x7f100035;
            add_tag_error_not_online = 0x7f100036;
            add_tag_error_null = 0x7f100037;
            add_tag_error_repeat = 0x7f100038;
            add_tag_error_unbind = 0x7f100039;
            add_tag_success = 0x7f10003a;
            add_tag_unknown_exception = 0x7f10003b;
            bind_alias_error_alias_invalid = 0x7f10008b;
            bind_alias_error_cid_lost = 0x7f10008c;
            bind_alias_error_connect_lost = 0x7f10008d;
            bind_alias_error_frequency = 0x7f10008e;
            bind_alias_error_param_error = 0x7f10008f;
            bind_alias_error_request_filter = 0x7f100090;
            bind_alias_error_sn_invalid = 0x7f100091;
            bind_alias_success = 0x7f100092;
            bind_alias_unknown_exception = 0x7f100093;
            copy_to_clipboard = 0x7f100148;
            msg_push_channel = 0x7f100303;
            msg_push_service = 0x7f100304;
            push_transmission_data = 0x7f100439;
            unbind_alias_error_alias_invalid = 0x7f100555;
            unbind_alias_error_cid_lost = 0x7f100556;
            unbind_alias_error_connect_lost = 0x7f100557;
            unbind_alias_error_frequency = 0x7f100558;
            unbind_alias_error_param_error = 0x7f100559;
            unbind_alias_error_request_filter = 0x7f10055a;
            unbind_alias_error_sn_invalid = 0x7f10055b;
            unbind_alias_success = 0x7f10055c;
            unbind_alias_unknown_exception = 0x7f10055d;
        }

        public static final int add_tag_error_count;
        public static final int add_tag_error_exceed;
        public static final int add_tag_error_frequency;
        public static final int add_tag_error_not_online;
        public static final int add_tag_error_null;
        public static final int add_tag_error_repeat;
        public static final int add_tag_error_unbind;
        public static final int add_tag_success;
        public static final int add_tag_unknown_exception;
        public static final int app_name = 0x7f100065;
        public static final int bind_alias_error_alias_invalid;
        public static final int bind_alias_error_cid_lost;
        public static final int bind_alias_error_connect_lost;
        public static final int bind_alias_error_frequency;
        public static final int bind_alias_error_param_error;
        public static final int bind_alias_error_request_filter;
        public static final int bind_alias_error_sn_invalid;
        public static final int bind_alias_success;
        public static final int bind_alias_unknown_exception;
        public static final int common_google_play_services_unknown_issue = 0x7f100130;
        public static final int copy_to_clipboard;
        public static final int hms_abort = 0x7f10023b;
        public static final int hms_abort_message = 0x7f10023c;
        public static final int hms_bindfaildlg_message = 0x7f10023d;
        public static final int hms_bindfaildlg_title = 0x7f10023e;
        public static final int hms_cancel = 0x7f10023f;
        public static final int hms_check_failure = 0x7f100240;
        public static final int hms_check_no_update = 0x7f100241;
        public static final int hms_checking = 0x7f100242;
        public static final int hms_confirm = 0x7f100243;
        public static final int hms_download_failure = 0x7f100244;
        public static final int hms_download_no_space = 0x7f100245;
        public static final int hms_download_retry = 0x7f100246;
        public static final int hms_downloading = 0x7f100247;
        public static final int hms_downloading_loading = 0x7f100248;
        public static final int hms_downloading_new = 0x7f100249;
        public static final int hms_gamebox_name = 0x7f10024a;
        public static final int hms_install = 0x7f10024b;
        public static final int hms_install_message = 0x7f10024c;
        public static final int hms_push_channel = 0x7f10024d;
        public static final int hms_retry = 0x7f10024e;
        public static final int hms_update = 0x7f10024f;
        public static final int hms_update_message = 0x7f100250;
        public static final int hms_update_message_new = 0x7f100251;
        public static final int hms_update_title = 0x7f100252;
        public static final int msg_push_channel;
        public static final int msg_push_service;
        public static final int push_transmission_data;
        public static final int refresh = 0x7f10045f;
        public static final int register_to_system = 0x7f100460;
        public static final int request = 0x7f100468;
        public static final int set_hs_device_id = 0x7f10049e;
        public static final int set_token = 0x7f1004a0;
        public static final int set_tv_device_id = 0x7f1004a1;
        public static final int start_ali_diagnosis_activity = 0x7f1004d0;
        public static final int start_hisense_channel = 0x7f1004d1;
        public static final int status_bar_notification_info_overflow = 0x7f1004d5;
        public static final int stop = 0x7f1004d7;
        public static final int test_message_receive = 0x7f100503;
        public static final int unbind_alias_error_alias_invalid;
        public static final int unbind_alias_error_cid_lost;
        public static final int unbind_alias_error_connect_lost;
        public static final int unbind_alias_error_frequency;
        public static final int unbind_alias_error_param_error;
        public static final int unbind_alias_error_request_filter;
        public static final int unbind_alias_error_sn_invalid;
        public static final int unbind_alias_success;
        public static final int unbind_alias_unknown_exception;
        public static final int unknown = 0x7f100561;
        public static final int upsdk_app_dl_installing = 0x7f100570;
        public static final int upsdk_app_download_info_new = 0x7f100571;
        public static final int upsdk_app_size = 0x7f100572;
        public static final int upsdk_app_version = 0x7f100573;
        public static final int upsdk_cancel = 0x7f100574;
        public static final int upsdk_checking_update_prompt = 0x7f100575;
        public static final int upsdk_choice_update = 0x7f100576;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f100577;
        public static final int upsdk_detail = 0x7f100578;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f100579;
        public static final int upsdk_install = 0x7f10057a;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f10057b;
        public static final int upsdk_ota_app_name = 0x7f10057c;
        public static final int upsdk_ota_cancel = 0x7f10057d;
        public static final int upsdk_ota_force_cancel_new = 0x7f10057e;
        public static final int upsdk_ota_notify_updatebtn = 0x7f10057f;
        public static final int upsdk_ota_title = 0x7f100580;
        public static final int upsdk_storage_utils = 0x7f100581;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f100582;
        public static final int upsdk_third_app_dl_install_failed = 0x7f100583;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f100584;
        public static final int upsdk_update_check_no_new_version = 0x7f100585;
        public static final int upsdk_updating = 0x7f100586;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int google_play_services_version = 0x7f0a000a;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0017;
    }

    public static final class id {
        public static final int button_test_receiver;

        static {
            button_test_receiver = 0x7f09009f;
            gridview = 0x7f0901bb;
            text = 0x7f09048a;
            title = 0x7f0904a4;
            tvDiagnosisReceiver = 0x7f0904b6;
        }

        public static final int gridview;

        private id() {
        }

        public static final int action = 0x7f090040;
        public static final int action0 = 0x7f090041;
        public static final int action_container = 0x7f090050;
        public static final int action_divider = 0x7f090052;
        public static final int action_image = 0x7f090053;
        public static final int action_text = 0x7f090059;
        public static final int actions = 0x7f09005a;
        public static final int allsize_textview = 0x7f090063;
        public static final int appsize_textview = 0x7f090069;
        public static final int async = 0x7f09006c;
        public static final int auto = 0x7f09006d;
        public static final int big_pic = 0x7f09007b;
        public static final int blocking = 0x7f09007c;
        public static final int cancel_action = 0x7f0900a3;
        public static final int cancel_bg = 0x7f0900a5;
        public static final int cancel_imageview = 0x7f0900a7;
        public static final int center = 0x7f0900cb;
        public static final int chronometer = 0x7f0900e6;
        public static final int content_layout = 0x7f090109;
        public static final int content_textview = 0x7f09010a;
        public static final int divider = 0x7f09013b;
        public static final int download_info_progress = 0x7f09013e;
        public static final int end_padder = 0x7f09014d;
        public static final int forever = 0x7f0901a6;
        public static final int hms_message_text = 0x7f0901c6;
        public static final int hms_progress_bar = 0x7f0901c7;
        public static final int hms_progress_text = 0x7f0901c8;
        public static final int icon = 0x7f0901cb;
        public static final int icon_group = 0x7f0901cc;
        public static final int info = 0x7f0901d7;
        public static final int italic = 0x7f0901dc;
        public static final int light = 0x7f0902a0;
        public static final int line1 = 0x7f0902a2;
        public static final int line3 = 0x7f0902a3;
        public static final int linear_buttons = 0x7f0902a4;
        public static final int linear_icons = 0x7f0902a5;
        public static final int media_actions = 0x7f09033c;
        public static final int name_layout = 0x7f09036f;
        public static final int name_textview = 0x7f090370;
        public static final int none = 0x7f09037d;
        public static final int normal = 0x7f09037e;
        public static final int notification_background = 0x7f090382;
        public static final int notification_main_column = 0x7f090383;
        public static final int notification_main_column_container = 0x7f090384;
        public static final int radio = 0x7f0903b9;
        public static final int right_btn = 0x7f0903d2;
        public static final int right_icon = 0x7f0903d4;
        public static final int right_side = 0x7f0903d5;
        public static final int scroll_layout = 0x7f090428;
        public static final int seek_bar = 0x7f090435;
        public static final int size_layout = 0x7f090441;
        public static final int slide = 0x7f090444;
        public static final int small_btn = 0x7f090446;
        public static final int smallicon = 0x7f090447;
        public static final int standard = 0x7f09045b;
        public static final int status_bar_latest_event_content = 0x7f09045d;
        public static final int text;
        public static final int text2 = 0x7f09048b;
        public static final int third_app_dl_progress_text = 0x7f09049f;
        public static final int third_app_dl_progressbar = 0x7f0904a0;
        public static final int third_app_warn_text = 0x7f0904a1;
        public static final int time = 0x7f0904a2;
        public static final int title;
        public static final int toolbar = 0x7f0904a8;
        public static final int tvDiagnosisReceiver;
        public static final int version_layout = 0x7f090684;
        public static final int version_textview = 0x7f090686;
        public static final int wrap_content = 0x7f0906b4;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f080291;
        public static final int notification_bg = 0x7f080292;
        public static final int notification_bg_low = 0x7f080293;
        public static final int notification_bg_low_normal = 0x7f080294;
        public static final int notification_bg_low_pressed = 0x7f080295;
        public static final int notification_bg_normal = 0x7f080296;
        public static final int notification_bg_normal_pressed = 0x7f080297;
        public static final int notification_icon_background = 0x7f080298;
        public static final int notification_template_icon_bg = 0x7f080299;
        public static final int notification_template_icon_low_bg = 0x7f08029a;
        public static final int notification_tile_bg = 0x7f08029b;
        public static final int notify_panel_notification_icon_bg = 0x7f08029c;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f080364;
        public static final int upsdk_cancel_bg = 0x7f080365;
        public static final int upsdk_cancel_normal = 0x7f080366;
        public static final int upsdk_cancel_pressed_bg = 0x7f080367;
        public static final int upsdk_third_download_bg = 0x7f080368;
        public static final int upsdk_update_all_button = 0x7f080369;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f070064;
        public static final int compat_button_inset_vertical_material = 0x7f070065;
        public static final int compat_button_padding_horizontal_material = 0x7f070066;
        public static final int compat_button_padding_vertical_material = 0x7f070067;
        public static final int compat_control_corner_material = 0x7f070068;
        public static final int diagnosis_line_padding_top = 0x7f07009b;
        public static final int diagnosis_text_margin_left = 0x7f07009c;
        public static final int emui_master_body_2 = 0x7f070232;
        public static final int emui_master_subtitle = 0x7f070233;
        public static final int margin_l = 0x7f070243;
        public static final int margin_m = 0x7f070244;
        public static final int margin_xs = 0x7f070245;
        public static final int notification_action_icon_size = 0x7f0702ef;
        public static final int notification_action_text_size = 0x7f0702f0;
        public static final int notification_big_circle_margin = 0x7f0702f1;
        public static final int notification_content_margin_start = 0x7f0702f2;
        public static final int notification_large_icon_height = 0x7f0702f3;
        public static final int notification_large_icon_width = 0x7f0702f4;
        public static final int notification_main_column_padding_top = 0x7f0702f5;
        public static final int notification_media_narrow_margin = 0x7f0702f6;
        public static final int notification_right_icon_size = 0x7f0702f7;
        public static final int notification_right_side_padding_top = 0x7f0702f8;
        public static final int notification_small_icon_background_padding = 0x7f0702f9;
        public static final int notification_small_icon_size_as_large = 0x7f0702fa;
        public static final int notification_subtext_size = 0x7f0702fb;
        public static final int notification_top_pad = 0x7f0702fc;
        public static final int notification_top_pad_large_text = 0x7f0702fd;
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 0x7f06010d;
        public static final int emui_color_gray_10 = 0x7f06010e;
        public static final int emui_color_gray_7 = 0x7f06010f;
        public static final int notification_action_color_filter = 0x7f060196;
        public static final int notification_icon_bg_color = 0x7f060197;
        public static final int notification_material_background_media_default_color = 0x7f060198;
        public static final int primary_text_default_material_dark = 0x7f0601a8;
        public static final int ripple_material_light = 0x7f0601b0;
        public static final int secondary_text_default_material_dark = 0x7f0601b1;
        public static final int secondary_text_default_material_light = 0x7f0601b2;
        public static final int upsdk_blue_text_007dff = 0x7f0601d0;
        public static final int upsdk_category_button_select_pressed = 0x7f0601d1;
        public static final int upsdk_white = 0x7f0601d2;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class layout {
        public static final int activity_diagnosis;

        static {
            activity_diagnosis = 0x7f0c0036;
            activity_diagnosis_receiver = 0x7f0c0037;
            gridview_item_diagnosis = 0x7f0c00c8;
        }

        public static final int activity_diagnosis_receiver;
        public static final int gridview_item_diagnosis;

        private layout() {
        }

        public static final int activity_connect = 0x7f0c002e;
        public static final int hms_download_progress = 0x7f0c00c9;
        public static final int hwpush_buttons_layout = 0x7f0c00ca;
        public static final int hwpush_icons_layout = 0x7f0c00cb;
        public static final int hwpush_layout2 = 0x7f0c00cc;
        public static final int hwpush_layout4 = 0x7f0c00cd;
        public static final int hwpush_layout7 = 0x7f0c00ce;
        public static final int hwpush_layout8 = 0x7f0c00cf;
        public static final int notification_action = 0x7f0c01ac;
        public static final int notification_action_tombstone = 0x7f0c01ad;
        public static final int notification_media_action = 0x7f0c01ae;
        public static final int notification_media_cancel_action = 0x7f0c01af;
        public static final int notification_template_big_media = 0x7f0c01b1;
        public static final int notification_template_big_media_custom = 0x7f0c01b2;
        public static final int notification_template_big_media_narrow = 0x7f0c01b3;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c01b4;
        public static final int notification_template_custom_big = 0x7f0c01b5;
        public static final int notification_template_icon_group = 0x7f0c01b6;
        public static final int notification_template_lines_media = 0x7f0c01b7;
        public static final int notification_template_media = 0x7f0c01b8;
        public static final int notification_template_media_custom = 0x7f0c01b9;
        public static final int notification_template_part_chronometer = 0x7f0c01ba;
        public static final int notification_template_part_time = 0x7f0c01bb;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0c01fe;
        public static final int upsdk_ota_update_view = 0x7f0c01ff;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f11017a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f11017b;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11017c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11017d;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11017e;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f11017f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110180;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110181;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f110182;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110183;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f11026d;
        public static final int Widget_Compat_NotificationActionText = 0x7f11026e;
        public static final int upsdkDlDialog = 0x7f1102e6;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {com.zalmevik.ngxpushstream.R.attr.fontProviderAuthority,
                com.zalmevik.ngxpushstream.R.attr.fontProviderCerts, com.zalmevik.ngxpushstream.R.attr.fontProviderFetchStrategy,
                com.zalmevik.ngxpushstream.R.attr.fontProviderFetchTimeout, com.zalmevik.ngxpushstream.R.attr.fontProviderPackage,
                com.zalmevik.ngxpushstream.R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings, com.zalmevik.ngxpushstream.R.attr.font, com.zalmevik.ngxpushstream.R.attr.fontStyle,
                2130968950, com.zalmevik.ngxpushstream.R.attr.fontWeight, 2130969589};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
