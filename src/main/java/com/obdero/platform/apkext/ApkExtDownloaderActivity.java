package com.obdero.platform.apkext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * The download screen that ApkExt opens while the expansion file is missing: shows the state and
 * progress it hears from ApkExt, unzips once the download completes and closes when the unzip is
 * done. Backing out of it reports APK_EXT_CODE_EXIT.
 */
public class ApkExtDownloaderActivity extends Activity {
    private TextView mStateText;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStateText = new TextView(this);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mStateText);
        layout.addView(mProgressBar);
        setContentView(layout);
        mStateText.setText(getStateText(IDownloaderClient.STATE_IDLE));

        // Unzip results come from ApkExt's worker thread, so every change is shown on the UI thread.
        ApkExt.getInstance().listenDownloadStatus(new ApkExt.DownloadStateListener() {
            @Override
            public void onDownloadProgress(final DownloadProgressInfo progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress.mOverallTotal > 0) {
                            mProgressBar.setProgress((int) (progress.mOverallProgress * 100 / progress.mOverallTotal));
                        }
                    }
                });
            }

            @Override
            public void onDownloadStateChanged(final int newState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStateText.setText(getStateText(newState));
                        if (newState == IDownloaderClient.STATE_COMPLETED) {
                            mProgressBar.setProgress(100);
                            ApkExt.getInstance().extractAndNotify();
                        } else if (newState == ApkExt.STATE_EXTRACT_DONE) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        ApkExt.getInstance().notifyApkExtResult(ApkExt.ApkExtCallback.APK_EXT_CODE_EXIT);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ApkExt.getInstance().listenDownloadStatus(null);
        super.onDestroy();
    }

    private String getStateText(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return "Waiting for the download to start";
            case IDownloaderClient.STATE_COMPLETED:
                return "Download complete";
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return "Download failed: this copy of the game is not licensed";
            case ApkExt.STATE_EXTRACT_DONE:
                return "Game data ready";
            case ApkExt.STATE_EXTRACT_ERR:
                return "Could not unpack the game data";
            default:
                return "Download state " + state;
        }
    }
}
