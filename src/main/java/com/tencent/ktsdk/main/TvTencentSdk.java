/*
 * Lazily created singleton of plain fields with getters and setters; there is no validation, and
 * every value is null until the host sets it. CommonShellAPI reads the context from here. The
 * tests show preloads taking appid from here for their open-API data. They also take the login
 * fields from here when LOGIN_COOKIE_SETTING is 1.
 */
package com.tencent.ktsdk.main;

import android.content.Context;

/**
 * The SDK's state that the host app hands in: its context, app id and current login.
 */
public class TvTencentSdk {
    private static TvTencentSdk mInstance;

    /**
     * Holds a reference only; the example and the tests pass the application context.
     */
    private Context context;
    private String appid;
    /**
     * Login kind: the tests pair "vu" with vuserId and vuSession, and "qq" with openId and
     * accessToken.
     */
    private String ktLogin;
    private String openId;
    private String accessToken;
    private String vuserId;
    private String vuSession;

    /**
     * Synchronized so that concurrent first calls share one instance; the field accessors below
     * are not synchronized.
     */
    public static synchronized TvTencentSdk getmInstance() {
        if (mInstance == null) {
            mInstance = new TvTencentSdk();
        }
        return mInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getKtLogin() {
        return ktLogin;
    }

    public void setKtLogin(String ktLogin) {
        this.ktLogin = ktLogin;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVuserId() {
        return vuserId;
    }

    public void setVuserId(String vuserId) {
        this.vuserId = vuserId;
    }

    public String getVuSession() {
        return vuSession;
    }

    public void setVuSession(String vuSession) {
        this.vuSession = vuSession;
    }
}
