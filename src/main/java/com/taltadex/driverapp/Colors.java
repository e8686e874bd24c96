/*
 * Holds int identifiers for colours as public static final fields, with no methods or instances.
 * Most fields get a hex literal in their declaration. Six are blank finals that the static block
 * fills in once, when the class is first initialized. Together the 28 values cover 0x7f080000
 * through 0x7f08001b with no gaps and no duplicates.
 */
package com.taltadex.driverapp;

public final class Colors {
    public static final int abc_search_url_text_holo=0x7f080019;
    public static final int abc_search_url_text_normal=0x7f080000;
    public static final int abc_search_url_text_pressed=0x7f080002;
    public static final int abc_search_url_text_selected=0x7f080001;
    public static final int background=0x7f08000d;
    /**
     * Blank final, so not a compile-time constant: callers read it at run time and cannot use it
     * as a switch case label. The hex-initialized fields, by contrast, are inlined into callers by
     * javac.
     */
    public static final int black;
    public static final int blue_light=0x7f080013;
    public static final int buttonfocus=0x7f08000e;
    public static final int buttonpressed=0x7f08000f;
    public static final int common_action_bar_splitter=0x7f08000c;
    public static final int common_signin_btn_dark_text_default=0x7f080003;
    public static final int common_signin_btn_dark_text_disabled=0x7f080005;
    public static final int common_signin_btn_dark_text_focused=0x7f080006;
    public static final int common_signin_btn_dark_text_pressed=0x7f080004;
    public static final int common_signin_btn_default_background=0x7f08000b;
    public static final int common_signin_btn_light_text_default=0x7f080007;
    public static final int common_signin_btn_light_text_disabled=0x7f080009;
    public static final int common_signin_btn_light_text_focused=0x7f08000a;
    public static final int common_signin_btn_light_text_pressed=0x7f080008;
    public static final int common_signin_btn_text_dark=0x7f08001a;
    public static final int common_signin_btn_text_light=0x7f08001b;
    public static final int green_light;
    public static final int grey_dark;
    public static final int grey_light=0x7f080018;
    public static final int red_light;
    public static final int transparent_black=0x7f080010;
    public static final int white;
    public static final int yellow_light;

    static {
        // 2131230738 is 0x7f080012, inside the same 0x7f08 range as the inline literals. Each
        // blank final must be assigned exactly once in this block, or the class does not compile.
        black=2131230738;
        green_light=2131230740;
        grey_dark=2131230743;
        red_light=2131230741;
        white=2131230737;
        yellow_light=2131230742;
    }
}
