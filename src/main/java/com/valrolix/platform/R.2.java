package com.valrolix.platform;

public final class R {
    public static final class string {

        public static final int umeng_socialize_network_break_alert = 0x7f0d02e8;
        public static final int umeng_socialize_send = 0x7f0d02e9;
        public static final int umeng_socialize_send_btn_str = 0x7f0d02ea;
        public static final int umeng_socialize_share = 0x7f0d02eb;
        public static final int umeng_socialize_share_content = 0x7f0d02ec;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0d02ed;
        public static final int umeng_socialize_text_authorize = 0x7f0d02ee;
        public static final int umeng_socialize_text_choose_account = 0x7f0d02ef;
        public static final int umeng_socialize_text_comment_hint = 0x7f0d02f0;
        public static final int umeng_socialize_text_douban_key = 0x7f0d02f1;
        public static final int umeng_socialize_text_friend_list = 0x7f0d02f2;
        public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f0d02f3;
        public static final int umeng_socialize_text_laiwang_key = 0x7f0d02f4;
        public static final int umeng_socialize_text_loading_message = 0x7f0d02f5;
        public static final int umeng_socialize_text_login_fail = 0x7f0d02f6;
        public static final int umeng_socialize_text_qq_key = 0x7f0d02f7;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0d02f8;
        public static final int umeng_socialize_text_renren_key = 0x7f0d02f9;
        public static final int umeng_socialize_text_sina_key = 0x7f0d02fa;
        public static final int umeng_socialize_text_tencent_key = 0x7f0d02fb;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f0d02fc;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f0d02fd;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0d02fe;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0d02ff;
        public static final int umeng_socialize_text_ucenter = 0x7f0d0300;
        public static final int umeng_socialize_text_unauthorize = 0x7f0d0301;
        public static final int umeng_socialize_text_visitor = 0x7f0d0302;
        public static final int umeng_socialize_text_waitting = 0x7f0d0303;
        public static final int umeng_socialize_text_waitting_message = 0x7f0d0304;
        public static final int umeng_socialize_text_waitting_qq = 0x7f0d0305;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f0d0306;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f0d0307;
        public static final int umeng_socialize_text_waitting_share = 0x7f0d0308;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f0d0309;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0d030a;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f0d030b;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0d030c;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0d030d;
        public static final int umeng_socialize_text_weixin_key = 0x7f0d030e;
        public static final int umeng_socialize_tip_blacklist = 0x7f0d030f;
        public static final int umeng_socialize_tip_loginfailed = 0x7f0d0310;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0d0311;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0d0312;
        public static final int unarrive = 0x7f0d0313;

        public static final int unfinish = 0x7f0d0314;

        public static final int unfinish_distribution = 0x7f0d0315;

        public static final int unfinish_task = 0x7f0d0316;

        public static final int unfinish_wdfx = 0x7f0d0317;

        public static final int update_password_fail = 0x7f0d0318;

        public static final int update_password_success = 0x7f0d0319;

        public static final int upload = 0x7f0d031a;
        public static final int upload_annex_fail = 0x7f0d031b;
        public static final int uploadfile = 0x7f0d031c;

        public static final int use = 0x7f0d031d;

        public static final int user_edit_fail = 0x7f0d031e;
        public static final int user_helper = 0x7f0d031f;

        public static final int user_info_edit = 0x7f0d0320;
        public static final int user_manager = 0x7f0d0321;
        public static final int vacate_am = 0x7f0d0322;
        public static final int vacate_pm = 0x7f0d0323;

        public static final int vacate_type = 0x7f0d0324;
        public static final int vacatetype = 0x7f0d0325;

        public static final int vehicle_vio = 0x7f0d0326;

        public static final int version = 0x7f0d0327;

        public static final int video_surveillance = 0x7f0d0328;
        public static final int visit_address = 0x7f0d0329;

        public static final int visit_camera = 0x7f0d032a;
        public static final int visit_content = 0x7f0d032b;

        public static final int visit_customer = 0x7f0d032c;
        public static final int visit_date_error = 0x7f0d032d;

        public static final int visit_info = 0x7f0d032e;
        public static final int visit_person = 0x7f0d032f;
        public static final int visit_tab_camera_preview = 0x7f0d0330;
        public static final int visit_time = 0x7f0d0331;
        public static final int waityoutoanswer = 0x7f0d0332;

