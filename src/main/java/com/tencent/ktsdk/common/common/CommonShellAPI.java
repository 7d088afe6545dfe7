/*
 * Answers whether the device can show 4K. It asks the platform DisplayManager, through the context
 * stored in the TvTencentSdk singleton, for the default display's supported modes. With no
 * context, no display service or no default display, the answer is false.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

public class CommonShellAPI {
    private static final String TAG = "CommonShellAPI";
    /**
     * Threshold on physical pixel width: a 3840x2160 mode passes, a 2560x1440 one does not.
     */
    private static final int WIDTH_4K = 3840;

    private static CommonShellAPI mInstance;

    public static synchronized CommonShellAPI getmInstance() {
        if (mInstance == null) {
            mInstance = new CommonShellAPI();
        }
        return mInstance;
    }

    /**
     * Whether the default display offers a mode at least 3840 pixels wide.
     */
    public boolean isSupport4K() {
        Context context = TvTencentSdk.getmInstance().getContext();
        // Checked first because setContext may not have run yet.
        if (context == null) {
            return false;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return false;
        }
        // Returns on the first mode that is wide enough and logs it; the order of modes does not
        // change the answer.
        for (Display.Mode mode : display.getSupportedModes()) {
            if (mode.getPhysicalWidth() >= WIDTH_4K) {
                TVCommonLog.i(TAG, "### isSupport4K mode:" + mode);
                return true;
            }
        }
        return false;
    }
}
