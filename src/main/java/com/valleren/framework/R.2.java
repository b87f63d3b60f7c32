package com.valleren.framework;

public final class R {
	public static final class raw {
		public static final int beep = 0x7f050000;
	}
	public static final class integer {
		public static final int num_cols = 0x7f0c0000;

		public static final int default_circle_indicator_orientation = 0x7f0c0001;

		public static final int default_title_indicator_footer_indicator_style = 0x7f0c0002;

		public static final int default_title_indicator_line_position = 0x7f0c0003;

		public static final int default_underline_indicator_fade_delay = 0x7f0c0004;

		public static final int default_underline_indicator_fade_length = 0x7f0c0005;
	}
	public static final class layout {
		public static final int f_waterfall_grid_photo_item=0x7f03001d;
		public static final int ac_image_pager = 0x7f030000;
		public static final int accredit = 0x7f030001;
		public static final int alipay = 0x7f030002;
		public static final int alipay_dialog_alert = 0x7f030003;
		public static final int alipay_title = 0x7f030004;
		public static final int around_popup_layout = 0x7f030005;
		public static final int bottom_comment_bar = 0x7f030006;
		public static final int bottom_im_panel = 0x7f030007;
		public static final int bottom_tab = 0x7f030008;
		public static final int bottomtabbar = 0x7f030009;
		public static final int chat_group = 0x7f03000a;
		public static final int chat_group_member = 0x7f03000b;
		public static final int cloud_message_list = 0x7f03000c;
		public static final int cloud_message_list_item = 0x7f03000d;
		public static final int contact_detail_item_single_line = 0x7f03000e;
		public static final int contain_activity = 0x7f03000f;
		public static final int creat_new_voice = 0x7f030010;
		public static final int create_photo_item = 0x7f030011;
		public static final int draft_layout = 0x7f030012;
		public static final int draftbox_item_layout = 0x7f030013;
		public static final int f_sm_slidingmenumain = 0x7f030014;
		public static final int f_sweep_activity_main = 0x7f030015;
		public static final int f_sweep_web_layout = 0x7f030016;
		public static final int f_tabui_list_container = 0x7f030017;
		public static final int f_tabui_list_item_bottom = 0x7f030018;
		public static final int f_tabui_list_item_middle = 0x7f030019;
		public static final int f_tabui_list_item_single = 0x7f03001a;
		public static final int f_tabui_list_item_top = 0x7f03001b;
		public static final int f_toast_view_tips = 0x7f03001c;
		public static final int f_waterfall_image_view_pager = 0x7f03001e;
		public static final int f_waterfall_pull_footer = 0x7f03001f;
		public static final int f_widget_bottom_tab = 0x7f030020;
		public static final int f_widget_bottomtabbar = 0x7f030021;
		public static final int f_widget_loading_layout = 0x7f030022;
		public static final int f_widget_popup_menu_list = 0x7f030023;
		public static final int f_widget_popup_menu_list_item = 0x7f030024;
		public static final int f_widget_popup_menu_white = 0x7f030025;
		public static final int f_widget_popup_menu_white_item = 0x7f030026;
		public static final int f_widget_progressdialog = 0x7f030027;
		public static final int f_widget_push_listview_header = 0x7f030028;
		public static final int f_widget_topbar = 0x7f030029;
		public static final int f_xlistview_footer = 0x7f03002a;
		public static final int f_xlistview_header = 0x7f03002b;
		public static final int f_zoomimage_image_zoom_view = 0x7f03002c;
		public static final int feed_item_style_0 = 0x7f03002d;
		public static final int feed_item_style_path = 0x7f03002e;
		public static final int footer_blank = 0x7f03002f;
		public static final int fragmentact_bottombar = 0x7f030030;
		public static final int griditem_store = 0x7f030031;
		public static final int groupim_qrcode = 0x7f030032;
		public static final int help_dialog_style = 0x7f030033;
		public static final int home_topbar_fragment = 0x7f030034;
		public static final int hon_slide_view = 0x7f030035;

		public static final int im_smiley_item = 0x7f030036;

		public static final int im_smiley_item_2 = 0x7f030037;

		public static final int im_smiley_item_3 = 0x7f030038;

