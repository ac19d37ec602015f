// Stand-in for the video platform SDK's TempData (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.data;

import com.hikvision.sdk.net.bean.LoginData;

/**
 * Stand-in for the video platform SDK's session holder: what the last login returned and where.
 */
public class TempData {

    private static final TempData INSTANCE = new TempData();

    private LoginData mLoginData;
    private String mLoginAddr;

    private TempData() {
    }

    public static TempData getIns() {
        return INSTANCE;
    }

    public LoginData getLoginData() {
        return mLoginData;
    }

    public void setLoginData(LoginData loginData) {
        mLoginData = loginData;
    }

    public String getLoginAddr() {
        return mLoginAddr;
    }

    public void setLoginAddr(String loginAddr) {
        mLoginAddr = loginAddr;
    }
}
