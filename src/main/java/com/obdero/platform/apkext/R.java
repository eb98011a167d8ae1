package com.obdero.platform.apkext;

public final class R {
    public static final class string {
        public static final int text_verifying_download = 0x7f060108;
    }
}
