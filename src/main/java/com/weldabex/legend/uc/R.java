package com.weldabex.legend.uc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int state_array=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int dialog_title_blue=0x7f040002;
        public static final int text_num_gray=0x7f040001;
        public static final int transparent=0x7f040000;
        public static final int white=0x7f040003;
    }
    public static final class dimen {
        public static final int weibosdk_dialog_bottom_margin=0x7f060003;
        public static final int weibosdk_dialog_left_margin=0x7f060000;
        public static final int weibosdk_dialog_right_margin=0x7f060002;
        public static final int weibosdk_dialog_top_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int push_icon=0x7f020001;
        public static final int splash_default_landscape=0x7f020002;
    }
    public static final class raw {
        public static final int parent=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int pay_failed=0x7f050001;
    }
    public static final class style {
        public static final int AppTheme=0x7f080002;
        public static final int Transparent=0x7f080001;
        public static final int fullScreen=0x7f080000;
    }
}
