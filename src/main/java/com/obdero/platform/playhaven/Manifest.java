/*
 * Holds one GCM C2D_MESSAGE permission name as a string constant.
 */
package com.obdero.platform.playhaven;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.D9.hero.zqgame.en.andriodgp.permission.C2D_MESSAGE";
    }
}
