package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's full-screen ad callback (the Tapjoy server can't be had here):
 * told when a requested ad is ready or failed.
 */
public interface TapjoyFullScreenAdNotifier {
    public void getFullScreenAdResponse();
    public void getFullScreenAdResponseFailed(int errorCode);
}
