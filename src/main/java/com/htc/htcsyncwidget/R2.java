/*
 * Holds the widget's resource ids as int constants, grouped into nested classes by kind:
 * drawables, view ids, integers, one layout and strings. It has no methods and no state beyond
 * these constants. Because they are static final ints, they are inlined into the code that reads
 * them, so a changed value reaches only code compiled again after the change.
 */
package com.htc.htcsyncwidget;

/**
 * Package-private, so only code in com.htc.htcsyncwidget can name these constants.
 */
final class R2 {
    public static final class attr {
    }
    public static final class drawable {
        /**
         * Within each nested class the values step by one from its first entry, and no two
         * constants in the file share a value; sync_refresh_green_off, for example, sits 0x16 past
         * btn_sync_bg.
         */
        public static final int btn_sync_bg=0x7f020000;
        public static final int common_label=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int sync_bg=0x7f020003;
        public static final int sync_bg_press=0x7f020004;
        public static final int sync_refresh=0x7f020005;
        public static final int sync_refresh_01=0x7f020006;
        public static final int sync_refresh_02=0x7f020007;
        public static final int sync_refresh_03=0x7f020008;
        public static final int sync_refresh_04=0x7f020009;
        public static final int sync_refresh_05=0x7f02000a;
        public static final int sync_refresh_06=0x7f02000b;
        public static final int sync_refresh_07=0x7f02000c;
        public static final int sync_refresh_08=0x7f02000d;
        public static final int sync_refresh_09=0x7f02000e;
        public static final int sync_refresh_green=0x7f02000f;
        public static final int sync_refresh_green_01=0x7f020010;
        public static final int sync_refresh_green_02=0x7f020011;
        public static final int sync_refresh_green_03=0x7f020012;
        public static final int sync_refresh_green_04=0x7f020013;
        public static final int sync_refresh_green_05=0x7f020014;
        public static final int sync_refresh_green_06=0x7f020015;
        public static final int sync_refresh_green_off=0x7f020016;
    }
    public static final class id {
        public static final int background=0x7f060000;
        public static final int button=0x7f060001;
        public static final int setting_label=0x7f060002;
    }

    public static final class integer {
        /**
         * widget_height is listed first but holds the higher value, so declaration order sets
         * nothing here.
         */
        public static final int widget_height=0x7f050001;
        public static final int widget_width=0x7f050000;
        public static final int marginLeft=0x7f050002;
        public static final int marginTop=0x7f050003;
    }
    public static final class layout {
        public static final int sync_widget_layout=0x7f030000;
    }
    public static final class string {
        public static final int home_widget_plugins=0x7f040000;
        public static final int add_widget=0x7f040001;
        public static final int app_name=0x7f040002;
        public static final int htc_corp=0x7f040003;
        public static final int ap_version_id=0x7f040004;
        public static final int htc_private_app=0x7f040005;
    }
}
