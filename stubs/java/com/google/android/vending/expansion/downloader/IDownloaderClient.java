/*
 * Stand-in for the expansion downloader library's client interface (the library is served by no
 * registry): what a client of the download service hears, and the download states it is told.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    /**
     * The library defines many more download states, and numbers them otherwise.
     */
    int STATE_IDLE = 1;
    int STATE_COMPLETED = 2;
    int STATE_FAILED_UNLICENSED = 3;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
