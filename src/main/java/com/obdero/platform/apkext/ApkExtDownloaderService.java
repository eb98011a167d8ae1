package com.obdero.platform.apkext;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The download service of the expansion downloader library: gives it the licence public key set
 * by ApkExt, the salt and the alarm receiver that restarts it.
 */
public class ApkExtDownloaderService extends DownloaderService {
    private static String BASE64_PUBLIC_KEY = "";
    private static final byte[] SALT = new byte[] {
        7, -33, 91, 12, -58, 104, 3, -77, 25, 66, -120, 9, 48, -5, 113, -90, 31, 2, -61, 87
    };

    public static void initGooglePubKey(String googlePubKey) {
        BASE64_PUBLIC_KEY = googlePubKey;
    }

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ApkExtAlarmReceiver.class.getName();
    }
}
