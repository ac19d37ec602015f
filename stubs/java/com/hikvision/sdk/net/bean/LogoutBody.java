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
