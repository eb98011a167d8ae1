/*
 * Makes sure the app's main expansion (OBB) file is present and unpacked into the private data
 * directory once per APK version code, storing the last unpacked version in SharedPreferences.
 * ensureApkExtResReady drives everything: it either does nothing, starts a background unzip, or
 * starts the Play expansion downloader service and opens the download activity. Download progress
 * and state come back through a client stub and go to one DownloadStateListener. The final outcome
 * goes to an ApkExtCallback. The host forwards onResume and onStop so the stub connects and
 * disconnects with the activity.
 */
package com.obdero.platform.apkext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Messenger;
import android.util.Log;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkExt {
    private static final String TAG = "ApkExt";
    /**
     * Extraction outcomes, sent through DownloadStateListener.onDownloadStateChanged alongside the
     * downloader library's own state codes.
     */
    public static final int STATE_EXTRACT_ERR = 100086;
    public static final int STATE_EXTRACT_DONE = 100087;

    private static ApkExt mApkExt;
    private ApkExtCallback mApkExtCallback;
    private DownloadStateListener mDownloadStateListener;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    /**
     * Static path of the main expansion file, set as a side effect of Helper_doesFileExist;
     * extractAndNotify unzips whatever path it holds, so a file check must have run first.
     */
    private static String obbFileName;

    private Dialog mDialog;
    /**
     * Version codes compared by ensureApkExtResReady; equal values mean this APK's expansion
     * contents were already unpacked.
     */
    private int lastExtractedExtVer = 0;
    private int curApkVer = 0;

    /**
     * Set by ensureApkExtResReady and used by every UI, file and preferences step, so that method
     * must be called first.
     */
    private Activity mActivity;

    public static ApkExt getInstance() {
        if (mApkExt == null) {
            mApkExt = new ApkExt();
        }
        return mApkExt;
    }
    
    /**
     * Receives the final outcome; after extraction it is called on the worker thread with the list
     * of unpacked files.
     */
    public interface ApkExtCallback {
        public static final int APK_EXT_CODE_DOWNLOAD_EXTRACT_DONE = 0;
        public static final int APK_EXT_CODE_EXIT = 1;
        public static final int APK_EXT_CODE_EXTRACT_ERR = 2;
        public static final int APK_EXT_CODE_DOWNLOAD = 3;
        public void onResult(int code, List<String> extractedFiles);
    }
    
    /**
     * Unzips on a new thread while a progress dialog shows, so callback and listener run on that
     * thread. The version is saved only on success, so a failed extraction is retried on the next
     * ensureApkExtResReady.
     */
    public void extractAndNotify() {
        final String gameResDir = mActivity.getApplicationInfo().dataDir + "/";
        Log.d(TAG, "Unziping obb:" + obbFileName + " => " + gameResDir);
        showLoading(mActivity.getResources().getString(R.string.text_verifying_download));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> outList = new ArrayList<String>();
                boolean result = MyZipUtil.unzip(obbFileName, gameResDir, outList);
                notifyApkExtResult(result ? ApkExtCallback.APK_EXT_CODE_DOWNLOAD_EXTRACT_DONE : ApkExtCallback.APK_EXT_CODE_EXTRACT_ERR, outList);
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.onDownloadStateChanged(result ? ApkExt.STATE_EXTRACT_DONE : ApkExt.STATE_EXTRACT_ERR);
                }
                if (result) {
                    lastExtractedExtVer = curApkVer;
                    saveLastExtractedExtVer(mActivity, lastExtractedExtVer);
                }
                dismissLoading();
            }
        }).start();
    }
    
    /**
     * On a first run nothing is stored, so lastExtractedExtVer is -1, and with versionCode 12 the
     * versions differ. If the main file for 12 exists, extraction starts and true is returned at
     * once, before it finishes. If the file is absent, false is returned, and a download starts
     * only when needToDownload is true.
     */
    public boolean ensureApkExtResReady(Activity activity, ApkExtCallback apkExtCallback, boolean needToDownload, String googlePubKey) {
        boolean done = true;
        // The key is handed to the downloader service before any download can start.
        ApkExtDownloaderService.initGooglePubKey(googlePubKey);
        mActivity = activity;
        mApkExtCallback = apkExtCallback;
        lastExtractedExtVer = getLastExtractedExtVer(activity);
        curApkVer = getCurApkVer(activity);
        Log.d(TAG, "ensureApkExtResReady started 1");

        if (lastExtractedExtVer == curApkVer) {
            Log.d(TAG, "ensureApkExtResReady 2 already extracted.");
        } else if (isExpansionFilesDelivered(true, curApkVer)) {
            Log.d(TAG, "ensureApkExtResReady 3 ext file ready.");
            extractAndNotify();
        } else {
            if (needToDownload) {
                Log.d(TAG, "ensureApkExtResReady 4 start download now.");
                startDownloadIfNeeded();
            }
            done = false;
        }
        return done;
    }
    
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private Intent getMainIntent(Activity activity) {
        Intent mainIntent = new Intent();
        String pkg = activity.getPackageName();
        PackageManager packageManager = activity.getPackageManager();
        if (pkg != null) {
            Log.d(TAG, "Getting getMainIntent:" + pkg + " " + mainIntent.toURI().toString());
            mainIntent = packageManager.getLaunchIntentForPackage(pkg);
        }
        return mainIntent;
    }
    
    /**
     * Connects only once startDownloadIfNeeded has created the stub; before a download starts
     * there is nothing to connect.
     */
    public void onResume() { 
        Log.d(TAG, "onResume.");
        if (null != mDownloaderClientStub) {
            Log.d(TAG, "onResume mDownloaderClientStub.connect");
            mDownloaderClientStub.connect(mActivity);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            Log.d(TAG, "onStop mDownloaderClientStub.disconnect");
            mDownloaderClientStub.disconnect(mActivity);
        }
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh object with no callback,
     * listener, stub or activity and ensureApkExtResReady must run again.
     */
    public void onDestroy() {
        mApkExt = null;
    }

    public IDownloaderService getService() {
        return mRemoteService;
    }
    
    public void notifyApkExtResult(final int code) {
        if (mApkExtCallback != null) {
            mApkExtCallback.onResult(code, null);
        }
    }

    public void notifyApkExtResult(final int code, final List<String> extractedFiles) {
        if (mApkExtCallback != null) {
            mApkExtCallback.onResult(code, extractedFiles);
        }
    }
    
    /**
     * Asks the downloader library whether a download is needed. If not, extraction runs on the
     * path found by the earlier file check. Otherwise a client stub is created to receive progress
     * and the download activity is opened. A NameNotFoundException is only logged.
     */
    private void startDownloadIfNeeded() {
        Log.d(TAG, "startDownloadIfNeeded");

        Intent notifierIntent = getMainIntent(mActivity);
        // These flags make the notification reuse the app's existing task and clear activities
        // above the launched one.
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                mActivity,
                0,
                notifierIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            Log.d(TAG, "startDownloadIfNeeded DownloaderClientMarshaller.startDownloadServiceIfRequired");
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    mActivity,
                    pendingIntent, 
                    ApkExtDownloaderService.class);
            Log.d(TAG, "startDownloadIfNeeded DownloaderClientMarshaller.startDownloadServiceIfRequired=" + startResult);
            
            if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                extractAndNotify();
                return;
            } else {
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(
                        new MyIDownloaderClient(),
                        ApkExtDownloaderService.class);
                showDownloadDialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "startDownloadIfNeeded exception.");
            e.printStackTrace();
        }

        Log.d(TAG, "startDownloadIfNeeded end.");
    }

    private class MyIDownloaderClient implements IDownloaderClient {
        @Override
        public void onServiceConnected(Messenger m) {
            Log.d(TAG, "IDownloaderClient.onServiceConnected");
            // The proxy must exist before onClientUpdated, which gives the service this client's
            // messenger so progress and state messages flow back.
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }

        @Override
        public void onDownloadStateChanged(final int newState) {
            Log.d(TAG, "IDownloaderClient.onDownloadStateChanged newState=" + newState);
            
            if (mDownloadStateListener != null) {
                mDownloadStateListener.onDownloadStateChanged(newState);
            }
            
        }

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            Log.d(TAG, "IDownloaderClient.onDownloadProgress progress=" + progress.mOverallProgress);
            Log.d(TAG, "IDownloaderClient.onDownloadProgress speed=" + progress.mCurrentSpeed);
            
            if (mDownloadStateListener != null) {
                mDownloadStateListener.onDownloadProgress(progress);
            }
        }
    }
    
    /**
     * One listener receives both downloader progress and the extraction codes STATE_EXTRACT_DONE
     * and STATE_EXTRACT_ERR.
     */
    public interface DownloadStateListener {
        public void onDownloadProgress(DownloadProgressInfo progress);
        public void onDownloadStateChanged(final int newState);
    }
    
    private boolean isExpansionFilesDelivered(boolean isMain, int verCode) {
        // The expected file name depends on the version code, so a new APK version looks for a new
        // file.
        String fileName = Helpers.getExpansionAPKFileName(mActivity, isMain, verCode);
        boolean result = Helper_doesFileExist(mActivity, fileName, false);
        Log.d(TAG, "isExpansionFilesDelivered:fileName=" + fileName);
        Log.d(TAG, "isExpansionFilesDelivered:isMain=" + isMain + " verCode=" + verCode + " exists:" + result);
        return result;
    }
    

    /**
     * Besides checking, it stores the resolved path in obbFileName even when the file is missing;
     * the caller passes false, so a file of 10 bytes or less stays on disk.
     */
    private static boolean Helper_doesFileExist(Context c, String fileName,
            boolean deleteFileOnMismatch) {
        // any file larger than 10 bytes counts as delivered
        obbFileName = Helpers.generateSaveFileName(c, fileName);
        Log.d(TAG, "Helpers.generateSaveFileName(c, fileName):" + obbFileName);
        File fileForNewFile = new File(Helpers.generateSaveFileName(c,
                fileName));
        if (fileForNewFile.exists()) {
            if (fileForNewFile.length() > 10) {
                return true;
            }
            if (deleteFileOnMismatch) {
                // delete the file
                fileForNewFile.delete();
            }
        }
        return false;
    }
    
    private int getLastExtractedExtVer(final Context context) {
        SharedPreferences apkext_pref = context.getSharedPreferences(
                "apkext_pref", Activity.MODE_PRIVATE);
        // Defaults to -1 when nothing was saved, so a first run does not match a normal version
        // code.
        int lastExtVer = apkext_pref.getInt("last_extracted_ext_ver", -1);
        Log.d(TAG, "lastExtVer:" + lastExtVer);
        return lastExtVer;
    }

    private void saveLastExtractedExtVer(final Context context, final int ver) {
        Log.d(TAG, "saveLastExtractedExtVer:" + ver);
        SharedPreferences apkext_pref = context.getSharedPreferences(
                "apkext_pref", Activity.MODE_PRIVATE);
        // commit writes synchronously, and here it runs on the extraction thread rather than the
        // UI thread.
        apkext_pref.edit().putInt("last_extracted_ext_ver", ver).commit();
    }
    
    private int getCurApkVer(final Context context) {
        // Stays -1 if the package lookup fails.
        int ver = -1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            ver = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getCurApkVer:" + ver);
        return ver;
    }
    
    private void showDownloadDialog() {
        Intent intent = new Intent(mActivity, ApkExtDownloaderActivity.class);
        mActivity.startActivity(intent);
    }
    
    public void listenDownloadStatus(DownloadStateListener listener) {
        // Keeps a single listener and replaces any earlier one; passing null stops forwarding.
        mDownloadStateListener = listener;
    }
    
    private void showToast(final String info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * show loading dialog
     */
    private void showLoading(final String info) {
        Log.d(TAG, "showLoading");
        // Dialogs are touched only on the UI thread, and any dialog still showing is dismissed
        // first so mDialog refers to just one.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mDialog = ProgressDialog.show(mActivity, "", info);
            }
        });
    }
    
    /**
     * dismiss loading dialog
     */
    private void dismissLoading() {
        Log.d(TAG, "dismissLoading");
        // Called from the extraction thread, so the dismissal is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }
    
}
