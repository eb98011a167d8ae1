/*
 * Stand-in for the expansion downloader library's stub (the library is served by no registry):
 * the client's end of the messages, bound to the download service while connected.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