        public static final int want_know_product = 0x7f0d0333;

        public static final int want_service = 0x7f0d0334;
        public static final int wantservice = 0x7f0d0335;
        public static final int watting = 0x7f0d0336;

        public static final int wdfx = 0x7f0d0337;
        public static final int wdfx_czwt = 0x7f0d0338;
        public static final int wdfx_czwt_null = 0x7f0d0339;
        public static final int wdfx_info = 0x7f0d033a;

        public static final int wdfx_jsgj = 0x7f0d033b;
        public static final int wdfx_jsgj_null = 0x7f0d033c;
        public static final int wdfx_result = 0x7f0d033d;
        public static final int wdfx_sfsj = 0x7f0d033e;
        public static final int wdfx_sfsj_null = 0x7f0d033f;
        public static final int wdfx_swgj = 0x7f0d0340;
        public static final int wdfx_swgj_null = 0x7f0d0341;

        public static final int wdfx_title = 0x7f0d0342;
        public static final int wdfx_update_title = 0x7f0d0343;
        public static final int wdfx_xmjd = 0x7f0d0344;
        public static final int wdfx_xmjd_null = 0x7f0d0345;
        public static final int wdzc = 0x7f0d0346;
        public static final int weather_data_loading = 0x7f0d0347;

        public static final int whatsapp_content = 0x7f0d0348;

        public static final int whatsapp_no_client = 0x7f0d0349;
        public static final int whatsapp_no_content = 0x7f0d034a;
        public static final int whatsapp_showword = 0x7f0d034b;

        public static final int xlistview_footer_hint_normal = 0x7f0d034c;
        public static final int xlistview_footer_hint_ready = 0x7f0d034d;

        public static final int xlistview_header_hint_loading = 0x7f0d034e;
        public static final int xlistview_header_hint_normal = 0x7f0d034f;
        public static final int xlistview_header_hint_ready = 0x7f0d0350;
        public static final int xlistview_header_last_time = 0x7f0d0351;

        public static final int xmgm = 0x7f0d0352;
        public static final int xmjd = 0x7f0d0353;

        public static final int xmmc = 0x7f0d0354;

        public static final int xmxq = 0x7f0d0355;

        public static final int xmxx_info = 0x7f0d0356;

        public static final int xmzt = 0x7f0d0357;

        public static final int xzqy = 0x7f0d0358;
        public static final int yes = 0x7f0d0359;
        public static final int yhdl = 0x7f0d035a;
        public static final int ynote_content = 0x7f0d035b;
        public static final int ynote_no_client = 0x7f0d035c;
        public static final int ynote_no_content = 0x7f0d035d;
        public static final int ynote_showword = 0x7f0d035e;
        public static final int your_answer = 0x7f0d035f;
        public static final int your_comment = 0x7f0d0360;
        public static final int your_emend_info = 0x7f0d0361;
        public static final int yuanqu_name = 0x7f0d0362;
        public static final int zcbh = 0x7f0d0363;
        public static final int zccp = 0x7f0d0364;
        public static final int zcsj = 0x7f0d0365;
        public static final int zxzx = 0x7f0d0366;
    }

    public static final class raw {
        public static final int beep = 0x7f050000;
        public static final int trip = 0x7f050001;
    }

    public static final class menu {
        public static final int activity_main = 0x7f0e0000;
        public static final int default_menu_items = 0x7f0e0001;
        public static final int refresh_menu_items = 0x7f0e0002;
    }

