package com.seltetro.jywcqcwa.lhh;

public final class R {
    public static final class attr {
        public static final int el_contentLayout=0x7f01000c;
        public static final int el_duration=0x7f01000d;
        public static final int el_headerLayout=0x7f01000b;
        public static final int numberProgressBarStyle=0x7f01000a;
        public static final int progress_current=0x7f010000;
        public static final int progress_max=0x7f010001;
        public static final int progress_reached_bar_height=0x7f010004;
        public static final int progress_reached_color=0x7f010003;
        public static final int progress_text_color=0x7f010007;
        public static final int progress_text_offset=0x7f010008;
        public static final int progress_text_size=0x7f010006;
        public static final int progress_text_visibility=0x7f010009;
        public static final int progress_unreached_bar_height=0x7f010005;
        public static final int progress_unreached_color=0x7f010002;
    }
    public static final class color {
        public static final int ic_zqsdk_hide_float_text_color_selector=0x7f080000;
        public static final int zq_sdk_shape_bg_button_hdie_float=0x7f080001;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int jpush_ic_richpush_actionbar_back=0x7f020003;
        public static final int jpush_ic_richpush_actionbar_divider=0x7f020004;
        public static final int jpush_richpush_btn_selector=0x7f020005;
        public static final int jpush_richpush_progressbar=0x7f020006;
        public static final int ic_zqsdk_arrow_right=0x7f020007;
        public static final int ic_zqsdk_back=0x7f020008;
        public static final int ic_zqsdk_back_dark=0x7f020009;
        public static final int ic_zqsdk_bg=0x7f02000a;
        public static final int ic_zqsdk_cancel=0x7f02000b;
        public static final int ic_zqsdk_checkbox_check=0x7f02000c;
        public static final int ic_zqsdk_checkbox_uncheck=0x7f02000d;
        public static final int ic_zqsdk_close=0x7f02000e;
        public static final int ic_zqsdk_cy_icon_bottom=0x7f02000f;
        public static final int ic_zqsdk_cy_icon_left=0x7f020010;
        public static final int ic_zqsdk_cy_icon_normal=0x7f020011;
        public static final int ic_zqsdk_cy_icon_right=0x7f020012;
        public static final int ic_zqsdk_cy_icon_top=0x7f020013;
        public static final int ic_zqsdk_gift=0x7f020014;
        public static final int ic_zqsdk_gray_close=0x7f020015;
        public static final int ic_zqsdk_hide_float_selector=0x7f020016;
        public static final int ic_zqsdk_kefu=0x7f020017;
        public static final int ic_zqsdk_loading=0x7f020018;
        public static final int ic_zqsdk_logo=0x7f020019;
        public static final int ic_zqsdk_no_network=0x7f02001a;
        public static final int ic_zqsdk_question=0x7f02001b;
        public static final int ic_zqsdk_refresh=0x7f02001c;
        public static final int ic_zqsdk_refresh_dark=0x7f02001d;
        public static final int ic_zqsdk_screenshot_panel=0x7f02001e;
        public static final int ic_zqsdk_sdk_down=0x7f02001f;
        public static final int ic_zqsdk_sdk_up=0x7f020020;
        public static final int ic_zqsdk_settings=0x7f020021;
        public static final int zq_sdk_checkbox_hide_float=0x7f020022;
        public static final int zq_sdk_hide_float_off=0x7f020023;
        public static final int zq_sdk_hide_float_on=0x7f020024;
        public static final int zq_sdk_loading_corner=0x7f020025;
        public static final int zq_sdk_progressbar_color=0x7f020026;
        public static final int zq_sdk_shape_bg_button_hdie_float=0x7f020027;
        public static final int zq_sdk_shape_bg_button_hdie_float_normal=0x7f020028;
        public static final int zq_sdk_shape_bg_button_hdie_float_press=0x7f020029;
        public static final int zq_sdk_shape_bg_dlg_hide_float=0x7f02002a;
        public static final int zq_sdk_shape_bg_dlg_no_app_bottom=0x7f02002b;
        public static final int zq_sdk_shape_bg_dlg_no_app_title=0x7f02002c;
        public static final int zq_sdk_shape_bg_half_transparent=0x7f02002d;
        public static final int zq_sdk_shape_bg_radius=0x7f02002e;
        public static final int zq_sdk_shape_bg_radius_12dp=0x7f02002f;
        public static final int zq_sdk_shape_bg_radius_2=0x7f020030;
        public static final int zq_sdk_shape_bg_radius_3=0x7f020031;
        public static final int zq_sdk_shape_bg_radius_4dp=0x7f020032;
        public static final int zq_sdk_shape_bg_radius_6dp_btn_update=0x7f020033;
        public static final int zq_sdk_shape_blue_bg_radius_lrt=0x7f020034;
        public static final int zq_sdk_shape_button_radius=0x7f020035;
        public static final int zq_sdk_shape_white_bg_radius=0x7f020036;
        public static final int zq_sdk_shape_white_bg_radius_lb=0x7f020037;
        public static final int zq_sdk_shape_white_bg_radius_rb=0x7f020038;
    }
    public static final class id {
        public static final int actionbarLayoutId=0x7f07000c;
        public static final int bar=0x7f07002d;
        public static final int btnCancel=0x7f07002b;
        public static final int btnDownload=0x7f07002f;
        public static final int btnHide=0x7f07002c;
        public static final int btn_account_switch=0x7f070002;
        public static final int btn_anti_addiction_query=0x7f070005;
        public static final int btn_cancel=0x7f070035;
        public static final int btn_confirm=0x7f070036;
        public static final int btn_enter_platform=0x7f070007;
        public static final int btn_login=0x7f070000;
        public static final int btn_pay=0x7f070003;
        public static final int btn_role_level_upgrade=0x7f070004;
        public static final int btn_role_name_update=0x7f070006;
        public static final int btn_set_hoverbtn_hidden=0x7f070008;
        public static final int btn_set_role_info=0x7f070001;
        public static final int btn_share=0x7f070009;
        public static final int checkbox=0x7f07002a;
        public static final int cy_pb_load_page=0x7f070028;
        public static final int cy_wv_load_page=0x7f070021;
        public static final int fl_error_page=0x7f070022;
        public static final int fl_title_1=0x7f07001d;
        public static final int fl_title_2=0x7f070024;
        public static final int fullWebView=0x7f070012;
        public static final int global_screenshot=0x7f070031;
        public static final int global_screenshot_background=0x7f070030;
        public static final int global_screenshot_flash=0x7f070032;
        public static final int id_iv_question=0x7f07001b;
        public static final int id_tv_back=0x7f07001a;
        public static final int id_tv_title=0x7f070019;
        public static final int imgRichpushBtnBack=0x7f07000e;
        public static final int imgView=0x7f07000f;
        public static final int invisible=0x7f070013;
        public static final int ivBack=0x7f07001e;
        public static final int ivFresh=0x7f070020;
        public static final int ivIcon=0x7f07003a;
        public static final int iv_arrow=0x7f070040;
        public static final int iv_back=0x7f070025;
        public static final int iv_no_network=0x7f070023;
        public static final int layout_content=0x7f07003b;
        public static final int layout_listview=0x7f070029;
        public static final int layout_web_title=0x7f070018;
        public static final int ll_close_page=0x7f070027;
        public static final int message=0x7f07002e;
        public static final int popLayoutId=0x7f07000a;
        public static final int progress_bar=0x7f070038;
        public static final int pushPrograssBar=0x7f070011;
        public static final int rbHideRadio=0x7f070016;
        public static final int rlHideLayout=0x7f070015;
        public static final int rlRichpushTitleBar=0x7f07000d;
        public static final int rl_detail=0x7f07003c;
        public static final int root=0x7f07003e;
        public static final int rootView=0x7f07001c;
        public static final int row=0x7f070033;
        public static final int tvHideText=0x7f070017;
        public static final int tvName=0x7f070037;
        public static final int tvRichpushTitle=0x7f070010;
        public static final int tvTitle=0x7f07001f;
        public static final int tvUpdate=0x7f070034;
        public static final int tv_content=0x7f07003d;
        public static final int tv_progress=0x7f070039;
        public static final int tv_title=0x7f07003f;
        public static final int tv_title_2=0x7f070026;
        public static final int view_expandable_contentLayout=0x7f070042;
        public static final int view_expandable_headerlayout=0x7f070041;
        public static final int visible=0x7f070014;
        public static final int wvPopwin=0x7f07000b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int jpush_popwin_layout=0x7f030001;
        public static final int jpush_webview_layout=0x7f030002;
        public static final int zq_sdk_cy_float_activity=0x7f030003;
        public static final int zq_sdk_cy_layout_web_title=0x7f030004;
        public static final int zq_sdk_cy_load_new_home_page_activity=0x7f030005;
        public static final int zq_sdk_cy_load_new_page_activity=0x7f030006;
        public static final int zq_sdk_dialog_hide_float=0x7f030007;
        public static final int zq_sdk_dialog_loading_layout=0x7f030008;
        public static final int zq_sdk_dialog_no_app=0x7f030009;
        public static final int zq_sdk_global_screenshot=0x7f03000a;
        public static final int zq_sdk_item_message_row=0x7f03000b;
        public static final int zq_sdk_layout_dialog_download_tips=0x7f03000c;
        public static final int zq_sdk_layout_dialog_tips=0x7f03000d;
        public static final int zq_sdk_layout_download=0x7f03000e;
        public static final int zq_sdk_layout_view_content=0x7f03000f;
        public static final int zq_sdk_layout_view_header=0x7f030010;
        public static final int zq_sdk_view_expandable=0x7f030011;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050001;
        public static final int AppTheme=0x7f050002;
        public static final int CY_DialogTheme=0x7f050004;
        public static final int LoadDialog=0x7f050005;
        public static final int MyDialogStyle=0x7f050000;
        public static final int UnityThemeSelector=0x7f050003;
        public static final int notAnimation=0x7f050008;
        public static final int zq_sdk_activity_transparent=0x7f050007;
        public static final int zq_sdk_common_dialog=0x7f050006;
    }
    public static final class styleable {
        public static final int[] ExpandableLayout={
            0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int ExpandableLayout_el_contentLayout=1;
        public static final int ExpandableLayout_el_duration=2;
        public static final int ExpandableLayout_el_headerLayout=0;
        public static final int[] NumberProgressView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static final int NumberProgressView_progress_current=0;
        public static final int NumberProgressView_progress_max=1;
        public static final int NumberProgressView_progress_reached_bar_height=4;
        public static final int NumberProgressView_progress_reached_color=3;
        public static final int NumberProgressView_progress_text_color=7;
        public static final int NumberProgressView_progress_text_offset=8;
        public static final int NumberProgressView_progress_text_size=6;
        public static final int NumberProgressView_progress_text_visibility=9;
        public static final int NumberProgressView_progress_unreached_bar_height=5;
        public static final int NumberProgressView_progress_unreached_color=2;
        public static final int[] Themes={
            0x7f01000a
        };
        public static final int Themes_numberProgressBarStyle=0;
    };
    public static final class xml {
        public static final int app_tracker=0x7f040000;
        public static final int file_paths=0x7f040002;
        public static final int game_tracker=0x7f040001;
    }
}
