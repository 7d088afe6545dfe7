/*
 * A mutable static switch read by preloads; the tests reset it to 0 after changing it.
 */
package com.tencent.ktsdk.report;

public class AllLocalConfigMng {
    /** At 1, preloads take the SDK's current login instead of the account they are given. */
    public static int LOGIN_COOKIE_SETTING = 0;
}