		public static final int im_time_divider = 0x7f030039;
		public static final int image_filter_act = 0x7f03003a;
		public static final int image_filter_tab = 0x7f03003b;
		public static final int image_filter_tab_container = 0x7f03003c;
		public static final int image_selector_menu_layout = 0x7f03003d;
		public static final int ind_about = 0x7f03003e;
		public static final int ind_address_activity = 0x7f03003f;
		public static final int ind_address_fragment = 0x7f030040;
		public static final int ind_address_item = 0x7f030041;
		public static final int ind_artile_list_item_for_bite = 0x7f030042;
		public static final int ind_baidu = 0x7f030043;
		public static final int ind_banner_view = 0x7f030044;
		public static final int ind_bit_common_scollview_layout = 0x7f030045;
		public static final int ind_bottom_font = 0x7f030046;
		public static final int ind_bottom_tab = 0x7f030047;
		public static final int ind_brand = 0x7f030048;
		public static final int ind_brand_activity = 0x7f030049;
		public static final int ind_brand_discount = 0x7f03004a;
		public static final int ind_brand_grid = 0x7f03004b;
		public static final int ind_brand_item = 0x7f03004c;
		public static final int ind_brand_list_item = 0x7f03004d;
		public static final int ind_businessarea = 0x7f03004e;
		public static final int ind_buyinfo_detail = 0x7f03004f;
		public static final int ind_buyinfo_list_item = 0x7f030050;
		public static final int ind_calendarfragment = 0x7f030051;
		public static final int ind_cata_button_item = 0x7f030052;
		public static final int ind_cata_product_list_item = 0x7f030053;
		public static final int ind_catamenu = 0x7f030054;
		public static final int ind_classify_activity = 0x7f030055;
		public static final int ind_classify_fragment = 0x7f030056;
		public static final int ind_collect_list = 0x7f030057;
		public static final int ind_comm_calendar = 0x7f030058;
		public static final int ind_comment = 0x7f030059;
		public static final int ind_comment_item = 0x7f03005a;
		public static final int ind_comment_list = 0x7f03005b;
		public static final int ind_comment_list_1 = 0x7f03005c;
		public static final int ind_comment_list_item = 0x7f03005d;
		public static final int ind_common_calendar_gridview_item = 0x7f03005e;
		public static final int ind_common_grid_picture_item = 0x7f03005f;
		public static final int ind_common_grogshopdetail_listview_item = 0x7f030060;
		public static final int ind_common_list_item = 0x7f030061;
		public static final int ind_common_list_item_no_pic = 0x7f030062;
		public static final int ind_common_list_item_with_line = 0x7f030063;
		public static final int ind_common_list_picture_item = 0x7f030064;
		public static final int ind_common_scollview_layout = 0x7f030065;
		public static final int ind_common_scollview_layout_no = 0x7f030066;
		public static final int ind_common_scollview_relative_layout = 0x7f030067;
		public static final int ind_common_scollview_viewpager_layout = 0x7f030068;
		public static final int ind_company_category_activity = 0x7f030069;
		public static final int ind_company_detail = 0x7f03006a;
		public static final int ind_companydetail = 0x7f03006b;
		public static final int ind_companydetail_xin = 0x7f03006c;
		public static final int ind_countrycode = 0x7f03006d;
		public static final int ind_create_address_activity = 0x7f03006e;
		public static final int ind_create_buyino = 0x7f03006f;
		public static final int ind_create_comment = 0x7f030070;
		public static final int ind_create_enterprise = 0x7f030071;
		public static final int ind_create_enterprise2 = 0x7f030072;
		public static final int ind_create_recruit = 0x7f030073;
		public static final int ind_create_resume = 0x7f030074;
		public static final int ind_create_resume2 = 0x7f030075;
		public static final int ind_create_sellinfo = 0x7f030076;
		public static final int ind_create_supply = 0x7f030077;
		public static final int ind_custom_text_view = 0x7f030078;
		public static final int ind_education_activity = 0x7f030079;
		public static final int ind_enterprise_news_activity = 0x7f03007a;
		public static final int ind_enterprise_order_activity = 0x7f03007b;
		public static final int ind_enterprise_place_activity = 0x7f03007c;
		public static final int ind_fragment_grodetail = 0x7f03007d;
		public static final int ind_fragment_grogshop = 0x7f03007e;
		public static final int ind_fragment_tab_root = 0x7f03007f;
		public static final int ind_fragmentact_bottombar = 0x7f030080;
		public static final int ind_frame_menu = 0x7f030081;
		public static final int ind_goods_description_activity = 0x7f030082;
		public static final int ind_goods_list = 0x7f030083;
		public static final int ind_goods_list_item = 0x7f030084;
		public static final int ind_grid_album_item = 0x7f030085;
		public static final int ind_grid_item_1005 = 0x7f030086;
		public static final int ind_grid_item_1006 = 0x7f030087;
		public static final int ind_grid_item_1011 = 0x7f030088;
		public static final int ind_grid_item_1016 = 0x7f030089;
		public static final int ind_grid_item_1021 = 0x7f03008a;
		public static final int ind_grid_item_layout = 0x7f03008b;
		public static final int ind_gridview_radiobutton = 0x7f03008c;
		public static final int ind_grogshop_comment = 0x7f03008d;
		public static final int ind_grogshop_comment_list_item = 0x7f03008e;
		public static final int ind_grogshop_web = 0x7f03008f;
		public static final int ind_grogshopcmment = 0x7f030090;
		public static final int ind_grogshopquery_list_item = 0x7f030091;
		public static final int ind_homelayout1001 = 0x7f030092;
		public static final int ind_homelayout1002 = 0x7f030093;
		public static final int ind_homelayout1003 = 0x7f030094;
		public static final int ind_homelayout1004 = 0x7f030095;
		public static final int ind_homelayout1005 = 0x7f030096;
		public static final int ind_homelayout1006 = 0x7f030097;
		public static final int ind_homelayout1007 = 0x7f030098;
		public static final int ind_homelayout1008 = 0x7f030099;
		public static final int ind_homelayout1009 = 0x7f03009a;
		public static final int ind_homelayout1010 = 0x7f03009b;
		public static final int ind_homelayout1011 = 0x7f03009c;
		public static final int ind_homelayout1012 = 0x7f03009d;
		public static final int ind_homelayout1013 = 0x7f03009e;
		public static final int ind_homelayout1014 = 0x7f03009f;
		public static final int ind_homelayout1015 = 0x7f0300a0;
		public static final int ind_homelayout1016 = 0x7f0300a1;
		public static final int ind_homelayout1017 = 0x7f0300a2;
		public static final int ind_homelayout1018 = 0x7f0300a3;
		public static final int ind_homelayout1019 = 0x7f0300a4;
		public static final int ind_homelayout1020 = 0x7f0300a5;
		public static final int ind_homelayout1021 = 0x7f0300a6;
		public static final int ind_hotel_start_pop = 0x7f0300a7;
		public static final int ind_index_article_item = 0x7f0300a8;
		public static final int ind_info_layout = 0x7f0300a9;
		public static final int ind_input_layout = 0x7f0300aa;
		public static final int ind_item_countrycode = 0x7f0300ab;
		public static final int ind_job_detail = 0x7f0300ac;
		public static final int ind_job_detail1 = 0x7f0300ad;
		public static final int ind_job_list_item = 0x7f0300ae;
		public static final int ind_job_list_item2 = 0x7f0300af;
		public static final int ind_job_listview = 0x7f0300b0;
		public static final int ind_layout_content = 0x7f0300b1;
		public static final int ind_layout_reg = 0x7f0300b2;
		public static final int ind_layout_reg_2 = 0x7f0300b3;
		public static final int ind_layout_reg_3 = 0x7f0300b4;
		public static final int ind_layout_reg_4 = 0x7f0300b5;
		public static final int ind_layout_reg_5 = 0x7f0300b6;
		public static final int ind_layout_reg_main = 0x7f0300b7;
		public static final int ind_left = 0x7f0300b8;
		public static final int ind_list_item = 0x7f0300b9;
		public static final int ind_list_item_city = 0x7f0300ba;
		public static final int ind_list_item_sh = 0x7f0300bb;
		public static final int ind_listitem_hotelorder = 0x7f0300bc;
		public static final int ind_listview = 0x7f0300bd;
		public static final int ind_listview_popupmenu = 0x7f0300be;
		public static final int ind_listview_radiobutton = 0x7f0300bf;
		public static final int ind_listview_radiobutton_single = 0x7f0300c0;
		public static final int ind_listview_search = 0x7f0300c1;
		public static final int ind_listview_supply = 0x7f0300c2;
		public static final int ind_listview_xlist = 0x7f0300c3;
		public static final int ind_liuyan = 0x7f0300c4;
		public static final int ind_loading = 0x7f0300c5;
		public static final int ind_loading_image = 0x7f0300c6;
		public static final int ind_loading_viewpager = 0x7f0300c7;
		public static final int ind_login = 0x7f0300c8;
		public static final int ind_main = 0x7f0300c9;
		public static final int ind_map = 0x7f0300ca;
		public static final int ind_market_list_item = 0x7f0300cb;
		public static final int ind_merchant_item = 0x7f0300cc;
		public static final int ind_modular = 0x7f0300cd;
		public static final int ind_more_layout = 0x7f0300ce;
		public static final int ind_msg_setting_item = 0x7f0300cf;
		public static final int ind_my_collect_list = 0x7f0300d0;
		public static final int ind_my_resume_list = 0x7f0300d1;
		public static final int ind_myhotel_orderlist = 0x7f0300d2;
		public static final int ind_news_cata_list_item = 0x7f0300d3;
		public static final int ind_news_detail = 0x7f0300d4;
		public static final int ind_news_detail_tabbar = 0x7f0300d5;
		public static final int ind_order_detail = 0x7f0300d6;
		public static final int ind_order_list_item = 0x7f0300d7;
		public static final int ind_order_success = 0x7f0300d8;
		public static final int ind_payment_activity = 0x7f0300d9;
		public static final int ind_photo_item = 0x7f0300da;
		public static final int ind_photo_waterfall = 0x7f0300db;
		public static final int ind_pop = 0x7f0300dc;
		public static final int ind_price_activity = 0x7f0300dd;
		public static final int ind_produce_detail = 0x7f0300de;
		public static final int ind_produce_detail_no_bottombar = 0x7f0300df;

