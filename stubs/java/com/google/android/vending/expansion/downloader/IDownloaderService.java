/*
 * Stand-in for the expansion downloader library's service interface (the library is served by no
 * registry): the one request a client sends to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The library's interface also has requests to pause, continue and abort the download.
 */
public interface IDownloaderService {
    /** Registers the client's messenger; the service answers with its current state. */
    void onClientUpdated(Messenger clientMessenger);
}
