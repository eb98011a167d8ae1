/*
 * Stand-in for the expansion downloader library's progress record (the library is served by no
 * registry): bytes in all, bytes so far and the current speed, as the service reports them.
 */
package com.google.android.vending.expansion.downloader;

/**
 * The library's progress record also carries mTimeRemaining and is Parcelable.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mCurrentSpeed = currentSpeed;
    }
}