		public static final int ind_product_img_item_layout = 0x7f0300e0;
		public static final int ind_product_list = 0x7f0300e1;
		public static final int ind_product_list_1 = 0x7f0300e2;
		public static final int ind_product_list_2 = 0x7f0300e3;
		public static final int ind_product_third_list = 0x7f0300e4;
		public static final int ind_product_third_list_content = 0x7f0300e5;
		public static final int ind_product_third_list_item = 0x7f0300e6;
		public static final int ind_recruidetail_fragment = 0x7f0300e7;
		public static final int ind_recruit_detail_activity = 0x7f0300e8;
		public static final int ind_recruitcompany_fragment = 0x7f0300e9;
		public static final int ind_rent_release_activity = 0x7f0300ea;
		public static final int ind_reply_comment_list_item = 0x7f0300eb;
		public static final int ind_resume_detail = 0x7f0300ec;
		public static final int ind_retrieve_password_activity = 0x7f0300ed;
		public static final int ind_retrieve_password_check_activity = 0x7f0300ee;
		public static final int ind_retrieve_password_update_activity = 0x7f0300ef;
		public static final int ind_right = 0x7f0300f0;
		public static final int ind_salary_activity = 0x7f0300f1;
		public static final int ind_search_list_item = 0x7f0300f2;
		public static final int ind_searchbar = 0x7f0300f3;
		public static final int ind_searchbar_2 = 0x7f0300f4;
		public static final int ind_secondhand_release_activity = 0x7f0300f5;
		public static final int ind_seemorelayout = 0x7f0300f6;
		public static final int ind_sell_info_create_order = 0x7f0300f7;
		public static final int ind_sell_info_create_order_2 = 0x7f0300f8;
		public static final int ind_sell_main = 0x7f0300f9;
		public static final int ind_sellinfo_detail = 0x7f0300fa;
		public static final int ind_shake = 0x7f0300fb;
		public static final int ind_shakelist = 0x7f0300fc;
		public static final int ind_show_text = 0x7f0300fd;
		public static final int ind_simple_item = 0x7f0300fe;
		public static final int ind_simple_item1 = 0x7f0300ff;
		public static final int ind_sliding_menu = 0x7f030100;
		public static final int ind_slidingnews = 0x7f030101;
		public static final int ind_softupdate_progress = 0x7f030102;
		public static final int ind_sort_list_item = 0x7f030103;
		public static final int ind_sotrtype_activity = 0x7f030104;
		public static final int ind_storedetail = 0x7f030105;
		public static final int ind_storepage = 0x7f030106;
		public static final int ind_trade_detail = 0x7f030107;
		public static final int ind_trade_list_item = 0x7f030108;
		public static final int ind_trade_list_item_no_pic = 0x7f030109;
		public static final int ind_update_password = 0x7f03010a;
		public static final int ind_user2enterprise = 0x7f03010b;
		public static final int ind_user_detail = 0x7f03010c;
		public static final int ind_view_paper = 0x7f03010d;
		public static final int ind_view_paper2 = 0x7f03010e;
		public static final int ind_view_paper3 = 0x7f03010f;
		public static final int ind_water_fall = 0x7f030110;
		public static final int ind_web_layout = 0x7f030111;
		public static final int ind_win_goods_grid_item_layout = 0x7f030112;
		public static final int ind_win_grid_item_layout = 0x7f030113;
		public static final int ind_zonemenu = 0x7f030114;
		public static final int ind_zonemenu_left_item = 0x7f030115;

