/*
 * Maps each string name to a fixed int identifier through public static final int fields, one per
 * string, with no methods, state or behaviour of its own. Other code reads a field such as
 * app_name and passes the int wherever a string identifier is expected; nothing here turns the int
 * into text. Each field is a constant variable initialised by a literal, so the Java compiler
 * copies its value into every class that reads it. Changing a number here therefore has no effect
 * on already-compiled callers until they are rebuilt. Because the fields are constant expressions,
 * they can also serve as switch case labels.
 */
package com.jf.andaotong;

/**
 * The '$' is part of this top-level class's own name, so Java source refers to it as R$string; no
 * enclosing class R is declared here. Being final, it cannot be subclassed. It declares no
 * constructor, so the implicit public one still allows an instance, which would carry no instance
 * state.
 */
public final class R$string {
    /**
     * Sorts first because names are compared by character code: uppercase 'S' (83) comes before
     * lowercase 'a' (97), so Select_point precedes accommodation even though its value,
     * 2131362072, is far larger. Field order follows names, not values, so a field's position in
     * this list tells nothing about its number.
     */
    public static final int Select_point = 2131362072;
    public static final int accommodation = 2131361907;
    /**
     * First of a four-field set (loading, loading_failed, loading_with_connect_ex,
     * loading_with_connect_timeout_ex) that recurs for many topics below. Here the values step by
     * one from 2131361955 to 2131361958, but that adjacency is not kept for every topic, so code
     * should name each field rather than add an offset to the first.
     */
    public static final int accommodations_loading = 2131361955;
    public static final int accommodations_loading_failed = 2131361956;
    public static final int accommodations_loading_with_connect_ex = 2131361957;
    public static final int accommodations_loading_with_connect_timeout_ex = 2131361958;
    public static final int action_settings = 2131361793;
    public static final int add_tourist_dialog_add = 2131362119;
    public static final int add_tourist_dialog_ed_hint = 2131362117;
    public static final int add_tourist_dialog_id = 2131362118;
    public static final int add_tourist_dialog_name = 2131362116;
    /**
     * The add_tourist_dialog_ fields are not one contiguous run: ok is 2131362114, then 2131362115
     * belongs to choose_seat_btn_cancel, and name, ed_hint, id and add follow at 2131362116 to
     * 2131362119.
     */
    public static final int add_tourist_dialog_ok = 2131362114;
    public static final int addtouristinfo1 = 2131362200;
    public static final int addtouristinfo2 = 2131362210;
    public static final int adt_official_certification_title_text = 2131362094;
    public static final int adt_official_slogan_title_text = 2131362095;
    public static final int agsmap_exit = 2131361859;
    public static final int all = 2131362196;
    public static final int amusement = 2131361908;
    public static final int amusement_place_detail_loading = 2131361979;
    public static final int amusement_place_detail_loading_failed = 2131361980;
    public static final int amusement_place_detail_loading_with_connect_ex = 2131361981;
    public static final int amusement_place_detail_loading_with_connect_timeout_ex = 2131361982;
    public static final int amusement_places_loading = 2131361975;
    public static final int amusement_places_loading_failed = 2131361976;
    public static final int amusement_places_loading_with_connect_ex = 2131361977;
    public static final int amusement_places_loading_with_connect_timeout_ex = 2131361978;
    /**
     * The amusements set uses 2131361970 to 2131361973, and the next value, 2131361974, belongs to
     * where_can_amusing further down. A neighbouring number is therefore not necessarily a sibling
     * in the set.
     */
    public static final int amusements_loading = 2131361970;
    public static final int amusements_loading_failed = 2131361971;
    public static final int amusements_loading_with_connect_ex = 2131361972;
    public static final int amusements_loading_with_connect_timeout_ex = 2131361973;
    public static final int app_name = 2131361792;
    public static final int audition = 2131362251;
    public static final int audition_foot = 2131362252;
    public static final int average_consumption = 2131361953;
    public static final int back_to_guide_manage_title = 2131362086;
    public static final int bank = 2131361857;
    public static final int beforehand_str = 2131362191;
    public static final int beforehand_str2 = 2131362192;
    public static final int beforehand_str3 = 2131362193;
    /**
     * beforehand_str_day is declared before beforehand_str_hour, yet its value, 2131362195, is one
     * above hour's 2131362194. The three plain beforehand_str fields take 2131362191 to
     * 2131362193.
     */
    public static final int beforehand_str_day = 2131362195;
    public static final int beforehand_str_hour = 2131362194;
    public static final int booking_by_calling = 2131361968;
    public static final int buydate = 2131362154;
    public static final int c_degree = 2131361887;
    public static final int calculating_route = 2131362130;
    public static final int calculating_track = 2131362131;
    /**
     * The calendar_ fields and their month neighbours run last_month 2131362108, next_month
     * 2131362109, calendar_ok 2131362110, calendar_cancel 2131362111, calendar_yet_consult
     * 2131362112 and calendar_consult_today_ticket 2131362113, an order unrelated to the one in
     * which they are declared here.
     */
    public static final int calendar_cancel = 2131362111;
    public static final int calendar_consult_today_ticket = 2131362113;
    public static final int calendar_ok = 2131362110;
    public static final int calendar_yet_consult = 2131362112;
    public static final int car_reparing = 2131361856;
    public static final int category = 2131361952;
    public static final int choose_seat = 2131362201;
    public static final int choose_seat_btn_cancel = 2131362115;
    /**
     * The city_ fields are split in value: city_name is 2131361829 and city_changing 2131361830,
     * while city_back_btn and city_title_tv sit apart at 2131361839 and 2131361840.
     */
    public static final int city_back_btn = 2131361839;
    public static final int city_changing = 2131361830;
    public static final int city_name = 2131361829;
    public static final int city_title_tv = 2131361840;
    public static final int clear = 2131362048;
    public static final int click_in = 2131361999;
    public static final int code_scanning = 2131361831;
    public static final int common_merchant_detail_loading = 2131361948;
    public static final int common_merchant_detail_loading_failed = 2131361949;
    public static final int common_merchant_detail_loading_with_connect_ex = 2131361950;
    public static final int common_merchant_detail_loading_with_connect_timeout_ex = 2131361951;
    public static final int companion = 2131361860;
    public static final int companion_pos = 2131361844;
    public static final int contact_phone = 2131362021;
    public static final int coupon = 2131361996;
    public static final int coupon_price_text = 2131362080;
    public static final int coupon_price_title = 2131362081;
    public static final int coupon_price_units_title = 2131362079;
    public static final int coupon_tip = 2131361997;
    public static final int date_str_day = 2131362189;
    public static final int dialog_btnstr_giveup = 2131362183;
    public static final int dialog_btnstr_ok = 2131362182;
    public static final int dialog_titlestr_wifi_false = 2131362184;
    public static final int dialog_titlestr_wifi_true = 2131362185;
    public static final int direction = 2131361846;
    public static final int divide_line = 2131362171;
    public static final int end = 2131361851;
    public static final int entering = 2131362000;
    public static final int entertainment = 2131361904;
    public static final int expenses_detail_title_symbol = 2131362091;
    public static final int expenses_detail_title_text = 2131362090;
    public static final int expenses_list_title_text = 2131362089;
    public static final int explain = 2131361845;
    public static final int food = 2131361906;
    public static final int food_accommodation_shopping_inputting = 2131361905;
    /**
     * The foods set is split. foods_loading is 2131361917, while its failed and two exception
     * siblings are 2131361921 to 2131361923. The numbers between go to restaurant_specs_loading
     * (2131361918), spec_food (2131361919) and spec_restaurant (2131361920), so deriving a sibling
     * as foods_loading plus one would pick up a different string.
     */
    public static final int foods_loading = 2131361917;
    public static final int foods_loading_failed = 2131361921;
    public static final int foods_loading_with_connect_ex = 2131361922;
    public static final int foods_loading_with_connect_timeout_ex = 2131361923;
    public static final int from = 2131361848;
    public static final int getcoderesult = 2131362104;
    public static final int getcoderesult_addtongban01 = 2131362105;
    public static final int getcoderesult_chongzhika = 2131362107;
    /**
     * getcoderesult_ticket, at 2131362101, is lower than the plain getcoderesult at 2131362104.
     * The other suffixed variants use 2131362105 to 2131362107, and tuanduixufei (2131362106)
     * comes before chongzhika (2131362107) in value, the reverse of their name order.
     */
    public static final int getcoderesult_ticket = 2131362101;
    public static final int getcoderesult_tuanduixufei = 2131362106;
    public static final int go_there = 2131362022;
    public static final int gohere_text = 2131362226;
    public static final int gotujingqu = 2131362161;
    public static final int grant_str = 2131362190;
    public static final int guide = 2131361822;
    public static final int guide_download = 2131362146;
    public static final int guide_download_title = 2131362013;
    public static final int guide_tip = 2131361826;
    public static final int guide_tip_begin = 2131361823;
    public static final int guide_tip_end = 2131361825;
    public static final int guide_tip_file_management = 2131361824;
    public static final int guide_voice_file = 2131362144;
    public static final int guide_voice_file_sizetitle = 2131362145;
    public static final int hello_world = 2131361794;
    public static final int hot_spot = 2131361832;
    public static final int hotel_detail_loading = 2131361964;
    public static final int hotel_detail_loading_failed = 2131361965;
    public static final int hotel_detail_loading_with_connect_ex = 2131361966;
    public static final int hotel_detail_loading_with_connect_timeout_ex = 2131361967;
    public static final int hotels_loading = 2131361960;
    public static final int hotels_loading_failed = 2131361961;
    public static final int hotels_loading_with_connect_ex = 2131361962;
    public static final int hotels_loading_with_connect_timeout_ex = 2131361963;
    /**
     * The img set has no plain img_loading field; only the failed variant and the two exception
     * variants are declared, at 2131361927 to 2131361929. Code that expects all four names for
     * every topic would not compile against this one.
     */
    public static final int img_loading_failed = 2131361927;
    public static final int img_loading_with_connect_ex = 2131361928;
    public static final int img_loading_with_connect_timeout_ex = 2131361929;
    public static final int inputphoneno = 2131362207;
    public static final int inputphoneno_error = 2131362208;
    public static final int introduction = 2131361821;
    public static final int iv_subitems_des = 2131361838;
    public static final int jingququpiao = 2131362162;
    public static final int jingqusongpiao = 2131362163;
    public static final int last_month = 2131362108;
    public static final int leisure_in = 2131361910;
    public static final int leisure_loading = 2131361911;
    public static final int lianxikefu = 2131362169;
    public static final int lianxisongpiaoyuan = 2131362168;
    /**
     * The generic loading fields are numbered loading 2131361930, loading2 2131361931,
     * loading_failed 2131361932 and loading_clicking 2131361933. Their numeric order therefore
     * differs from the name order used in this list, where loading_clicking is declared before
     * loading_failed.
     */
    public static final int loading = 2131361930;
    public static final int loading2 = 2131361931;
    public static final int loading_clicking = 2131361933;
    public static final int loading_failed = 2131361932;
    public static final int manual_title = 2131361998;
    public static final int market_price_text = 2131362083;
    public static final int market_price_title = 2131362078;
    public static final int market_price_units_title = 2131362082;
    /**
     * The searching pair uses adjacent values, 2131361942 and 2131361943. The searched_merchants_
     * set follows directly at 2131361944 to 2131361947.
     */
    public static final int merchants_searching = 2131361942;
    public static final int merchants_searching_cancelling = 2131361943;
    public static final int mianfeikaifang = 2131362217;
    public static final int more_scenesspot = 2131362227;
    public static final int more_text_content = 2131361912;
    public static final int more_ticketyouhui_1 = 2131362151;
    public static final int more_ticketyouhui_2 = 2131362152;
    public static final int moreticket_favorable = 2131362181;
    public static final int mp3list_jiazai = 2131361875;
    public static final int mustgo_browse_more1 = 2131361872;
    public static final int mustgo_browse_more2 = 2131361873;
    public static final int mustgo_download = 2131361871;
    public static final int mustgo_go_here = 2131361869;
    public static final int mustgo_knowmore = 2131361868;
    public static final int mustgo_title_tv = 2131361841;
    public static final int mustgo_video = 2131361870;
    public static final int my_location = 2131361847;
    public static final int myadt = 2131361828;
    public static final int myadt_chongzhika_ed = 2131362016;
    public static final int myadt_erweimanote = 2131362170;
    public static final int myadt_menpiao_detailed_note = 2131362099;
    public static final int myadt_menpiao_detailed_songpiao_note = 2131362166;
    public static final int myadt_menpiao_tuiding = 2131362038;
    public static final int myadt_menpiao_tuipiao = 2131362037;
    public static final int myadt_menpiao_tuipiao_ing = 2131362100;
    public static final int myadt_menpiao_tuipiao_note_info = 2131362102;
    public static final int myadt_menpiao_tuipiao_queding = 2131362103;
    public static final int myadt_menpiao_tuipiaozhong = 2131362036;
    public static final int myadt_menpiao_weishiyong = 2131362034;
    public static final int myadt_menpiao_yishiyong = 2131362035;
    public static final int myadt_pay_titletv = 2131362019;
    public static final int myadt_rename_ed = 2131362015;
    public static final int myadt_rename_title = 2131362017;
    public static final int myadt_share = 2131362011;
    public static final int myadt_share_fankui = 2131362012;
    public static final int myadt_shre = 2131362008;
    public static final int myadt_trip_canfei = 2131362175;
    public static final int myadt_trip_daolan = 2131362179;
    public static final int myadt_trip_daoyou = 2131362178;
    public static final int myadt_trip_detailed_songpiao_note = 2131362167;
    public static final int myadt_trip_dingdanxiangqing = 2131362173;
    public static final int myadt_trip_jiaotong = 2131362177;
    public static final int myadt_trip_menpiao = 2131362174;
    public static final int myadt_trip_note = 2131362172;
    public static final int myadt_trip_zhusu = 2131362176;
    public static final int myadt_xiaoxi_title = 2131362018;
    /**
     * The chongzhika pair is reversed in value: saomiao is 2131362066 and shoudong 2131362065. The
     * shuoming fields continue at 2131362067 and 2131362068.
     */
    public static final int myadt_xufei_chongzhika_saomiao = 2131362066;
    public static final int myadt_xufei_chongzhika_shoudong = 2131362065;
    public static final int myadt_xufei_chongzhika_shuoming = 2131362067;
    public static final int myadt_xufei_chongzhika_shuomingnote = 2131362068;
    /**
     * The eight chooseday fields step by one, in line with their suffixes: _1 is 2131362056 and _8
     * is 2131362063. For these eight fields only, suffix n maps to 2131362055 + n; for example, _4
     * is 2131362059. The youhui field after them is 2131362064.
     */
    public static final int myadt_xufei_tuandui_chooseday_1 = 2131362056;
    public static final int myadt_xufei_tuandui_chooseday_2 = 2131362057;
    public static final int myadt_xufei_tuandui_chooseday_3 = 2131362058;
    public static final int myadt_xufei_tuandui_chooseday_4 = 2131362059;
    public static final int myadt_xufei_tuandui_chooseday_5 = 2131362060;
    public static final int myadt_xufei_tuandui_chooseday_6 = 2131362061;
    public static final int myadt_xufei_tuandui_chooseday_7 = 2131362062;
    public static final int myadt_xufei_tuandui_chooseday_8 = 2131362063;
    public static final int myadt_xufei_tuandui_youhui = 2131362064;
    public static final int myadt_xufei_tuanduiyouhui = 2131362054;
    public static final int myadt_xufei_tuanduiyouhui_queding = 2131362055;
    public static final int mydialog_modelguide = 2131362133;
    public static final int mydialog_modeltitle = 2131362134;
    public static final int mydialog_queding = 2131362132;
    public static final int mydialog_quxiao = 2131362135;
    public static final int mytickets_wuticket = 2131362050;
    public static final int mytrip_riqi = 2131362049;
    public static final int navigator = 2131362129;
    /**
     * The new_datapack_ set (2131361816 to 2131361819) directly follows the new_version_ set
     * (2131361812 to 2131361815), and upgrading_retry takes the next value, 2131361820.
     */
    public static final int new_datapack_downloading = 2131361816;
    public static final int new_datapack_downloading_failed = 2131361817;
    public static final int new_datapack_downloading_with_connect_ex = 2131361818;
    public static final int new_datapack_downloading_with_connect_timeout_ex = 2131361819;
    public static final int new_version_downloading = 2131361812;
    public static final int new_version_downloading_failed = 2131361813;
    public static final int new_version_downloading_with_connect_ex = 2131361814;
    public static final int new_version_downloading_with_connect_timeout_ex = 2131361815;
    public static final int next_month = 2131362109;
    public static final int no_phone_book = 2131362228;
    public static final int no_ticket_infos = 2131362148;
    public static final int nobook = 2131362212;
    public static final int nobook_title = 2131362215;
    public static final int nosurplusticket = 2131362204;
    public static final int not_updated_yet = 2131362221;
    public static final int noticket = 2131362211;
    public static final int p = 2131361801;
    public static final int parking = 2131361855;
    public static final int phone_book = 2131362225;
    public static final int phone_hint = 2131362147;
    public static final int phonebook_dialog_title = 2131362250;
    public static final int phonebook_yhdhyd = 2131362249;
    public static final int phonebook_yhj = 2131362248;
    /**
     * pull_to_refresh, release_to_refresh, refreshing, not_updated_yet, updated_at and
     * updated_just_now take consecutive values from 2131362218 to 2131362223, even though ordering
     * by name scatters them across this list.
     */
    public static final int pull_to_refresh = 2131362218;
    public static final int quick_weather_loading = 2131361877;
    public static final int quick_weather_loading_failed = 2131361878;
    public static final int quick_weather_loading_with_connect_ex = 2131361879;
    public static final int quick_weather_loading_with_connect_timeout_ex = 2131361880;
    public static final int qupiaochupiaonote = 2131362165;
    public static final int qupiaochupiaozhuangtai = 2131362164;
    public static final int qupiaodate = 2131362153;
    public static final int qupiaofangshi = 2131362155;
    public static final int quxiao = 2131362051;
    public static final int quxiazai = 2131362237;
    public static final int refreshing = 2131362220;
    public static final int region_videos = 2131361888;
    /**
     * region_videos_loading has only a failed sibling, with no connect-exception variants. Code
     * handling the four-field pattern must not assume those two exist for every topic.
     * summary_video (2131361889) sits between region_videos (2131361888) and this field
     * (2131361890).
     */
    public static final int region_videos_loading = 2131361890;
    public static final int region_videos_loading_failed = 2131361891;
    public static final int release_to_refresh = 2131362219;
    public static final int renewal_manage = 2131361863;
    public static final int restaurant_detail_loading = 2131361938;
    public static final int restaurant_detail_loading_failed = 2131361939;
    public static final int restaurant_detail_loading_with_connect_ex = 2131361940;
    public static final int restaurant_detail_loading_with_connect_timeout_ex = 2131361941;
    public static final int restaurant_specs_loading = 2131361918;
    public static final int restaurant_specs_loading_failed = 2131361924;
    public static final int restaurant_specs_loading_with_connect_ex = 2131361925;
    public static final int restaurant_specs_loading_with_connect_timeout_ex = 2131361926;
    public static final int restaurants_loading = 2131361934;
    public static final int restaurants_loading_failed = 2131361935;
    public static final int restaurants_loading_with_connect_ex = 2131361936;
    public static final int restaurants_loading_with_connect_timeout_ex = 2131361937;
    public static final int return_to_entertainment = 2131361913;
    public static final int route_bus = 2131362075;
    public static final int route_plan = 2131362073;
    public static final int route_walk = 2131362074;
    public static final int routes_free_travel_title = 2131362084;
    public static final int routes_guide_use_title = 2131362087;
    public static final int routes_index_number = 2131362076;
    public static final int routes_recommend_title = 2131362085;
    public static final int routes_resource_download_title_text = 2131362093;
    public static final int routes_scenic_des_title = 2131362077;
    public static final int routes_service_agency_plan = 2131362088;
    public static final int scan_alltype = 2131362150;
    public static final int scan_cancel = 2131362149;
    public static final int scenesspot_introduce_tv = 2131362142;
    public static final int scenesspot_suggest_playtime = 2131362143;
    public static final int scenic_manage = 2131361861;
    public static final int scenic_recommend_title = 2131362014;
    public static final int scenic_state = 2131361865;
    public static final int scenic_ticket = 2131361864;
    public static final int scenic_tickets = 2131361901;
    public static final int scenicnotice = 2131362039;
    public static final int sdcarderror = 2131361874;
    public static final int searched_merchants_loading = 2131361944;
    public static final int searched_merchants_loading_failed = 2131361945;
    public static final int searched_merchants_loading_with_connect_ex = 2131361946;
    public static final int searched_merchants_loading_with_connect_timeout_ex = 2131361947;
    /**
     * Case-sensitive ordering puts selectPoint_OK before selectPoint_cancle because 'O' (79)
     * precedes 'c' (99). Both precede select_destination because 'P' (80) precedes '_' (95).
     */
    public static final int selectPoint_OK = 2131361852;
    public static final int selectPoint_cancle = 2131361853;
    public static final int select_destination = 2131361854;
    public static final int select_spot = 2131362242;
    public static final int sendxiaoxi = 2131362053;
    public static final int shiyou = 2131361862;
    public static final int shopping = 2131361909;
    public static final int shoppings_loading = 2131361983;
    public static final int shoppings_loading_failed = 2131361984;
    public static final int shoppings_loading_with_connect_ex = 2131361985;
    public static final int shoppings_loading_with_connect_timeout_ex = 2131361986;
    public static final int simulating_guide_tip = 2131361827;
    /**
     * The sos fields form two runs far apart: sostitle, sosnote, sos01, sos02 and sos_qiujiunote
     * take 2131362136 to 2131362140, while sos is 2131361843 and sos_cn is 2131361858.
     */
    public static final int sos = 2131361843;
    public static final int sos01 = 2131362138;
    public static final int sos02 = 2131362139;
    public static final int sos_cn = 2131361858;
    public static final int sos_qiujiunote = 2131362140;
    public static final int sosnote = 2131362137;
    public static final int sostitle = 2131362136;
    public static final int spec_food = 2131361919;
    public static final int spec_restaurant = 2131361920;
    public static final int spot_map_around = 2131362216;
    public static final int spot_map_green_car_line = 2131362045;
    public static final int spot_map_hide = 2131362047;
    public static final int spot_map_hotel = 2131362043;
    public static final int spot_map_rescue_station = 2131362044;
    public static final int spot_map_restaurant = 2131362040;
    public static final int spot_map_toilet = 2131362041;
    /**
     * Declared ahead of spot_map_show although 'w' sorts after 's'. By value the spot_map_ fields
     * run restaurant 2131362040, toilet 2131362041, wiket 2131362042, hotel 2131362043,
     * rescue_station 2131362044, green_car_line 2131362045, show 2131362046 and hide 2131362047,
     * while spot_map_around stands apart at 2131362216.
     */
    public static final int spot_map_wiket = 2131362042;
    public static final int spot_map_show = 2131362046;
    public static final int spot_traffic = 2131361833;
    public static final int stars = 2131361969;
    public static final int start = 2131361849;
    public static final int store_detail_loading = 2131361992;
    public static final int store_detail_loading_failed = 2131361993;
    public static final int store_detail_loading_with_connect_ex = 2131361994;
    public static final int store_detail_loading_with_connect_timeout_ex = 2131361995;
    public static final int stores_loading = 2131361988;
    public static final int stores_loading_failed = 2131361989;
    public static final int stores_loading_with_connect_ex = 2131361990;
    public static final int stores_loading_with_connect_timeout_ex = 2131361991;
    public static final int suggest_play_time = 2131361867;
    public static final int summary_video = 2131361889;
    public static final int surplusticket = 2131362203;
    public static final int surplusunit = 2131362205;
    /**
     * symbol_rmb and symbol_rmb2 are distinct identifiers, 2131362096 and 2131362097. Referring to
     * one never yields the other, even though the names differ only by the trailing digit.
     */
    public static final int symbol_rmb = 2131362096;
    public static final int symbol_rmb2 = 2131362097;
    /**
     * The three tab_icon_ fields are numbered introduction 2131361835, guide 2131361836 and myadt
     * 2131361837, not in the order their names sort.
     */
    public static final int tab_icon_guide_des = 2131361836;
    public static final int tab_icon_introduction_des = 2131361835;
    public static final int tab_icon_myadt_des = 2131361837;
    public static final int temperature_to = 2131361886;
    public static final int ticket = 2131362202;
    public static final int ticket_book = 2131362214;
    public static final int ticket_business_normalprice = 2131362098;
    public static final int ticket_canbook_submit_mianfei = 2131362128;
    public static final int ticket_canbook_submit_quane = 2131362125;
    public static final int ticket_canbook_submit_yajin = 2131362127;
    public static final int ticket_canbook_submit_zc_quane = 2131362126;
    public static final int ticket_detail_canbook_date = 2131362121;
    public static final int ticket_detail_canbook_date2 = 2131362122;
    public static final int ticket_detail_canbook_phone = 2131362120;
    public static final int ticket_detail_canbook_ticketprice = 2131362123;
    public static final int ticket_detail_canbook_touristinfo = 2131362124;
    public static final int ticket_favorable = 2131362213;
    public static final int ticket_usernotify = 2131362141;
    public static final int ticketdanjia = 2131362156;
    public static final int ticketnum = 2131362157;
    public static final int tickets = 2131361834;
    public static final int ticketzongjia = 2131362158;
    public static final int tijiao = 2131362052;
    public static final int time_error = 2131362224;
    public static final int tips_title = 2131361914;
    public static final int to = 2131361842;
    public static final int to1 = 2131361850;
    public static final int toast_choose_date1 = 2131362206;
    public static final int toast_choose_date2 = 2131362209;
    public static final int toast_nofile = 2131362186;
    public static final int toast_novideo = 2131362187;
    public static final int toast_novideo2 = 2131362188;
    public static final int today = 2131361885;
    public static final int tongban = 2131361899;
    public static final int tongban_addtongban = 2131362007;
    public static final int tongban_addtongban_text = 2131362009;
    public static final int tongban_addtongban_text2 = 2131362010;
    public static final int tongban_detailed_edhint = 2131362006;
    public static final int tongban_detailed_qiugai = 2131362005;
    public static final int tongban_jiazaiing = 2131361903;
    public static final int tongban_jiazaiingshibai = 2131362001;
    public static final int tongban_no = 2131361902;
    public static final int tongban_num = 2131361898;
    /**
     * The numbered tongban_num fields come first in value: num1 is 2131361896, num2 2131361897 and
     * the plain tongban_num 2131361898. The unsuffixed name is therefore the highest of the three.
     */
    public static final int tongban_num1 = 2131361896;
    public static final int tongban_num2 = 2131361897;
    public static final int tongban_tianjia = 2131361895;
    public static final int tongban_tuizu = 2131361894;
    public static final int tongban_xiaoxi = 2131361892;
    public static final int tongban_xiaoxi2 = 2131361893;
    public static final int total_coupon_price_title_text = 2131362092;
    public static final int touring = 2131361866;
    /**
     * The tpl_ fields use 2131362243 for tpl_dis_km up to 2131362247 for tpl_time_arrival. Minutes
     * (2131362245) sits below hours (2131362246), the reverse of their declaration order.
     */
    public static final int tpl_dis_km = 2131362243;
    public static final int tpl_dis_m = 2131362244;
    public static final int tpl_time_arrival = 2131362247;
    public static final int tpl_time_hours = 2131362246;
    public static final int tpl_time_minutes = 2131362245;
    /**
     * The unitNticket fields step by one with their digit: unit1ticket is 2131362197, unit2ticket
     * 2131362198 and unit3ticket 2131362199.
     */
    public static final int unit1ticket = 2131362197;
    public static final int unit2ticket = 2131362198;
    public static final int unit3ticket = 2131362199;
    public static final int unknown = 2131361876;
    public static final int updated_at = 2131362222;
    public static final int updated_just_now = 2131362223;
    public static final int upgrading_retry = 2131361820;
    public static final int weather_loading = 2131361881;
    public static final int weather_loading_failed = 2131361882;
    public static final int weather_loading_with_connect_ex = 2131361883;
    public static final int weather_loading_with_connect_timeout_ex = 2131361884;
    public static final int where_can_amusing = 2131361974;
    public static final int where_can_checkin = 2131361959;
    public static final int where_can_eating = 2131361915;
    public static final int where_can_enjoying = 2131361916;
    public static final int where_can_shopping = 2131361987;
    /**
     * The wode_ fields share the range from 2131361795 (wode_touristname) to 2131361811
     * (wode_haveupdate) with wodetuiding (2131361806) and one other field. Within that range their
     * numbers do not follow the alphabetical order used here.
     */
    public static final int wode_fenxiang = 2131361809;
    public static final int wode_haveupdate = 2131361811;
    public static final int wode_menpiao = 2131361804;
    public static final int wode_menpiao_title = 2131362002;
    public static final int wode_num = 2131361800;
    public static final int wode_saoyisao = 2131361807;
    public static final int wode_sos = 2131361808;
    public static final int wode_text = 2131361796;
    public static final int wode_time = 2131361797;
    public static final int wode_tongban = 2131361802;
    public static final int wode_tongban_tichu = 2131362004;
    public static final int wode_tongban_title = 2131362003;
    public static final int wode_touristname = 2131361795;
    public static final int wode_update = 2131361810;
    public static final int wode_xiaoxi = 2131361803;
    public static final int wode_xingcheng = 2131361805;
    public static final int wode_xufei = 2131361798;
    public static final int wode_zengsong = 2131361799;
    public static final int wodetuiding = 2131361806;
    public static final int xiaoxi_spotnotices = 2131362020;
    public static final int xufei_chongzhika = 2131362024;
    public static final int xufei_chongzhika_btn = 2131362029;
    public static final int xufei_chongzhika_edhint = 2131362028;
    /**
     * The day-choice fields cover suffixes 1, 2, 3 and 5 only, at 2131362030 to 2131362033. The
     * suffix cannot be derived from the value: 5day is 2131362033, not 2131362034.
     */
    public static final int xufei_choose_1day = 2131362030;
    public static final int xufei_choose_2day = 2131362031;
    public static final int xufei_choose_3day = 2131362032;
    public static final int xufei_choose_5day = 2131362033;
    public static final int xufei_record = 2131362026;
    public static final int xufei_record_day = 2131362071;
    public static final int xufei_record_reset_title = 2131362069;
    public static final int xufei_record_totleprice = 2131362070;
    public static final int xufei_tuanduiyouhui = 2131362027;
    public static final int xufei_zaixianzhifu = 2131362023;
    public static final int xufei_zhifubaotext = 2131362025;
    public static final int yifujiage = 2131362159;
    public static final int yifuyajing = 2131362160;
    public static final int youlanxuzhi = 2131362180;
    public static final int yuan = 2131361954;
    public static final int zhilu_note = 2131362232;
    public static final int zhilu_note1 = 2131362233;
    public static final int zhilu_note2 = 2131362234;
    public static final int zhilu_note3 = 2131362235;
    /**
     * zhilu_note4 is 2131362238 and zhilu_note5 is 2131362236, with quxiazai (2131362237) between
     * them. By value the zhilu notes therefore run note, note1, note2, note3, note5, then note4.
     */
    public static final int zhilu_note4 = 2131362238;
    public static final int zhilu_note5 = 2131362236;
    /**
     * The zhilu_num fields step by one, from 2131362239 for num1 to 2131362241 for num3, directly
     * after zhilu_note4.
     */
    public static final int zhilu_num1 = 2131362239;
    public static final int zhilu_num2 = 2131362240;
    public static final int zhilu_num3 = 2131362241;
    public static final int zhilu_title = 2131362231;
    public static final int zhiluwenjianxiazai = 2131362229;
    public static final int ziji = 2131361900;
    /**
     * ziyouxingchanpai is declared last by name but has the value 2131362230, just below
     * zhilu_title (2131362231) and just above zhiluwenjianxiazai (2131362229). This is another
     * case where list position and value are unrelated.
     */
    public static final int ziyouxingchanpai = 2131362230;
}
