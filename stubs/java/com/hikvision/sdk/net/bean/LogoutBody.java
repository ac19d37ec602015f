// Stand-in for the video platform SDK's LogoutBody (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the video platform SDK's logout answer: status (200 is success).
 */
public class LogoutBody {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