		public static final int item_pager_image = 0x7f030116;
		public static final int layout_app_detail = 0x7f030117;
		public static final int layout_blank_activity = 0x7f030118;
		public static final int layout_chat_group = 0x7f030119;
		public static final int layout_cloud_topbar_1 = 0x7f03011a;
		public static final int layout_comment_item = 0x7f03011b;
		public static final int layout_contact_im = 0x7f03011c;
		public static final int layout_creat_shout_gridview_item = 0x7f03011d;
		public static final int layout_create_new = 0x7f03011e;
		public static final int layout_face_editview = 0x7f03011f;
		public static final int layout_feed_detail = 0x7f030120;
		public static final int layout_feed_detail_header_content = 0x7f030121;
		public static final int layout_feed_detail_header_person = 0x7f030122;
		public static final int layout_fragact = 0x7f030123;
		public static final int layout_hslide_topbar = 0x7f030124;
		public static final int layout_im_item_createnew = 0x7f030125;
		public static final int layout_im_item_me = 0x7f030126;
		public static final int layout_im_item_other = 0x7f030127;
		public static final int layout_im_item_sys = 0x7f030128;
		public static final int layout_item_contact = 0x7f030129;
		public static final int layout_item_contact_left = 0x7f03012a;
		public static final int layout_item_edit_contact_detail = 0x7f03012b;
		public static final int layout_item_edit_contact_detail_2 = 0x7f03012c;
		public static final int layout_list_edit_contact_detail = 0x7f03012d;
		public static final int layout_list_section_style_0 = 0x7f03012e;
		public static final int layout_list_section_style_1 = 0x7f03012f;
		public static final int layout_list_shout_first = 0x7f030130;
		public static final int layout_list_shout_pager = 0x7f030131;
		public static final int layout_location_selset = 0x7f030132;
		public static final int layout_message_container = 0x7f030133;
		public static final int layout_new_mood1 = 0x7f030134;
		public static final int layout_panel_item = 0x7f030135;
		public static final int layout_path_push_listview_header = 0x7f030136;
		public static final int layout_push_listview_header = 0x7f030137;
		public static final int layout_record_detail = 0x7f030138;
		public static final int layout_searchbar = 0x7f030139;
		public static final int layout_select_address = 0x7f03013a;
		public static final int layout_select_address_dialog = 0x7f03013b;
		public static final int layout_select_address_popview = 0x7f03013c;
		public static final int layout_shareurl_mul = 0x7f03013d;
		public static final int layout_shareurl_mul_item = 0x7f03013e;
		public static final int layout_shareurl_single = 0x7f03013f;
		public static final int layout_topbar_logo = 0x7f030140;
		public static final int layout_video_record = 0x7f030141;
		public static final int layout_view_image_frame = 0x7f030142;
		public static final int layout_viewpager = 0x7f030143;
		public static final int layout_webview = 0x7f030144;
		public static final int layout_weibo_image_paper_item = 0x7f030145;
		public static final int layout_weibo_image_view = 0x7f030146;
		public static final int layout_weibo_image_viewpaper = 0x7f030147;
		public static final int layout_weibo_video_view = 0x7f030148;
		public static final int layout_weibo_video_view_2 = 0x7f030149;
		public static final int list_empty_header = 0x7f03014a;
		public static final int list_section_1 = 0x7f03014b;
		public static final int listview_divider_line = 0x7f03014c;
		public static final int listview_divider_line_v = 0x7f03014d;
		public static final int listview_listdialog = 0x7f03014e;
		public static final int listview_topbar = 0x7f03014f;
		public static final int listview_topbar_bottombar = 0x7f030150;

