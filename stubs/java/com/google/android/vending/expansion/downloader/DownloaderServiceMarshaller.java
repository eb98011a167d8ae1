/*
 * Stand-in for the expansion downloader library's service marshaller (the library is served by no
 * registry): a proxy that turns IDownloaderService calls into messages to the service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    static final String PARAM_MESSENGER = "messenger";

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                Bundle params = new Bundle();
                params.putParcelable(PARAM_MESSENGER, clientMessenger);
                m.setData(params);
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    Log.e("DownloaderService", "client update not sent", e);
                }
            }
        };
    }
}