    public static final class layout {
        public static final int actionbar = 0x7f030000;
        public static final int activity_all_answers_layout = 0x7f030001;
        public static final int activity_answer_of_question_layout = 0x7f030002;
        public static final int activity_autograph = 0x7f030003;
        public static final int activity_awesomedesign = 0x7f030004;
        public static final int activity_bussiness_layout = 0x7f030005;
        public static final int activity_commit_question_layout = 0x7f030006;
        public static final int activity_contact_layout = 0x7f030007;
        public static final int activity_customer_add_layout = 0x7f030008;
        public static final int activity_customer_emend_layout = 0x7f030009;
        public static final int activity_customer_ichnography_layout = 0x7f03000a;
        public static final int activity_customer_list_layout = 0x7f03000b;
        public static final int activity_customer_operate_layout = 0x7f03000c;
        public static final int activity_customer_query_layout = 0x7f03000d;
        public static final int activity_customer_relation_layout = 0x7f03000e;
        public static final int activity_customer_relation_list_layout = 0x7f03000f;
        public static final int activity_customer_tagging_layout = 0x7f030010;
        public static final int activity_customer_visit_list_layout = 0x7f030011;
        public static final int activity_department_tree_layout = 0x7f030012;
        public static final int activity_distribution_count_tab_layout = 0x7f030013;
        public static final int activity_distribution_input_layout = 0x7f030014;
        public static final int activity_distribution_my_input_layout = 0x7f030015;
        public static final int activity_distribution_my_layout = 0x7f030016;
        public static final int activity_distribution_my_operate_layout = 0x7f030017;
        public static final int activity_distribution_operate_layout = 0x7f030018;
        public static final int activity_distribution_task_layout = 0x7f030019;
        public static final int activity_distribution_update_layout = 0x7f03001a;
        public static final int activity_draw_chart = 0x7f03001b;
        public static final int activity_error_layout = 0x7f03001c;
        public static final int activity_file_look_layout = 0x7f03001d;
        public static final int activity_fragment_customer_layout = 0x7f03001e;
        public static final int activity_fragment_distribution = 0x7f03001f;
        public static final int activity_fragment_home = 0x7f030020;
        public static final int activity_fragment_home_big = 0x7f030021;
        public static final int activity_fragment_home_body_layout = 0x7f030022;
        public static final int activity_fragment_home_middle = 0x7f030023;
        public static final int activity_fragment_home_small = 0x7f030024;
        public static final int activity_fragment_information_ontime_layout = 0x7f030025;
        public static final int activity_fragment_interaction = 0x7f030026;
        public static final int activity_fragment_interaction_allquestion = 0x7f030027;
        public static final int activity_fragment_personal_center = 0x7f030028;
        public static final int activity_fragment_scheme_collection = 0x7f030029;
        public static final int activity_fragment_scheme_download = 0x7f03002a;
        public static final int activity_fragment_scheme_online = 0x7f03002b;
        public static final int activity_fragment_schemeonline = 0x7f03002c;
        public static final int activity_fragment_share_download = 0x7f03002d;
        public static final int activity_fragment_share_files = 0x7f03002e;
        public static final int activity_fragment_share_upload = 0x7f03002f;
        public static final int activity_fragment_share_zone = 0x7f030030;
        public static final int activity_fragment_shareonline = 0x7f030031;
        public static final int activity_home = 0x7f030032;
        public static final int activity_information_ontime_layout = 0x7f030033;
        public static final int activity_interaction_common_layout = 0x7f030034;
        public static final int activity_interaction_look_layout = 0x7f030035;
        public static final int activity_listview_chart = 0x7f030036;
        public static final int activity_location_layout = 0x7f030037;
        public static final int activity_low_main = 0x7f030038;
        public static final int activity_main = 0x7f030039;
        public static final int activity_main_body = 0x7f03003a;
        public static final int activity_main_fragment = 0x7f03003b;
        public static final int activity_main_item = 0x7f03003c;
        public static final int activity_main_list_details = 0x7f03003d;
        public static final int activity_maket_view_layout = 0x7f03003e;
        public static final int activity_mycustomer_layout = 0x7f03003f;
        public static final int activity_mytask_layout = 0x7f030040;
        public static final int activity_notice_layout = 0x7f030041;
        public static final int activity_notice_look = 0x7f030042;
        public static final int activity_notice_pushlist_layout = 0x7f030043;
        public static final int activity_notice_send_layout = 0x7f030044;
        public static final int activity_password_reset_layout = 0x7f030045;
        public static final int activity_person_menu_layout = 0x7f030046;
        public static final int activity_person_select_layout = 0x7f030047;
        public static final int activity_picture_select_main = 0x7f030048;
        public static final int activity_presale_support_layout = 0x7f030049;
        public static final int activity_presale_support_step_one_layout = 0x7f03004a;
        public static final int activity_presale_support_step_three_layout = 0x7f03004b;
        public static final int activity_presale_support_step_two_layout = 0x7f03004c;
        public static final int activity_product_look_layout = 0x7f03004d;
        public static final int activity_product_online_more_layout = 0x7f03004e;
        public static final int activity_productscheme_manage_layout = 0x7f03004f;
        public static final int activity_qwss_layout = 0x7f030050;
        public static final int activity_scheme_list_layout = 0x7f030051;
        public static final int activity_scheme_look_layout = 0x7f030052;
        public static final int activity_scheme_online_more_layout = 0x7f030053;
        public static final int activity_support_audit_layout = 0x7f030054;
        public static final int activity_support_count_chart_layout = 0x7f030055;
        public static final int activity_support_count_tab_layout = 0x7f030056;
        public static final int activity_support_finish_layout = 0x7f030057;
        public static final int activity_support_my_layout = 0x7f030058;
        public static final int activity_support_view_layout = 0x7f030059;
        public static final int activity_supportcount_layout = 0x7f03005a;
        public static final int activity_task_annex_look_layout = 0x7f03005b;
        public static final int activity_task_operate_layout = 0x7f03005c;
        public static final int activity_tools_yuanqu_layout = 0x7f03005d;
        public static final int activity_tree_layout = 0x7f03005e;
        public static final int activity_update_password = 0x7f03005f;
        public static final int activity_user_login_layout = 0x7f030060;
        public static final int activity_user_register_layout = 0x7f030061;
        public static final int activity_visit_layout = 0x7f030062;
        public static final int activity_visit_view_layout = 0x7f030063;
        public static final int activity_webview_layout = 0x7f030064;
        public static final int activity_zxzx_layout = 0x7f030065;
        public static final int annex_title_bar = 0x7f030066;
        public static final int app_exit = 0x7f030067;
        public static final int appstart = 0x7f030068;
        public static final int arrays = 0x7f030069;
        public static final int audit_bar = 0x7f03006a;
        public static final int balloon_overlay = 0x7f03006b;
        public static final int bar = 0x7f03006c;
        public static final int bar_answer = 0x7f03006d;
        public static final int bar_report = 0x7f03006e;
        public static final int barcode_encode = 0x7f03006f;
        public static final int base_customerlist_items = 0x7f030070;
        public static final int base_listview = 0x7f030071;
        public static final int base_listview_all_answers_items = 0x7f030072;
        public static final int base_listview_bottom = 0x7f030073;
        public static final int base_listview_browse_items = 0x7f030074;
        public static final int base_listview_collection_items = 0x7f030075;
        public static final int base_listview_comment_items = 0x7f030076;
        public static final int base_listview_customer_bussiness_items = 0x7f030077;
        public static final int base_listview_customer_emend_items = 0x7f030078;
        public static final int base_listview_customer_items = 0x7f030079;
        public static final int base_listview_customer_visit_items = 0x7f03007a;
        public static final int base_listview_dept_tree_item = 0x7f03007b;
        public static final int base_listview_distribution_items = 0x7f03007c;
        public static final int base_listview_fulltextsearch_items = 0x7f03007d;
        public static final int base_listview_home_interaction_items = 0x7f03007e;
        public static final int base_listview_hot_search_items = 0x7f03007f;
        public static final int base_listview_interaction_items = 0x7f030080;
        public static final int base_listview_items = 0x7f030081;
        public static final int base_listview_jsxx_menu_items = 0x7f030082;
        public static final int base_listview_louyu_items = 0x7f030083;
        public static final int base_listview_my_distribution_items = 0x7f030084;
        public static final int base_listview_new_produc_items = 0x7f030085;
        public static final int base_listview_person_items = 0x7f030086;
        public static final int base_listview_product_items = 0x7f030087;
        public static final int base_listview_product_more_items = 0x7f030088;
        public static final int base_listview_productscheme_items = 0x7f030089;
        public static final int base_listview_relation_items = 0x7f03008a;
        public static final int base_listview_scheme_items = 0x7f03008b;
        public static final int base_listview_scheme_more_items = 0x7f03008c;
        public static final int base_listview_share_files_items = 0x7f03008d;
        public static final int base_listview_share_myfiles_items = 0x7f03008e;
        public static final int base_listview_share_zone_free_items = 0x7f03008f;
        public static final int base_listview_share_zone_items = 0x7f030090;
        public static final int base_listview_support_area_items = 0x7f030091;
        public static final int base_listview_support_items = 0x7f030092;
        public static final int base_listview_supportcontent_items = 0x7f030093;
        public static final int base_listview_task_items = 0x7f030094;
        public static final int base_listview_video_items = 0x7f030095;
        public static final int base_listview_workcount_items = 0x7f030096;
        public static final int base_listview_yuanqu_items = 0x7f030097;
        public static final int base_listview_zxzx_items = 0x7f030098;
        public static final int base_mutillist_item = 0x7f030099;
        public static final int base_mutillist_sub_item = 0x7f03009a;
        public static final int bookmark_picker_list_item = 0x7f03009b;
        public static final int bookstore_usercenter_sign_calendar_item = 0x7f03009c;
        public static final int bottom_scroll_view = 0x7f03009d;
        public static final int button_layout = 0x7f03009e;
        public static final int camera_priview = 0x7f03009f;
        public static final int capture_result = 0x7f0300a0;
        public static final int capture_video = 0x7f0300a1;
        public static final int choose_item = 0x7f0300a2;
        public static final int colorstrip = 0x7f0300a3;
        public static final int common_datetime = 0x7f0300a4;
        public static final int common_distribution_search_layout = 0x7f0300a5;
        public static final int common_search = 0x7f0300a6;
        public static final int common_search_layout = 0x7f0300a7;
        public static final int common_support_search_layout = 0x7f0300a8;
        public static final int contact_item = 0x7f0300a9;
        public static final int custom_marker_view = 0x7f0300aa;
        public static final int datedialog = 0x7f0300ab;
        public static final int datetime = 0x7f0300ac;
        public static final int digital_selector = 0x7f0300ad;
        public static final int edittext_layout = 0x7f0300ae;
        public static final int edittextarea_layout = 0x7f0300af;
        public static final int encode = 0x7f0300b0;
        public static final int first_logon_ui = 0x7f0300b1;
        public static final int frag_simple_bar = 0x7f0300b2;
        public static final int frag_simple_line = 0x7f0300b3;
        public static final int frag_simple_pie = 0x7f0300b4;
        public static final int frag_simple_scatter = 0x7f0300b5;
        public static final int fragement_home_view_pager_image = 0x7f0300b6;
        public static final int fragement_home_view_pager_image_big = 0x7f0300b7;
        public static final int fragement_home_view_pager_image_middle = 0x7f0300b8;
        public static final int fragement_home_view_pager_image_small = 0x7f0300b9;
        public static final int fragment_answer_pop = 0x7f0300ba;
        public static final int fragment_comment_pop = 0x7f0300bb;
        public static final int fragment_customer_emend_info_pop = 0x7f0300bc;
        public static final int fragment_customer_ichnography_pop = 0x7f0300bd;
        public static final int fragment_customer_info_emend_pop = 0x7f0300be;
        public static final int fragment_hot_search_pop = 0x7f0300bf;
        public static final int fragment_news_pop = 0x7f0300c0;
        public static final int fragment_news_top_pop = 0x7f0300c1;
        public static final int fragment_support_comment_pop = 0x7f0300c2;
        public static final int fragment_support_return_pop = 0x7f0300c3;
        public static final int fragment_support_sign_pop = 0x7f0300c4;
        public static final int fragment_table_detail_listview_item = 0x7f0300c5;
        public static final int gps_layout = 0x7f0300c6;
        public static final int grid_adapter = 0x7f0300c7;
        public static final int grid_item = 0x7f0300c8;
        public static final int handlight = 0x7f0300c9;
        public static final int head = 0x7f0300ca;
        public static final int help = 0x7f0300cb;
        public static final int history_list_item = 0x7f0300cc;
        public static final int info = 0x7f0300cd;
        public static final int item = 0x7f0300ce;
        public static final int last_index_page = 0x7f0300cf;
        public static final int layout_menu = 0x7f0300d0;
        public static final int level = 0x7f0300d1;
        public static final int list_dir = 0x7f0300d2;
        public static final int list_dir_item = 0x7f0300d3;
        public static final int list_item = 0x7f0300d4;
        public static final int list_item_barchart = 0x7f0300d5;
        public static final int list_item_linechart = 0x7f0300d6;
        public static final int list_item_piechart = 0x7f0300d7;
        public static final int list_position = 0x7f0300d8;
        public static final int loading_dialog = 0x7f0300d9;
        public static final int main_fragment_detail = 0x7f0300da;
        public static final int main_fragment_form = 0x7f0300db;
        public static final int main_fragment_search = 0x7f0300dc;
        public static final int main_fragment_table_detail = 0x7f0300dd;
        public static final int main_list_fragment = 0x7f0300de;
        public static final int mutil_audit_select_adapter = 0x7f0300df;
        public static final int mutil_checkbox_adapter = 0x7f0300e0;
        public static final int mutil_select_adapter = 0x7f0300e1;
        public static final int mutil_select_question_adapter = 0x7f0300e2;
        public static final int mutil_support_operator_select_adapter = 0x7f0300e3;
        public static final int mutil_supportcontent_select_adapter = 0x7f0300e4;
        public static final int my_dialog = 0x7f0300e5;
        public static final int overlay_operate_view = 0x7f0300e6;
        public static final int overlay_view = 0x7f0300e7;
        public static final int page_list_no = 0x7f0300e8;
        public static final int photo_menu_list_item = 0x7f0300e9;
        public static final int popup_app_scan = 0x7f0300ea;
        public static final int popup_task_bottom_window = 0x7f0300eb;
        public static final int popup_window = 0x7f0300ec;
        public static final int popup_window_photo_look_layout = 0x7f0300ed;
        public static final int popwindow_orgdept_layout = 0x7f0300ee;
        public static final int popwindow_support_type_layout = 0x7f0300ef;
        public static final int progress_dialog = 0x7f0300f0;
        public static final int progress_dialog_view = 0x7f0300f1;
        public static final int questionlist = 0x7f0300f2;
        public static final int scroll_slide_delete_item = 0x7f0300f3;
        public static final int simple_annex_adapter_layout = 0x7f0300f4;
        public static final int spinner_group_layout = 0x7f0300f5;
        public static final int spinner_layout = 0x7f0300f6;
        public static final int splash_activity = 0x7f0300f7;
        public static final int system_list_item = 0x7f0300f8;
        public static final int system_list_layout = 0x7f0300f9;
        public static final int take_picture = 0x7f0300fa;
        public static final int title_bar = 0x7f0300fb;
        public static final int title_home_bar = 0x7f0300fc;
        public static final int title_middle_bar = 0x7f0300fd;

