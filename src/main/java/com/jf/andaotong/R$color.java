/*
 * Gives each color resource name the int id under which the Android resource table stores it. Code
 * turns an id into an ARGB value with a lookup such as Resources.getColor or
 * ContextCompat.getColor, or hands the id to an API that takes a color resource id. The ids all
 * share the prefix 0x7f07 and run from 0x7f070000 (bg_color) to 0x7f07010b
 * (audition_item_bg_normal). The names are declared alphabetically while the indexes follow
 * another order, so neighbouring lines often do not carry neighbouring ids. Every constant is
 * static final with a literal value, so Java inlines it into each class that reads it.
 */
package com.jf.andaotong;

public final class R$color {
    /**
     * Index 0x54 is 84, so this first-declared color is the 85th entry by id; the alphabetical
     * position of a name says nothing about its number.
     */
    public static final int action_item_main_region_video_text_fg=0x7f070054;
    public static final int action_merchant_detail_bg=0x7f07007f;
    public static final int action_merchant_detail_bg_pressed=0x7f070080;
    public static final int action_merchant_detail_text_color=0x7f070081;
    public static final int action_region_video_fg=0x7f070058;
    public static final int action_region_video_fg_pressed=0x7f070059;
    /**
     * The press entry, 0x7f07010a, is one below the normal entry, 0x7f07010b, the reverse of the
     * order in which the two are declared.
     */
    public static final int audition_item_bg_normal=0x7f07010b;
    public static final int audition_item_bg_press=0x7f07010a;
    public static final int bar_searching_text_fg=0x7f070067;
    /**
     * bg_color has index 0, the lowest color id; the id itself is 0x7f070000, not 0, which Android
     * treats as no resource.
     */
    public static final int bg_color=0x7f070000;
    /**
     * This is a color resource id, not the color. Passing black where an ARGB int is expected,
     * such as View.setBackgroundColor, would paint whatever color the bits 0x7f070025 encode
     * instead of black.
     */
    public static final int black=0x7f070025;
    public static final int border_merchant_item_bottom_bg=0x7f07008b;
    public static final int border_merchant_item_top_bg=0x7f07008a;
    public static final int btn_booking_by_calling_text_color=0x7f070096;
    public static final int btn_merchants_searching_cancelling_text_color=0x7f070098;
    public static final int btn_specservice_merchant_searching_btn_bg=0x7f070074;
    public static final int btn_specservice_merchants_searching_text_color=0x7f070075;
    public static final int city_bg=0x7f070029;
    public static final int city_bottom_layout_bg=0x7f070028;
    public static final int city_content_layout_bg=0x7f070027;
    public static final int city_title_layout_bg=0x7f070026;
    public static final int clear=0x7f0700e9;
    public static final int consumption_merchant_detail_text_color=0x7f070079;
    public static final int consumption_value_merchant_detail_text_color=0x7f07007a;
    public static final int content_key_merchant_item_text_color=0x7f07009a;
    public static final int content_merchant_detail_text_color=0x7f07007d;
    public static final int content_merchant_item_consumption_value_text_color=0x7f07008d;
    public static final int content_merchant_item_text_color=0x7f07008c;
    public static final int contents_text=0x7f070001;
    public static final int coupon_price_text=0x7f0700dc;
    public static final int detail_entertainmentservice_bg=0x7f070070;
    public static final int detail_entertainmentservice_content_bg=0x7f070072;
    public static final int detail_entertainmentservice_text_color=0x7f070071;
    public static final int detail_merchant_loading_text_color=0x7f07009c;
    public static final int display_loading_failed_text_color=0x7f0700ae;
    /**
     * Here too the index order runs opposite to the alphabetical one: downloading is 0xe4 and
     * downloaded is 0xe5.
     */
    public static final int download_round_progress_bar_text_downloaded=0x7f0700e5;
    public static final int download_round_progress_bar_text_downloading=0x7f0700e4;
    public static final int edittext_border_entertainment_searching_bg=0x7f070066;
    public static final int edittext_entertainment_searching_bg=0x7f070065;
    public static final int encode_view=0x7f070002;
    public static final int entry_regionvideos_text_color=0x7f070036;
    public static final int entry_regionvideos_text_color_pressed=0x7f070037;
    public static final int footer_merchant_loading_text_color=0x7f07008f;
    public static final int getcode_phonetextcolor=0x7f070105;
    public static final int getcoderesult_bg=0x7f070100;
    public static final int getcoderesult_getsuccess_textcolor=0x7f070102;
    public static final int getcoderesult_line=0x7f070101;
    public static final int getcoderesult_paytextcolor=0x7f070104;
    public static final int getcoderesult_textcolor=0x7f070103;
    /**
     * green, lightgreen, grgray and header take the consecutive indexes 0x1c, 0x1b, 0x1a and 0x19,
     * even though they are declared far apart.
     */
    public static final int green=0x7f07001c;
    public static final int grey=0x7f070021;
    public static final int grgray=0x7f07001a;
    /**
     * The region-video colors cover indexes 0x4e to 0x53, but their names are spread through the
     * list: group_region_videos_bg 0x4e, title_region_videos_bg 0x4f,
     * regionvideos_title_bg_pressed 0x50, split_regionvideos_title_bg 0x51,
     * title_region_videos_text_fg 0x52 and split_group_region_videos_indicator_fg 0x53.
     */
    public static final int group_region_videos_bg=0x7f07004e;
    public static final int guide_fragment_top_bar_border=0x7f0700e7;
    public static final int guide_fragment_top_bar_progress_border=0x7f0700e6;
    public static final int guide_item_image_border=0x7f0700af;
    public static final int guide_manage_item_index_fill_color=0x7f0700f6;
    public static final int guide_manage_item_mp3_bg=0x7f0700f5;
    public static final int guide_manage_item_scenic_bg=0x7f0700e2;
    public static final int guide_manage_item_scenic_file_info=0x7f0700e1;
    public static final int guide_manage_item_scenic_name=0x7f0700e0;
    public static final int guide_manage_top_bar_bg=0x7f0700e3;
    public static final int guide_play_status=0x7f0700df;
    public static final int guide_tip_file_management_text_fg=0x7f070024;
    public static final int guide_tip_text_fg=0x7f070023;
    public static final int has_services_merchant_detail_text_color=0x7f07007b;
    public static final int header=0x7f070019;
    public static final int header_entertainment_details_bg=0x7f07006c;
    public static final int header_entertainment_details_selected_text_bg=0x7f07006e;
    public static final int header_entertainment_details_unselected_text_bg=0x7f07006f;
    public static final int help_button_view=0x7f070003;
    public static final int help_view=0x7f070004;
    public static final int identification_merchant_detail_color=0x7f070091;
    public static final int img_default_image_bg=0x7f070076;
    public static final int indicator_coupon_offer_text_color=0x7f0700a4;
    public static final int indicator_group_regionvideos_text_fg=0x7f070055;
    public static final int indicator_merchant_detail_distance_color=0x7f070084;
    public static final int indicator_merchant_detail_distance_text_color=0x7f070085;
    public static final int indicator_merchant_detail_images_color=0x7f070077;
    public static final int indicator_merchant_item_distance_text_color=0x7f07008e;
    public static final int info_coupon_bg=0x7f07009f;
    public static final int introduction_title_text=0x7f07002d;
    public static final int item_action_bar_region_video_bg=0x7f070056;
    public static final int item_bg_entertainment_items=0x7f070063;
    public static final int item_bg_entertainment_items_pressed=0x7f070064;
    public static final int item_bg_merchant=0x7f070087;
    public static final int item_bg_merchant_pressed=0x7f070088;
    /**
     * The stroke id (0xf8) is one below the fill id (0xf9).
     */
    public static final int item_detail_circle_fill=0x7f0700f9;
    public static final int item_detail_circle_stroke=0x7f0700f8;
    public static final int item_entertainment_text_fg=0x7f070068;
    public static final int item_leisure_bg=0x7f070069;
    public static final int item_merchant_tip_content_text_color=0x7f070095;
    public static final int item_region_video_action_text_fg=0x7f070057;
    public static final int item_text=0x7f070032;
    public static final int items_bg=0x7f070030;
    public static final int items_guide_bg_normal=0x7f07004d;
    public static final int items_header_bg=0x7f070031;
    /**
     * The clicking variant, 0x5d, is one above the plain loading text color, 0x5c.
     */
    public static final int items_pageing_loading_clicking_txt_fg=0x7f07005d;
    public static final int items_pageing_loading_txt_fg=0x7f07005c;
    public static final int items_region_video_loading_failed_text_fg=0x7f07005a;
    public static final int items_region_video_loading_failed_text_fg_pressed=0x7f07005b;
    public static final int leisure_text_fg=0x7f07006a;
    public static final int lightgreen=0x7f07001b;
    public static final int link_bg_map_poi=0x7f070035;
    public static final int link_main_region_video_bg=0x7f070033;
    public static final int link_main_region_video_bg_pressed=0x7f070034;
    public static final int link_weather_bg=0x7f07003e;
    public static final int list_merchant_loading_text_color=0x7f07009b;
    public static final int main_bg=0x7f07002a;
    public static final int main_content_merchant_tips_bg=0x7f070094;
    public static final int manual_content_text_color=0x7f0700a6;
    public static final int manual_title_text_color=0x7f0700a5;
    public static final int market_price_line_bg=0x7f0700de;
    public static final int market_price_title_text=0x7f0700db;
    /**
     * The mp3list_ group fills 0x46 to 0x49, but mp3list_xian (0x47) comes before the two body
     * entries by index and after them by name.
     */
    public static final int mp3list_bg=0x7f070046;
    public static final int mp3list_body_bg=0x7f070048;
    public static final int mp3list_body_bg_selected=0x7f070049;
    public static final int mp3list_xian=0x7f070047;
    /**
     * mp3player_bg_pressed takes 0x39, one below mp3player_bg at 0x3a.
     */
    public static final int mp3player_bg=0x7f07003a;
    public static final int mp3player_bg_pressed=0x7f070039;
    public static final int mp3player_text=0x7f07003b;
    public static final int mp3player_toumingceng=0x7f07003d;
    public static final int mp3player_xixian=0x7f07003c;
    public static final int mustgo_detail_item_bg_normal=0x7f0700fe;
    public static final int mustgo_detail_item_bg_press=0x7f0700ff;
    public static final int myadt_menpiao_chooseshiyong_bg=0x7f0700c6;
    public static final int myadt_menpiao_chooseshiyong_text=0x7f0700c5;
    public static final int myadt_menpiao_tuikuan_success=0x7f0700c7;
    public static final int myadt_mytickets_item_note=0x7f0700ce;
    public static final int myadt_mytickets_item_num=0x7f0700d0;
    public static final int myadt_mytickets_item_price=0x7f0700cf;
    public static final int myadt_mytickets_item_title=0x7f0700cd;
    public static final int myadt_mytrip_item_date=0x7f0700cb;
    public static final int myadt_mytrip_item_tickets=0x7f0700ca;
    public static final int myadt_mytrip_item_title=0x7f0700c9;
    public static final int myadt_mytrip_item_yiguoqi=0x7f0700cc;
    public static final int myadt_rename_xiugai_text=0x7f0700e8;
    public static final int myadt_xiaoxi_item_spottongzhi_text=0x7f0700ba;
    /**
     * The myadt_xufei_ colors span 0xbb to 0xc4 by index but are declared in name-sorted order;
     * myadt_xufei_title_bg (0xbb) is the lowest and this entry (0xc4) the highest.
     */
    public static final int myadt_xufei_chongzhika_ed_line=0x7f0700c4;
    public static final int myadt_xufei_choosedaypay=0x7f0700c3;
    public static final int myadt_xufei_choosezhifu_bg=0x7f0700bc;
    public static final int myadt_xufei_choosezhifu_line=0x7f0700bd;
    public static final int myadt_xufei_line=0x7f0700c1;
    public static final int myadt_xufei_nochoosetext=0x7f0700be;
    public static final int myadt_xufei_record_item_note=0x7f0700d7;
    public static final int myadt_xufei_record_item_unused_bg=0x7f0700d6;
    public static final int myadt_xufei_saoyisao_text=0x7f0700c0;
    public static final int myadt_xufei_title_bg=0x7f0700bb;
    public static final int myadt_xufei_xufeifangshi_bg=0x7f0700bf;
    public static final int myadt_xufei_zhifubaotext=0x7f0700c2;
    public static final int myadt_xufeituandui_body_bg=0x7f0700d3;
    public static final int myadt_xufeituandui_choosemembers_text1=0x7f0700d4;
    public static final int myadt_xufeituandui_choosemembers_text2=0x7f0700d5;
    public static final int myadt_xufeituandui_price=0x7f0700d2;
    public static final int myadt_xufeituandui_youhuijia=0x7f0700d1;
    public static final int mydialog_btnpressed_color=0x7f070108;
    public static final int mydialog_line_color=0x7f070106;
    public static final int mydialog_queding_textcolor=0x7f070107;
    public static final int offer_coupon_text_color=0x7f0700a3;
    public static final int page_coupon_bg=0x7f07009e;
    public static final int page_entertainment_bg=0x7f07005e;
    public static final int page_merchant_bg=0x7f0700b8;
    public static final int page_merchant_detail_color=0x7f070090;
    public static final int page_merchants_bg=0x7f070086;
    /**
     * possible_result_points and the result_ entries below share the low indexes 0x05 to 0x0a,
     * next to contents_text (0x01), encode_view (0x02) and help_view (0x04).
     */
    public static final int possible_result_points=0x7f070005;
    public static final int progress_loading_text_color=0x7f0700ad;
    public static final int red=0x7f07001e;
    public static final int regionvideos_title_bg_pressed=0x7f070050;
    public static final int result_image_border=0x7f070006;
    public static final int result_minor_text=0x7f070007;
    public static final int result_points=0x7f070008;
    public static final int result_text=0x7f070009;
    public static final int result_view=0x7f07000a;
    public static final int routes_detail_scroll_view_bg=0x7f0700f7;
    public static final int routes_detail_top_bar_bg=0x7f0700fa;
    public static final int routes_free_travel_bg=0x7f0700dd;
    /**
     * routes_index_text, routes_scenic_name_text and routes_scenic_des_text take 0xd8, 0xd9 and
     * 0xda in that order, which differs from the declared name order.
     */
    public static final int routes_index_text=0x7f0700d8;
    public static final int routes_scenic_des_text=0x7f0700da;
    public static final int routes_scenic_name_text=0x7f0700d9;
    public static final int routes_service_agency_plan_text_color=0x7f0700fc;
    public static final int routes_switch_button_bg=0x7f0700fb;
    public static final int sbc_header_text=0x7f07000b;
    public static final int sbc_header_view=0x7f07000c;
    /**
     * sbc_list_item (0x0d) comes before sbc_layout_view (0x0e) by index but after it by name.
     */
    public static final int sbc_layout_view=0x7f07000e;
    public static final int sbc_list_item=0x7f07000d;
    public static final int sbc_page_number_text=0x7f07000f;
    public static final int sbc_snippet_text=0x7f070010;
    public static final int scenic_guide_lv_bg=0x7f0700ef;
    /**
     * The scenic_ colors occupy 0xea to 0xf4. Within the download trio the index order is finished
     * (0xeb), ready (0xec), progress (0xed), not the declared order finished, progress, ready.
     */
    public static final int scenic_item_download_finished=0x7f0700eb;
    public static final int scenic_item_download_progress=0x7f0700ed;
    public static final int scenic_item_download_ready=0x7f0700ec;
    public static final int scenic_item_top_bar_bg=0x7f0700ee;
    public static final int scenic_item_top_bar_title=0x7f0700f1;
    public static final int scenic_item_top_bar_vertical_line=0x7f0700f0;
    public static final int scenic_item_vertical_line=0x7f0700ea;
    public static final int scenic_recommend_refresh_bg=0x7f0700f3;
    public static final int scenic_recommend_refresh_title_normal=0x7f0700f4;
    public static final int scenic_recommend_unpressed_border=0x7f0700f2;
    public static final int scenicnotice_bg=0x7f0700c8;
    public static final int share_text=0x7f070011;
    public static final int share_view=0x7f070012;
    public static final int split_coupon_bg=0x7f0700a1;
    public static final int split_entertainment_title_bg=0x7f070061;
    public static final int split_entertainmentservice_detail_content_title_color=0x7f070073;
    public static final int split_group_region_videos_indicator_fg=0x7f070053;
    public static final int split_header_item_entertainment_details_bg=0x7f07006d;
    public static final int split_leisure_bg_color=0x7f07006b;
    public static final int split_merchant_detail_action_bottom_color=0x7f070082;
    public static final int split_merchant_detail_action_top_color=0x7f070083;
    public static final int split_merchant_detail_color=0x7f07007e;
    public static final int split_regionvideos_title_bg=0x7f070051;
    public static final int split_weather_fg=0x7f070044;
    public static final int stars_color=0x7f07009d;
    public static final int stars_name_merchant_detail_text_color=0x7f07007c;
    public static final int status_text=0x7f070014;
    public static final int status_view=0x7f070013;
    /**
     * Because the value is a compile-time constant, it can serve as a case label in a switch. Any
     * class that reads it keeps the old number until that class is recompiled, so the id and its
     * readers must change together.
     */
    public static final int tab_text=0x7f07002b;
    public static final int tab_text_pressed=0x7f07002c;
    public static final int temperature_text=0x7f07002f;
    public static final int ticket_business_tabhost_textcolor=0x7f0700fd;
    public static final int ticketbusiness_childitem_bg=0x7f070109;
    public static final int tip_bg=0x7f070022;
    public static final int tip_coupon_text_color=0x7f0700a2;
    public static final int title_coupon_text_color=0x7f0700a0;
    public static final int title_entertainment_bg=0x7f07005f;
    public static final int title_entertainment_bg_pressed=0x7f070060;
    public static final int title_entertainment_page_text_color=0x7f070062;
    public static final int title_key_merchant_item_text_color=0x7f070099;
    public static final int title_merchant_detail_text_color=0x7f070078;
    public static final int title_merchant_item_text_color=0x7f070089;
    public static final int title_merchant_tips_text_color=0x7f070093;
    public static final int title_merchants_searching_text_color=0x7f070097;
    public static final int title_region_videos_bg=0x7f07004f;
    public static final int title_region_videos_text_fg=0x7f070052;
    public static final int title_weather_text_fg=0x7f070040;
    public static final int tongban_add_bg=0x7f0700b9;
    public static final int tongban_addtongban_line=0x7f0700b7;
    public static final int tongban_detailed_ed_guangbiao=0x7f0700b6;
    public static final int tongban_detailed_line=0x7f0700b5;
    public static final int tongban_line_color=0x7f07004a;
    /**
     * The five numbered name colors take the consecutive indexes 0xb0 to 0xb4 in the order of
     * their suffixes 01 to 05. The id of color0N is therefore 0x7f0700b0 plus N minus 1; for 03
     * that is 0x7f0700b2.
     */
    public static final int tongban_name_color01=0x7f0700b0;
    public static final int tongban_name_color02=0x7f0700b1;
    public static final int tongban_name_color03=0x7f0700b2;
    public static final int tongban_name_color04=0x7f0700b3;
    public static final int tongban_name_color05=0x7f0700b4;
    public static final int tongban_xiaoxi_num=0x7f07004c;
    public static final int tongbanitem_ziji_text=0x7f07004b;
    /**
     * transparent is the id of a color resource named transparent. It is not the ARGB value 0
     * (Color.TRANSPARENT), and the two cannot be swapped.
     */
    public static final int transparent=0x7f070015;
    public static final int txt_helps_convenience_text_color=0x7f0700ab;
    public static final int txt_helps_download_text_color=0x7f0700aa;
    public static final int txt_helps_exit_clickin_text_color=0x7f0700a8;
    public static final int txt_helps_exit_region_text_color=0x7f0700a7;
    public static final int txt_helps_guide_text_color=0x7f0700a9;
    public static final int txt_helps_tool_text_color=0x7f0700ac;
    public static final int txt_return_to_entertainment_text_color=0x7f070092;
    /**
     * The three viewfinder_ entries hold 0x16, 0x17 and 0x18, consecutive and in name order.
     */
    public static final int viewfinder_frame=0x7f070016;
    public static final int viewfinder_laser=0x7f070017;
    public static final int viewfinder_mask=0x7f070018;
    /**
     * weather_bg is 0x3f. Together with link_weather_bg (0x3e), title_weather_text_fg (0x40) and
     * split_weather_fg (0x44), it belongs to a run from 0x3e to 0x45, while weather_city_text sits
     * apart at 0x2e.
     */
    public static final int weather_bg=0x7f07003f;
    public static final int weather_city_text=0x7f07002e;
    public static final int weather_future_bg=0x7f070045;
    public static final int weather_info_highlight_text_fg=0x7f070042;
    public static final int weather_info_text_fg=0x7f070041;
    public static final int weather_today_bg=0x7f070043;
    /**
     * Changing the hex here without the matching entry in the packaged resource table makes
     * lookups return some other color or throw Resources.NotFoundException.
     */
    public static final int white=0x7f07001d;
    public static final int wode_bg=0x7f07001f;
    public static final int wode_time=0x7f070020;
    /**
     * The last declared name holds 0x38, in the middle of the range; the largest index, 0x10b,
     * belongs to audition_item_bg_normal higher up.
     */
    public static final int wode_zengsong_textcolor=0x7f070038;
}
