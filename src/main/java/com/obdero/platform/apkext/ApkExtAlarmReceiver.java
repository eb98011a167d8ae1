/*
 * Broadcast receiver that passes its intent to the expansion downloader library, which starts
 * ApkExtDownloaderService only if a download is still required.
 */
package com.obdero.platform.apkext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the expansion file download service when its alarm fires.
 */
public class ApkExtAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The received intent serves as the notification intent, and a NameNotFoundException
            // is only printed.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    context, 
                    intent,
                    ApkExtDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