		public static final int logo_tab = 0x7f030151;

		public static final int lx_dialog = 0x7f030152;

		public static final int lx_progressdialog = 0x7f030153;

		public static final int map_marker_info_window = 0x7f030154;

		public static final int menu_frame = 0x7f030155;

		public static final int my_dialog = 0x7f030156;

		public static final int near_bottom_btn = 0x7f030157;

		public static final int new_location_check = 0x7f030158;

		public static final int new_plan = 0x7f030159;

		public static final int new_plan_item = 0x7f03015a;

		public static final int path_list_empty_header = 0x7f03015b;

		public static final int path_listview_header = 0x7f03015c;

		public static final int path_listview_topbar = 0x7f03015d;

		public static final int person_logo = 0x7f03015e;

		public static final int pinned_expendlistview_header = 0x7f03015f;

		public static final int popmenu_grid_item = 0x7f030160;

		public static final int popup_face_gif = 0x7f030161;

		public static final int popup_menu_grid = 0x7f030162;

		public static final int popup_menu_list = 0x7f030163;

		public static final int popup_menu_list_item = 0x7f030164;

		public static final int pull_to_refresh_header_horizontal = 0x7f030165;

		public static final int pull_to_refresh_header_vertical = 0x7f030166;

		public static final int record_add_more_new = 0x7f030167;

