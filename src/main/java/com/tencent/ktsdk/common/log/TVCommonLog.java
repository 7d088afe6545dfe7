/*
 * Thin static wrappers that pass info and error lines to android.util.Log with the caller's tag
 * unchanged.
 */
package com.tencent.ktsdk.common.log;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log.
 */
public class TVCommonLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
