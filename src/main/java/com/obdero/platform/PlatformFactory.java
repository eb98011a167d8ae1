/*
 * Each call builds and returns a new PlatformImpl.
 */
package com.obdero.platform;

/**
 * Found by Platform.getInstance through reflection: gives the concrete platform.
 */
public class PlatformFactory {
    public static Platform getPlatform() {
        return new PlatformImpl();
    }
}