        public static final int toast_dialog = 0x7f0300fe;

        public static final int tools_tab_customer_list_layout = 0x7f0300ff;
        public static final int tools_tab_notice_read_list_layout = 0x7f030100;
        public static final int tools_tab_notice_unread_list_layout = 0x7f030101;
        public static final int tools_tab_park_layout = 0x7f030102;
        public static final int umeng_socialize_shareboard_item = 0x7f030103;
        public static final int update_password_dialog = 0x7f030104;
        public static final int view_actionsheet = 0x7f030105;
        public static final int view_alert_checkbox_dialog = 0x7f030106;
        public static final int view_alertdialog = 0x7f030107;
        public static final int view_progressbar_dialog = 0x7f030108;
        public static final int view_region = 0x7f030109;
        public static final int web_detail_fragment = 0x7f03010a;
        public static final int weibo_item = 0x7f03010b;
        public static final int xlistview_footer = 0x7f03010c;
        public static final int xlistview_header = 0x7f03010d;
    }

    public static final class integer {

        public static final int default_circle_indicator_orientation = 0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
        public static final int default_title_indicator_line_position = 0x7f0c0002;
        public static final int default_underline_indicator_fade_delay = 0x7f0c0003;
        public static final int default_underline_indicator_fade_length = 0x7f0c0004;
        public static final int fling_animation_duration = 0x7f0c0005;
        public static final int text_header_max_lines = 0x7f0c0006;
        public static final int track_abstract_max_lines = 0x7f0c0007;
    }

    public static final class id {
        public static final int AD_Name = 0x7f0b00da;
        public static final int AddTime = 0x7f0b015d;
        public static final int AddUser = 0x7f0b0140;
        public static final int Answer_one = 0x7f0b016c;
        public static final int Answer_three = 0x7f0b0170;

        public static final int Answer_two = 0x7f0b016e;
        public static final int Approval = 0x7f0b0346;
        public static final int AreaName = 0x7f0b029b;
        public static final int AuditResult = 0x7f0b01fe;
        public static final int Audited_support = 0x7f0b01be;
        public static final int BaseInfo = 0x7f0b0270;
        public static final int BeginDate = 0x7f0b0099;
        public static final int Branch = 0x7f0b0251;
        public static final int City = 0x7f0b009f;
    }
}
