/*
 * Maps each animation resource name to the int id that the Android resource table gives it. The id
 * is only a handle: a lookup such as AnimationUtils.loadAnimation(context, id) turns it into an
 * animation. The 36 constants hold ids 0x7f040000 through 0x7f040023, and their indexes follow the
 * same alphabetical order in which they are declared.
 */
package com.jf.andaotong;

public final class R$anim {
    /**
     * The id packs three fields. The top byte 0x7f marks the app's own package, the next byte 0x04
     * is the type shared by every constant here, and the low 16 bits are the entry index, 0x0000
     * for this first entry.
     */
    public static final int back_left_in=0x7f040000;
    public static final int back_right_out=0x7f040001;
    
    public static final int bubble_collapsing=0x7f040002;
    public static final int bubble_expanding=0x7f040003;
    
    public static final int checkbox_select_anim=0x7f040004;
    public static final int checkbox_unselect_anim=0x7f040005;
    
    public static final int fade_in=0x7f040006;
    public static final int fade_out=0x7f040007;
    
    public static final int food_details_content_in=0x7f040008;
    public static final int food_details_content_out=0x7f040009;
    public static final int food_details_title_in=0x7f04000a;
    public static final int food_details_title_loc=0x7f04000b;
    
    
    public static final int img_fade_in=0x7f04000c;
    public static final int in_from_down=0x7f04000d;
    public static final int in_from_right=0x7f04000e;
    public static final int in_from_up=0x7f04000f;
    
    
    public static final int left_in=0x7f040010;//左侧进入
    public static final int left_out=0x7f040011;
    
    
    
    
    
    public static final int main_activity_in=0x7f040012;
    public static final int out_to_down=0x7f040013;
    public static final int out_to_left=0x7f040014;
    public static final int out_to_up=0x7f040015;
    public static final int popup_enter=0x7f040016;
    public static final int popup_exit=0x7f040017;
    
    
    public static final int push_bottom_in=0x7f040018;
    public static final int push_bottom_out=0x7f040019;
    public static final int push_left_in=0x7f04001a;
    public static final int push_left_out=0x7f04001b;
    public static final int restaurant_spec_details_content_in=0x7f04001c;
    public static final int restaurant_spec_details_content_out=0x7f04001d;
    public static final int restaurant_spec_details_title_in=0x7f04001e;
    public static final int restaurant_spec_details_title_loc=0x7f04001f;
    
    
    /**
     * Index 0x20 is 32, so right_in is the 33rd animation entry, one past
     * restaurant_spec_details_title_loc at 0x1f.
     */
    public static final int right_in=0x7f040020;				//右侧进入
    public static final int right_out=0x7f040021;
    
    public static final int splash_in=0x7f040022;
    public static final int splash_out=0x7f040023;
}
