package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for a PlayHaven placement, whose content server can't be had here. preload loads on
 * the main looper, as the network answer would arrive: once PlayHaven is configured the placement
 * holds content and reports contentLoaded, else it reports contentFailed. Logged under tag
 * "PlayHaven".
 */
public class Placement {
    private static final String TAG = "PlayHaven";
    private final String mTag;
    private PlacementListener mListener;
    private boolean mLoaded = false;

    public Placement(String placementTag) {
        mTag = placementTag;
    }

    public String getPlacementTag() {
        return mTag;
    }

    public void setListener(PlacementListener listener) {
        mListener = listener;
    }

    /**
     * The context is unused and no request is made; the callback always runs later on the main
     * thread, and this stub never calls contentDismissed.
     */
    public void preload(Context context) {
        Log.d(TAG, "preload(" + mTag + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PlayHaven.isConfigured()) {
                    if (mListener != null) {
                        mListener.contentFailed(Placement.this, new PlayHavenException("not configured"));
                    }
                    return;
                }
                mLoaded = true;
                if (mListener != null) {
                    mListener.contentLoaded(Placement.this);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isEmpty() {
        return !mLoaded;
    }

    public boolean isDisplayable() {
        return mLoaded;
    }
}
