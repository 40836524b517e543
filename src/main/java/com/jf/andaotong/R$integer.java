/*
 * Lists the ids of 25 integer resources, 0x7f090000 to 0x7f090018, under type byte 0x09. Each
 * constant names a value that is read with Resources.getInteger(id), so the hex here is never the
 * weight, rotation or line count itself.
 */
package com.jf.andaotong;

public final class R$integer {
    /**
     * The names are declared alphabetically, yet the indexes are not sorted:
     * fragment_container_weight holds index 0 and guide_tip_indicator_rotation holds the highest,
     * 0x18 or 24.
     */
    public static final int action_merchant_detail_weight=0x7f090011;
    public static final int content_entertainmentservice_detail_content_weight=0x7f09000f;
    public static final int content_text_entertainmentservice_lines=0x7f090010;
    public static final int edit_merchants_searching_weight=0x7f090015;
    public static final int fragment_container_weight=0x7f090000;
    public static final int future_weather_weight=0x7f090004;
    public static final int guide_tip_indicator_rotation=0x7f090018;
    public static final int indicator_merchant_detail_distance_inner_rotation=0x7f090012;
    public static final int item_merchant_weight=0x7f090013;
    public static final int items_weight=0x7f090003;
    public static final int manual_coupon_weight=0x7f090017;
    public static final int mustgo_fm_child_weight=0x7f09000b;
    public static final int mustgo_fm_child_weightsum=0x7f09000a;
    /**
     * flweight, rlweight and weightsum share the mustgo_fm_main prefix but hold indexes 8, 9 and
     * 7, so weightsum has the lowest id despite being declared last.
     */
    public static final int mustgo_fm_main_flweight=0x7f090008;
    public static final int mustgo_fm_main_rlweight=0x7f090009;
    public static final int mustgo_fm_main_weightsum=0x7f090007;
    public static final int offer_coupon_rotation=0x7f090016;
    public static final int split_group_region_videos_indicator_weight=0x7f090006;
    public static final int spotmap_weight=0x7f090002;
    public static final int tab_weight=0x7f090001;
    public static final int ticket_business_item_childlayout_weight1=0x7f09000d;
    public static final int ticket_business_item_childlayout_weight2=0x7f09000e;
    public static final int ticket_business_item_layout_weightsum=0x7f09000c;
    public static final int title_entertainment_txt_weight=0x7f090014;
    public static final int title_region_videos_weight=0x7f090005;
}
