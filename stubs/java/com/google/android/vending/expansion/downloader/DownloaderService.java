/*
 * Stand-in for the expansion downloader library's download service (the library is served by no
 * registry; Google Play's licensing and download servers can't be had). A subclass gives the
 * licence public key, the salt and the class of its alarm receiver. On each start the service
 * reports STATE_COMPLETED when the main expansion file for this versionCode is in its place;
 * otherwise it asks the licence server, whose stand-in here refuses every app, and reports
 * STATE_FAILED_UNLICENSED. A client registers through IDownloaderService.onClientUpdated and
 * hears the current state and every change.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";
    private int mState = IDownloaderClient.STATE_IDLE;
    private IDownloaderClient mClient;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                Messenger client = m.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                mClient = DownloaderClientMarshaller.CreateProxy(client);
                mClient.onDownloadStateChanged(mState);
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    /** The receiver that the library's alarms wake to restart the service. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean delivered = false;
        try {
            delivered = DownloaderClientMarshaller.isDelivered(this);
        } catch (NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        // No branch downloads anything, so a client of this service never hears
        // onDownloadProgress; the library's service goes on to download the files once the licence
        // is granted.
        if (delivered) {
            setState(IDownloaderClient.STATE_COMPLETED);
        } else if (!isLicensed(getPublicKey(), getSALT())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for Google Play's licence server: it refuses every app. */
    private boolean isLicensed(String publicKey, byte[] salt) {
        Log.d(TAG, "licence check refused for key " + publicKey + " (" + salt.length + " byte salt)");
        return false;
    }

    private void setState(int state) {
        mState = state;
        if (mClient != null) {
            mClient.onDownloadStateChanged(state);
        }
    }
}
