// Stand-in for the video platform SDK's LoginBody (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the video platform SDK's login answer: status (200 is success) and the user.
 */
public class LoginBody {

    private int status;
    private LoginData params;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LoginData getParams() {
        return params;
    }

    public void setParams(LoginData params) {
        this.params = params;
    }
}
