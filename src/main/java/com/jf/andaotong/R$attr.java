/*
 * Holds the ids of 11 XML attributes, 0x7f010000 to 0x7f01000a. Unlike the other tables, the index
 * order here (roundColor first, cornerButtonWidth last) does not follow the declaration order.
 */
package com.jf.andaotong;

public final class R$attr {
    public static final int buttonFillColor=0x7f010009;
    public static final int cornerButtonWidth=0x7f01000a;
    public static final int cornerColor=0x7f010008;
    public static final int max=0x7f010005;
    public static final int roundColor=0x7f010000;
    public static final int roundProgressColor=0x7f010001;
    public static final int roundWidth=0x7f010002;
    public static final int style=0x7f010007;
    public static final int textColor=0x7f010003;
    public static final int textIsDisplayable=0x7f010006;
    public static final int textSize=0x7f010004;
}
