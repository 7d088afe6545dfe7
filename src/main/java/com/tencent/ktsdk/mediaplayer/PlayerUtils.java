/*
 * Exposes a fixed vinfo increment version; the tests expect preloads to send it as incver "2".
 */
package com.tencent.ktsdk.mediaplayer;

public class PlayerUtils {
    /** The vinfo request's increment version, sent as incver. */
    private static final int GETVINFO_INC_VER = 2;

    public static int getGetVinfoIncVer() {
        return GETVINFO_INC_VER;
    }
}
