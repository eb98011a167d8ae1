/*
 * Stand-in for the expansion downloader library's client marshaller (the library is served by no
 * registry): starts the download service when the main expansion file for this versionCode is
 * not in its place, and carries state and progress messages between the service and its client.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller {
    private static final String TAG = "DownloaderClient";
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    private static final int MSG_ONDOWNLOADPROGRESS = 11;

    public static int startDownloadServiceIfRequired(Context context,
            PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
        Intent service = new Intent(context, serviceClass);
        service.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        return startIfRequired(context, service);
    }

    /** The intent's extras (an alarm's, say) go along to the service. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        Intent service = new Intent(context, serviceClass);
        if (notificationClient.getExtras() != null) {
            service.putExtras(notificationClient.getExtras());
        }
        return startIfRequired(context, service);
    }

    private static int startIfRequired(Context context, Intent service) throws NameNotFoundException {
        if (isDelivered(context)) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(service);
        // Whenever the file is missing, this stub answers LVL_CHECK_REQUIRED and starts the
        // service; the library can also answer DOWNLOAD_REQUIRED, which this stub never returns.
        return LVL_CHECK_REQUIRED;
    }

    /** Whether the main expansion file for this versionCode is in its place. */
    static boolean isDelivered(Context context) throws NameNotFoundException {
        int versionCode = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode;
        String name = Helpers.getExpansionAPKFileName(context, true, versionCode);
        return new File(Helpers.generateSaveFileName(context, name)).length() > 0;
    }

    /** The service's end: IDownloaderClient calls sent as messages to the client's messenger. */
    public static IDownloaderClient CreateProxy(final Messenger msg) {
        return new IDownloaderClient() {
            @Override
            public void onServiceConnected(Messenger m) {
                // Only the client's own stub learns of the connection.
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Message m = Message.obtain(null, MSG_ONDOWNLOADPROGRESS);
                Bundle b = new Bundle();
                b.putLong("total", progress.mOverallTotal);
                b.putLong("progress", progress.mOverallProgress);
                b.putFloat("speed", progress.mCurrentSpeed);
                m.setData(b);
                send(m);
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    Log.e(TAG, "message to client not sent", e);
                }
            }
        };
    }

    /** The client's end: messages from the service become calls on itf on the main thread. */
    public static IStub CreateStub(final IDownloaderClient itf, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                if (m.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    itf.onDownloadStateChanged(m.arg1);
                } else if (m.what == MSG_ONDOWNLOADPROGRESS) {
                    Bundle b = m.getData();
                    itf.onDownloadProgress(new DownloadProgressInfo(b.getLong("total"),
                            b.getLong("progress"), b.getFloat("speed")));
                }
            }
        });
        return new IStub() {
            private boolean mBound;
            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // A host that runs no bound service answers with no binder.
                    if (service != null) {
                        itf.onServiceConnected(new Messenger(service));
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, downloaderService), mConnection,
                        Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }
}
