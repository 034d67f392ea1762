package de.welvevel.OrderApp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int dialog_cancel=0x7f04000b;
        public static final int dialog_enter_name=0x7f040009;
        public static final int dialog_ok=0x7f04000a;
        public static final int dialog_title_new_item=0x7f040008;
        public static final int dialog_title_tap_to_delete=0x7f040007;
        public static final int menu_add=0x7f040001;
        public static final int menu_del=0x7f040002;
        public static final int menu_reset=0x7f040003;
        public static final int menu_totaladd=0x7f040004;
        public static final int menu_totalreset=0x7f040006;
        public static final int menu_totalshow=0x7f040005;
        public static final int title_activity_show_total=0x7f040011;
        public static final int toast_ack_less=0x7f04000d;
        public static final int toast_ack_more=0x7f04000c;
        public static final int toast_reset=0x7f04000e;
        public static final int toast_totaladd=0x7f04000f;
        public static final int toast_totalreset=0x7f040010;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int alert_dialog_text_entry=0x7f030000;
        public static final int main=0x7f030001;
        public static final int order_row=0x7f030002;
    }
    public static final class id {
        public static final int COUNT_CELL=0x7f060004;
        public static final int ITEM_CELL=0x7f060003;
        public static final int ORDERS=0x7f060002;
        public static final int add=0x7f060005;
        public static final int del=0x7f060006;
        public static final int itemname_edit=0x7f060001;
        public static final int itemname_view=0x7f060000;
        public static final int reset=0x7f060007;
        public static final int totaladd=0x7f060008;
        public static final int totalreset=0x7f06000a;
        public static final int totalshow=0x7f060009;
    }
    public static final class menu {
        public static final int main=0x7f050000;
    }
}
