package me.welvelor.hikvision.app;

import com.hikvision.sdk.net.bean.LoginData;

/**
 * The app's own copy of the video platform session: the login data and the address it was made
 * at. Both are null when logged out.
 */
public class TempDatas {

    private static TempDatas mTempDatas = null;

    private LoginData mLoginData;
    private String mLoginAddr;

    private TempDatas() {
    }

    public static TempDatas getIns() {
        if (mTempDatas == null) {
            synchronized (TempDatas.class) {
                if (mTempDatas == null) {
                    mTempDatas = new TempDatas();
                }
            }
        }
        return mTempDatas;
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
