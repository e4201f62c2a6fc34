package com.solsatra.android.BBD2;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int res_s=0x7f020001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int Content_Folder=0x7f04000c;
        public static final int IGP_BS=0x7f040002;
        public static final int IGP_CATEGORIES=0x7f04000a;
        public static final int IGP_PROMOS=0x7f040008;
        public static final int IGP_VERSION=0x7f040009;
        public static final int IGP_WN=0x7f04000e;
        public static final int MIDlet_1=0x7f040010;
        public static final int MIDlet_Data_Size=0x7f04000b;
        public static final int MIDlet_Description=0x7f040004;
        public static final int MIDlet_Heap_Size=0x7f040006;
        public static final int MIDlet_Icon=0x7f040007;
        public static final int MIDlet_Jar_Size=0x7f040003;
        public static final int MIDlet_Name=0x7f040011;
        public static final int MIDlet_Vendor=0x7f04000f;
        public static final int MIDlet_Version=0x7f04000d;
        public static final int URL_OPERATOR=0x7f040001;
        public static final int URL_PT=0x7f040005;
        public static final int URL_TEMPLATE_GAME=0x7f040000;
    }
}
