package com.obdero.platform.playhaven;

public final class R {
    public static final class attr {
        public static final int displayOptions=0x7f010033;
        public static final int placementTag=0x7f010032;
        public static final int textColor=0x7f010034;
    }
   
    public static final class drawable {
        public static final int playhaven=0x7f020085;
        public static final int playhaven_badge=0x7f020086;
        public static final int playhaven_overlay=0x7f020087;
    }
   
    public static final class id {
        public static final int none=0x7f090000;
        public static final int animation=0x7f090018;
        public static final int overlay=0x7f090017;
        public static final int auto=0x7f090016;
        public static final int com_playhaven_android_view_Exit=0x7f090167;
        public static final int com_playhaven_android_view_Exit_button=0x7f090168;
        public static final int com_playhaven_android_view_LoadingAnimation=0x7f090169;
        public static final int com_playhaven_android_view_Overlay=0x7f09016a;
        public static final int playhaven_activity_view=0x7f090165;
        public static final int playhaven_dialog_view=0x7f090166;
    }
    public static final class layout {
        public static final int playhaven_activity=0x7f030028;
        public static final int playhaven_dialog=0x7f030029;
        public static final int playhaven_exit=0x7f03002a;
        public static final int playhaven_loadinganim=0x7f03002b;
        public static final int playhaven_overlay=0x7f03002c;
    }
    public static final class string {
        public static final int playhaven_public_api_server=0x7f060101;
        public static final int playhaven_request_content=0x7f060104;
        public static final int playhaven_request_iap_tracking=0x7f060106;
        public static final int playhaven_request_open_v3=0x7f060102;
        public static final int playhaven_request_open_v4=0x7f060103;
        public static final int playhaven_request_push=0x7f060107;
        public static final int playhaven_request_subcontent=0x7f060105;
    }
    public static final class style {
        public static final int com_playhaven_android_view_LoadingAnimation_indicator=0x7f080011;
        public static final int com_playhaven_android_view_LoadingAnimation_layout=0x7f080010;
    }
    public static final class styleable {
        public static final int[] com_playhaven_android_view_Badge = { R.attr.placementTag, R.attr.textColor };
        public static final int com_playhaven_android_view_Badge_placementTag = 0;
        public static final int com_playhaven_android_view_Badge_textColor = 1;
        public static final int[] com_playhaven_android_view_PlayHavenView = { R.attr.placementTag, R.attr.displayOptions };
        public static final int com_playhaven_android_view_PlayHavenView_placementTag = 0;
        public static final int com_playhaven_android_view_PlayHavenView_displayOptions = 1;
    }
}