		public static final int record_detail_item = 0x7f030168;

		public static final int record_detail_time_header = 0x7f030169;

		public static final int record_draglistview_topbar = 0x7f03016a;

		public static final int record_layout_detail_item = 0x7f03016b;

		public static final int record_layout_list_item = 0x7f03016c;

		public static final int record_listview_topbar = 0x7f03016d;

		public static final int record_new_add_footer = 0x7f03016e;

		public static final int record_remind_set = 0x7f03016f;

		public static final int record_time_set = 0x7f030170;

		public static final int record_time_set2 = 0x7f030171;

		public static final int recruit_detail_activity = 0x7f030172;

		public static final int recruit_item = 0x7f030173;

		public static final int seemorelayout = 0x7f030174;

		public static final int select_contact_act = 0x7f030175;

		public static final int sf_dialog_layout = 0x7f030176;

		public static final int shout_header_item = 0x7f030177;

		public static final int sliding_menu_item = 0x7f030178;

		public static final int sliding_menu_list = 0x7f030179;

		public static final int slidingmenumain = 0x7f03017a;

		public static final int sort_tabbar_tab = 0x7f03017b;

		public static final int splash = 0x7f03017c;

		public static final int swipeback_layout = 0x7f03017d;

		public static final int tabbar_price = 0x7f03017e;

		public static final int tabbar_text = 0x7f03017f;

		public static final int tableview_layout = 0x7f030180;

		public static final int time_day_layout = 0x7f030181;

		public static final int time_layout = 0x7f030182;

		public static final int toast_calendar = 0x7f030183;

		public static final int topbar_layout = 0x7f030184;

		public static final int transaction_center_activity = 0x7f030185;

		public static final int update_complete_popup = 0x7f030186;

		public static final int view_flowtab = 0x7f030187;

		public static final int visitor_history_grid = 0x7f030188;

		public static final int visitor_history_item = 0x7f030189;

		public static final int vistitor_layout_list_style = 0x7f03018a;

		public static final int window_bg_layout = 0x7f03018b;

		public static final int xlistview_footer = 0x7f03018c;

		public static final int xlistview_header = 0x7f03018d;

	}
	public static final class id {

		public static final int AlipayTitle = 0x7f090068;
		public static final int EditText_Search = 0x7f090378;
		public static final int BottomLiner = 0x7f090091;

		public static final int GiffaceSelect = 0x7f090083;

		public static final int IMList = 0x7f090403;
		public static final int IM_Face = 0x7f09006d;

		public static final int IM_Text_BottomLine = 0x7f090075;
		public static final int IM_Text_Edit = 0x7f090079;
		public static final int IM_Text_Send = 0x7f09007a;
		public static final int IM_addMore = 0x7f09006c;

		public static final int Icusor = 0x7f0902c3;
	}

}
